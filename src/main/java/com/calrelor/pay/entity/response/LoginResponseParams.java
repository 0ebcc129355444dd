/*
 * Login reply: adds the session token and order, which LoginTask copies into Helper on success.
 */
package com.calrelor.pay.entity.response;

import com.calrelor.pay.entity.Order;

/**
 * 登录(下单)的应答: token 和订单
 */
public class LoginResponseParams extends BaseResponseParams {
	private String token;
	private Order order;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
