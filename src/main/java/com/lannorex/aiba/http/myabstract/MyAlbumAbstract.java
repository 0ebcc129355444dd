/*
 * Empty defaults for the current user's album request callbacks; subclasses override the outcome
 * they care about.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnMyAlbumCallBackInterface;

public abstract class MyAlbumAbstract implements OnMyAlbumCallBackInterface {

	/**
	 * 获取当前用户的相册信息成功后调用此方法
	 */
	@Override
	public void requestMyAlbumSuccess(String json) {

	}

	/**
	 * 获取当前用户的相册失败后调用此方法
	 */
	@Override
	public void requestMyAlbumFailure(String json) {

	}

}
