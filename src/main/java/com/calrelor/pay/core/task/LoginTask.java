/*
 * Logs in to the payment server for a new payment. It posts the merchant and goods data to /l in
 * the background, stores the returned token and order in Helper, and opens PayActivity. Any
 * failure is reported to the app's callback with code 2.
 */
package com.calrelor.pay.core.task;

import android.content.Intent;

import com.calrelor.pay.component.PayActivity;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.request.LoginRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.entity.response.LoginResponseParams;
import com.calrelor.pay.http.RequestExecutor;

/**
 * 登录支付服务器: 提交商户和商品信息, 取得token和订单后打开支付方式选择界面
 */
public class LoginTask extends BaseTask {

	@Override
	protected void onPreExecute() {
		// 新的支付, 还没有支付方式界面
		Helper.payActivity = null;
		// Cleared before super runs, so the wait dialog falls back to Helper.activity.
		super.onPreExecute();
	}

	@Override
	protected BaseResponseParams doInBackground(Void... params) {
		LoginRequestParams loginRequestParams = new LoginRequestParams(Helper.activity);
		return RequestExecutor.post("/l", loginRequestParams, LoginResponseParams.class);
	}

	@Override
	protected void onErrorExecute(BaseResponseParams result) {
		Helper.payResultCallback.payResult(2, result.getMsg());
	}

	@Override
	protected void onNetWorkFailExecute() {
		Helper.payResultCallback.payResult(2, "连接支付服务器失败");
	}

	@Override
	protected void onAfterPostExecute(BaseResponseParams result) {
		LoginResponseParams responseParams = (LoginResponseParams) result;
		// Later requests built from LoginedRequestParams copy this token.
		Helper.token = responseParams.getToken();
		Helper.order = responseParams.getOrder();
		Helper.activity.startActivity(new Intent(Helper.activity, PayActivity.class));
	}

}
