/*
 * Starts a UnionPay payment. doInBackground posts to /u for a transaction number (tn) and a mode,
 * and onAfterPostExecute passes both to UPPayAssistEx.startPayByJAR with the UnionPay PayActivity
 * class. This task reports no result to the callback. An empty tn or mode only shows an alert,
 * drawn on payActivity if set and otherwise on Helper.activity.
 */
package com.calrelor.pay.core.task;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.request.PayUnionRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.entity.response.PayUnionResponseParams;
import com.calrelor.pay.http.RequestExecutor;
import com.calrelor.pay.util.StringUtil;
import com.calrelor.pay.view.AlertDialog;

public class PayUnionTask extends
		BaseTask {

	@Override
	protected BaseResponseParams doInBackground(
			Void... params) {
		BaseResponseParams result = null;
		try {
			PayUnionRequestParams payUnionRequestParams = new PayUnionRequestParams(
					Helper.activity);
			PayUnionResponseParams responseParams = RequestExecutor.post("/u",
					payUnionRequestParams, PayUnionResponseParams.class);
			result = responseParams;
		} catch (Exception e) {
			// Any exception becomes code 9001 with an empty message.
			result = new BaseResponseParams(9001, "");
		}
		return result;
	}

	/**
	 * The error and network-failure hooks are empty, so those outcomes reach no callback from this
	 * task.
	 */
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
		PayUnionResponseParams responseParams = (PayUnionResponseParams) result;
		// tn is checked first, so a reply with both tn and mode empty shows only the order failure
		// message.
		if (StringUtil.isEmpty(responseParams.getTn())) {
			new AlertDialog( Helper.payActivity == null ? Helper.activity : Helper.payActivity)
					.setMessage("获取订单失败").show();
		} else {
			if (StringUtil.isEmpty(responseParams.getModel())) {
				new AlertDialog(Helper.payActivity == null ? Helper.activity : Helper.payActivity)
						.setMessage("模式为空").show();
			} else {
				// The launch uses the same window choice as the alerts, with payActivity preferred
				// over Helper.activity.
				UPPayAssistEx.startPayByJAR(Helper.payActivity == null ? Helper.activity : Helper.payActivity,
						PayActivity.class, null, null,
						responseParams.getTn(), responseParams.getModel());
			}

		}
	}

}
