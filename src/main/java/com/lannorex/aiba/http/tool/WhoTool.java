/*
 * Fetches visitor data through HttpTool, parses the body with fastjson into VistorBean, and hands
 * only its data payload to the Who_abstract success callback; failures pass the error text
 * through.
 */
package com.lannorex.aiba.http.tool;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.entity.VistorBean;
import com.lannorex.aiba.http.myabstract.Who_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class WhoTool {
	
	public static void requsetWho(String urlStr,final Who_abstract who){
		 	
		HttpTool.getWithPath(urlStr,new OnHttpCallBack() {
			
				@Override
				public void onHttpCallBackSuccess(String date) {
					VistorBean bean = JSON.parseObject(date, VistorBean.class);
					who.getUserInfoSuccess(bean.getData());
					
				}
				
				@Override
				public void onHttpCallBackFailure(String error) {
					who.getUserInfoFailure(error);
				}
			});
	   }
}
