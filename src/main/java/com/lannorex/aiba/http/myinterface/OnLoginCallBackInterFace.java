/*
 * Receives the raw login reply or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnLoginCallBackInterFace {

	public void onLoginCallBackSuccess(String data);
	public void onLoginCallBackFailure(String error);
	
}
