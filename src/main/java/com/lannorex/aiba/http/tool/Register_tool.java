/*
 * Submits registration params with an uncached POST and relays the raw reply or failure text to
 * the Register_abstract; no parsing happens here, so interpreting the body is up to the receiver.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.Register_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.loopj.android.http.RequestParams;

public class Register_tool {

	public static void requestReg(String url, RequestParams params, final Register_abstract register){
		HttpTool.postWithPath(url,params, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				register.onRegSubmitSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				register.onRegSubmitFailure(error);
			}
		});
	}
}
