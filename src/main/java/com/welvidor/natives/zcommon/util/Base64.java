package com.welvidor.natives.zcommon.util;

/**
 * Standard Base64 without line breaks, so that org.jivesoftware.smack.util.Base64.decode reads
 * it back.
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}
}
