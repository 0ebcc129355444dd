/*
 * Empty defaults for the version check callbacks; success receives a URL string and failure
 * receives an error string.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnVersionUpdateCallBackInterface;

public abstract class VersionUpdate_abstract implements OnVersionUpdateCallBackInterface {

	@Override
	public void onSuccess(String url) {
		//有新版本,版本更新成功后会调用此方法
	}

	@Override
	public void onFailure(String error) {
		//无新版本,版本更新失败后调用此方法
	}

	
}
