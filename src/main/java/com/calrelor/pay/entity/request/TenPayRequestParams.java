/*
 * Tenpay request body; it carries only the login token.
 */
package com.calrelor.pay.entity.request;

import android.content.Context;

public class TenPayRequestParams extends LoginedRequestParams {

	public TenPayRequestParams(Context pContext) {
		super(pContext);
	}

}
