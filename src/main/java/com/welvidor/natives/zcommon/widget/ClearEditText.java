/*
 * Adds a clear mark to a text field. The mark sits in the right compound drawable slot, and the
 * other three slots are kept as they are. Focus changes and text changes both show or hide it,
 * using the same rule: shown only while the field has focus and holds text. A finger lifted over
 * the mark's strip empties the field. The resulting text change then hides the mark again.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welvidor.natives.ivp.R;

/** An EditText with a clear mark at its end while it has focus and text; tapping the mark empties it. */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * editTextStyle as the default style keeps the ordinary EditText look when the layout gives no
	 * style of its own.
	 */
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.ivp_common_edit_clear);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
		// mark would draw with zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable. The strip between width minus total right padding and
		// width minus plain right padding is where it draws. With width 400, padding 10 and a
		// 40-wide mark, lifts with x between 350 and 390 clear. Returning true keeps the lift from
		// also moving the cursor.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// This signature also overrides TextView's own onTextChanged hook. That hook can run while
		// the super constructor sets text, before mClearDrawable is assigned.
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
