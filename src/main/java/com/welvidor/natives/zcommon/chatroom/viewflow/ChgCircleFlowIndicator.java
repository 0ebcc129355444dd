package com.welvidor.natives.zcommon.chatroom.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewFlow, the current page's dot filled. */
public class ChgCircleFlowIndicator extends View {
	/** Number of pages, so of dots. */
	public int PAGECNT;
	private int mCurrent;
	private float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChgCircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
	}

	/** Smaller dots, for the emotion panel. */
	public void setSmallPoint() {
		mRadius = 3 * getResources().getDisplayMetrics().density;
		invalidate();
	}

	void setCurrent(int page) {
		mCurrent = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = mRadius * 4;
		float x = (getWidth() - step * (PAGECNT - 1)) / 2;
		for (int i = 0; i < PAGECNT; i++) {
			mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, mPaint);
		}
	}
}
