/*
 * Posts a form body built by ProtocolUtils.getRequestParams over HttpURLConnection and returns the
 * reply text, or null on any failure; the caller must treat null as no answer. The call blocks for
 * up to the two 15-second timeouts. getNetworkStatus sorts the active connection into no network,
 * Wi-Fi or other.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking requests to the live platform, for callers already on a worker thread.
 */
public class HttpTools {
	private static final String TAG = "HttpTools";

	/** Posts the JSON arguments as ProtocolUtils.getRequestParams does; null when no answer came. */
	public static String post(Context context, String url, String json, String sessionId) {
		HttpURLConnection conn = null;
		try {
			// The JSON string is parsed back so the request gets the same session, channel and
			// division fields as other requests; a string that cannot be parsed ends in the
			// JSONException branch.
			byte[] body = ProtocolUtils.getRequestParams(sessionId, new JSONObject(json)).getEncodedBody()
					.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// A status other than 200 is logged and gives null, the same as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " -> HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Reads until read returns -1 at the end of the stream and collects the whole body
			// before decoding it as UTF-8, so characters split across chunks stay whole.
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, url + " -> " + e);
			return null;
		} catch (JSONException e) {
			Log.e(TAG, "bad arguments: " + json);
			return null;
		} finally {
			// Runs on every path, including the early returns.
			if (conn != null) conn.disconnect();
		}
	}

	/** 0 = no network, 1 = Wi-Fi, 2 = any other connection. */
	public static int getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
