package com.lannorex.aiba.util.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTest {

	@Test
	public void codesShowAsImagesAreSentAsEmojiAndComeBackAsCodes() {
		Context context = RuntimeEnvironment.getApplication();
		SpannableString shown = ParseEmojiMsgUtil.getExpressionString(context, "hi[微笑][nope]");
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, shown.getSpanStart(spans[0]));
		assertEquals(6, shown.getSpanEnd(spans[0]));

		String sent = ParseEmojiMsgUtil.convertToMsg(shown, context);
		assertEquals("hi\uD83D\uDE0A[nope]", sent);
		EmojiParser parser = EmojiParser.getInstance(context);
		assertEquals("hi[微笑][nope]", parser.parseEmoji(sent));
		assertEquals("hi[nope]", parser.emojiFilter(sent + "\u2764\uFE0F"));
	}
}
