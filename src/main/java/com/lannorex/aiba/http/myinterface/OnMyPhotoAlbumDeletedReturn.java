/*
 * Receives the raw reply or failure text of a photo-album delete.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnMyPhotoAlbumDeletedReturn {
	public void onPhotoAlbumDeletedSuccess(String date);
	public void onPhotoAlbumDeletedFailure(String error);
}
