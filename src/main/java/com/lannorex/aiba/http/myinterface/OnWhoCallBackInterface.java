/*
 * Receives a parsed list of VistorBean entries, or the failure text of that request.
 */
package com.lannorex.aiba.http.myinterface;

import com.lannorex.aiba.entity.VistorBean;

import java.util.List;

public interface OnWhoCallBackInterface {

	public void getUserInfoSuccess(List<VistorBean> data);
	public void getUserInfoFailure(String error);
	
}
