/*
 * No-op defaults for the verification-code callbacks. Unlike its siblings it is not abstract, so
 * it can be instantiated directly.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnCheckcodeCallBackInterface;

public class CheckCode_abstract implements OnCheckcodeCallBackInterface {

	@Override
	public void getCheckCodeSuccess(String iamgeUrl) {
		//获取验证码成功后会调用此方法
	}

	@Override
	public void getCheckCodeFailure(String error) {
		//获取验证码失败后调用此方法
	}

}
