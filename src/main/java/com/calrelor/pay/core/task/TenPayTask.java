/*
 * Runs a Tenpay payment. doInBackground posts to /ten and, when the result is 1000, passes
 * token_id, bargainor_id and caller to TenpayServiceHelper.pay along with mHandler and
 * MSG_PAY_RESULT. The outcome arrives later as a message to mHandler, whose obj is a URL-encoded
 * JSON string. The handler maps statusCode 0 to a server feedback with pay type 2, 66200003 to
 * code 1 with a cancel message, and anything else to failure code 2. The task's own post-execute
 * hooks are empty.
 */
package com.calrelor.pay.core.task;

import android.os.Handler;
import android.os.Message;

import com.tenpay.android.service.TenpayServiceHelper;
import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.request.TenPayRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.entity.response.TenPayResponseParams;
import com.calrelor.pay.http.RequestExecutor;
import com.calrelor.pay.util.Logger;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TenPayTask extends BaseTask {

	/**
	 * Supplied by the caller. Its pay call delivers the result to mHandler.
	 */
	TenpayServiceHelper tenpayHelper;

	public TenPayTask(TenpayServiceHelper tenpayHelper) {
		this.tenpayHelper = tenpayHelper;
	}

	@Override
	protected BaseResponseParams doInBackground(
			Void... params) {
		BaseResponseParams result = null;
		try {
			TenPayRequestParams requestParams = new TenPayRequestParams(
					Helper.activity);
			TenPayResponseParams responseParams = RequestExecutor.post("/ten",
					requestParams, TenPayResponseParams.class);

			result = responseParams;
			if (result != null && responseParams.getResult() == 1000) {
				HashMap<String, String> payInfo = new HashMap<String, String>();
				payInfo.put("token_id", responseParams.getToken_id());
				payInfo.put("bargainor_id", responseParams.getBargainor_id());
				payInfo.put("caller", responseParams.getCaller());
				Logger.i("mHandler = " + mHandler);
				Logger.i("MSG_PAY_RESULT = " + MSG_PAY_RESULT);
				// flag is only logged and does not change the returned result.
				boolean flag = tenpayHelper.pay(payInfo, mHandler,
						MSG_PAY_RESULT);
				Logger.i("flag = " + flag);
			}
		} catch (Exception e) {
			Logger.i("Exception e = " + e.getMessage());
			result = new BaseResponseParams(9001, "");
		}
		return result;
	}

	@Override
	protected void onAfterPostExecute(
			BaseResponseParams result) {
	}

	@Override
	protected void onErrorExecute(
			BaseResponseParams result) {
	}

	@Override
	protected void onNetWorkFailExecute() {
	}

	/**
	 * pay is given this what value so that handleMessage can pick out the result message.
	 */
	static final int MSG_PAY_RESULT = 100;
	/**
	 * Handler is constructed with no Looper argument, so it binds to the looper of the thread that
	 * creates the task.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT: { // 支付返回结果处理
				String strRet = (String) msg.obj;
				// The one-argument URLDecoder.decode uses the platform default charset.
				strRet = URLDecoder.decode(strRet);
				JSONObject json;
				String statusCode = null;
				String info = null;
				String result = null;
				// If the JSON fails to parse, all three values stay null and the flow falls
				// through to the failure branch.
				try {
					json = new JSONObject(strRet);
					if (json != null) {
						statusCode = json.isNull("statusCode") ? null : json
								.getString("statusCode");
						info = json.isNull("info") ? null : json
								.getString("info");
						result = json.isNull("result") ? null : json
								.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String ret = "statusCode = " + statusCode + ", info = " + info
						+ ", result = " + result;
				Logger.i(ret);

				// For example, {"statusCode":"0"} starts FeedBackSussessPayResultTask with type 2,
				// which reports code 0 only after its server post.
				if (statusCode != null && "0".equals(statusCode)) {
					String memo = "财付通支付成功";
					new FeedBackSussessPayResultTask(2, PayResultCode.SUCCESS,
							memo).execute();
				} else if (statusCode != null && "66200003".equals(statusCode)) {
					Helper.payResultCallback.payResult(1, "财付通支付取消");
				} else {
					Helper.payResultCallback.payResult(2, "财付通支付失败");
				}

			}
				break;
			default:
				break;
			}
		}
	};
}
