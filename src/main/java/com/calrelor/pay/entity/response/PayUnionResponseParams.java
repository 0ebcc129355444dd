/*
 * UnionPay reply: the transaction number and a mode string, both kept as text as received.
 */
package com.calrelor.pay.entity.response;

/**
 * 银联交易流水号 tn 和模式 model(00 正式, 01 测试)
 */
public class PayUnionResponseParams extends BaseResponseParams {
	private String tn;
	private String model;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
