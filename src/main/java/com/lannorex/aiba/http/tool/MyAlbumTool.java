/*
 * Fetches album data with an uncached GET and hands the raw body, or the failure text, to the
 * MyAlbumAbstract without parsing.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.MyAlbumAbstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class MyAlbumTool {

	public static void requestMyAlbumData(String patch, final MyAlbumAbstract myAlbumAbstract){
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String json) {
				myAlbumAbstract.requestMyAlbumSuccess(json);
			}
			@Override
			public void onHttpCallBackFailure(String json) {
				myAlbumAbstract.requestMyAlbumFailure(json);
			}
		});
	}
	
}
