/*
 * Builds the parts of every platform request: getProtocolUrl gives the endpoint for a request id,
 * each builder returns the argument object, and getRequestParams wraps that object with the
 * session and the static vendor and division values into a form body. vendorId and currentDivide
 * are read each time a request is built, so a change affects every later request. The int ids also
 * serve as the request ids that HttpUtil callers pass and later match in msg.what.
 */
package com.welvidor.natives.zcommon.util;

import com.lidroid.xutils.http.RequestParams;
import com.welvidor.natives.zcommon.entity.ThirdCoopUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live platform's HTTP API: every request is a POST to getProtocolUrl(id) carrying the
 * session, the channel and one JSON object of arguments built by the methods below; every reply
 * is {"code":200,"message":..,"data":..}.
 */
public class ProtocolUtils {

	/** Channel (vendor) id of the app that embeds the SDK; ImiSDK sets it. */
	public static String vendorId = "";
	/** Division (partition) of the live platform the app shows. */
	public static int currentDivide = 0;
	public static int PLATFORM_VER_INFO = 1;
	/** Test environment of the platform; test and production have the one address "aiba.live" here. */
	static boolean isDebugEnv = false;

	// ids the SDK's callers use without a builder of their own
	public static final int ENTER_ROOM = 1002;
	/**
	 * GiftUtil posts the gift request ids and matches them against msg.what.
	 */
	public static final int GIFT_LIST = 2101;
	public static final int GIFT_STORE = 2102;
	public static final int SEND_GIFT = 2103;
	public static final int PROPS_USE = 2104;
	public static final int AUDIENCE_LIST = 2105;
	/**
	 * EGG_INFO forms the URL of the hammer request and EGG_LOTTERY that of breaking an egg.
	 */
	public static final int EGG_INFO = 2106;
	public static final int EGG_LOTTERY = 2107;
	public static final int SEAL_USER = 2108;
	public static final int FANS_RANK = 2111;

	public static void setDebugEnv(boolean isDebug) {
		isDebugEnv = isDebug;
	}

	public static String getProtocolUrl(int id) {
		// The base comes from a system property and falls back to a local default when the
		// property is unset; the id is the last path segment, e.g. 2101 gives .../api/2101.
		return System.getProperty("aiba.live", "http://127.0.0.1:8801") + "/api/" + id;
	}

	public static RequestParams getRequestParams(String sessionId, JSONObject json) {
		RequestParams params = new RequestParams();
		// A null session or vendor is sent as an empty field rather than left out, so the form
		// always carries all four fields.
		params.addBodyParameter("sessionId", sessionId == null ? "" : sessionId);
		params.addBodyParameter("vendorId", vendorId == null ? "" : vendorId);
		params.addBodyParameter("divide", String.valueOf(currentDivide));
		// The argument object travels as one JSON string in the param field.
		params.addBodyParameter("param", json.toString());
		return params;
	}

	/** Builds {k0:v0, k1:v1, ...} from alternating keys and values. */
	private static JSONObject json(Object... kv) {
		JSONObject json = new JSONObject();
		try {
			// Keys sit at even positions and must be Strings, each followed by its value, e.g.
			// json("uid", 7, "idx", 2) gives {"uid":7,"idx":2}.
			for (int i = 0; i < kv.length; i += 2) {
				// org.json removes the key when the value is null, so a null nickName or roomId
				// leaves that field out.
				json.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			// A failing put is only logged, and the fields set before it are still returned.
			Log.e("ProtocolUtils", e.toString());
		}
		return json;
	}

	public static JSONObject getParamForUid(int uid) {
		return json("uid", uid);
	}

	public static JSONObject getParamForDailyBenefit(int uid, int idx) {
		return json("uid", uid, "idx", idx);
	}

	public static JSONObject getParamForObtainFestivalBenefit(int uid, int taskId, int idx) {
		return json("uid", uid, "taskId", taskId, "idx", idx);
	}

	public static JSONObject getPayVipJson(int uid) {
		return json("uid", uid);
	}

	public static JSONObject getThirdPayJsonObeject(int uid, int money, String roomId) {
		// A null roomId is sent as an empty string, so this field is never dropped.
		return json("uid", uid, "money", money, "roomId", roomId == null ? "" : roomId);
	}

	public static JSONObject getModifyProfileJsonObject(int uid, String nickName, int sex) {
		return json("uid", uid, "nickName", nickName, "sex", sex);
	}

	public static JSONObject getFollowingObject(int uid, int hostId) {
		return json("uid", uid, "hostId", hostId);
	}

	public static JSONObject getFlyScreenObject(int uid, String nickName, int toUid, String toNickName,
			String msg, String roomId) {
		return json("uid", uid, "nickName", nickName, "toUid", toUid, "toNickName", toNickName, "msg", msg,
				"roomId", roomId);
	}

	/** comp[i] == 1 asks for part i of the account summary (1 = account balance). */
	public static JSONObject getMain3JsonObject(int uid, int hostId, int[] comp) {
		// Each comp entry is copied in order, e.g. {1,0} becomes [1,0].
		JSONArray parts = new JSONArray();
		for (int c : comp) {
			parts.put(c);
		}
		return json("uid", uid, "hostId", hostId, "comp", parts);
	}

	public static JSONObject getBuyGuardJson(String roomId, int uid, int type) {
		return json("roomId", roomId, "uid", uid, "type", type);
	}

	public static JSONObject getGuardListJson(String roomId, int uid) {
		return json("roomId", roomId, "uid", uid);
	}

	public static JSONObject get1In3HostJson(int uid) {
		return json("uid", uid);
	}

	public static JSONObject getGodWealthMap(String roomId, int uid, String userSecretKey) {
		return json("roomId", roomId, "uid", uid, "userSecretKey", userSecretKey);
	}

	public static JSONObject getRoomSignInInfoJsonObj(int uid) {
		return json("uid", uid);
	}

	public static JSONObject getRoomSignInGetRewardJsonObj(int uid) {
		return json("uid", uid);
	}

	public static JSONObject getThirdCoopLogin(ThirdCoopUserInfo userInfo) {
		// vendorId is read when this is called, so it must be set before login for the channel to
		// be sent.
		return json("accessToken", userInfo.getAccessToken(), "vendorId", vendorId);
	}

	public static JSONObject getEnterRoomJson(int uid, String roomId, String userName, String password,
			int platform) {
		return json("uid", uid, "roomId", roomId, "userName", userName, "password", password, "platform",
				platform);
	}

	public static JSONObject getSendGiftJson(int uid, String roomId, int toUid, int giftId, int num) {
		return json("uid", uid, "roomId", roomId, "toUid", toUid, "giftId", giftId, "num", num);
	}

	public static JSONObject getPropsUseJson(int uid, String roomId, int giftId, int num) {
		return json("uid", uid, "roomId", roomId, "giftId", giftId, "num", num);
	}

	public static JSONObject getAudienceListJson(String roomId, int page, int pageSize) {
		return json("roomId", roomId, "page", page, "pageSize", pageSize);
	}

	public static JSONObject getEggJson(int uid, int type) {
		return json("uid", uid, "type", type);
	}

	public static JSONObject getSealJson(String roomId, int uid, int toUid) {
		return json("roomId", roomId, "uid", uid, "toUid", toUid);
	}

	public static JSONObject getFansRankJson(String roomId) {
		return json("roomId", roomId);
	}
}
