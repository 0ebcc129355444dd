/*
 * Makes a span of text clickable and reports each click to a TimeCommentClick listener, passing
 * the two ids the span was built with.
 */
package com.lannorex.aiba.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 不带下划线、不改颜色的可点文字(颜色由另加的 ForegroundColorSpan 定), 点击时回调 commentClick(userId, atsomeoneId)
 */
public class NoLineClickSpan extends ClickableSpan {

	private TimeCommentClick listener;
	private int userId;
	private int atsomeoneId;

	public NoLineClickSpan(String text, TimeCommentClick listener, int userId, int atsomeoneId) {
		this.listener = listener;
		this.userId = userId;
		this.atsomeoneId = atsomeoneId;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super.updateDrawState is not called, which is what keeps the link colour from being
		// applied; only the underline is switched off here.
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// listener must be non-null, or a click throws NullPointerException.
		listener.commentClick(userId, atsomeoneId);
	}

	public interface TimeCommentClick {
		void commentClick(int userid, int atsomeoneid);
	}
}
