/*
 * Connection test reply; unlike the other replies it has no result code, only a success flag.
 */
package com.calrelor.pay.entity.response;

/**
 * 测试连接(/tc)的应答
 */
public class TestConnResponseParams {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
