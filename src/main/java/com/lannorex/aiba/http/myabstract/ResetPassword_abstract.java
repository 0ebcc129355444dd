/*
 * Empty defaults for the password reset success and failure callbacks, so subclasses override only
 * what they use.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnResetPasswordCallBackInterface;

public  abstract class ResetPassword_abstract implements OnResetPasswordCallBackInterface {

	@Override
	public void onSuccess(String json) {
		//重置密码成功后会调用此方法
	}

	@Override
	public void onFailure(String error) {
		//重置密码失败后调用此方法
	}

	
}
