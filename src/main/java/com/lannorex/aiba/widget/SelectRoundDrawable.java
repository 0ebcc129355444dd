/*
 * A Drawable that paints a bitmap as a circle. The bitmap is wrapped in a clamped BitmapShader,
 * and each draw stretches the shader over the current bounds and fills the inscribed circle with
 * it. The intrinsic size is the bitmap's, and alpha and color filter go to the paint. It reports
 * TRANSLUCENT because the corners outside the circle stay empty.
 */
package com.lannorex.aiba.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 把一张位图画成圆形的 Drawable, 作头像加载中、为空、失败时的占位
 */
public class SelectRoundDrawable extends Drawable {

	private Bitmap bitmap;
	private BitmapShader shader;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public SelectRoundDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Each axis is scaled separately, so a 100x50 bitmap in 200x200 bounds is stretched 2x
		// across and 4x down; the translate then moves it to the bounds' top-left corner.
		matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
		matrix.postTranslate(bounds.left, bounds.top);
		shader.setLocalMatrix(matrix);
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
