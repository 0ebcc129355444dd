/*
 * Runs an Alipay payment. doInBackground fetches order info from /pa. When the reply's result is
 * 1000 and an Alipay account exists, it calls the SDK's PayTask.pay on that same background thread
 * and stores the raw result string on the response. onAfterPostExecute parses that string into a
 * PayResult and maps its status to a server feedback on success, or to code 2 for pending and
 * failed payments.
 */
package com.calrelor.pay.core.task;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.PayResult;
import com.calrelor.pay.entity.request.PayAlipayRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.entity.response.PayAlipayResponseParams;
import com.calrelor.pay.http.RequestExecutor;

public class PayAlipayTask extends
		BaseTask {

	@Override
	protected BaseResponseParams doInBackground(
			Void... params) {

		BaseResponseParams result = null;
		try {
			PayAlipayRequestParams payAlipayRequestParams = new PayAlipayRequestParams(
					Helper.activity);
			PayAlipayResponseParams responseParams = RequestExecutor.post("/pa",
					payAlipayRequestParams, PayAlipayResponseParams.class);
			result = responseParams;
			// 1000 is the reply's success value. Any other reply is returned unchanged and Alipay
			// is never called.
			if (result != null && responseParams.getResult() == 1000) {
				String payInfo = responseParams.getPayInfo();
				PayTask alipay = new PayTask(Helper.activity);
				boolean isExist = alipay.checkAccountIfExist();
				if (isExist) {
					String resultPay = alipay.pay(payInfo);
					responseParams.setResultPay(resultPay);
				} else {
					// When no account exists, the reply is replaced by code 5001 and the order
					// info is dropped.
					result = new BaseResponseParams(5001, "支付宝认证账户不存在");
				}
			}
		} catch (Exception e) {
			// Any exception becomes code 9001 with an empty message.
			result = new BaseResponseParams(9001, "");
		}
		return result;
	}

	@Override
	protected void onErrorExecute(
			BaseResponseParams result) {

	}

	@Override
	protected void onNetWorkFailExecute() {

	}

	@Override
	protected void onAfterPostExecute(
			BaseResponseParams result) {
		PayAlipayResponseParams responseParams = (PayAlipayResponseParams) result;
		PayResult payResult = new PayResult(responseParams.getResultPay());
		if (payResult != null) {
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// Success is not reported directly. The feedback task posts with pay type 1 and
				// reports code 0 afterwards.
				new FeedBackSussessPayResultTask(1, PayResultCode.SUCCESS,
						"支付宝支付成功").execute();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				// “8000”代表支付结果还在等待确认
				Helper.payResultCallback.payResult(2, "支付结果确认中");
			} else {
				// 其他值判断为支付失败
				Helper.payResultCallback.payResult(2, "支付宝支付失败");
			}
		}
	}

}
