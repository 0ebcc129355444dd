/*
 * Base for requests sent after login, carrying the token Helper holds at construction.
 */
package com.calrelor.pay.entity.request;

import android.content.Context;

import com.calrelor.pay.core.Helper;

/**
 * 登录后的请求, 带登录时服务器给的token
 */
public class LoginedRequestParams {
	private String token;

	public LoginedRequestParams(Context pContext) {
		token = Helper.token;
	}

	public String getToken() {
		return token;
	}
}
