/*
 * Turns EditLoveMessageDialog into a read-only message box. After the parent's onCreate runs, the
 * loveMessage field gets a null key listener, so typing does nothing, and a transparent
 * background; the inherited total view is hidden.
 */
package com.lannorex.aiba.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lannorex.aiba.R;

/**
 * 一个按钮的提示对话框: 即 EditLoveMessageDialog, 只是内容不可编辑、不显示字数
 */
public class FriendlyMsgDialog extends EditLoveMessageDialog {

	public FriendlyMsgDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText message = (EditText) findViewById(R.id.loveMessage);
		message.setKeyListener(null);
		message.setBackgroundColor(0);
		total.setVisibility(View.GONE);
	}

	public interface FriendMessgeListener extends LoveMessgeListener {
	}
}
