/*
 * create must run first: it inflates the panel, sets up HttpUtil and wires the two buttons. show
 * then titles the panel with RoomData.mCurrentUser's nickname. OK posts a seal request from the
 * signed-in user to the current user, passing the target uid along so the reply handler can report
 * it to the room with MSG_WHAT_AUDIENCE_SEAL.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.util.HttpUtil;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mute panel for the user chosen in the room (RoomData.mCurrentUser): muting asks the server,
 * which mutes him for RoomData.BANDONTIMER; the room then marks him in the audience list.
 */
public class SealView extends LinearLayout implements HttpUtil.HttpUtilListener {
	private final Activity mActivity;
	private RoomData mRoomData;
	private TextView mTvTitle;
	private HttpUtil mHttpUtil;

	public SealView(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public void create(RoomData roomData, FragmentManager fm) {
		mRoomData = roomData;
		LayoutInflater.from(mActivity).inflate(R.layout.ivp_common_room_seal, this, true);
		mTvTitle = (TextView) findViewById(R.id.tv_seal_title);
		mHttpUtil = new HttpUtil(mActivity, this);
		findViewById(R.id.btn_seal_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target is read at the moment of the tap. A user chosen after show is
				// therefore the one sent, while the title still names the earlier one.
				int toUid = mRoomData.mCurrentUser.getId();
				mHttpUtil.post(ProtocolUtils.getSealJson(mRoomData.mRoomId, CommonData.getUserInfo(mActivity).uid, toUid),
						ProtocolUtils.SEAL_USER, toUid, null);
			}
		});
		findViewById(R.id.btn_seal_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		mTvTitle.setText(mActivity.getString(R.string.imi_room_seal_title, mRoomData.mCurrentUser.getNickname()));
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void onPostResult(Message msg) {
		if (msg.what != ProtocolUtils.SEAL_USER) {
			return;
		}
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			// The panel closes only on code 200.
			if (json.optInt("code") == 200) {
				hide();
				// The muted uid goes as arg1, with 1 as arg2.
				RoomData.sendRoomMsg((BaseFragmentActivity) mActivity, Constant.MSG_WHAT_AUDIENCE_SEAL, msg.arg1, 1, null, null);
				RoomData.sendRoomMsg((BaseFragmentActivity) mActivity, 1, 0, 0, null, null);
			} else {
				// Any other reply leaves the panel open and shows the server's message, which is
				// empty if the reply has none.
				Toast.makeText(mActivity, json.optString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
