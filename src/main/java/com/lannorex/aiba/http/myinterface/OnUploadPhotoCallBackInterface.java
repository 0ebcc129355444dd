/*
 * Receives the reply or failure text of a photo upload.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnUploadPhotoCallBackInterface {
	public void onUploadSuccess(String date);
	public void onUploadFailure(String date);

}
