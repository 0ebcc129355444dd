/*
 * Forwards each level to android.util.Log unless the static flag, shared by every caller, was
 * turned off through setLoggable.
 */
package com.welvidor.natives.zcommon.util;

/**
 * android.util.Log that the SDK can switch off (ImiSDK.setLogEnable).
 */
public class Log {
	private static boolean isLoggable = true;

	public static void setLoggable(boolean loggable) {
		isLoggable = loggable;
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null", which android.util.Log would not
		// accept.
		if (isLoggable) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isLoggable) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (isLoggable) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isLoggable) android.util.Log.e(tag, String.valueOf(msg));
	}
}
