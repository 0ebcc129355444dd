// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: the failure handed to
// RequestCallBack.onFailure, with the HTTP status (0 when the request never got an answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
