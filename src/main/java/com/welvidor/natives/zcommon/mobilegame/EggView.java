/*
 * Runs the egg game panel. onCreate must run after inflation and before any click, because it
 * finds the views, wires the three eggs and two buttons, and creates the HttpUtil whose replies
 * land in onPostResult. A tap breaks an egg on screen and posts the lottery request; the reply
 * updates the shared hammer count and RoomData's gold, then hands the result to the listener.
 * mBreaking allows one request at a time, while mBroken keeps a broken egg from being tapped again
 * until resetEggStatus.
 */
package com.welvidor.natives.zcommon.mobilegame;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The egg game: three eggs to break with the user's hammers (CommonData.mEggNum). Breaking one asks
 * the server (reply data.resultType (1 gold, 2 gifts into the store), lotteryData, and the hammers
 * and gold left: totalTimes, amount); the listener is told what it brought.
 */
public class EggView extends LinearLayout implements HttpUtil.HttpUtilListener {
	public interface EggViewListener {
		public void onCharge();

		public void onLotteryResult(int resultType, int lotteryData);

		public void onClose();
	}

	/**
	 * Index i in this table is the egg number used by breakEgg and mBroken.
	 */
	private static final int[] EGG_IDS = { R.id.iv_egg_0, R.id.iv_egg_1, R.id.iv_egg_2 };

	private Activity mActivity;
	private RoomData mRoomData;
	private EggViewListener mListener;
	private HttpUtil mHttpUtil;
	private TextView mTvHamerNum;
	/**
	 * True from a tap until its reply is handled, so taps on the other eggs are blocked in the
	 * meantime.
	 */
	private boolean mBreaking;
	/**
	 * Stays true after a successful break, so each egg pays out at most once per reset.
	 */
	private final boolean[] mBroken = new boolean[EGG_IDS.length];

	public EggView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Activity activity, RoomData roomData) {
		mActivity = activity;
		mRoomData = roomData;
		mHttpUtil = new HttpUtil(activity, this);
		mTvHamerNum = (TextView) findViewById(R.id.tv_hamer_num);
		for (int i = 0; i < EGG_IDS.length; i++) {
			// Copied into a final local so each click listener keeps its own egg index.
			final int egg = i;
			findViewById(EGG_IDS[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					breakEgg(egg);
				}
			});
		}
		findViewById(R.id.btn_egg_charge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCharge();
			}
		});
		findViewById(R.id.btn_egg_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClose();
			}
		});
		UpdateHamerNum();
	}

	public void setListener(EggViewListener listener) {
		mListener = listener;
	}

	/** All eggs whole again. */
	public void resetEggStatus() {
		mBreaking = false;
		for (int i = 0; i < EGG_IDS.length; i++) {
			mBroken[i] = false;
			((ImageView) findViewById(EGG_IDS[i])).setImageResource(R.drawable.ivp_common_egg);
		}
		UpdateHamerNum();
	}

	public void UpdateHamerNum() {
		// Reads CommonData.mEggNum directly, so any code that changes it must call this to refresh
		// the label.
		mTvHamerNum.setText(mActivity.getString(R.string.imi_egg_hamer_num, CommonData.mEggNum));
	}

	private void breakEgg(int egg) {
		if (mBreaking || mBroken[egg]) {
			return;
		}
		// Checked before the egg is marked, so with no hammers the egg stays whole and only a
		// toast shows.
		if (CommonData.mEggNum <= 0) {
			Toast.makeText(mActivity, R.string.imi_egg_no_hamer, Toast.LENGTH_SHORT).show();
			return;
		}
		mBreaking = true;
		mBroken[egg] = true;
		((ImageView) findViewById(EGG_IDS[egg])).setImageResource(R.drawable.ivp_common_egg_broken);
		mHttpUtil.post(ProtocolUtils.getEggJson(CommonData.getUserInfo(mActivity).uid, 0), ProtocolUtils.EGG_LOTTERY,
				egg, null);
	}

	@Override
	public void onPostResult(Message msg) {
		// A reply for any other request id counts as a failure and makes every egg whole again.
		if (msg.what != ProtocolUtils.EGG_LOTTERY) {
			resetEggStatus();
			return;
		}
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			if (json.optInt("code") != 200) {
				Toast.makeText(mActivity, json.optString("message"), Toast.LENGTH_SHORT).show();
				resetEggStatus();
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// Hammers and gold are taken from the reply, not counted down on the device.
			CommonData.mEggNum = data.getInt("totalTimes");
			mRoomData.mAmount = data.getLong("amount");
			// The broken egg stays marked; only the one-request lock is released.
			mBreaking = false;
			UpdateHamerNum();
			mListener.onLotteryResult(data.getInt("resultType"), data.getInt("lotteryData"));
		} catch (JSONException e) {
			e.printStackTrace();
			resetEggStatus();
		}
	}
}
