/*
 * Receives the check-code result as a string, or the failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnCheckcodeCallBackInterface {

	public void getCheckCodeSuccess(String data);
	public void getCheckCodeFailure(String error);
}
