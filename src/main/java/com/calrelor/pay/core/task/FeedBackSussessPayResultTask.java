/*
 * Posts the outcome of a client-side successful payment to the server at /r, then closes
 * PayActivity and reports code 0 to the merchant callback. pay_type identifies the channel: 1
 * comes from PayAlipayTask and 2 from TenPayTask. payResultCode is sent as its ordinal. If
 * onNetWorkFailExecute runs, the user chooses between retrying with a new task and giving up,
 * which reports code 2.
 */
package com.calrelor.pay.core.task;

import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.request.OrderResultRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.http.RequestExecutor;
import com.calrelor.pay.view.ConfirmDialog;

public class FeedBackSussessPayResultTask extends
		BaseTask {

	private int pay_type;
	private PayResultCode payResultCode;
	private String memo;

	public FeedBackSussessPayResultTask(int pay_type,
			PayResultCode payResultCode, String memo) {
		this.pay_type = pay_type;
		this.payResultCode = payResultCode;
		this.memo = memo;
	}

	@Override
	protected BaseResponseParams doInBackground(
			Void... params) {
		OrderResultRequestParams orderResultRequestParams = new OrderResultRequestParams(
				Helper.activity);
		orderResultRequestParams.setPay_type_id(this.pay_type);
		orderResultRequestParams.setPay_result(this.payResultCode.ordinal());
		orderResultRequestParams.setMemo(this.memo);
		return RequestExecutor
				.post("/r", orderResultRequestParams, BaseResponseParams.class);
	}

	@Override
	protected void onNetWorkFailExecute() {
		// The dialog uses payActivity if one is set and Helper.activity otherwise.
		ConfirmDialog dialog = new ConfirmDialog(Helper.payActivity == null ? Helper.activity : Helper.payActivity);
		dialog.setMessage("提交结果失败,是否重试?");
		dialog.setYesBtnText("重试");
		dialog.setNoBtnText("放弃");
		dialog.setConfirmDialogCallback(new ConfirmDialog.IConfirmDialogCallback() {
			
			@Override
			public void yesBtnClicked() {
				// A retry builds a fresh task with the same pay type, result code and memo, so the
				// same values are posted again.
				new FeedBackSussessPayResultTask(pay_type, payResultCode, memo).execute();
			}
			
			@Override
			public void noBtnClicked() {
				// Giving up reports failure code 2 even though the client-side payment succeeded.
				if (Helper.payActivity != null) {
					Helper.payActivity.finish();
				}
				Helper.payResultCallback.payResult(2, "客户端支付成功，发送结果反馈失败(用户放弃重试)");
			}
		});
		dialog.show();
	}

	/**
	 * Empty, so an error reply produces no callback from this task.
	 */
	@Override
	protected void onErrorExecute(
			BaseResponseParams result) {

	}

	@Override
	protected void onAfterPostExecute(
			BaseResponseParams result) {
		// This is the only place in this task that reports code 0.
		if(Helper.payActivity != null){
			Helper.payActivity.finish();
		}
		Helper.payResultCallback.payResult(0, "支付成功");
	}

}
