/*
 * Fetches a check-code result with an uncached GET and reduces a successful body to its "ret"
 * field before handing it on, while failure text passes straight through.
 */
package com.lannorex.aiba.http.tool;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.http.myabstract.CheckCode_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class CheckCode_tool {
	
	public static void requestCheckCode(String path, final CheckCode_abstract checkcode){
		
		HttpTool.getWithPath(path, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				// For a body such as {"ret":"1"} the callback gets "1"; a body without a "ret" key
				// gives null.
				String state = JSON.parseObject(date).getString("ret");
				checkcode.getCheckCodeSuccess(state);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				checkcode.getCheckCodeFailure(error);
			}
		});
		
	}

}
