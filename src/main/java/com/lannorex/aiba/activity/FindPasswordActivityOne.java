/*
 * First step of password recovery: the user enters a phone number, asks for an SMS code and
 * submits it. On success, the server's token and the phone number go to the second-step screen. A
 * 60-second countdown disables the send button, and its remaining seconds and Timer live on the
 * application object. Because of that, reopening this screen mid-countdown resumes the countdown
 * instead of restarting it. A TimerTask lowers the shared count once per second and posts it to a
 * main-thread Handler, which updates the button and, at zero, cancels the timer and puts the count
 * back to 60.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Context;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivityOne extends Activity {
	private EditText phoneET, verifyET;
	private TextView login,register;
	private Button send_verify,nextstep;
	private LoveBarApp app;
	private boolean isphonenum;
	private String phonenum,checkcode;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		Util.setTnit(this);
		context = this;
		app = (LoveBarApp)getApplication();
		initView();
		// A count other than 60 means a countdown from an earlier visit is still running. The old
		// timer is cancelled and a new one is started so its ticks reach this instance's handler
		// and button.
		if(app.getCode_count()!=60){
			app.getTimer_code().cancel();
			send_verify.setClickable(false);
			send_verify.setBackgroundResource(R.drawable.shape_checkbt_timer);
			
			send_verify.setText(app.getCode_count()+"s");
			// A cancelled java.util.Timer cannot schedule again, so a fresh Timer is stored before
			// scheduling.
			app.setTimer_code(new Timer());
			app.getTimer_code().schedule(new MyTaskCode(handler,FindPasswordActivityOne.this), 500, 1000);
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void initView() {
		FindPWClickListener findlistener = new FindPWClickListener();
		phoneET = (EditText) findViewById(R.id.phone);// 手机号
		verifyET = (EditText) findViewById(R.id.verify);// 验证码
		login = (TextView) findViewById(R.id.login);//返回
		register = (TextView) findViewById(R.id.register);//注册
		send_verify = (Button) findViewById(R.id.send_verify);//发送验证码
		nextstep = (Button) findViewById(R.id.nextstep);//下一步
		
		login.setOnClickListener(findlistener);
		register.setOnClickListener(findlistener);
		send_verify.setOnClickListener(findlistener);
		nextstep.setOnClickListener(findlistener);
		
	}
	
	private class FindPWClickListener implements View.OnClickListener {
		/**
		 * Minimum gap in milliseconds between accepted clicks on any of the four views. A second
		 * tap 600 ms after the first is dropped.
		 */
		public static final int MIN_CLICK_DELAY_TIME = 1000;
		private long lastClickTime = 0;
		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}

		public void onNoDoubleClick(View v) {
			String url;
			switch (v.getId()) {
			case R.id.send_verify:
				
				phonenum = phoneET.getText().toString();
				
				// Empty input, an invalid number or no network stop here before any countdown
				// starts. The break on no network leaves the switch and skips the timer setup
				// below.
				if (!"".equals(phonenum)) {// 如果输入不为空
					isphonenum = Util.patternPhone(phonenum);// 验证是否为手机号码
					if (isphonenum) {
						url = LoveBarApp.port1+"/iuc/user_phoneCode?phone="+phonenum+"&operType=1&terminalType=android";
						
						if( !Util.isNetworkConnected(context)){
							Util.showToast(context, R.string.checknet);// 提示连接网络
							break;
						}else{
							CheckCode_tool.requestCheckCode(url, new CheckCode_abstract() {

								@Override
								public void getCheckCodeSuccess(String result) {
									// Result "0" leaves the countdown running. "2008" and any
									// other result cancel it, re-enable the button and reset the
									// shared count to 60 so the user can ask again at once.
									if("0".equals(result))
										Util.showToast(context, getResources().getString(R.string.getsuccess));
									else if("2008".equals(result)){
										Util.showToast(context,"该手机号码尚未被注册");
										app.getTimer_code().cancel();
										send_verify.setClickable(true);
										send_verify.setBackgroundResource(R.drawable.shape_checkbt);
										send_verify.setText("获取验证码");
										app.setCode_count(60);
									}
									else{
										Util.showToast(context, "获取失败");
										app.getTimer_code().cancel();
										send_verify.setClickable(true);
										send_verify.setBackgroundResource(R.drawable.shape_checkbt);
										send_verify.setText(R.string.getcheckcode);
										app.setCode_count(60);
									}
										
								}

								@Override
								public void getCheckCodeFailure(String reason) {
									Util.showToast(context, "获取失败");
									app.getTimer_code().cancel();
									send_verify.setClickable(true);
									send_verify.setBackgroundResource(R.drawable.shape_checkbt);
									send_verify.setText(R.string.getcheckcode);
									app.setCode_count(60);
								}
								
							});
						}
						// The countdown starts as soon as the request is sent, not when it
						// answers, and a failed answer cancels it. The first tick comes after 100
						// ms, so the button reads 59s almost at once.
						send_verify.setClickable(false);
						send_verify.setBackgroundResource(R.drawable.shape_checkbt_timer);
						app.setTimer_code(new Timer());
						app.getTimer_code().schedule(new MyTaskCode(handler,FindPasswordActivityOne.this), 100, 1000);
					} else {
						// 不是有效的手机号码
						Util.showToast(context, "不是有效的手机号码");
					}
				} else {
					Util.showToast(context, "请输入手机号码");
				}
				break;
			case R.id.login:
				FindPasswordActivityOne.this.finish();
				break;
			case R.id.register:
				Intent intent2 = new Intent();
				intent2.setClass(FindPasswordActivityOne.this,RegisterOneActivity.class);
				startActivity(intent2);
				FindPasswordActivityOne.this.finish();
				break;
				
			case R.id.nextstep://下一步
				phonenum = phoneET.getText().toString();
				checkcode = verifyET.getText().toString();
				if (!"".equals(phonenum)) {
					if(Util.patternPhone(phonenum)){
						if(!"".equals(checkcode)){
							// Only the code is URL-encoded; the phone number has already passed
							// the phone pattern check.
							url = LoveBarApp.port1+"/iuc/user_commitPhoneCode?phone="+phonenum+"&operType=1&smsActCode="+Uri.encode(checkcode)+"&terminalType=android";
							if( !Util.isNetworkConnected(context)){
								Util.showToast(context, R.string.checknet);// 提示连接网络
							}else{
								ActCodeUpload_tool.requestActCode(url, new ActCode_abstract() {
									
									@Override
									public void onUploadActCodeSuccess(String result) {
										JSONObject jsonObject = JSON.parseObject(result);
										// A ret of "0" means the code was accepted: the token and
										// phone number are passed on and this screen closes. Any
										// other ret shows the server's retInfo text.
										if(jsonObject.getString("ret").equals("0")){
											String token = jsonObject.getString("token");
											Intent intent = new Intent(context,FindPasswordActivityTwo.class);
											intent.putExtra("token", token);
											intent.putExtra("phonenum", phonenum);
											startActivity(intent);
											FindPasswordActivityOne.this.finish();
										}else {
											Util.showToast(FindPasswordActivityOne.this, jsonObject.getString("retInfo"));
										}
									}
									
									@Override
									public void onUploadActCodeFailure(String reason) {
										
									}
								});
							}
						}else{
							Util.showToast(context, R.string.findpassword_inputchecknum);
						}
					}else{
						Util.showToast(context, R.string.Toast_notphonenum);
					}
				} else {
					Util.showToast(context, R.string.findpassword_inputphonenum);
				}
				break;
			}
		}
	}
	
	
	/**
	 * 主要进行倒数60秒看能不能重新获取验证码
	 * 
	 */
	 class MyTaskCode extends TimerTask {

		Handler handler;
		private LoveBarApp app;

		public MyTaskCode(Handler handler,Context context) {
			this.handler = handler;
			// Takes the application object so the count it changes is the same one the activity
			// reads when it is reopened.
			app = (LoveBarApp) context.getApplicationContext();
		}

		/**
		 * Runs on the Timer's background thread, so it only changes the count and posts the new
		 * value. The button is changed in the handler on the main thread.
		 */
		@Override
		public void run() {
			app.setCode_count(app.getCode_count()-1);
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = app.getCode_count();
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Created on the main thread, so its messages are handled there. The 60th tick after a start
	 * carries 0 and ends the countdown: the timer is cancelled, the button is re-enabled and
	 * relabelled, and the count goes back to 60.
	 */
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	if(msg.what == 0){
	    		send_verify.setText(msg.arg1+"s");
		    	if (msg.arg1 == 0) {// 当剩余时间为0的时候停止任务
					app.getTimer_code().cancel();
					send_verify.setClickable(true);
					send_verify.setBackgroundResource(R.drawable.shape_checkbt);
					send_verify.setText(R.string.getcheckcode);
					app.setCode_count(60);
				}
	    	}
	    };
	};
}
