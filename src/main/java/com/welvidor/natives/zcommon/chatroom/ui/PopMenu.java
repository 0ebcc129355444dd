/*
 * Wraps a ListView in a focusable PopupWindow with a transparent background, so touches outside
 * dismiss it. setItems must be called before showing. A tap dismisses the window first and then
 * gives the listener the row index.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A list of choices popping up by a view. With mode 2 it opens above the view (for a bottom bar),
 * otherwise below it; yOffset moves it further away from the view.
 */
public class PopMenu {
	public interface OnPopItemClickListener {
		public void onItemClick(int index);
	}

	private final Activity mActivity;
	private final PopupWindow mPop;
	private final ListView mList;
	private final int mYOffset;
	private final int mMode;
	private ArrayAdapter<String> mAdapter;
	private OnPopItemClickListener mListener;

	public PopMenu(Activity activity, int width, int yOffset, int[] paddings, int mode) {
		mActivity = activity;
		mYOffset = yOffset;
		mMode = mode;
		mList = new ListView(activity);
		// paddings holds left, top, right and bottom, and must have four entries.
		mList.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		mList.setBackgroundColor(Color.WHITE);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPop.dismiss();
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});
		// Focusable, so it takes input while shown; its height follows its rows.
		mPop = new PopupWindow(mList, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that outside touches close the window.
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPop.setOutsideTouchable(true);
	}

	/** The list is shown as it is; changes to it show after getAdapter().notifyDataSetChanged(). */
	public void setItems(ArrayList<String> items) {
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, items);
		mList.setAdapter(mAdapter);
	}

	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		mListener = listener;
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	public void showAsDropDown(View anchor) {
		if (mMode == 2) {
			int[] loc = new int[2];
			anchor.getLocationInWindow(loc);
			// Mode 2 measures from the window bottom. With root height 1920, anchor top at 1700
			// and yOffset 10, this gives 210, so the menu's bottom sits at 1710, 10 pixels below
			// the anchor's top; a negative yOffset lifts it clear.
			int fromBottom = anchor.getRootView().getHeight() - loc[1] - mYOffset;
			mPop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, loc[0], fromBottom);
		} else {
			// Otherwise it is an ordinary drop-down below the anchor, shifted down by yOffset.
			mPop.showAsDropDown(anchor, 0, mYOffset);
		}
	}
}
