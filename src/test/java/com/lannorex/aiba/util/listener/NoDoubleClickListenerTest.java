package com.lannorex.aiba.util.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class NoDoubleClickListenerTest {

	private int clicks;

	@Test
	public void aSecondClickWithinASecondIsDropped() throws InterruptedException {
		NoDoubleClickListener listener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				clicks++;
			}
		};
		listener.onClick(null);
		listener.onClick(null);
		assertEquals(1, clicks);
		Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
		listener.onClick(null);
		assertEquals(2, clicks);
	}
}
