/*
 * Four result pairs, one per request about another user: loading their data, blacklisting them,
 * following them and cancelling that follow, each side carrying plain reply or failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnPersonalDataCallBackInterface {

	public void requestPersonalDataSuccess(String data);
	public void requestPersonalDataFailure(String error);
	public void requestPullToBlackSuccess(String data);
	public void requestPullToBlackFailure(String error);
	public void requestAddAttentionSuccess(String data);
	public void requestAddAttentionFailure(String error);
	public void requestCannelAttentionSuccess(String data);
	public void requestCannelAttentionFailure(String error);
}
