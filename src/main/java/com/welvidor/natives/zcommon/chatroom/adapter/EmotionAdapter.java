/*
 * Grid adapter for one page of emotion drawables. Each cell is a 36dp square ImageView, reused
 * when the grid passes one back.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvidor.natives.zcommon.util.DensityUtil;

import java.util.List;

/** One page of emotion pictures for the emotion grid. */
public class EmotionAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<Integer> mImages;

	public EmotionAdapter(Activity activity, List<Integer> images) {
		mActivity = activity;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is already set up, so only its image needs replacing.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mActivity);
			// 36dp becomes pixels at the device's density, which keeps cells the same physical
			// size.
			int size = DensityUtil.dip2px(mActivity, 36);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Set on every call, because a reused cell still shows the previous position's image.
		iv.setImageResource(mImages.get(position));
		return iv;
	}
}
