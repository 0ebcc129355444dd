/*
 * Pull-to-refresh over an AdapterView. Child index 1 is taken as the content and must be an
 * AdapterView, or the cast throws. A pull is allowed only while item 0 is showing and its top has
 * not scrolled above the top padding; an empty list, with no first child, also allows it.
 */
package com.lannorex.aiba.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉刷新, 同 RefreshScrollView, 只是第二个子控件是 ListView 或 GridView:
 * 第一条在顶部时才可下拉
 */
public class RefreshAdapterView extends RefreshScrollView {

	public RefreshAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View contentView() {
		return getChildAt(1);
	}

	@Override
	protected boolean isPullRefresh() {
		AdapterView<?> adapterView = (AdapterView<?>) contentView();
		View first = adapterView.getChildAt(0);
		return adapterView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= adapterView.getPaddingTop());
	}
}
