/*
 * Empty defaults for the visitor-list callbacks. On success they receive a list of VistorBean and
 * on failure an error string.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.entity.VistorBean;
import com.lannorex.aiba.http.myinterface.OnWhoCallBackInterface;

import java.util.List;

public abstract class Who_abstract implements OnWhoCallBackInterface {

	@Override
	public void getUserInfoSuccess(List<VistorBean> whobeanList) {
		//返回所有谁看过我的用户
	}

	@Override
	public void getUserInfoFailure(String error) {
		//返回用户信息失败
	}
}
