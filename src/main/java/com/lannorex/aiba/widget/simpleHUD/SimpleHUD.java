/*
 * A single static Dialog slot. Each show dismisses and drops the previous dialog before building a
 * new one from simple_hud. dismiss empties the slot whether or not the dialog was showing.
 * Touching outside never cancels it; the back key does only when cancelable is true.
 */
package com.lannorex.aiba.widget.simpleHUD;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lannorex.aiba.R;

/**
 * 全局唯一的加载提示框(转圈加一句话)。再次显示时先关掉上一个; 没有显示时调用 dismiss 也无妨
 */
public class SimpleHUD {

	private static Dialog dialog;

	public static void showLoadingMessage(Context context, int resId, boolean cancelable) {
		showLoadingMessage(context, context.getString(resId), cancelable);
	}

	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.baseDialog);
		dialog.setContentView(R.layout.simple_hud);
		((TextView) dialog.findViewById(R.id.simplehud_message)).setText(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
