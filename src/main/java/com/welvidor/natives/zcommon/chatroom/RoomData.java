package com.welvidor.natives.zcommon.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.welvidor.natives.zcommon.BaseFragmentActivity;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.Constant;
import com.welvidor.natives.zcommon.entity.RoomUserInfo;
import com.welvidor.natives.zcommon.widget.MarqueeTextView;

/**
 * State of the room the user is in: who he is, the host, the chat views and the chat flags.
 */
public class RoomData {

	/** A muted user may not talk for this long (ms) after mHasBanTime. */
	public static final long BANDONTIMER = 5 * 60 * 1000L;
	/** Longest chat message, in characters. */
	public static final int MAX_MSG_LEN = 50;
	private static final String[] KEY_WORDS = { "fuck", "操你" };

	public static RoomRecvMsg mRoomRecvMsg;

	public int mUid;
	public String mRoomId;
	public int mHostId;
	public String mHostNick;
	public int mRoomCurrentLevel;
	public int mRoomCurrentHostId;
	public String mUserSecretKey;
	public long mAmount;
	public String mPrivNotice = "";
	/** The user the chat and the menus act on; id 0 is everybody. */
	public RoomUserInfo mCurrentUser;

	/** When the user was muted (System.currentTimeMillis), kept per host in "shutupProfile". */
	public long mHasBanTime;
	public String mHostStr;
	public boolean mIsShutUp;

	public boolean mIsFMSConnected;
	public boolean mIsUseShowbox;
	public boolean mIsWhisp;
	public int mMsgCount;

	public PriMessageListener mMsgIndic;
	public WebView mPubMsgList;
	public WebView mPriMsgList;
	public MarqueeTextView mTvMarqueeText;

	public void init(Activity activity, Bundle bundle, RoomLayoutInitActivity room) {
		mAmount = bundle.getLong("amount");
		mPrivNotice = bundle.getString("privNotice");
		if (mPrivNotice == null) {
			mPrivNotice = "";
		}
		mRoomId = bundle.getString("roomId");
		mHostId = bundle.getInt("hostId");
		mRoomCurrentHostId = mHostId;
		mHostNick = bundle.getString("hostNick");
		mHostStr = "shutup_" + mHostId + "_" + mUid;
		SharedPreferences shutUpPf = activity.getSharedPreferences("shutupProfile", Context.MODE_PRIVATE);
		mHasBanTime = shutUpPf.getLong(mHostStr, 0);
		mIsShutUp = mHasBanTime > 0;
		// The user is known now: his gift store, which the gift panel waits for, may be asked for.
		if (CommonData.gifts_store == null) {
			sendRoomMsg(room, Constant.MSG_WHAT_GIFTSTORE_REQ, 0, 0, null, null);
		}
	}

	/** Mutes the user in this room from now on, for BANDONTIMER. */
	public void shutUp(Activity activity) {
		mHasBanTime = System.currentTimeMillis();
		mIsShutUp = true;
		activity.getSharedPreferences("shutupProfile", Context.MODE_PRIVATE).edit().putLong(mHostStr, mHasBanTime).commit();
	}

	public void reset() {
		mIsFMSConnected = false;
		mIsWhisp = false;
		mIsShutUp = false;
		mMsgCount = 0;
		mPrivNotice = "";
		mPubMsgList = null;
		mPriMsgList = null;
		mMsgIndic = null;
		mTvMarqueeText = null;
		mRoomRecvMsg = null;
	}

	public boolean qv_isNotAllow(String msg) {
		return msg.length() > MAX_MSG_LEN;
	}

	public String qv_filterKeyWord(String msg) {
		for (String word : KEY_WORDS) {
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i < word.length(); i++) {
				stars.append('*');
			}
			msg = msg.replace(word, stars.toString());
		}
		return msg;
	}

	/** Hands a panel's choice to the room's onRoomMsgSwitch, through the room's handler. */
	public static void sendRoomMsg(BaseFragmentActivity room, int what, int arg1, int arg2, Object obj, Bundle data) {
		Message msg = room.getRoomMsgHandler().obtainMessage(what, arg1, arg2, obj);
		if (data != null) {
			msg.setData(data);
		}
		msg.sendToTarget();
	}
}
