/*
 * Starts a WeChat payment. doInBackground posts to /wx and, when the reply's result is 1000,
 * builds a PayReq from the server's app id, partner id, prepay id, nonce, timestamp, package and
 * sign, then sends it through IWXAPI. Every hook after the request is empty, so this task itself
 * reports nothing to Helper.payResultCallback.
 */
package com.calrelor.pay.core.task;

import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.request.PayWeiXinRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.entity.response.PayWeiXinResponseParams;
import com.calrelor.pay.http.RequestExecutor;

public class PayWeixinTask extends BaseTask {

	@Override
	protected BaseResponseParams doInBackground(
			Void... params) {

		BaseResponseParams result = null;

		try {
			PayWeiXinRequestParams payWeiXinRequestParams = new PayWeiXinRequestParams(
					Helper.activity);
			PayWeiXinResponseParams responseParams = RequestExecutor.post(
					"/wx", payWeiXinRequestParams,
					PayWeiXinResponseParams.class);
			result = responseParams;
			// Replies other than 1000 are returned without contacting WeChat.
			if (result != null && responseParams.getResult() == 1000) {
				IWXAPI api;
				// 账户ID
				api = WXAPIFactory
						.createWXAPI(Helper.activity, "YOUR_WX_APP_ID");
				// The app is registered under the app id from the server reply, and the same id is
				// copied into req.appId.
				api.registerApp(responseParams.getAppId());
				PayReq req = new PayReq();
				req.appId = responseParams.getAppId();
				req.partnerId = responseParams.getPartnerId();
				req.prepayId = responseParams.getPrepayId();
				req.nonceStr = responseParams.getNonceStr();
				req.timeStamp = responseParams.getTimeStamp();
				req.packageValue = responseParams.getPackageValue();
				// The signature comes from the server and is passed through unchanged.
				req.sign = responseParams.getSign();
				req.extData = "app data"; // optional
				api.sendReq(req);
			}
		} catch (Exception e) {
			// Failures are logged with their stack trace, and the result is replaced by code 9001
			// with an empty message.
			Log.e("支付", e.getMessage(), e);
			e.printStackTrace();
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
	}

}
