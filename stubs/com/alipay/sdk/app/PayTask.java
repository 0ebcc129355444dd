/*
 * Stand-in for the Alipay client SDK's PayTask (billing; not rebuilt). No payment is ever made:
 * pay() answers as an order the user cancelled, in the SDK's result format (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public boolean checkAccountIfExist() {
		return true;
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

}
