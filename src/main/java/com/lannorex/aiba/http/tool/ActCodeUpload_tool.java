/*
 * Sends one uncached GET to the given url and forwards the raw reply body or the failure text,
 * unchanged, to the matching method of the supplied ActCode_abstract.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.ActCode_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class ActCodeUpload_tool {

	public static void requestActCode(String url, final ActCode_abstract actcode){
		HttpTool.getWithPath(url, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				actcode.onUploadActCodeSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				actcode.onUploadActCodeFailure(error);
			}
		});
	}
}
