/*
 * Posts an upload request through HttpTool and reduces the JSON reply to its "ret" field before
 * notifying the caller.
 */
package com.lannorex.aiba.http.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.http.myabstract.UploadPhoto_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.loopj.android.http.RequestParams;

public class UploadPhoto_tool {

	/**
	 * 上传图片
	 * 
	 * @param url
	 * @param params
	 */
	public static void requestUpload(String url, RequestParams params,
			final UploadPhoto_abstract callback) {

		HttpTool.postWithPath(url, params, new OnHttpCallBack() {

			@Override
			public void onHttpCallBackSuccess(String date) {

				// The body is parsed as a JSON object; only the "ret" string reaches
				// onUploadSuccess, and every other field is dropped.
				JSONObject result = JSON.parseObject(date);

				callback.onUploadSuccess(result.getString("ret"));
			}

			@Override
			public void onHttpCallBackFailure(String error) {

				callback.onUploadFailure(error);
			}

		});

	}

}
