/*
 * Receives the result string of a password reset, or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnResetPasswordCallBackInterface {


	public void onSuccess(String data);
	public void onFailure(String error);
	
}
