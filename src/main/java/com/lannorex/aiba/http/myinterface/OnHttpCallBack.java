/*
 * Base callback that HttpTool drives: subclasses must supply both outcome methods, and the two
 * hooks have defaults.
 */
package com.lannorex.aiba.http.myinterface;

public abstract class OnHttpCallBack {
	public abstract void onHttpCallBackSuccess(String date);
	public abstract void onHttpCallBackFailure(String error);
	/**
	 * HttpTool's cached GET reads this; returning true makes it also deliver the fresh network
	 * reply after a cached one was delivered.
	 */
	public boolean immediatelyReturn(){
		return false;
	}
	public void OnTimeOut(){
		
	}
}
