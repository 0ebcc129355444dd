/*
 * Adapter with empty bodies for both activation-code upload callbacks, so subclasses override only
 * the ones they need.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnUpLoadActCodeCallBackInterface;

public abstract class ActCode_abstract implements OnUpLoadActCodeCallBackInterface{

	@Override
	public void onUploadActCodeSuccess(String json) {
		//激活码使用成功后会调用此方法
	}

	@Override
	public void onUploadActCodeFailure(String error) {
		//激活码使用失败后调用此方法
	}

}
