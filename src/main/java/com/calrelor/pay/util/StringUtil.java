/*
 * Treats null and zero-length strings as empty; whitespace alone is not empty.
 */
package com.calrelor.pay.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

}
