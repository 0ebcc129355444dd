package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;
import com.welvidor.natives.zcommon.chatroom.ui.SealView;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.GiftThread;

import java.net.URLDecoder;
import java.util.Vector;

/**
 * Decodes what the chat service delivers to the room (JSON, field "type") into the chat pages,
 * gifts and entrances: 1 someone entered (fi, fn, msg = his user data, badge), 2 chat (act 0 to
 * all, 1 to ti), 3 whisper, 4 gift (giftId, giftName, num, luxury, playTime ms), 5 fly-screen
 * message, 6 ti muted by fi, 7 system notice. Text fields are as the room sends them: msg URL
 * encoded, names in \\uXXXX escapes.
 */
public class RoomRecvMsg implements GiftThread.StackQueryInterface {
	private static final String TAG = "RoomRecvMsg";

	public static final int TYPE_ENTER = 1;
	public static final int TYPE_CHAT = 2;
	public static final int TYPE_WHISPER = 3;
	public static final int TYPE_GIFT = 4;
	public static final int TYPE_FLY = 5;
	public static final int TYPE_SEAL = 6;
	public static final int TYPE_SYSTEM = 7;

	private final Activity mActivity;
	private final FrameLayout mContainer;
	private final RoomData mRoomData;
	private final GiftThread.StackQueryInterface mRoom;
	private SealView mSealView;
	private ViewPager mViewPager;
	private int mGiftIndex;

	/** Luxury gifts waiting to play, oldest first. */
	public Vector<GiftThread> mGiftPlayList = new Vector<GiftThread>();
	/** The luxury gift playing now, or null. */
	public GiftThread mCurGiftRunnable;

	public RoomRecvMsg(Activity activity, FrameLayout container, RoomData roomData,
			GiftThread.StackQueryInterface room) {
		mActivity = activity;
		mContainer = container;
		mRoomData = roomData;
		mRoom = room;
	}

	public void setSealView(SealView sealView) {
		mSealView = sealView;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public Vector<GiftThread> getGiftPlayStack() {
		return mGiftPlayList;
	}

	@Override
	public void onGiftPlayOver() {
		mCurGiftRunnable = mGiftPlayList.isEmpty() ? null : mGiftPlayList.firstElement();
		mRoom.onGiftPlayOver();
	}

	/** Called on the chat service's thread; the message is shown on the UI thread. */
	public void decodeMsg(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					decode(new JSONObject(msg));
				} catch (JSONException e) {
					Log.e(TAG, "bad message: " + msg);
				}
			}
		});
	}

	private void decode(JSONObject json) throws JSONException {
		if (mActivity.isFinishing()) {
			return;
		}
		int type = json.getInt("type");
		int fi = json.optInt("fi");
		String fn = unicode2String(json.optString("fn"));
		int ti = json.optInt("ti");
		String tn = unicode2String(json.optString("tn"));
		String text = json.optString("msg");
		switch (type) {
		case TYPE_ENTER:
			if (fi != mRoomData.mUid) {
				new EnterAnimation(mActivity, mContainer, mRoomData).handleMsg(text, json.optString("badge"), fn, fi);
			}
			break;
		case TYPE_CHAT:
			String who = json.optInt("act") == 1 && ti > 0
					? mActivity.getString(R.string.imi_room_chat_to, person(fi, fn), person(ti, tn))
					: mActivity.getString(R.string.imi_room_chat_say, person(fi, fn));
			appendPub(who + ChatEmotion.string2Symbol(decodeText(text)));
			break;
		case TYPE_WHISPER:
			doPriMsg(decodeText(text), TYPE_WHISPER, fi, fn, ti, tn);
			break;
		case TYPE_GIFT:
			onGift(json, fi, fn, ti, tn);
			break;
		case TYPE_FLY:
			if (mRoomData.mTvMarqueeText != null) {
				mRoomData.mTvMarqueeText.setText(fn + "：" + decodeText(text));
				mRoomData.mTvMarqueeText.setSelected(true);
			}
			appendPub(mActivity.getString(R.string.imi_room_fly_screen, person(fi, fn))
					+ ChatEmotion.string2Symbol(decodeText(text)));
			break;
		case TYPE_SEAL:
			if (ti == mRoomData.mUid) {
				mRoomData.shutUp(mActivity);
			}
			if (mSealView != null && mSealView.isShow() && mRoomData.mCurrentUser != null
					&& mRoomData.mCurrentUser.getId() == ti) {
				mSealView.hide();
			}
			appendPub(JavaScriptHelper.doInfoHtml(mActivity.getString(R.string.imi_room_sealed, person(ti, tn),
					person(fi, fn))));
			break;
		case TYPE_SYSTEM:
			appendPub(JavaScriptHelper.doPromotionHtml(mActivity.getString(R.string.imi_room_system_msg)
					+ decodeText(text)));
			break;
		default:
			Log.d(TAG, "message type not shown: " + type);
			break;
		}
	}

	/**
	 * Shows a private message between two users in the private chat; one from the host to the user
	 * is kept so the private chat shows it again after a refresh. Type 0 is the host's notice.
	 */
	public void doPriMsg(String msg, int type, int fromId, String fromNick, int toId, String toNick) {
		if (fromId != mRoomData.mUid && toId != mRoomData.mUid) {
			return;
		}
		String html = type == 0 ? JavaScriptHelper.doPromotionHtml(mActivity.getString(R.string.imi_room_system_msg))
				: "";
		html += mActivity.getString(R.string.imi_room_chat_whisper_to, person(fromId, fromNick), person(toId, toNick));
		html += ChatEmotion.string2Symbol(msg);
		JavaScriptHelper.callLocalJavascript(mRoomData.mPriMsgList, html, fromId == mRoomData.mHostId, mActivity);
		if (toId == mRoomData.mUid) {
			if (fromId == mRoomData.mHostId) {
				Preferences.putString("chatroom_pri_msg", msg, mActivity);
			}
			if (mViewPager != null && mViewPager.getCurrentItem() != 1) {
				ImageView tip = (ImageView) mActivity.findViewById(R.id.id_new_private_message);
				tip.setVisibility(View.VISIBLE);
				tip.setImageResource(R.drawable.ivp_common_room_new_private_message_tip);
				((AnimationDrawable) tip.getDrawable()).start();
			}
			if (mRoomData.mMsgIndic != null) {
				mRoomData.mMsgIndic.onNewPrivateMessageReceived();
			}
		}
	}

	private void onGift(JSONObject json, int fi, String fn, int ti, String tn) {
		int giftId = json.optInt("giftId");
		int num = json.optInt("num", 1);
		appendPub(mActivity.getString(R.string.imi_room_gift_send, person(fi, fn), person(ti, tn))
				+ JavaScriptHelper.doGiftHtml(giftId + ".png")
				+ JavaScriptHelper.doGiftBoxHtml(JavaScriptHelper.doNumberHtml(
						android.text.TextUtils.htmlEncode(json.optString("giftName")) + " x" + num)));
		mGiftIndex++;
		String show = JavaScriptHelper.doGiftDisplayHtml(CommonData.PNG_DIR + giftId + ".png", giftId + ".gif",
				String.valueOf(mGiftIndex), "40%", "40%");
		if (!"".equals(show)) {
			JavaScriptHelper.callLocalJavascript(CommonData.giftWebView, show, false, mActivity);
		}
		if (json.optInt("luxury") == 1) {
			GiftThread gift = new GiftThread(mGiftIndex, json.optLong("playTime", 3000), this);
			mGiftPlayList.add(gift);
			// Nothing playing: start this one; otherwise it waits for the one before it.
			if (mCurGiftRunnable == null) {
				onGiftPlayOver();
			}
		}
	}

	private void appendPub(String html) {
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, html, false, mActivity);
	}

	private String person(int uid, String nick) {
		return JavaScriptHelper.doPersonHtml(uid == mRoomData.mUid ? "你" : nick, uid);
	}

	private static String decodeText(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** Undoes SystemUtils.string2Unicode: \\uXXXX escapes back to characters. */
	static String unicode2String(String s) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				try {
					sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			sb.append(s.charAt(i++));
		}
		return sb.toString();
	}
}
