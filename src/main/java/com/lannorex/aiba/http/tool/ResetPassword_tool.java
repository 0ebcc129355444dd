/*
 * Posts password-reset params uncached and, on success, hands on only the "ret" field of the JSON
 * reply; failures pass the text through.
 */
package com.lannorex.aiba.http.tool;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.http.myabstract.ResetPassword_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.loopj.android.http.RequestParams;

public class ResetPassword_tool {

	public static void request(String url, RequestParams params, final ResetPassword_abstract resetpassword){
		HttpTool.postWithPath(url, params, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				// A reply like {"ret":"0"} yields "0"; without a "ret" key the callback receives
				// null.
				String ret = JSON.parseObject(date).getString("ret");
				resetpassword.onSuccess(ret);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				resetpassword.onFailure(error);
			}
		});
	}
}
