/*
 * Builds an emoji picker by creating a seven-column GridView and adding it to the given container.
 * An inner adapter fills the grid with one cell per entry of EmojiParser.CODES, plus one trailing
 * delete cell. The adapter and the click handler share one index rule: position CODES.length is
 * the delete cell, and lower positions index CODES. Taps go to the listener passed to
 * setFaceOpreateListener, and are ignored until one is set.
 */
package com.lannorex.aiba.util.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannorex.aiba.R;

/**
 * 表情面板: 在 toolView 容器里放一格格表情, 末格为删除键。
 * 点表情回调 onFaceSelected(带图的编码), 点删除回调 onFaceDeleted
 */
public class SelectFaceHelper implements AdapterView.OnItemClickListener {

	private Context context;
	private OnFaceOprateListener mFaceOpreateListener;

	/**
	 * toolView must be a ViewGroup, because the grid is added by casting it; any other View throws
	 * ClassCastException here.
	 */
	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(this);
		((ViewGroup) toolView).addView(grid);
	}

	public void setFaceOpreateListener(OnFaceOprateListener mFaceOpreateListener) {
		this.mFaceOpreateListener = mFaceOpreateListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mFaceOpreateListener == null) {
			return;
		}
		// With 20 codes the grid has 21 cells, so position 20 is the delete cell, matching
		// getCount.
		if (position == EmojiParser.CODES.length) {
			mFaceOpreateListener.onFaceDeleted();
		} else {
			mFaceOpreateListener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context, EmojiParser.CODES[position]));
		}
	}

	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return EmojiParser.CODES.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are cast back to TextView, so every cell must be one; the text is
			// reset on each call, so a recycled delete cell can show an emoji again.
			TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
			cell.setGravity(Gravity.CENTER);
			cell.setMinHeight(cell.getResources().getDimensionPixelSize(R.dimen.face_cell_widgets));
			if (position == EmojiParser.CODES.length) {
				cell.setText(R.string.face_delete);
			} else {
				cell.setText(ParseEmojiMsgUtil.getExpressionString(context, EmojiParser.CODES[position]));
			}
			return cell;
		}
	}

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}
}
