/*
 * Empty default bodies for the registration submit success and failure callbacks, for selective
 * overriding.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnRegiestCallBackInterFace;

public abstract class Register_abstract implements OnRegiestCallBackInterFace {

	@Override
	public void onRegSubmitSuccess(String json) {
		//注册成功后会调用此方法
	}

	@Override
	public void onRegSubmitFailure(String error) {
		//注册失败后会调用此方法
	}

}
