/*
 * Base for the payment network tasks. It shows a wait dialog before the background request, then
 * closes it and routes the response to one of three subclass hooks, chosen by whether the response
 * is null and by its result code.
 */
package com.calrelor.pay.core.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.view.WaitDialog;

/**
 * 联网任务: 请求期间显示等待框; 无应答走 onNetWorkFailExecute, result 为 1000 走 onAfterPostExecute,
 * 其他走 onErrorExecute
 */
public abstract class BaseTask extends AsyncTask<Void, Void, BaseResponseParams> {

	private WaitDialog waitDialog;

	@Override
	protected void onPreExecute() {
		// The dialog is attached to the payment screen while it is alive, otherwise to the host
		// activity held in Helper.
		Activity activity = Helper.payActivity == null || Helper.payActivity.isFinishing() ? Helper.activity
				: Helper.payActivity;
		waitDialog = new WaitDialog(activity);
		waitDialog.show();
	}

	@Override
	protected void onPostExecute(BaseResponseParams result) {
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		if (result == null) {
			onNetWorkFailExecute();
		} else if (result.getResult() == 1000) {
			onAfterPostExecute(result);
		} else {
			onErrorExecute(result);
		}
	}

	protected abstract void onErrorExecute(BaseResponseParams result);

	protected abstract void onNetWorkFailExecute();

	protected abstract void onAfterPostExecute(BaseResponseParams result);

}
