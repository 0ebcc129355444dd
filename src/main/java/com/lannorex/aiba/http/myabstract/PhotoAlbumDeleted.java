/*
 * Empty defaults for the album-photo deletion result callbacks, so subclasses override only the
 * outcome they handle.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnMyPhotoAlbumDeletedReturn;

public abstract class PhotoAlbumDeleted  implements OnMyPhotoAlbumDeletedReturn{

	@Override
    public void onPhotoAlbumDeletedSuccess(String json){
		
	}
	
	@Override
    public void onPhotoAlbumDeletedFailure(String json){
		
	}
	
}
