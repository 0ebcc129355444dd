/*
 * Gives empty defaults for fetching and for saving the user's own profile. Each has a success
 * callback and a failure callback, and all four receive a string.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnMineDatumCallBackInterface;

public abstract class MineDatumAbstract implements OnMineDatumCallBackInterface {

	/**
	 * 获取个人资料信息成功后调用此方法
	 */
	@Override
	public void requestMineDatumSuccess(String json) {

	}

	/**
	 * 获取个人资料信息失败后调用此方法
	 */
	@Override
	public void requestMineDatumFailure(String json) {

	}

	/**
	 * 更改个人资料信息成功后调用此方法
	 */
	@Override
	public void requestSaveMineDatumSuccess(String json) {

	}

	/**
	 * 更改个人资料信息失败后调用此方法
	 */
	@Override
	public void requestSaveMineDatumDataFailure(String json) {

	}

}
