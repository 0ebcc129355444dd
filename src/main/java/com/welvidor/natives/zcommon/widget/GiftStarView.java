package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * A point of the gift star bar: a lighting star, or the gift giftSn with the number giftNum
 * that lights it. It takes taps only while the bar is not moving (setBOnClick).
 */
public class GiftStarView extends ImageView {
	public GiftStarView(Context context) {
		super(context);
	}

	public GiftStarView(Context context, int giftSn, int giftNum) {
		super(context);
	}

	public void setBOnClick(boolean bOnClick) {
		setClickable(bOnClick);
		setEnabled(bOnClick);
	}
}
