/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.calrelor.pay.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "_pay_log_";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

}
