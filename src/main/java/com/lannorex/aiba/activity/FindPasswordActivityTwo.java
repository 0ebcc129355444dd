/*
 * Lets a user set a new password after phone verification, using the token and phone number passed
 * in the launching Intent. Both password fields strip emoji as the user types. One click listener,
 * which accepts at most one click per second, handles both the back link and the submit button. On
 * submit, the first entry must be 6 to 20 characters long and must match the second. Its MD5 hash
 * is then posted with the phone, token and terminal type to the reset endpoint, and the screen
 * closes only when the server answers "0".
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myabstract.ResetPassword_abstract;
import com.lannorex.aiba.http.tool.ResetPassword_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.emoji.EmojiParser;
import com.lannorex.aiba.util.emoji.ParseEmojiMsgUtil;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 重设密码界面
 */
public class FindPasswordActivityTwo extends Activity {


	private EditText passwordoneET, passwordtwoET;
	/**
	 * The two entries are re-read from the fields on each submit, while phone and token keep the
	 * values read in onCreate and are sent as they are (null if the extra was absent).
	 */
	private String newpasswordone, newpasswordtwo, phone;
	private TextView returns;
	private Button finish;
	private Context context;
	private LoveBarApp app;
	private String token ;//得到验证码返回的token值 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findpassword_two);
		Util.setTnit(this);
		context = this;
		app = (LoveBarApp) getApplication();
		 Intent intent = getIntent();
		 // These extras must be read before initView runs, because the submit handler sends them;
		 // the keys "token" and "phonenum" must match what the launching screen puts into the
		 // Intent.
		 token = intent.getStringExtra("token");
		 phone = intent.getStringExtra("phonenum");
		initView();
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
		FindPWClickListener listener = new FindPWClickListener();

		
		passwordoneET = (EditText) findViewById(R.id.password_new);
		passwordoneET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Converts the field contents to message form and filters emoji out; the text is
				// replaced, and the cursor moved to the end, only when the filter changed
				// something. The comparison stops recursion: setText fires this watcher again, and
				// as long as filtering already filtered text changes nothing, that second pass
				// writes nothing.
				String content = ParseEmojiMsgUtil.convertToMsg(
						passwordoneET.getText(), FindPasswordActivityTwo.this);
				EmojiParser parser = EmojiParser.getInstance(FindPasswordActivityTwo.this);
				String content1 = parser.emojiFilter(content);
				if(!content1.equals(content)){
					
					passwordoneET.setText(content1);
					passwordoneET.setSelection(content1.length());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		passwordtwoET = (EditText) findViewById(R.id.password_comfirm);
		passwordtwoET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same filtering as the first field, applied to the confirmation entry.
				String content = ParseEmojiMsgUtil.convertToMsg(
						passwordtwoET.getText(), FindPasswordActivityTwo.this);
				EmojiParser parser = EmojiParser.getInstance(FindPasswordActivityTwo.this);
				String content1 = parser.emojiFilter(content);
				if(!content1.equals(content)){
					
					passwordtwoET.setText(content1);
					passwordtwoET.setSelection(content1.length());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		returns = (TextView) findViewById(R.id.returns);
		finish = (Button) findViewById(R.id.finishs);

		returns.setOnClickListener(listener);
		finish.setOnClickListener(listener);

	}
	
	 /**
	  * Throttles taps: a click counts only if more than MIN_CLICK_DELAY_TIME ms have passed since
	  * the last accepted click. Starting from lastClickTime 0, a tap at 5000 ms passes, one at
	  * 5800 (gap 800) is dropped, and one at 6001 (gap 1001) passes. The back link and the submit
	  * button share this one instance, so they also share one timer.
	  */
	 class FindPWClickListener implements View.OnClickListener {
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
				switch (v.getId()) {
				case R.id.returns:// 返回
					FindPasswordActivityTwo.this.finish();
					break;
				case R.id.finishs:// 点击按钮，改变密码,限制长度为6-20位

					newpasswordone = passwordoneET.getText().toString();
					newpasswordtwo = passwordtwoET.getText().toString();
					

					// Only the first entry's length is checked, 6 to 20 inclusive; the equality
					// test below makes the same limits hold for the second entry. For example,
					// "abc12" (5 characters) is rejected and "abc123" is accepted.
					if (newpasswordone.length() >= 6
							&& newpasswordone.length() <= 20) {
						if (newpasswordone.equals(newpasswordtwo)) {
							// Only the MD5 hash of the password goes into the request.
							String MD5password = Util.MD5(newpasswordone);
							SimpleHUD.showLoadingMessage(context,
									R.string.please_wait, true);
							
							RequestParams params = new RequestParams();
							params.put("phone", phone);
							params.put("newPassword", MD5password);
							params.put("token", token);
							params.put("terminalType", "android");
							
							if (Util.isNetworkConnected(FindPasswordActivityTwo.this)) {
								ResetPassword_tool.request(LoveBarApp.port1 + "/iuc/user_resetPassword", params, new ResetPassword_abstract() {
									
									@Override
									public void onSuccess(String result) {
										// The server signals success with the literal string "0".
										// Any other body is routed to onFailure, which dismisses
										// the HUD and shows the same failure toast.
										if(result.equals("0")) {
											Util.showToast(FindPasswordActivityTwo.this, "重设密码成功");
											SimpleHUD.dismiss();
											FindPasswordActivityTwo.this.finish();
										} else {
											onFailure(result);
										}
									
									}
									
									@Override
									public void onFailure(String error) {
										
										SimpleHUD.dismiss();
										Util.showToast(FindPasswordActivityTwo.this, "重设密码失败");
										
									}
								});
								
							} else {
								Util.showToast(FindPasswordActivityTwo.this, R.string.checknet);
							}
						} else {

							Util.showToast(FindPasswordActivityTwo.this, "两次密码不相同");// 提示两次密码不同，重新输入
							// On a mismatch both fields are cleared so the user types both entries
							// again.
							passwordoneET.setText("");
							passwordtwoET.setText("");

						}
					} else {

						Util.showToast(FindPasswordActivityTwo.this, "请输入长度为6-20位的新密码");
					}
					break;
				}
			 }
	 }
	    
}
