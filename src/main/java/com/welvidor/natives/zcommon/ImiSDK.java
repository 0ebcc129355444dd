/*
 * Static entry points that switch the protocol debug environment and logging, and record a channel
 * id. The channel id goes into ProtocolUtils.vendorId and a "ChannelId" preference. enterRoom then
 * opens RoomLayoutInitActivity with the emcee and user ids, but only after checkChannelConfig
 * resolves a channel. The resolved channel is either one already set or the IVP_CHANNEL manifest
 * meta-data value.
 */
package com.welvidor.natives.zcommon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.Preferences;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

public class ImiSDK {

	public static void setDebugEnv(boolean isDebug) {
		ProtocolUtils.setDebugEnv(isDebug);
	}
	
	public static void setLogEnable(boolean isLog) {
		Log.setLoggable(isLog);
	}
	
	/**
	 * The channel is written both to the static field and to preferences. checkChannelConfig only
	 * reads the static field, so after a process restart the stored preference is not consulted
	 * here.
	 */
	public static void setChannel(Context context, String ChannelId) {
		ProtocolUtils.vendorId = ChannelId;
		Preferences.putString("ChannelId", ChannelId, context);
	}
	
	/**
	 * Returns false without starting anything when no channel resolves. Otherwise the ids travel
	 * as "EMCEE_ID" (int) and "USER_ID" (String) extras.
	 */
	public static boolean enterRoom(Context context, int emceeId, String uid) {
		if (!checkChannelConfig(context)) {
			return false;
		}
		Intent it = new Intent(context, RoomLayoutInitActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("EMCEE_ID", emceeId);
		bundle.putString("USER_ID", uid);
		it.putExtras(bundle);
		context.startActivity(it);
		return true;
	}
	
	// Falls back to the IVP_CHANNEL manifest meta-data when no channel was set
	private static boolean checkChannelConfig(Context ctx) {
		if (!TextUtils.isEmpty(ProtocolUtils.vendorId)) {
			return true;
		}
		String channelId = null;
		try {
			ApplicationInfo appInfo;
			appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is missing, so a manifest without IVP_CHANNEL
			// still succeeds, with channel "0"; a manifest without any meta-data resolves none.
			if (appInfo.metaData == null) {
				return false;
			}
			channelId = Integer.toString(appInfo.metaData.getInt("IVP_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// The value is cached in vendorId, so later calls return at the first check without
		// reading the manifest again.
		ProtocolUtils.vendorId = channelId;
		return true;
	}

	
}
