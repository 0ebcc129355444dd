/*
 * A two-button Dialog built from dialog_base. The constructor finds the title, content and both
 * buttons, and sends both clicks to onClick, which calls the listener's left or right method.
 * setDialogName both shows the title and sets whether touching outside cancels. Without that call,
 * the title's visibility is whatever the layout gives.
 */
package com.lannorex.aiba.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannorex.aiba.R;

/**
 * 两个按钮的确认对话框: 标题(不设则不显示)、内容、左右按钮各回调 BaseDialogListener
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	private TextView title;
	private TextView content;
	private Button left;
	private Button right;
	private BaseDialogListener baseDialogListener;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_base);
		title = (TextView) findViewById(R.id.basedialog_title);
		content = (TextView) findViewById(R.id.basedialog_content);
		left = (Button) findViewById(R.id.basedialog_left);
		right = (Button) findViewById(R.id.basedialog_right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * @param canceledOnTouchOutside 点对话框外面是否关闭
	 */
	public void setDialogName(String name, boolean canceledOnTouchOutside) {
		title.setText(name);
		title.setVisibility(View.VISIBLE);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public void setDialogContent(String text) {
		content.setText(text);
	}

	public void setLeftButtonName(String name) {
		left.setText(name);
	}

	public void setRightButtonName(String name) {
		right.setText(name);
	}

	public void setBaseDialogListener(BaseDialogListener baseDialogListener) {
		this.baseDialogListener = baseDialogListener;
	}

	@Override
	public void onClick(View v) {
		// Any click not from the left button counts as right. The listener must be set before a
		// click arrives, and the dialog is not dismissed here, so closing it is up to the
		// listener.
		if (v == left) {
			baseDialogListener.leftButtonListener();
		} else {
			baseDialogListener.rightButtonListener();
		}
	}

	public interface BaseDialogListener {
		void leftButtonListener();

		void rightButtonListener();
	}
}
