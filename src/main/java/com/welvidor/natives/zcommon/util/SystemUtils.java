package com.welvidor.natives.zcommon.util;

import android.content.Context;

import com.welvidor.natives.ivp.R;

import java.util.Random;

public class SystemUtils {
	private static final Random RANDOM = new Random();

	/** 30000 -> "30,000". */
	public static String fomartMoney(long money) {
		return String.format("%,d", money);
	}

	/** The greeting a new user finds in the chat input. */
	public static String getInitText(Context context) {
		return context.getString(R.string.ivp_chat_init_text);
	}

	/** One of the chat input's hints, picked at random. */
	public static CharSequence getRandomStr(Context context) {
		String[] hints = context.getResources().getStringArray(R.array.ivp_chat_input_hints);
		return hints[RANDOM.nextInt(hints.length)];
	}

	/** "a你" -> "\\u0061\\u4f60": the form the chat service carries names in. */
	public static String string2Unicode(String string) {
		StringBuilder unicode = new StringBuilder();
		for (int i = 0; i < string.length(); i++) {
			unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
		}
		return unicode.toString();
	}
}
