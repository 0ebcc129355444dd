/*
 * Receives the raw registration submit reply or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnRegiestCallBackInterFace {

	public void onRegSubmitSuccess(String data);
	public void onRegSubmitFailure(String error);
	
}
