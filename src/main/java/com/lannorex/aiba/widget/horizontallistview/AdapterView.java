/*
 * Base class for horizontal scroll views backed by an adapter. Subclasses supply getAdapter, call
 * updateEmptyStatus after data changes, and call performItemClick when a child is tapped. The id
 * passed to the click listener comes from the adapter's getItemId.
 */
package com.lannorex.aiba.widget.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * 横向列表的基类: 条目点击回调, 以及数据为空时换成空视图
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

	private OnItemClickListener onItemClickListener;
	private View emptyView;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		updateEmptyStatus();
	}

	protected void updateEmptyStatus() {
		// A null adapter counts as empty. With no empty view set, nothing is toggled, so this view
		// stays visible even when there is no data.
		boolean empty = getAdapter() == null || getAdapter().isEmpty();
		if (emptyView != null) {
			emptyView.setVisibility(empty ? VISIBLE : GONE);
			setVisibility(empty ? GONE : VISIBLE);
		}
	}

	protected void performItemClick(View view, int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		}
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
