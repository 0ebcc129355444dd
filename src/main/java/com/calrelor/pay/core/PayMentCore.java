/*
 * Entry point for a payment. execute checks the activity, params and callback in a fixed order,
 * then checks network access, copies the params into Helper's static fields and starts LoginTask.
 * Only the first validation failure is reported, as code 2. An exception thrown anywhere in the
 * run is reported as code 3 with its message.
 */
package com.calrelor.pay.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calrelor.pay.api.IPayResultCallback;
import com.calrelor.pay.api.Model;
import com.calrelor.pay.api.PayParams;
import com.calrelor.pay.api.Screen;
import com.calrelor.pay.core.task.LoginTask;
import com.calrelor.pay.util.OsUtil;
import com.calrelor.pay.util.StringUtil;
import com.calrelor.pay.view.AlertDialog;

public class PayMentCore {

	private Activity activity;
	private PayParams payParams;
	private IPayResultCallback payResultCallback;

	public PayMentCore(Activity activity, PayParams payParams,
			IPayResultCallback payResultCallback) {
		this.activity = activity;
		this.payParams = payParams;
		this.payResultCallback = payResultCallback;
	}

	public void execute() {
		try {
			boolean isok = false;
			String errorMsg = "";
			// The checks run in this order and errorMsg keeps only the first failing one. isok
			// becomes true only when SCREEN also names a Screen constant.
			if (activity == null) {
				errorMsg = "activity is null!";
			} else if (payParams == null) {
				errorMsg = "payParams is null!";
			} else if (payResultCallback == null) {
				errorMsg = "payResultCallback is null!";
			} else if (StringUtil.isEmpty(payParams.get(PayParams.APPID))) {
				errorMsg = "商户ID不能为空!";
			} else if (StringUtil.isEmpty(payParams.get(PayParams.APPKEY))) {
				errorMsg = "商户密钥不能为空!";
			} else if (StringUtil.isEmpty(payParams.get(PayParams.GOODSID))) {
				errorMsg = "商品编号不能为空!";
			} else if (StringUtil.isEmpty(payParams.get(PayParams.SCREEN))) {
				errorMsg = "横竖屏设置不能为空!";
			} else {

				try {
					// valueOf needs the exact constant name. An unknown name throws and is
					// reported as a format error.
					Enum.valueOf(Screen.class, payParams.get(PayParams.SCREEN));
					isok = true;
				} catch (Exception e) {
					errorMsg = "横竖屏设置格式不正确!";
				}
			}
			if (!isok) {
				// When payResultCallback is the null that failed validation, the message is only
				// logged.
				if (payResultCallback != null) {
					payResultCallback.payResult(2, errorMsg);
				} else {
					Log.e("_pay_log_", "payResultCallback is null!");
				}
				return;
			}

			// With no network the flow stops here. The callback runs only when the dialog's button
			// is pressed.
			if (!OsUtil.isNetworkConnected(activity)) {
				AlertDialog ad = new AlertDialog(activity);
				ad.setMessage("请检查网络");
				ad.setAlertDialogCallback(new AlertDialog.IAlertDialogCallback() {
					@Override
					public void yesBtnClicked() {
						payResultCallback.payResult(2, "无网络");
					}
				});
				ad.show();
				return;
			}
			// Helper is filled before LoginTask starts because the payment tasks read the activity
			// and the callback from these static fields.
			Helper.activity = activity;
			Helper.sharedPreferences = activity.getSharedPreferences(
					"pay-data-1999", Context.MODE_PRIVATE);
			Helper.appid = payParams.get(PayParams.APPID);
			Helper.appkey = payParams.get(PayParams.APPKEY);
			Helper.goodsid = payParams.get(PayParams.GOODSID);
			// PRICE is optional. An empty or non-integer value leaves the price at 0; for example
			// "12.5" makes parseInt throw.
			int price = 0;
			if (!StringUtil.isEmpty(payParams.get(PayParams.PRICE))) {
				try {
					price = Integer.parseInt(payParams.get(PayParams.PRICE));
				} catch (Exception e) {
				}
			}
			Helper.price = price;
			Helper.cp_order_no = payParams.get(PayParams.PAYORDERNO);
			Helper.payResultCallback = payResultCallback;
			Helper.screen = Enum.valueOf(Screen.class, payParams.get(PayParams.SCREEN));
			// MODEL is optional. A missing or unknown name falls back to NORMAL.
			try {
				Helper.model = Enum.valueOf(Model.class,
						payParams.get(PayParams.MODEL));
			} catch (Exception e) {
				Helper.model = Model.NORMAL;
			}

			// FAST mode needs OsUtil.validImsi to pass. Otherwise the flow stops with code 2
			// before any login.
			if (Helper.model == Model.FAST) {
				if (!OsUtil.validImsi(Helper.activity)) {
					payResultCallback.payResult(2, "无法获取SIM卡信息");
					return;
				}
			}
			new LoginTask().execute();

		} catch (Exception e) {
			payResultCallback.payResult(3, e.getMessage());
		}
	}
}
