/*
 * Adapter over a fixed list of ready-made views. getView ignores convertView, so each position
 * always shows its own view instance.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Pages for a ViewFlow: each page a ready view. */
public class DiffAdapter extends BaseAdapter {
	private final List<View> mViews;

	public DiffAdapter(Activity activity, List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, because the views carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mViews.get(position);
	}
}
