/*
 * Shows the guard-choice layout and reports the picked type to the listener given at construction;
 * the close view only dismisses the dialog.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvidor.natives.ivp.R;

/** Picks the guard to buy: type 1 (a month) or type 2 (a year). */
public class GuardDialog extends Dialog implements View.OnClickListener {

	public interface OnBuyGuardListener {
		void buyGuard(int type);
	}

	private final OnBuyGuardListener mListener;

	public GuardDialog(Context context, int theme, OnBuyGuardListener listener) {
		super(context, theme);
		mListener = listener;
		setContentView(R.layout.ivp_common_dialog_guard);
		findViewById(R.id.ivp_guard_type_1).setOnClickListener(this);
		findViewById(R.id.ivp_guard_type_2).setOnClickListener(this);
		findViewById(R.id.ivp_guard_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses first, so the dialog is gone before the listener runs, and the
		// close button reaches no listener.
		dismiss();
		if (v.getId() == R.id.ivp_guard_type_1) {
			mListener.buyGuard(1);
		} else if (v.getId() == R.id.ivp_guard_type_2) {
			mListener.buyGuard(2);
		}
	}
}
