/*
 * Sends the login request as an uncached GET to the given path and forwards the raw body or
 * failure text, unchanged, to the Login_Abstract.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.Login_Abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class Login_tool {

	public static void requestLogin(String patch,final Login_Abstract loginAbstract){
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String date) {
				loginAbstract.onLoginCallBackSuccess(date);
			}
			@Override
			public void onHttpCallBackFailure(String error) {
				loginAbstract.onLoginCallBackFailure(error);
			}
		});
	}
	
}
