/*
 * Callback pairs for two requests: a parsed AttentionBean list or its error text, and the raw
 * PaoPao reply or its error text.
 */
package com.lannorex.aiba.http.myinterface;

import com.lannorex.aiba.entity.AttentionBean;

import java.util.List;

public interface OnAttentionCallBackInterface {
	public void getAttentionBeanSuccess(List<AttentionBean> data);
	public void getAttentionBeanFailure(String error);
	
	public void ifShowPaoPaoSuccess(String data);
	public void ifShowPaoPaoFailure(String error);
	
}
