/*
 * Receives the reply or failure text of the ActCode upload request.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnUpLoadActCodeCallBackInterface {

	public void onUploadActCodeSuccess(String date);
	public void onUploadActCodeFailure(String date);
}
