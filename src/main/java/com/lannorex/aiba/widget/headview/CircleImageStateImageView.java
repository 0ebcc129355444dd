/*
 * Adds press feedback to CircleImageView. On every drawable-state change, a translucent dark
 * filter is applied while pressed and cleared otherwise; SRC_ATOP keeps the tint on the image's
 * own pixels.
 */
package com.lannorex.aiba.widget.headview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * 可点的圆形头像: 按下时蒙上一层半透明的暗色
 */
public class CircleImageStateImageView extends CircleImageView {

	public CircleImageStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
