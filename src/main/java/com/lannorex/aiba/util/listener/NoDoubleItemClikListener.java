/*
 * Item-click listener that forwards a click to onNoDoubleItemClick only when more than
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last forwarded click.
 */
package com.lannorex.aiba.util.listener;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * 防连续两次点击事件(item)
 */
public abstract class NoDoubleItemClikListener 
implements AdapterView.OnItemClickListener{
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starts at 0, so the first click always passes; dropped clicks do not update it.
	 */
	private long lastClickTime = 0;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		        // Strictly greater: after a click passes at time t, a click at t+500 is dropped,
		        // one at exactly t+1000 is also dropped, and one at t+1200 passes.
		        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			       lastClickTime = currentTime;
			       onNoDoubleItemClick(parent, view, position, id);
			   }
	}
	/**
	 * Subclasses override this; the default does nothing.
	 */
	public void onNoDoubleItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		
	}
		
	
}
