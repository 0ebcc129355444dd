/*
 * Receives the raw reply body or the failure text of a commit request.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnBackWordsCallBackInterface {
	public void onCommitSuccess(String data);
	public void onCommitFailure(String error);
}
