/*
 * Stand-in for the outside library com.baoyz.swipemenulistview (swipe-to-reveal menu rows): a ListView whose rows,
 * swiped to the left, show the items that the SwipeMenuCreator made for them; a tap on an item is reported to
 * OnMenuItemClickListener with the row's position and the item's index, and closes the row.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int touchSlop;
	private float downX;
	private float downY;
	private int downOffset;
	private MenuRow touchedRow;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && !swiping && startsSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			touchedRow.setOffset((int) (downOffset + downX - ev.getX()));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On release the row jumps straight to fully open when more than half its menu shows,
			// and shut otherwise; the library's rows slide there with a scroller and also open on
			// a fast fling.
			touchedRow.setOffset(touchedRow.offset * 2 > touchedRow.menuWidth ? touchedRow.menuWidth : 0);
			swiping = false;
		}
		return true;
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
		touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
		downOffset = touchedRow == null ? 0 : touchedRow.offset;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MenuRow && getChildAt(i) != touchedRow) {
				((MenuRow) getChildAt(i)).setOffset(0);
			}
		}
	}

	private boolean startsSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		swiping = touchedRow != null && touchedRow.menuWidth > 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		return swiping;
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** A row: the adapter's view, with its menu laid beside it on the right and shown by sliding left. */
	private class MenuRow extends ViewGroup {
		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int position;
		int offset;
		int menuWidth;

		MenuRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(item.background);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setOffset(0);
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				menuWidth += item.width;
			}
			addView(content);
			addView(menuView);
		}

		void setOffset(int offset) {
			this.offset = Math.max(0, Math.min(offset, menuWidth));
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(content.getMeasuredWidth(), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(-offset, 0, width - offset, b - t);
			menuView.layout(width - offset, 0, width - offset + menuWidth, b - t);
		}
	}

	/** Gives each of the adapter's views its menu row. */
	private class MenuAdapter implements WrapperListAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || row.content != content) {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(content, menu);
			}
			row.position = position;
			row.setOffset(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
