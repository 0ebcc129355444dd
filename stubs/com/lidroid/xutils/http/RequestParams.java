// Stand-in for xUtils 2.x (com.lidroid.xutils): headers and form fields of a request; HttpUtils
// sends the fields url-encoded as the body of a POST (or as the query of a GET).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getEncodedBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : bodyParams.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
