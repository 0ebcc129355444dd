/*
 * Static state shared across one payment. PayMentCore.execute fills the merchant, goods, price,
 * screen, model and callback fields before starting LoginTask, and the payment tasks later read
 * activity, payActivity and payResultCallback from here. Every field is static, so a second
 * payment started before the first ends overwrites the first one's values.
 */
package com.calrelor.pay.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrelor.pay.api.IPayResultCallback;
import com.calrelor.pay.api.Model;
import com.calrelor.pay.api.Screen;
import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.component.PayActivity;
import com.calrelor.pay.component.PayService;
import com.calrelor.pay.entity.Order;

public class Helper {
	/**
	 * Host activity, used as the Context for request params and services, and for dialogs when
	 * payActivity is null.
	 */
	public static Activity activity;
	public static SharedPreferences sharedPreferences;
	public static String appid;
	public static String appkey;
	public static String goodsid;
	public static int price;
	public static String cp_order_no;
	public static Screen screen;
	public static Model model;
	public static IPayResultCallback payResultCallback;
	/**
	 * Callers check this for null and fall back to activity when they need a window for a dialog.
	 */
	public static PayActivity payActivity;

	public static String token;
	public static Order order;

	/**
	 * Reports a failure in three steps: closes payActivity if it is still open, starts PayService
	 * with CMD_FEEDBACK carrying the code's ordinal and memo, then hands result and resultStr to
	 * the merchant callback. A result of 0 does nothing. Any exception is swallowed, so a null
	 * activity or callback means the later steps are skipped.
	 */
	public static void feedBackFailResultAndExit(PayResultCode payResultCode,
			int result, String resultStr, String memo) {
		if (result != 0) {
			try {
				if (payActivity != null && !payActivity.isFinishing()) {
					payActivity.finish();
				}
				Intent intent = new Intent(Helper.activity, PayService.class);
				intent.putExtra(PayService.CMD, PayService.CMD_FEEDBACK);
				intent.putExtra("result", payResultCode.ordinal());
				intent.putExtra("memo", memo);
				Helper.activity.startService(intent);
				payResultCallback.payResult(result, resultStr);
			}catch(Exception e){
				
			}
		}
	}
}
