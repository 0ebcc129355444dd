/*
 * Empty default success and failure callbacks for the nearby-user search; NearByFragment overrides
 * both.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnSearchCallBackInterface;

public  abstract class Search_abstract implements OnSearchCallBackInterface {

	@Override
	public void onSearchSuccess(String bean) {
		//返回最近的人的列表
	}

	@Override
	public void onSearchFailure(String error) {
		//获取数据失败
	}
}
