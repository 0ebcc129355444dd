package com.calrelor.pay.common;

/**
 * 反馈给服务器的支付结果, 以 ordinal() 上传
 */
public enum PayResultCode {
	SUCCESS, CANCEL
}
