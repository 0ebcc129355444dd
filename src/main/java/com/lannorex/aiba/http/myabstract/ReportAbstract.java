/*
 * Empty default bodies for the report request's success and failure callbacks, overridden as
 * needed.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnReportCallBackInterface;

public abstract class ReportAbstract implements OnReportCallBackInterface{

	@Override
    public void requestReportSuccess(String json){
		
	}

	@Override
    public void requestReportFail(String json){
		
	}
}
