/*
 * Receives the raw album listing reply or its failure text.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnMyAlbumCallBackInterface {
	
	public void requestMyAlbumSuccess(String data);
	public void requestMyAlbumFailure(String error);
}
