/*
 * Parses a semicolon-separated payment result string and keeps only the resultStatus value.
 */
package com.calrelor.pay.entity;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		// Null or empty input leaves resultStatus null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				String prefix = "resultStatus={";
				// Takes the text between the prefix and the last brace: resultStatus={9000} yields
				// 9000.
				resultStatus = resultParam.substring(resultParam.indexOf(prefix) + prefix.length(),
						resultParam.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
