/*
 * Loads and saves the user's own profile data for a MineDatumAbstract. Loading is an uncached GET
 * and saving is an uncached POST of the given params. Both pass the raw reply or failure text
 * through, each to its own success or failure method.
 */
package com.lannorex.aiba.http.tool;

import com.lannorex.aiba.http.myabstract.MineDatumAbstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.loopj.android.http.RequestParams;

public class MineDatumTool {
	
	public static void requestMatumm(String patch,final MineDatumAbstract mineDatumAbstract){
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String json) {
				mineDatumAbstract.requestMineDatumSuccess(json);
			}
			@Override
			public void onHttpCallBackFailure(String error) {
				mineDatumAbstract.requestMineDatumFailure(error);
			}
		});
	}
	
	public static void requestSaveMatumm(String patch,RequestParams params, final MineDatumAbstract mineDatumAbstract){
		// No Context is passed, so a save never reads or writes the reply cache and each call is
		// sent to the server.
		HttpTool.postWithPath(patch, params, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String json) {
				mineDatumAbstract.requestSaveMineDatumSuccess(json);
			}
			@Override
			public void onHttpCallBackFailure(String error) {
				mineDatumAbstract.requestSaveMineDatumDataFailure(error);
			}
		});
	}

}
