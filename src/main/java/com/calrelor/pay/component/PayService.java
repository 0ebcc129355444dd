/*
 * Background service that takes commands by intent extra; only CMD_FEEDBACK is acted on, reporting
 * a payment result and memo to the server on a new thread.
 */
package com.calrelor.pay.component;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.calrelor.pay.core.Helper;
import com.calrelor.pay.entity.Channel_Province_Ignore;
import com.calrelor.pay.entity.request.OrderResultRequestParams;
import com.calrelor.pay.entity.response.BaseResponseParams;
import com.calrelor.pay.http.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

public class PayService extends Service {

	public static final String CMD = "cmd";

	public static final int CMD_FEEDBACK = 0;

	public static final int CMD_SMS = 1;

	public static int sms_send_result;

	public static int sendSusse = 0;

	public static long starTime = 0;

	public static long receiveTime = 0;

	public static String senderNumber = null;

	public static String senderContent = null;

	public Uri SMS_INBOX = Uri.parse("content://sms");

	public List<Channel_Province_Ignore> need_return = new ArrayList<Channel_Province_Ignore>();

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;

	}

	@Override
	public void onCreate() {

		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		// A restarted service can be handed a null intent; nothing is done then.
		if (intent == null)
			return;

		int cmd = intent.getIntExtra(CMD, -1);

		switch (cmd) {

		case CMD_FEEDBACK:

			int result = intent.getIntExtra("result", -1);

			String memo = intent.getStringExtra("memo");

			// A missing result reads as -1, so it and zero are never sent.
			if (result > 0) {

				new FeedBackPayResultTask(result, memo).start();

			}

			break;

		}

	}

	class FeedBackPayResultTask extends Thread {

		private int result;

		private String memo;

		public FeedBackPayResultTask(int result, String memo) {

			this.result = result;
			this.memo = memo;

		}

		/**
		 * Posts the result and memo to the /r path with parameters built from Helper.activity; any
		 * failure is dropped, so nothing is retried or reported.
		 */
		public void run() {

			try {

				OrderResultRequestParams orderResultRequestParams = new OrderResultRequestParams(Helper.activity);

				orderResultRequestParams.setPay_result(result);

				orderResultRequestParams.setMemo(memo);

				RequestExecutor.post("/r", orderResultRequestParams, BaseResponseParams.class);

			} catch (Exception e) {

			}

		}

	}

}
