package com.calrelor.pay.api;

/**
 * 支付结果回调: 0 成功, 1 取消, 2 失败, 3 异常
 */
public interface IPayResultCallback {

	void payResult(int respCode, String respMsg);

}
