/*
 * Callback reporting a loaded bitmap together with its source URL and list position.
 */
package com.lannorex.aiba.liveutil;

import android.graphics.Bitmap;

public interface OnImageLoadListener {
	void ImageLoadFinished(Bitmap bitmap,String url,int position);
}
