package com.calrelor.pay.entity.request;

import android.content.Context;

public class PayWeiXinRequestParams extends LoginedRequestParams{
	
	public PayWeiXinRequestParams(Context pContext) {
		super(pContext);
	}
	
}
