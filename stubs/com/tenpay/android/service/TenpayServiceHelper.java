/*
 * Stand-in for the Tenpay service SDK's TenpayServiceHelper (billing; not rebuilt). No payment is
 * made: pay() answers through the handler as the user cancelling (statusCode 66200003), URL-encoded
 * JSON as the service sends it.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.Map;

public class TenpayServiceHelper {

	public TenpayServiceHelper(Context context) {
	}

	public void setLogEnabled(boolean enabled) {
	}

	public boolean isTenpayServiceInstalled(int minVersion) {
		return true;
	}

	public void installTenpayService(DialogInterface.OnCancelListener listener, String path) {
	}

	public boolean pay(Map<String, String> payInfo, Handler handler, int what) {
		handler.obtainMessage(what, URLEncoder.encode("{\"statusCode\":\"66200003\",\"info\":\"用户取消\"}"))
				.sendToTarget();
		return true;
	}

}
