/*
 * Second registration screen. It collects the password and nickname, plus gender, birthday and
 * city through pickers. Submit checks the input locally and posts the registration with the MD5
 * password; on a "0" reply it saves the credentials and logs in, and a successful login sets the
 * current user and starts LoginTask. Register and login replies share one parser, accepted, which
 * hides the HUD and shows the server's message on failure.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.http.myabstract.Login_Abstract;
import com.lannorex.aiba.http.myabstract.Register_abstract;
import com.lannorex.aiba.http.tool.Login_tool;
import com.lannorex.aiba.http.tool.Register_tool;
import com.lannorex.aiba.task.LoginTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.CityDataPickerDialog;
import com.lannorex.aiba.widget.dialog.DatePickerDialog;
import com.lannorex.aiba.widget.dialog.GenderPickerDialog;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.loopj.android.http.RequestParams;

/**
 * 注册第二步：密码、昵称、性别、生日、城市，提交注册后登录
 */
public class RegisterTwoActivity extends Activity implements View.OnClickListener {
	public static RegisterTwoActivity registertwo;

	private EditText passwordET, nicknameET;
	private TextView genderTV, birthdayTV, cityTV;
	private String phonenum, token;// 第一步的手机号和验证码返回的token
	/**
	 * sex and city stay null, and birthday empty, until picked; submit checks all three.
	 */
	private String sex, birthday = "", province, city;
	/**
	 * 0 before a city is picked; passed to the city dialog as its starting selection.
	 */
	private int provinceId, cityId;
	private LoveBarApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_two);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		registertwo = this;
		phonenum = getIntent().getStringExtra("phonenum");
		token = getIntent().getStringExtra("token");
		passwordET = (EditText) findViewById(R.id.password);
		nicknameET = (EditText) findViewById(R.id.nickname);
		genderTV = (TextView) findViewById(R.id.gender);
		birthdayTV = (TextView) findViewById(R.id.birthday);
		cityTV = (TextView) findViewById(R.id.city);
		// One listener handles all five clickable views, dispatched by id in onClick.
		for (int id : new int[] { R.id.returns, R.id.gender, R.id.birthday, R.id.city, R.id.submit })
			findViewById(id).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (registertwo == this)
			registertwo = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			finish();
			break;
		case R.id.gender:
			final GenderPickerDialog genderDialog = new GenderPickerDialog(this, R.style.baseDialog);
			genderDialog.setMsg(getString(R.string.register_gender_account));
			genderDialog.setGenderPickerListener(new GenderPickerDialog.GenderPickerListener() {
				@Override
				public void selectGenderResult(String gender) {
					// Any label other than the male label maps to "0".
					sex = "男".equals(gender) ? "1" : "0";// 1 男，0 女
					genderTV.setText(gender);
					genderDialog.dismiss();
				}
			});
			genderDialog.show();
			break;
		case R.id.birthday:
			final DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.baseDialog);
			dateDialog.setMsg(getString(R.string.register_birthday_account));
			// Passes the current birthday so reopening starts from the earlier pick; it is empty
			// on first open.
			dateDialog.currentBirthday(birthday);
			dateDialog.setOnDatePickerListener(new DatePickerDialog.DatePickerListener() {
				@Override
				public void selectDateResult(String result) {
					birthday = result;
					birthdayTV.setText(result);
					dateDialog.dismiss();
				}
			});
			dateDialog.show();
			break;
		case R.id.city:
			final CityDataPickerDialog cityDialog = new CityDataPickerDialog(this, R.style.baseDialog);
			cityDialog.setLimit(true);// 不要"不限"
			cityDialog.setMsg(getString(R.string.register_city_account));
			// The ids are sent as strings, "0" before any pick.
			cityDialog.setCodes(provinceId + "", cityId + "");
			cityDialog.setCityDataPickerListener(new CityDataPickerDialog.CityDataPickerListener() {
				@Override
				public void selectCityResult(int provinceId, int cityId, String province, String city, int state) {
					// Qualified with RegisterTwoActivity.this because the listener's parameters
					// shadow the fields.
					RegisterTwoActivity.this.provinceId = provinceId;
					RegisterTwoActivity.this.cityId = cityId;
					RegisterTwoActivity.this.province = province;
					RegisterTwoActivity.this.city = city;
					cityTV.setText(province + " " + city);
					cityDialog.dismiss();
				}
			});
			cityDialog.show();
			break;
		case R.id.submit:
			submit();
			break;
		}
	}

	/**
	 * 提交注册，成功后登录
	 */
	private void submit() {
		final String password = passwordET.getText().toString();
		String name = nicknameET.getText().toString().trim();
		// Length must be 6 to 20 characters; a 5-character password shows the length toast and
		// nothing is sent.
		if (password.length() < 6 || password.length() > 20) {
			Util.showToast(this, R.string.register_passwordlength_account);
			return;
		}
		// The nickname is trimmed, so spaces alone count as empty; the password is not trimmed.
		if (name.equals("") || sex == null || birthday.equals("") || city == null) {
			Util.showToast(this, R.string.register_pleasefinish_account);
			return;
		}
		if (!Util.isNetworkConnected(this)) {
			Util.showToast(this, R.string.checknet);
			return;
		}
		// Shown before the request; failed dismisses it on an error reply or a network failure.
		SimpleHUD.showLoadingMessage(this, R.string.please_wait, false);
		RequestParams params = new RequestParams();
		params.put("phone", phonenum);
		// Only the MD5 is sent here; the plain password stays in the final local for the login
		// step.
		params.put("password", Util.MD5(password));
		params.put("token", token);
		params.put("name", name);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("province", province);
		params.put("city", city);
		params.put("registeredprovincecode", provinceId + "");
		params.put("registeredcitycode", cityId + "");
		params.put("terminalType", "android");
		params.put("clientversion", app.getVersion());
		// Registration goes to the user-center base, port1.
		Register_tool.requestReg(LoveBarApp.port1 + "/iuc/user_register", params, new Register_abstract() {
			@Override
			public void onRegSubmitSuccess(String json) {
				// A "0" reply proceeds to login; accepted shows anything else.
				if (accepted(json) != null)
					login(password);
			}

			@Override
			public void onRegSubmitFailure(String error) {
				failed(getString(R.string.checknet));
			}
		});
	}

	/**
	 * 用新帐号登录，再由LoginTask登录聊天服务器并进入主界面
	 */
	private void login(String password) {
		// Saves the phone as the last login name and the plain password under a group named by the
		// phone, matching how LoveBarApp.onCreate reads them back.
		Util.savePre(this, "lastloginname", "username", phonenum);
		Util.savePre(this, phonenum, "username", phonenum);
		Util.savePre(this, phonenum, "password", password);
		app.setLoginname(phonenum);
		// Updates app state so later requests use the new account without a restart.
		app.setLoginpassword(Util.MD5(password));
		String url = LoveBarApp.port1 + "/iuc/user_login?terminalType=android"
				+ "&loginname=" + phonenum
				+ "&loginpassword=" + app.getLoginpassword()
				+ "&clientversion=" + app.getVersion()
				+ "&imei=" + app.getImei()
				+ "&devices_info=" + app.getDevices_info()
				+ "&projectid=" + Util.getProjectID(this);
		Login_tool.requestLogin(Util.remove(url, ' '), new Login_Abstract() {
			@Override
			public void onLoginCallBackSuccess(String json) {
				CurrentUser bean = accepted(json);
				if (bean != null) {
					// Stores the userinfo nested in the reply, not the reply itself, as the
					// current user.
					app.setCurUser(bean.getUserinfo());
					new LoginTask(RegisterTwoActivity.this, 0).execute();
				}
			}

			@Override
			public void onLoginCallBackFailure(String error) {
				failed(getString(R.string.checknet));
			}
		});
	}

	/**
	 * 注册、登录的回复（格式相同）：成功时返回它，否则提示原因
	 */
	private CurrentUser accepted(String json) {
		CurrentUser bean = JSON.parseObject(json, CurrentUser.class);
		// Only ret "0" is success; any other value shows retInfo and returns null, which stops the
		// caller.
		if ("0".equals(bean.getRet()))
			return bean;
		failed(bean.getRetInfo());
		return null;
	}

	private void failed(String info) {
		SimpleHUD.dismiss();
		Util.showToast(this, info);
	}
}
