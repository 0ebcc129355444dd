/*
 * CODES, UNICODES and FACES are parallel tables: entry i in each describes the same emoji, so all
 * three must keep the same length and order. parseEmoji maps characters to codes, emojiFilter
 * strips emoji-like code points, and indexOf is the lookup ParseEmojiMsgUtil uses against these
 * tables.
 */
package com.lannorex.aiba.util.emoji;

import android.content.Context;

import com.lannorex.aiba.R;

/**
 * 表情表: 每个表情有一个文字编码 [xxx]、一个 Unicode 表情字符和一张图。
 * 消息里发送的是 Unicode 表情字符, 显示前由 parseEmoji 换回编码, 再由 ParseEmojiMsgUtil 显示成图
 */
public class EmojiParser {

	static final String[] CODES = { "[微笑]", "[大笑]", "[流泪]", "[生气]", "[惊讶]", "[爱心]", "[赞]", "[玫瑰]" };
	static final String[] UNICODES = { "\uD83D\uDE0A", "\uD83D\uDE04", "\uD83D\uDE22", "\uD83D\uDE20", "\uD83D\uDE32",
			"\uD83D\uDC97", "\uD83D\uDC4D", "\uD83C\uDF39" };
	static final int[] FACES = { R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_cry, R.drawable.emoji_angry,
			R.drawable.emoji_surprise, R.drawable.emoji_heart, R.drawable.emoji_good, R.drawable.emoji_rose };

	private static EmojiParser instance;

	/**
	 * Creates one shared instance on first use; synchronized so two threads cannot both create it.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	/**
	 * 把文字中的 Unicode 表情字符换成表情编码
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return null;
		}
		for (int i = 0; i < CODES.length; i++) {
			// The tables are applied in order across the whole string, and String.replace swaps
			// every occurrence of each character.
			text = text.replace(UNICODES[i], CODES[i]);
		}
		return text;
	}

	/**
	 * 去掉所有表情字符(U+1F000 起的补充平面字符、U+2600–U+27BF 的符号、变体选择符、零宽连接符)
	 */
	public String emojiFilter(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int c = text.codePointAt(i);
			// A code point is kept only if it is below U+1F000, outside U+2600 to U+27BF, and is
			// neither U+FE0F nor U+200D. For example, "a" (U+0061) stays, U+2764 is dropped, and
			// every supplementary character from U+1F000 up is dropped.
			if (c < 0x1F000 && (c < 0x2600 || c > 0x27BF) && c != 0xFE0F && c != 0x200D) {
				sb.appendCodePoint(c);
			}
			// Advances by one or two chars, so a surrogate pair is read and skipped as a single
			// code point.
			i += Character.charCount(c);
		}
		return sb.toString();
	}

	static int indexOf(String[] table, String value) {
		for (int i = 0; i < table.length; i++) {
			if (table[i].equals(value)) {
				return i;
			}
		}
		// Returns -1 when the value is absent; both callers check index >= 0 before using it.
		return -1;
	}
}
