/*
 * Process-wide application state. onCreate sets the two server base URLs, calls
 * HelloMessageTask.Init, starts the image loader, and restores the last login name and hashed
 * password from preferences. Screens read and write the login, device, location and countdown
 * values here. checkUpdate builds a version-check URL from the login state and answers with a
 * toast or an update dialog, depending on the reply and on whether the check was manual.
 */
package com.lannorex.aiba;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.http.myabstract.VersionUpdate_abstract;
import com.lannorex.aiba.http.tool.VersionUpdate_tool;
import com.lannorex.aiba.task.HelloMessageTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.CheckNewVersionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;

/**
 * 应用全局对象：服务器地址、登录信息、设备信息、定位、验证码倒计时和版本检查
 */
public class LoveBarApp extends Application {

	/** 用户中心(/iuc/*) */
	public static String port1;
	/** 业务接口 */
	public static String port2;
	/** 聊天服务器是否已登录 */
	public static boolean islogined = false;

	public boolean IsLogin = false;

	private CurrentUser curUser;
	private String loginname = "";
	/**
	 * onCreate sets this to the MD5 of the stored password, or to empty if none is stored.
	 */
	private String loginpassword = "";
	private String imei;
	private String imsi;
	private String devices_info;
	/**
	 * Empty until getLbs finds a last known location.
	 */
	private String longitude = "";
	private String latitude = "";

	// 注册、找回密码验证码倒计时
	private int register_count = 60;
	private Timer timer_register;
	private int code_count = 60;
	private Timer timer_code;

	/**
	 * True while a version check is in flight; both reply paths of checkUpdate clear it.
	 */
	private boolean checking = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The server base comes from the system property aiba.server, else a local default; both
		// ports use the same base.
		port1 = System.getProperty("aiba.server", "http://127.0.0.1:8800");
		port2 = port1;
		HelloMessageTask.Init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 上次登录的帐号，密码以MD5形式用于接口
		loginname = Util.readPre(this, "lastloginname", "username", "");
		// The password is read from a preference group named after the login name just read, so
		// this lookup must come after it.
		String password = Util.readPre(this, loginname, "password", "");
		// An empty stored password stays empty instead of hashing to a non-empty digest.
		loginpassword = password.equals("") ? "" : Util.MD5(password);
	}

	public CurrentUser getCurUser() {
		return curUser;
	}

	public void setCurUser(CurrentUser curUser) {
		this.curUser = curUser;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getLoginpassword() {
		return loginpassword;
	}

	public void setLoginpassword(String loginpassword) {
		this.loginpassword = loginpassword;
	}

	/**
	 * 当前版本名，取不到时返回 can_not_find_version_name
	 */
	public String getVersion() {
		try {
			// Catches every exception, not only a missing package entry.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return getString(R.string.can_not_find_version_name);
		}
	}

	/**
	 * 定位是否可用；可用时取最近一次位置作为经纬度
	 */
	public boolean getLbs() {
		// Without coarse location permission, returns before touching LocationManager.
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return false;
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are tried, in the order returned; the first one with a cached fix
		// wins, and no new fix is requested.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				longitude = String.valueOf(location.getLongitude());
				latitude = String.valueOf(location.getLatitude());
				return true;
			}
		}
		// With no cached fix, the previous coordinates are left unchanged.
		return false;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getDevices_info() {
		return devices_info;
	}

	public void setDevices_info(String devices_info) {
		this.devices_info = devices_info;
	}

	public int getRegister_count() {
		return register_count;
	}

	public void setRegister_count(int register_count) {
		this.register_count = register_count;
	}

	public Timer getTimer_register() {
		return timer_register;
	}

	public void setTimer_register(Timer timer_register) {
		this.timer_register = timer_register;
	}

	public int getCode_count() {
		return code_count;
	}

	public void setCode_count(int code_count) {
		this.code_count = code_count;
	}

	public Timer getTimer_code() {
		return timer_code;
	}

	public void setTimer_code(Timer timer_code) {
		this.timer_code = timer_code;
	}

	public boolean isChecking() {
		return checking;
	}

	public void setChecking(boolean checking) {
		this.checking = checking;
	}

	/**
	 * 检查新版本，有新版本时弹出更新对话框
	 * @param which 1：手动检查（已是最新时提示）；0：自动检查（跳过用户选择不再提醒的版本）
	 */
	public void checkUpdate(final Context context, final int which) {
		setChecking(true);
		// The query carries the login name, MD5 password and current version for the server to
		// compare against.
		String url = port2 + "/appset/user_versionUpdate?terminaltype=android"
				+ "&loginname=" + getLoginname()
				+ "&loginpassword=" + getLoginpassword()
				+ "&clientversion=" + getVersion();
		VersionUpdate_tool.requestVersion(url, new VersionUpdate_abstract() {
			@Override
			public void onSuccess(String date) {
				setChecking(false);
				JSONObject json = JSON.parseObject(date);
				// Any ret other than "0" is an error; only a manual check shows its retinfo.
				if (!"0".equals(json.getString("ret"))) {
					if (which == 1)
						Util.showToast(context, json.getString("retinfo"));
					return;
				}
				String newVersion = json.getString("newversion");
				String versionUpdate = json.getString("version_update");
				// lookover holds the version the user asked not to be reminded of.
				String lookover = Util.readPre(context, "setting", "lookover", "");
				// When hasnew is "1", the dialog shows if the check is manual, if version_update
				// is "1", or if the new version differs from lookover. For example, an automatic
				// check for 2.1 with lookover 2.1 and version_update 0 shows nothing.
				if (!"1".equals(json.getString("hasnew"))) {
					if (which == 1)
						Util.showToast(context, R.string.is_newest_version);
				} else if (which == 1 || "1".equals(versionUpdate) || !newVersion.equals(lookover)) {
					new CheckNewVersionDialog(context, json.getString("url"), json.getString("desc"),
							newVersion, versionUpdate).show();
				}
			}

			@Override
			public void onFailure(String error) {
				setChecking(false);
				// A failed request notifies the user only on a manual check.
				if (which == 1)
					Util.showToast(context, R.string.checknet);
			}
		});
	}
}
