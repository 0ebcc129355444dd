/*
 * Both directions depend on the ImageSpan source string. getExpressionString stores each matched
 * code as its span's source, and convertToMsg reads that source back to find the matching Unicode
 * entry in EmojiParser's tables.
 */
package com.lannorex.aiba.util.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情编码与图片的互换: getExpressionString 把文字里的 [xxx] 编码显示成表情图,
 * convertToMsg 把输入框里的表情图换成 Unicode 表情字符以便发送
 */
public class ParseEmojiMsgUtil {

	/**
	 * Matches one bracketed run with no brackets inside it. In "[a[微笑]" the match is "[微笑]", not
	 * the whole string.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static SpannableString getExpressionString(Context context, String text) {
		// Null text gives an empty result instead of an exception.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		// Converts 20 dp to pixels for square images, for example 40 px at density 2.0.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			int index = EmojiParser.indexOf(EmojiParser.CODES, matcher.group());
			// Unknown codes such as "[abc]" get no span and stay as plain text.
			if (index >= 0) {
				Drawable face = context.getResources().getDrawable(EmojiParser.FACES[index]);
				face.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(face, matcher.group()), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static String convertToMsg(CharSequence cs, Context context) {
		SpannableStringBuilder sb = new SpannableStringBuilder(cs);
		// The span array is taken once before any edits. Each span's start and end are then read
		// at the moment of its replacement, after earlier replacements have shifted the text.
		for (ImageSpan span : sb.getSpans(0, sb.length(), ImageSpan.class)) {
			int index = EmojiParser.indexOf(EmojiParser.CODES, span.getSource());
			if (index >= 0) {
				int start = sb.getSpanStart(span);
				int end = sb.getSpanEnd(span);
				// The span is removed before replace so the replaced range no longer carries the
				// image.
				sb.removeSpan(span);
				sb.replace(start, end, EmojiParser.UNICODES[index]);
			}
		}
		// toString drops any spans that remain, such as images whose source is not a known code,
		// and keeps their underlying text.
		return sb.toString();
	}
}
