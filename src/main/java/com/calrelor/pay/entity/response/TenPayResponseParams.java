/*
 * Tenpay reply with three string fields, token_id, bargainor_id and caller, whose underscore names
 * carry into the getters and setters.
 */
package com.calrelor.pay.entity.response;

/**
 * 财付通支付参数
 */
public class TenPayResponseParams extends BaseResponseParams {
	private String token_id;
	private String bargainor_id;
	private String caller;

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getBargainor_id() {
		return bargainor_id;
	}

	public void setBargainor_id(String bargainor_id) {
		this.bargainor_id = bargainor_id;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}
}
