/*
 * Order returned by the login request: goods name, amount, message and the available pay types.
 */
package com.calrelor.pay.entity;

/**
 * 登录后服务器返回的订单: 商品名, 金额(分), 提示信息, 可用的支付方式
 */
public class Order {
	private String goodsName;
	private int amount;
	private String message;
	/**
	 * Null until set; the getter returns this same array, so a caller that changes it changes the
	 * order.
	 */
	private Pay_Type[] payTypes;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Pay_Type[] getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(Pay_Type[] payTypes) {
		this.payTypes = payTypes;
	}
}
