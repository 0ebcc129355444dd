/*
 * Issues a photo-album delete as an uncached GET and forwards the raw reply or failure text to the
 * PhotoAlbumDeleted instance passed in.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.PhotoAlbumDeleted;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class PhotoAlbumDeletedReturn_Too {

	public static void requestPhotoAlbumDeleted(String urlStr, final PhotoAlbumDeleted cancelAttention){
		HttpTool.getWithPath(urlStr, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String date) {
				cancelAttention.onPhotoAlbumDeletedSuccess(date);
			}
			@Override
			public void onHttpCallBackFailure(String error) {
				cancelAttention.onPhotoAlbumDeletedFailure(error);
			}
		});
	}
}
