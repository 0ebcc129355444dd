/*
 * Does nothing until it is added to the EditText as a text watcher. All its work happens after
 * each change: it trims text that is too long, then updates the counter and the action view.
 */
package com.welvidor.natives.zcommon.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText within a number of characters, shows how many are left and enables the
 * action view (if any) only while there is text.
 */
public class InputEditCheck implements TextWatcher {
	private final EditText mEditText;
	private final View mActionView;
	/**
	 * With no maximum set, nothing is trimmed and the counter shows Integer.MAX_VALUE minus the
	 * length.
	 */
	private int mMaxLength = Integer.MAX_VALUE;
	private TextView mLeftCountView;

	public InputEditCheck(EditText editText, View actionView) {
		mEditText = editText;
		mActionView = actionView;
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}

	public void setLeftCountTextView(TextView leftCountView) {
		mLeftCountView = leftCountView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > mMaxLength) {
			// The delete calls this watcher again, and that nested call updates the counter and
			// the action view, so this call returns; e.g. with a maximum of 10, pasting 13
			// characters leaves 10 and shows 0.
			s.delete(mMaxLength, s.length());
			mEditText.setSelection(s.length());
			return;
		}
		if (mLeftCountView != null) {
			mLeftCountView.setText(String.valueOf(mMaxLength - s.length()));
		}
		if (mActionView != null) {
			mActionView.setEnabled(s.length() > 0);
		}
	}
}
