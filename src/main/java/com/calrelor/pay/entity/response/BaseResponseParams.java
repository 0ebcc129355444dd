/*
 * Common reply fields. BaseTask treats the result code as success only at 1000, and LoginTask
 * forwards the message to the payment callback on error.
 */
package com.calrelor.pay.entity.response;

/**
 * 服务器应答: result 为 1000 表示成功, msg 为说明
 */
public class BaseResponseParams {
	private int result;
	private String msg;

	public BaseResponseParams() {
	}

	public BaseResponseParams(int result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
