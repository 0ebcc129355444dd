/*
 * UnionPay request body; it carries only the login token.
 */
package com.calrelor.pay.entity.request;

import android.content.Context;

public class PayUnionRequestParams extends LoginedRequestParams {

	public PayUnionRequestParams(Context pContext) {
		super(pContext);
	}

}
