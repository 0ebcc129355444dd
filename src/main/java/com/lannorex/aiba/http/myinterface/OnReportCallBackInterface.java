/*
 * Receives the raw report reply or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnReportCallBackInterface {
	public void requestReportSuccess(String data);
	public void requestReportFail(String error);
}
