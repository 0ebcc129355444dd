package com.welvidor.natives.zcommon.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/** Shows a host's avatar in the guide pop-up, cropped to fill its square. */
public class GuideBitmapCallBack extends CustomBitmapCallBack {

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setScaleType(ImageView.ScaleType.CENTER_CROP);
		super.onLoadCompleted(container, uri, bitmap, config, from);
	}
}
