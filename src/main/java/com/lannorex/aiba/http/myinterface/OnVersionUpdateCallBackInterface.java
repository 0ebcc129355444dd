/*
 * Receives the raw version-check reply or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnVersionUpdateCallBackInterface {
	
	public void onSuccess(String date);
	public void onFailure(String error);
}
