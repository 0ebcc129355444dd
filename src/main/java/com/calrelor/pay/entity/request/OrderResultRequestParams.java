/*
 * Reports a payment outcome to the server with the login token, pay type id, result code and memo.
 * Only the token is filled by the constructor; the rest are set through setters.
 */
package com.calrelor.pay.entity.request;

import android.content.Context;

/**
 * 支付结果反馈: 支付方式, 结果(PayResultCode.ordinal()), 备注
 */
public class OrderResultRequestParams extends LoginedRequestParams {
	private int pay_type_id;
	private int pay_result;
	private String memo;

	public OrderResultRequestParams(Context pContext) {
		super(pContext);
	}

	public int getPay_type_id() {
		return pay_type_id;
	}

	public void setPay_type_id(int pay_type_id) {
		this.pay_type_id = pay_type_id;
	}

	public int getPay_result() {
		return pay_result;
	}

	public void setPay_result(int pay_result) {
		this.pay_result = pay_result;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
