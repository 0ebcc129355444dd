// Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: the failure handed to
// RequestCallBack.onFailure (its message names the HTTP status, or the error when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
