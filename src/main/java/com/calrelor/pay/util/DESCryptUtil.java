/*
 * Encrypts and decrypts protocol text with DES. Plain text is UTF-8 encoded, encrypted, then
 * Base64 encoded, and decryption reverses each step.
 */
package com.calrelor.pay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付协议的加解密: DES(ECB, PKCS5填充), 密文以Base64文本传输; 支付服务器用同一个类
 */
public class DESCryptUtil {

	private static final String KEY = "pay-1999";

	public static String encryptDES(String plain) throws Exception {
		// NO_WRAP keeps the ciphertext on one line, with no line breaks.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("utf-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), "utf-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher is built for each call, so calls share no cipher state.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("utf-8"), "DES"));
		return cipher;
	}

}
