package com.welvidor.natives.zcommon.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.welvidor.natives.ivp.R;

/** A spinner shown while a request runs; the back key does not close it. */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context, R.style.ivp_common_dialog);
		setContentView(R.layout.ivp_common_dialog_waiting);
		setCancelable(false);
	}

	/** Small and without dimming, so the screen under it stays readable. */
	public void setDialogWindowStyle() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
	}
}
