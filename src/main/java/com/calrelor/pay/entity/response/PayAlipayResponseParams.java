/*
 * Alipay reply: the order string to hand to Alipay and its raw result string, the kind PayResult
 * parses.
 */
package com.calrelor.pay.entity.response;

/**
 * payInfo 为交给支付宝的订单串, resultPay 为支付宝返回的结果串
 */
public class PayAlipayResponseParams extends BaseResponseParams {
	private String payInfo;
	private String resultPay;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getResultPay() {
		return resultPay;
	}

	public void setResultPay(String resultPay) {
		this.resultPay = resultPay;
	}
}
