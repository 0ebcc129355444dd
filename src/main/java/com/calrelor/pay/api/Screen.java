/*
 * Orientation for the payment screen: portrait or landscape.
 */
package com.calrelor.pay.api;

/**
 * 支付界面的横竖屏
 */
public enum Screen {
	PORTRAIT, LANDSCAPE
}
