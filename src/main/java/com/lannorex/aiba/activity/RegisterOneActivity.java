/*
 * First step of phone registration: the user enters a phone number, asks the server to send a
 * verification code by SMS, then submits that code, and on success moves on to RegisterTwoActivity
 * with the phone number and a server token. While a code request is pending, the send button is
 * disabled and shows a seconds countdown. The countdown value and its Timer live in the
 * application object, so they outlive this activity. onCreate resumes any countdown a previous
 * instance left running, and the click handlers use a one-second debounce.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myabstract.ActCode_abstract;
import com.lannorex.aiba.http.myabstract.CheckCode_abstract;
import com.lannorex.aiba.http.tool.ActCodeUpload_tool;
import com.lannorex.aiba.http.tool.CheckCode_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterOneActivity extends Activity {
	/**
	 * Set in onCreate to the current instance and used by the click listener as the context for
	 * intents, the loading HUD and toasts.
	 */
	public static RegisterOneActivity registerOne;

	private TextView login;
	private EditText phone;// 输入的电话号码
	private EditText verifyET; // 输入的效验码
	private Button verify; // 获取验证码
	private Button nextStep; // 下一步

	private String phoneNum;
	private String checkVerify;

	private LoveBarApp app;
	private boolean isPhoneNum;

	/**
	 * Clicks within this many milliseconds of the last accepted click are dropped by
	 * MyOnClickListener.
	 */
	final int MIN_CLICK_DELAY_TIME = 1000;// 连续点击

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_one);
		app = (LoveBarApp) getApplication();
		Util.setTnit(this);
		init();
		registerOne = this;
		MobclickAgent.onEvent(this, "RegisterOne");
		// 恢复正在进行的验证码倒计时
		if (app.getRegister_count() != 60) {
			// A count of 60 marks "no countdown". Any other value means an earlier instance's
			// timer is still ticking. That timer's task belongs to the old instance and updates
			// the old button, so it is cancelled. A cancelled java.util.Timer cannot be scheduled
			// again, so a new Timer is created.
			app.getTimer_register().cancel();
			verify.setClickable(false);
			verify.setBackgroundResource(R.drawable.shape_checkbt_timer);// 设置背景
			verify.setText(app.getRegister_count() + "s");
			app.setTimer_register(new Timer());
			app.getTimer_register().schedule(new MyTaskRegister(), 500, 1000);
		}

	}

	/**
	 * Starts at 0 so the first click always passes the debounce check.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private void init() {
		Util.logI("app", "init");
		MyOnClickListener onClick = new MyOnClickListener();
		phone = (EditText) findViewById(R.id.phone);
		verifyET = (EditText) findViewById(R.id.verify);
		verify = (Button) findViewById(R.id.send_verify);
		nextStep = (Button) findViewById(R.id.nextstep);
		login = (TextView) findViewById(R.id.login);
		verify.setOnClickListener(onClick);
		nextStep.setOnClickListener(onClick);
		login.setOnClickListener(onClick);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			long currentTime = System.currentTimeMillis();
			// Example: a click at 5000 ms is accepted; one at 5600 ms is ignored (600 < 1000); one
			// at 6100 ms is accepted and becomes the new reference.
			if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				switch (view.getId()) {
				case R.id.login:
					// Opens MainActivity with isLogin=1 and closes this screen.
					Intent intent = new Intent(registerOne, MainActivity.class);
					intent.putExtra("isLogin", 1);
					startActivity(intent);
					registerOne.finish();
					break;
				case R.id.send_verify: // 获取验证码
					phoneNum = phone.getText().toString().trim();
					if (!"".equals(phoneNum)) {
						isPhoneNum = Util.patternPhone(phoneNum);
						if (isPhoneNum) {
							if (!Util.isNetworkConnected(RegisterOneActivity.this)) {
								Util.showToast(RegisterOneActivity.this, R.string.checknet);
								return;
							}
							// The button is locked and the countdown started before the request
							// goes out, which blocks repeat requests while waiting. Every outcome
							// except ret "0" undoes this.
							verify.setClickable(false);
							verify.setBackgroundResource(R.drawable.shape_checkbt_timer);// 设置背景
							app.setTimer_register(new Timer());
							// The first tick comes after 100 ms, so the label moves from 60 to 59
							// almost at once and then drops by one each second.
							app.getTimer_register().schedule(new MyTaskRegister(), 100, 1000);

							String url = LoveBarApp.port1 + "/iuc/user_phoneCode?" + "phone=" + phoneNum + "&operType=0" + "&terminalType=android";

							Util.logI("app", "verify url:" + url);
							CheckCode_tool.requestCheckCode(url, new CheckCode_abstract() {

								@Override
								public void getCheckCodeSuccess(String ret) {
									// Only "0" (code sent) leaves the countdown running. "2006"
									// shows the already-registered message. Any other ret, and the
									// transport failure below, show a failure message and reset
									// the button and the shared count to 60 in the same way.
									if ("0".equals(ret)) {
										Util.showToast(RegisterOneActivity.this, getResources().getString(R.string.getsuccess));
									} else if ("2006".equals(ret)) {
										Util.showToast(RegisterOneActivity.this, getResources().getString(R.string.registed));
										app.getTimer_register().cancel();
										verify.setClickable(true);
										verify.setBackgroundResource(R.drawable.shape_checkbt);// 设置背景
										verify.setText(R.string.getcheckcode);
										app.setRegister_count(60);
									} else {
										Util.showToast(RegisterOneActivity.this, getResources().getString(R.string.getfailure));
										app.getTimer_register().cancel();
										verify.setClickable(true);
										verify.setBackgroundResource(R.drawable.shape_checkbt);// 设置背景
										verify.setText(R.string.getcheckcode);
										app.setRegister_count(60);
									}
								}

								@Override
								public void getCheckCodeFailure(String tipinfo) {
									Util.showToast(RegisterOneActivity.this, getResources().getString(R.string.getfailure));
									app.getTimer_register().cancel();
									verify.setClickable(true);
									verify.setBackgroundResource(R.drawable.shape_checkbt);// 设置背景
									verify.setText(R.string.getcheckcode);
									app.setRegister_count(60);
								}

							});
						} else {
							Util.showToast(getApplicationContext(), R.string.Toast_notphonenum);
						}
					} else {
						Util.showToast(getApplicationContext(), R.string.findpassword_inputphonenum);
					}
					break;
				case R.id.nextstep:
					phoneNum = phone.getText().toString().trim();
					checkVerify = verifyET.getText().toString().trim();
					if (!phoneNum.equals("")) {
						if (!checkVerify.equals("")) {
							// 提交验证码，成功后跳转到下一页面
							if (!Util.isNetworkConnected(RegisterOneActivity.this)) {
								Util.showToast(RegisterOneActivity.this, R.string.checknet);
								return;
							}
							SimpleHUD.showLoadingMessage(registerOne, R.string.please_wait, true);
							// Phone and code are URL-encoded, and operType=0 matches the code
							// request above.
							String url = LoveBarApp.port1 + "/iuc/user_commitPhoneCode?phone=" + Uri.encode(phoneNum) + "&operType=0" + "&smsActCode=" + Uri.encode(checkVerify) + "&terminalType=android";
							ActCodeUpload_tool.requestActCode(url, new ActCode_abstract() {
								@Override
								public void onUploadActCodeSuccess(
										String jsonStr) {
									// The response is read as JSON with retInfo, ret and token.
									// retInfo is shown whatever the result. Only ret "0" forwards
									// the phone and token to the second step, and finish removes
									// this screen from the back stack.
									JSONObject obj = JSON.parseObject(jsonStr);
									String retinfo = obj.getString("retInfo");
									String ret = obj.getString("ret");
									String token = obj.getString("token");
									Util.showToast(registerOne, retinfo);
									SimpleHUD.dismiss();
									if ("0".equals(ret)) {
										Intent intent = new Intent(getApplicationContext(), RegisterTwoActivity.class);
										intent.putExtra("phonenum", phoneNum);
										intent.putExtra("token", token);
										startActivity(intent);
										finish();
									}
								}

								@Override
								public void onUploadActCodeFailure(
										String tipinfo) {
									SimpleHUD.dismiss();
									// Shows the same wrong-code message whatever tipinfo holds.
									Util.showToast(registerOne, "验证码错误");

								}
							});
						} else {
							Util.showToast(getApplicationContext(), R.string.findpassword_inputchecknum);
						}
					} else {
						Util.showToast(getApplicationContext(), R.string.findpassword_inputphonenum);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Runs on the Timer's background thread. Each tick decrements the shared count and posts it to
	 * a Handler, so that the button is only touched on the main thread.
	 */
	class MyTaskRegister extends TimerTask {
		@Override
		public void run() {
			app.setRegister_count(app.getRegister_count() - 1);
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = app.getRegister_count();
			handler.sendMessage(msg);
		}

		/**
		 * Created with the no-argument constructor, so it binds to the looper of the thread that
		 * builds the task. That is the main thread here, because tasks are built in onCreate and
		 * onClick.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					verify.setText(msg.arg1 + "s");
					// After 60 ticks (about a minute) the count reaches 0. The timer is stopped,
					// the button is restored, and the count is reset to 60 so that a later
					// onCreate sees no countdown in progress.
					if (msg.arg1 == 0) {
						app.getTimer_register().cancel();
						verify.setClickable(true);
						verify.setBackgroundResource(R.drawable.shape_checkbt);
						verify.setText("获取验证码");
						app.setRegister_count(60);
					}
				}
			}
		};

	}
}
