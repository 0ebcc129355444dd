/*
 * One payment method offered in an order: its numeric id and display name.
 */
package com.calrelor.pay.entity;

/**
 * 支付方式: 1 支付宝, 2 财付通, 3 话费, 4 银联, 5 微信
 */
public class Pay_Type {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
