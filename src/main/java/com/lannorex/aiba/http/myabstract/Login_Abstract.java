/*
 * Empty default bodies for the login success and failure callbacks, so subclasses override only
 * what they need.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnLoginCallBackInterFace;

public abstract class Login_Abstract implements OnLoginCallBackInterFace {

	@Override
	public void onLoginCallBackSuccess(String json) {
		//登录成功后会调用此方法
	}

	@Override
	public void onLoginCallBackFailure(String error) {
		//登录失败后调用此方法
	}

}
