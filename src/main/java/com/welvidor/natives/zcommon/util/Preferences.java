/*
 * Reads and writes one private preference file by key; each put commits synchronously, and missing
 * keys read as "" or 0, which callers take to mean unset.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preference file.
 */
public class Preferences {
	private static final String NAME = "ivp_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value, Context context) {
		get(context).edit().putString(key, value).commit();
	}

	public static String getString(String key, Context context) {
		return get(context).getString(key, "");
	}

	public static void putInt(String key, int value, Context context) {
		get(context).edit().putInt(key, value).commit();
	}

	public static int getInt(String key, Context context) {
		// A missing key and a stored 0 both read as 0.
		return get(context).getInt(key, 0);
	}
}
