/*
 * Alipay request body; it carries only the login token.
 */
package com.calrelor.pay.entity.request;

import android.content.Context;

public class PayAlipayRequestParams extends LoginedRequestParams {

	public PayAlipayRequestParams(Context pContext) {
		super(pContext);
	}

}
