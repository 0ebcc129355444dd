/*
 * A horizontal list: one LinearLayout row inside the scroll view holds a child per adapter item.
 * fill runs on setAdapter and on every data change or invalidation. It asks the adapter for each
 * item's view, passing the existing child at that index as convertView, then trims extra children
 * and updates the empty view.
 */
package com.lannorex.aiba.widget.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表: 条目从左到右排开, 数据变化时重新取各条目的 View(旧 View 交给 Adapter 复用)
 */
public class HListView extends AdapterView<ListAdapter> {

	private LinearLayout row;
	private ListAdapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the previous adapter stops its later changes from refilling this
		// list.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = row.getChildAt(i);
			View view = adapter.getView(i, old, row);
			// A view returned unchanged stays in place; a new one replaces the old child at the
			// same index. With 5 children and 3 items, the last 2 are removed after the loop.
			if (view != old) {
				if (old != null) {
					row.removeViewAt(i);
				}
				row.addView(view, i);
			}
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position);
				}
			});
		}
		if (row.getChildCount() > count) {
			row.removeViews(count, row.getChildCount() - count);
		}
		updateEmptyStatus();
	}
}
