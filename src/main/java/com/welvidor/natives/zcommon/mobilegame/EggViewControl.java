package com.welvidor.natives.zcommon.mobilegame;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.animation.TranslateAnimation;

import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The egg game's shared parts: the egg view, its slide animations, the first-login dialog, and the
 * hammer request to the server (type 1 = a hammer earned by watching, 2 = what the user holds;
 * reply code "200", data.result (0 = no more hammers to earn), totalTimes, reqTimesLeft and, on
 * the first login, firstLoginEggs). The reply goes to the handler as what 3 with the body, a
 * failure as what 2.
 */
public class EggViewControl {
	private static EggViewControl sInstance;

	public EggView mEggView;
	public TranslateAnimation eggInAnim;
	public TranslateAnimation eggOutAnim;
	public Dialog mFirstEggsDialog;

	public static synchronized EggViewControl getInstance() {
		if (sInstance == null) {
			sInstance = new EggViewControl();
		}
		return sInstance;
	}

	public void RequestEggFromServer(final Activity activity, final int type, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = ProtocolUtils.getEggJson(CommonData.getUserInfo(activity).uid, type);
				String reply = HttpTools.post(activity, ProtocolUtils.getProtocolUrl(ProtocolUtils.EGG_INFO),
						json.toString(), CommonData.getUserInfo(activity).sessionId);
				if (reply == null || reply.equals("")) {
					handler.sendEmptyMessage(2);
					return;
				}
				try {
					JSONObject data = new JSONObject(reply).optJSONObject("data");
					if (data != null && data.has("firstLoginEggs")) {
						CommonData.mFirstLoginEggs = data.getInt("firstLoginEggs");
					}
				} catch (JSONException e) {
					// not JSON: the room's handler tells
				}
				handler.sendMessage(handler.obtainMessage(3, reply));
			}
		}, "eggRequest").start();
	}
}
