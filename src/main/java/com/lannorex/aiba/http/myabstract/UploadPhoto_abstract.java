/*
 * Empty defaults for the photo upload callbacks. On success the callback receives the picture id
 * string.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnUploadPhotoCallBackInterface;

public abstract class UploadPhoto_abstract implements OnUploadPhotoCallBackInterface {

	@Override
	public void onUploadSuccess(String pictureId) {
		//上传照片成功后会调用此方法
	}

	@Override
	public void onUploadFailure(String error) {
		//上传照片失败后调用此方法
	}

}
