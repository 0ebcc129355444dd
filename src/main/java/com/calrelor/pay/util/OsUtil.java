/*
 * Device helpers for screen size, dp-to-pixel conversion, network status and SIM presence, each
 * reading from the given Context.
 */
package com.calrelor.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class OsUtil {

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating so the result rounds: 3dp at density 1.5 is 4.5, which
		// becomes 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 是否能读到SIM卡的IMSI
	 */
	public static boolean validImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return !StringUtil.isEmpty(tm.getSubscriberId());
		} catch (Exception e) {
			return false;
		}
	}

}
