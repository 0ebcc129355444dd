/*
 * Fetches a version-check URL with a GET through HttpTool and passes the raw response or error
 * text unchanged to the VersionUpdate_abstract listener.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.VersionUpdate_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class VersionUpdate_tool {
	
	public static void requestVersion(String url,final VersionUpdate_abstract version){
		
		HttpTool.getWithPath(url, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				
				version.onSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				
				version.onFailure(error);
			}
		});
		
	}

}
