/*
 * Receives the raw search reply or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnSearchCallBackInterface {
	
	public void onSearchSuccess(String data);
	public void onSearchFailure(String error);
}
