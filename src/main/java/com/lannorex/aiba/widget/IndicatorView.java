/*
 * Draws one bar, one tab wide, under a row of childCount tabs, at the fractional tab position set
 * by scroll. Both setters call invalidate so that onDraw repaints at the new place.
 */
package com.lannorex.aiba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannorex.aiba.R;

/**
 * 一排标签下的指示条: 宽为一个标签, scroll(index, offset) 把它移到第 index 个标签,
 * offset 为向下一个标签移过的比例
 */
public class IndicatorView extends View {

	private Paint paint = new Paint();
	private int childCount = 1;
	private float position;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.indicator_widgets));
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
		invalidate();
	}

	public void scroll(int index, float offset) {
		position = index + offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() / (float) childCount;
		// With a width of 300, childCount 3 and scroll(1, 0.5), each tab is 100 px wide and the
		// bar spans x = 150 to 250.
		canvas.drawRect(position * width, 0, (position + 1) * width, getHeight(), paint);
	}
}
