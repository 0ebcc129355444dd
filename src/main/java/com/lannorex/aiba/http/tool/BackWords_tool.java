/*
 * Posts the given params to the url through HttpTool's uncached POST and relays the raw reply or
 * failure text to an OnBackWordsCallBackInterface, doing no parsing of its own.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myinterface.OnBackWordsCallBackInterface;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.loopj.android.http.RequestParams;

public class BackWords_tool {
	
	public static void request(String url, RequestParams params, final OnBackWordsCallBackInterface backwords){
		HttpTool.postWithPath(url, params, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				backwords.onCommitSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				backwords.onCommitFailure(error);
			}
		});
	}

}
