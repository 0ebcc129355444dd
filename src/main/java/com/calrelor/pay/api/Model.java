package com.calrelor.pay.api;

/**
 * 支付模式: NORMAL 普通, FAST 快捷(需要SIM卡)
 */
public enum Model {
	NORMAL, FAST
}
