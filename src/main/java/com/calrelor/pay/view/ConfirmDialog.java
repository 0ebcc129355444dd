/*
 * A two-button yes/no dialog loaded from named resources. The constructor inflates the layout and
 * routes both buttons to onClick. onClick always dismisses the dialog, then reports yes or no to
 * the callback if one is set. The button labels and the message can be changed after construction.
 * Touching outside the dialog or pressing back does not close it.
 */
package com.calrelor.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrelor.pay.util.ResourceUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView content;
	private Button btnYes, btnNo;
	private IConfirmDialogCallback confirmDialogCallback;

	public ConfirmDialog(Context context) {
		super(context, ResourceUtil.getStyle(context, "wxlh_base_dialog"));
		this.context = context;
		setContentView(ResourceUtil.getLayout(context, "wxlh_pay_confirm_dialog"));
		setCanceledOnTouchOutside(false);
		// The layout must provide views named content, yes and no, and the yes and no views must
		// be Buttons.
		content = (TextView) this.findViewById(ResourceUtil.getId(context, "content"));
		btnYes = (Button) this.findViewById(ResourceUtil.getId(context, "yes"));
		btnYes.setOnClickListener(this);
		btnNo = (Button) this.findViewById(ResourceUtil.getId(context, "no"));
		btnNo.setOnClickListener(this);
	}

	public void setYesBtnText(String text) {
		btnYes.setText(text);
	}

	public void setNoBtnText(String text) {
		btnNo.setText(text);
	}

	public void setConfirmDialogCallback(IConfirmDialogCallback confirmDialogCallback) {
		this.confirmDialogCallback = confirmDialogCallback;
	}

	public ConfirmDialog setMessage(String message) {
		content.setText("　" + message);
		return this;
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		// The IDs are looked up again by name and compared with the clicked view, so a click from
		// any other view only dismisses the dialog.
		if (v.getId() == ResourceUtil.getId(context, "yes")) {
			if (confirmDialogCallback != null) {
				confirmDialogCallback.yesBtnClicked();
			}
		} else if (v.getId() == ResourceUtil.getId(context, "no")) {
			if (confirmDialogCallback != null) {
				confirmDialogCallback.noBtnClicked();
			}
		}
	}

	public interface IConfirmDialogCallback {
		/**
		 * 确认按钮被点击
		 */
		void yesBtnClicked();

		/**
		 * 取消按钮被点击
		 */
		void noBtnClicked();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the base class, so it neither cancels the dialog nor calls either
		// callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
