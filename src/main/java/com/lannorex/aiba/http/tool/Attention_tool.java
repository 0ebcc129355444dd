/*
 * Two uncached GET requests whose outcomes go to an Attention_Abstract. The list request parses
 * the body with fastjson into an AttentionBean and hands on only its data list. The PaoPao request
 * passes the body through untouched.
 */
package com.lannorex.aiba.http.tool;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.entity.AttentionBean;
import com.lannorex.aiba.http.myabstract.Attention_Abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class Attention_tool {

	public static void requstAttention(String patch,final Attention_Abstract attention){
	
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackFailure(String error) {
				attention.getAttentionBeanFailure(error);
			}
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				AttentionBean bean = null;
				// A malformed body makes fastjson throw; the exception is swallowed so the null
				// check below reports it as a failure.
				try {
					bean = JSON.parseObject(date, AttentionBean.class);
				} catch (RuntimeException e) {
				}
				if (bean == null) {
					// The raw body, not an error message, is what the caller receives as failure
					// text here.
					attention.getAttentionBeanFailure(date);
					return;
				}
				attention.getAttentionBeanSuccess(bean.getData());
			}
		});
	}
	
	public static void request(String url, final Attention_Abstract paopao){
		HttpTool.getWithPath(url, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				paopao.ifShowPaoPaoSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				paopao.ifShowPaoPaoFailure(error);
			}
		});
	}
}
