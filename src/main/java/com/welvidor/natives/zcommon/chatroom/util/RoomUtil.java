package com.welvidor.natives.zcommon.chatroom.util;

public class RoomUtil {

	/** The text cut to maxLen characters, with "..." where it was cut. */
	public static String subTextString(String text, int maxLen) {
		if (text == null || text.length() <= maxLen) {
			return text;
		}
		return text.substring(0, maxLen) + "...";
	}
}
