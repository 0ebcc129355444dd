/*
 * Filters repeated clicks: onClick forwards to onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME milliseconds of wall-clock time have passed since the last forwarded click.
 */
package com.lannorex.aiba.util.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 防连续两次点击事件, 同 NoDoubleItemClikListener
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	public static final int MIN_CLICK_DELAY_TIME = NoDoubleItemClikListener.MIN_CLICK_DELAY_TIME;
	/**
	 * Starting at 0 lets the first click through; rejected clicks do not update this, so the
	 * window runs from the last accepted click.
	 */
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public void onNoDoubleClick(View v) {
	}
}
