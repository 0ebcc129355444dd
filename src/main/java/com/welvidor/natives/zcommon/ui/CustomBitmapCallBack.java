package com.welvidor.natives.zcommon.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

/** Shows a loaded banner image; on failure the view keeps what it showed. */
public class CustomBitmapCallBack extends SimpleBitmapLoadCallBack<ImageView> {

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	}
}
