package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * State the SDK shares: the logged-in user (kept in preferences, so the session outlives the
 * process), the screen, the egg game, the gift lists and the cache folders.
 */
public class CommonData {
	private static final String TAG = "CommonData";
	private static final String PREFS = "ivp_user";
	/** Free hammers a user can gain in a day; each next one takes a minute longer. */
	private static final int FREE_HAMMERS = 5;

	public static int mCurHeightPixels;
	public static int mCurWidthPixels;
	public static float mCurDensity = 1.0f;

	public static int mEggNum;
	public static int mLeftGainEggNum;
	public static int mFirstLoginEggs;
	public static int activeStatus;

	public static String carPngFilePath;
	public static String carSwfFilePath;
	public static WebView giftWebView;
	/** Gifts on sale and the user's own gift package, as the gift panel loads them. */
	public static List<GiftInfo> gifts_hot;
	public static List<GiftInfo> gifts_store;

	public static String PNG_DIR = "";
	public static String GIF_DIR = "";
	public static String CAR_PNG_DIR = "";
	public static String VOICE_DIR = "";

	private static UserInfo sUserInfo;

	public static class UserInfo {
		/** 0 or less: a guest. */
		public int uid;
		public String sessionId = "";
		public String nickName = "";
		public int richLevel;
		public int vipLevel;
		public int hasRecharged;
		public int isNewer;
		public int isAuthenticated;
		public String avatarUrl = "";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized UserInfo getUserInfo(Context context) {
		if (sUserInfo == null) {
			SharedPreferences sp = prefs(context);
			UserInfo info = new UserInfo();
			info.uid = sp.getInt("uid", 0);
			info.sessionId = sp.getString("sessionId", "");
			info.nickName = sp.getString("nickName", "");
			info.richLevel = sp.getInt("richLevel", 0);
			info.vipLevel = sp.getInt("vipLevel", 0);
			info.hasRecharged = sp.getInt("hasRecharged", 0);
			info.isNewer = sp.getInt("isNewer", 0);
			info.isAuthenticated = sp.getInt("isAuthenticated", 0);
			info.avatarUrl = sp.getString("avatarUrl", "");
			sUserInfo = info;
		}
		return sUserInfo;
	}

	private static synchronized void save(Context context, UserInfo info) {
		sUserInfo = info;
		prefs(context).edit().putInt("uid", info.uid).putString("sessionId", info.sessionId)
				.putString("nickName", info.nickName).putInt("richLevel", info.richLevel)
				.putInt("vipLevel", info.vipLevel).putInt("hasRecharged", info.hasRecharged)
				.putInt("isNewer", info.isNewer).putInt("isAuthenticated", info.isAuthenticated)
				.putString("avatarUrl", info.avatarUrl).commit();
	}

	/**
	 * Takes the user from a login reply (uid, sessionId, nickName, richLevel, vipLevel,
	 * hasRecharged, isNewer, isAuthenticated, avatarUrl). Account, password and login type belong
	 * to a login with the platform's own account; a third-party login passes them empty.
	 */
	public static void setUserInfo(Context context, JSONObject login, String account, String password,
			String loginType) {
		UserInfo info = new UserInfo();
		info.uid = login.optInt("uid");
		info.sessionId = login.optString("sessionId");
		info.nickName = login.optString("nickName");
		info.richLevel = login.optInt("richLevel");
		info.vipLevel = login.optInt("vipLevel");
		info.hasRecharged = login.optInt("hasRecharged");
		info.isNewer = login.optInt("isNewer");
		info.isAuthenticated = login.optInt("isAuthenticated");
		info.avatarUrl = login.optString("avatarUrl");
		save(context, info);
	}

	public static void setUserInfoRichLevel(Context context, int richLevel) {
		UserInfo info = getUserInfo(context);
		info.richLevel = richLevel;
		save(context, info);
	}

	public static void setUserInfoVipLevel(Context context, int vipLevel) {
		UserInfo info = getUserInfo(context);
		info.vipLevel = vipLevel;
		save(context, info);
	}

	/** Back to a guest. */
	public static void resetUserInfo(Context context) {
		save(context, new UserInfo());
	}

	/** The division the app shows; requests carry ProtocolUtils.currentDivide. */
	public static void setDivideInfo(Context context, int divide) {
		ProtocolUtils.currentDivide = divide;
	}

	/**
	 * Asks the platform to enter room roomId. The reply goes to handler as what 1 with the body,
	 * or what 0 when no answer came. False, and nothing sent, without a network. roomData is the
	 * room the reply will fill; the request does not need it.
	 */
	public static boolean enterChatroom(Activity activity, int uid, String roomId, String userName, String password,
			String sessionId, int platform, RoomData roomData, final Handler handler) {
		if (HttpTools.getNetworkStatus(activity) == 0) {
			return false;
		}
		JSONObject json = ProtocolUtils.getEnterRoomJson(uid, roomId, userName, password, platform);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(ProtocolUtils.ENTER_ROOM),
				ProtocolUtils.getRequestParams(sessionId, json), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Message msg = handler.obtainMessage(result == null || result.isEmpty() ? 0 : 1, result);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "enter room failed: " + msg);
						handler.sendEmptyMessage(0);
					}
				});
		return true;
	}

	/** Seconds until the next free hammer: one minute for the first, a minute more for each one after. */
	public static int getCurrentGainEggTime() {
		return 60 * (FREE_HAMMERS - Math.max(0, Math.min(FREE_HAMMERS, mLeftGainEggNum)) + 1);
	}

	/** dp to pixels at the room's screen density. */
	public static int proDenLength(float dp) {
		return (int) (dp * mCurDensity);
	}
}
