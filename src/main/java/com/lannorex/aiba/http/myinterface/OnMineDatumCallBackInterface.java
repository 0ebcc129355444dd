/*
 * Two result pairs, one for loading the user's own profile data and one for saving it.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnMineDatumCallBackInterface {

	public void requestMineDatumSuccess(String data);
	public void requestMineDatumFailure(String error);
	public void requestSaveMineDatumDataFailure(String error);
	public void requestSaveMineDatumSuccess(String data);
	
}
