// Stand-in for xUtils 2.x (com.lidroid.xutils.HttpUtils), which no registry serves: the requests the
// live-room SDK makes, over HttpURLConnection on worker threads; every callback is delivered on the
// main thread, as xUtils does.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});
	static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(method, url, params);
					int code = conn.getResponseCode();
					byte[] body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream(), null, 0, null);
					conn.disconnect();
					if (code >= 300) {
						fail(callBack, new HttpException(code, "HTTP " + code, null), new String(body, "UTF-8"));
						return;
					}
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) new String(body, "UTF-8"), code);
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(0, e.toString(), e), e.toString());
				}
			}
		});
	}

	/** Downloads url into the file target; the callback gets that File. Resuming is not done. */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		// autoRename is ignored as well: the file always keeps the name target, where xUtils can
		// take the server's name from Content-Disposition.
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null);
					int code = conn.getResponseCode();
					if (code >= 300) {
						conn.disconnect();
						fail(callBack, new HttpException(code, "HTTP " + code, null), "HTTP " + code);
						return;
					}
					File file = new File(target);
					if (file.getParentFile() != null) file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						readAll(conn.getInputStream(), out, conn.getContentLength(), callBack);
					} finally {
						out.close();
						conn.disconnect();
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(file, code);
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(0, e.toString(), e), e.toString());
				}
			}
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		String body = params == null ? "" : params.getEncodedBody();
		if (method == HttpRequest.HttpMethod.GET && body.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + body;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setRequestMethod(method.name());
		if (params != null) {
			for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		if (method == HttpRequest.HttpMethod.POST) {
			byte[] bytes = body.getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
		}
		return conn;
	}

	private byte[] readAll(InputStream in, OutputStream to, final long total, final RequestCallBack<?> progress)
			throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in == null) return buf.toByteArray();
		OutputStream out = to != null ? to : buf;
		byte[] chunk = new byte[8192];
		long done = 0;
		try {
			for (int n; (n = in.read(chunk)) > 0;) {
				out.write(chunk, 0, n);
				done += n;
				// A progress call is posted after every 8 KB chunk; xUtils limits onLoading to the
				// callback's rate.
				if (progress != null) {
					final long current = done;
					mainHandler.post(new Runnable() {
						public void run() {
							progress.onLoading(total, current, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
		return buf.toByteArray();
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
