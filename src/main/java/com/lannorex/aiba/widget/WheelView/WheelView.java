/*
 * Vertical picker drawn entirely in onDraw. Each row is text from a WheelAdapter, itemHeight tall,
 * with currentItem centered over a band. A drag adds to scrollingOffset in pixels; once the offset
 * passes half a row, currentItem moves and the offset loses whole rows, so change listeners fire
 * once per step. Scroll listeners hear the first move and the release, when the offset snaps to
 * zero. Touch is ignored until an adapter with items is set.
 */
package com.lannorex.aiba.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lannorex.aiba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖排显示 visibleItems 条, 中间一条为当前项;
 * 上下拖动换项(每换一项回调 OnWheelChangedListener), 松手对齐, 拖动起止回调 OnWheelScrollListener
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	/** 拖动中当前项离中线的像素 */
	private int scrollingOffset;
	private int lastY;
	private boolean scrolling;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// Row height is twice the 18sp text size, computed once here.
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public String getCurrentItemValue() {
		return adapter.getItem(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * @param animated 不做动画, 直接跳到该项
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped, so 7 on a 5-item adapter selects 4; listeners fire
		// only when the clamped index differs from the current one.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width estimate is the longest string's length times the text size, plus one row
		// height; the height fits visibleItems rows. resolveSize then fits both values to the
		// parent's spec.
		int textWidth = adapter == null ? 0 : (int) (adapter.getMaximumLength() * paint.getTextSize());
		setMeasuredDimension(resolveSize(textWidth + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(getResources().getColor(R.color.wheel_band_widgets));
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// One extra row is drawn past each edge, so rows sliding in during a drag are already
		// painted; with 5 visible items, i runs from -3 to 3, and null items beyond the ends are
		// skipped.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(getResources().getColor(i == 0 ? R.color.wheel_current_widgets : R.color.wheel_text_widgets));
			// drawText takes a baseline, so subtracting half of descent plus ascent centers the
			// glyphs on the row's middle.
			float y = center + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// Keeps a parent scroll container from taking over the gesture after the wheel
			// receives the down event.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollingOffset += y - lastY;
			lastY = y;
			// Dragging down makes the offset positive and moves toward lower indexes. With
			// itemHeight 60, currentItem 5 and offset 70, round(70/60) = 1 gives a target of 4;
			// the next line drops the offset by 60 to 10, so the text does not jump.
			int target = Math.max(0, Math.min(currentItem - Math.round(scrollingOffset / (float) itemHeight),
					adapter.getItemsCount() - 1));
			scrollingOffset -= (currentItem - target) * itemHeight;
			setCurrentItem(target);
			// At the first or last item, an offset pushing past that end is zeroed, so the wheel
			// cannot be dragged beyond its range.
			if ((target == 0 && scrollingOffset > 0) || (target == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps to the current item by dropping the leftover offset; no fling or
			// settle step follows.
			scrollingOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
