/*
 * Login request body that copies the merchant and goods values held in Helper.
 */
package com.calrelor.pay.entity.request;

import android.content.Context;

import com.calrelor.pay.core.Helper;

/**
 * 登录(下单)请求: 商户和商品信息
 */
public class LoginRequestParams {
	private String appid;
	private String appkey;
	private String goodsid;
	private int price;
	private String cp_order_no;

	/**
	 * Values are copied when the object is constructed, so later changes to Helper do not reach a
	 * request already built.
	 */
	public LoginRequestParams(Context pContext) {
		appid = Helper.appid;
		appkey = Helper.appkey;
		goodsid = Helper.goodsid;
		price = Helper.price;
		cp_order_no = Helper.cp_order_no;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public int getPrice() {
		return price;
	}

	public String getCp_order_no() {
		return cp_order_no;
	}
}
