/*
 * A one-button message dialog built from named resources. The constructor inflates the layout and
 * wires the yes button, and setMessage fills the text. A click dismisses the dialog and then
 * notifies the optional callback. Touching outside the dialog or pressing back does not close it.
 */
package com.calrelor.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrelor.pay.util.ResourceUtil;

public class AlertDialog extends Dialog implements View.OnClickListener {
	
	private TextView content;
	private IAlertDialogCallback alertDialogCallback;
	private Context context;
	
	public AlertDialog(Context context) {
		super(context, ResourceUtil.getStyle(context, "wxlh_base_dialog"));
		this.context = context;
		setContentView(ResourceUtil.getLayout(context, "wxlh_pay_alert_dialog"));
		setCanceledOnTouchOutside(false);
		content = (TextView) this.findViewById(ResourceUtil.getId(context, "content"));
		View btnYes = this.findViewById(ResourceUtil.getId(context, "yes"));
		btnYes.setOnClickListener(this);
	}
	public void setAlertDialogCallback(IAlertDialogCallback alertDialogCallback) {
		this.alertDialogCallback = alertDialogCallback;
	}
	public AlertDialog setMessage(String message) {
		// Prefixes a full-width space to indent the text, and returns this for chaining.
		content.setText("　" + message);
		return this;
	}
	@Override
	public void onClick(View v) {
		// Dismisses on any click first, so the dialog closes even when no callback is set.
		this.dismiss();
		if (v.getId() == ResourceUtil.getId(context, "yes")) {
			if (alertDialogCallback != null) {
				alertDialogCallback.yesBtnClicked();
			}
		}
	}
	
	public interface IAlertDialogCallback {
		/**
		 * 确认按钮被点击
		 */
		void yesBtnClicked();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false skips the base handling of back, so the key does not cancel the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
