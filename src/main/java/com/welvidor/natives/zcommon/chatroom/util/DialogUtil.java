package com.welvidor.natives.zcommon.chatroom.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.welvidor.natives.zcommon.ui.CustomAlertDialog;

public class DialogUtil {

	/** A question with an OK button, which runs okListener, and a cancel button. */
	public static void showDialog(Activity activity, String msg, int okRes, int cancelRes,
			DialogInterface.OnClickListener okListener) {
		new CustomAlertDialog.Builder(activity).setMessage(msg).setPositiveButton(okRes, okListener)
				.setNegativeButton(cancelRes, null).create().show();
	}
}
