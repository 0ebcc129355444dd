/*
 * Collects payment request values in a string-keyed map and reads them back as strings; the
 * constants are the key names, and addParams returns the same object so calls can be chained.
 */
package com.calrelor.pay.api;

import java.util.HashMap;
import java.util.Map;

public class PayParams {
	
	public static final String APPID = "appid";

	public static final String APPKEY = "appkey";

	public static final String PAYORDERNO = "orderNo";
	
	public static final String PRICE = "price";
	
	public static final String MODEL = "model";
	
	public static final String SCREEN = "screen";
	
	public static final String GOODSID = "goodsid";

	private Map<String, Object> map = new HashMap<String, Object>();

	public PayParams addParams(String paramsName, Object paramsValue) {
		map.put(paramsName, paramsValue);
		return this;
	}

	public String get(String key) {
		return map.get(key) == null ? null : map.get(key).toString();
	}
}
