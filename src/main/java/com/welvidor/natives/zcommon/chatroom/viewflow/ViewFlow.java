/*
 * Shows one child page at a time inside a FrameLayout, hiding the others, and turns horizontal
 * flings into page changes. setAdapter builds the pages once, capped by the side buffer.
 * setSelection keeps the visible child, mEmoCurrentPage and the indicator dot in step.
 */
package com.welvidor.natives.zcommon.chatroom.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welvidor.natives.zcommon.chatroom.adapter.DiffAdapter;

/**
 * Pages from a DiffAdapter, one on screen at a time; a fling shows the next or the one before.
 */
public class ViewFlow extends FrameLayout {
	/** The page on screen. */
	public int mEmoCurrentPage;
	private int mSideBuffer;
	private DiffAdapter mAdapter;
	private ChgCircleFlowIndicator mIndicator;
	private final GestureDetector mGesture;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// A leftward fling (negative velocity) moves to the next page, a rightward one
					// to the page before.
					setSelection(mEmoCurrentPage + (velocityX < 0 ? 1 : -1));
					return true;
				}
				return false;
			}
		});
	}

	/** How many pages the flow keeps built. */
	public void setmSideBuffer(int pages) {
		// Only setAdapter reads this, so it must be set before setAdapter; a value of 0 still
		// builds one page.
		mSideBuffer = pages;
	}

	public void setFlowIndicator(ChgCircleFlowIndicator indicator) {
		mIndicator = indicator;
	}

	public void setAdapter(DiffAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		// Builds min(count, max(buffer, 1)) pages, e.g. 5 adapter items with a buffer of 3 give 3
		// pages.
		for (int i = 0; i < adapter.getCount() && i < Math.max(mSideBuffer, 1); i++) {
			addView(adapter.getView(i, null, this));
		}
		setSelection(0);
	}

	public void setSelection(int page) {
		// Pages outside the built children are ignored, so flinging past either end does nothing.
		if (mAdapter == null || page < 0 || page >= getChildCount()) {
			return;
		}
		mEmoCurrentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
		}
		if (mIndicator != null) {
			mIndicator.setCurrent(page);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns true once a fling is recognised, which takes the touch away from the child page.
		return mGesture.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		return true;
	}
}
