/*
 * Settings screen for the logged-in user: every row and button is wired in initView to the single
 * onClick switch, which dispatches on the tapped view's id. The offline-message switch reads and
 * writes a flag stored under the current login name with key "offlinemsg", defaulting to true, so
 * its drawable is chosen from the stored value both at setup and on each tap. The update check
 * runs only with a network connection and while the app reports no check in progress. Logout tears
 * down the XMPP connection and service, clears the stored password, closes the existing main
 * screen and starts a fresh one flagged with isLogin=1. Activity results are forwarded to the
 * Umeng share API so share callbacks reach it.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.util.IOCache;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.lannorex.aiba.xmpp.XmppConnectionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

public class SettingActivity extends Activity implements View.OnClickListener {
	private Button switcher_offlinemsg;// 接收离线消息
	private RelativeLayout setting_aboutapp;// 关于我们
	private RelativeLayout setting_checkupdate;// 检查更新
	private RelativeLayout setting_suggestion;// 意见反馈
	private RelativeLayout setting_share;// 分享
	private RelativeLayout setting_help;// 帮助
	private RelativeLayout setting_clean;// 清理缓存
	private TextView returns;
	private Button logout;
	private LoveBarApp app;
	private boolean allow;
	private boolean offline;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		Util.setTnit(SettingActivity.this);
		app = (LoveBarApp) getApplication();
		initView();
	}

	private void initView() {
		returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(this);
		switcher_offlinemsg = (Button) findViewById(R.id.switcher_offlinemsg);

		switcher_offlinemsg.setOnClickListener(this);
		// With no saved value the default true applies, so a user who never touched the switch
		// sees it on.
		boolean isOffMsg = Util.readPre(SettingActivity.this, app
				.getLoginname(), "offlinemsg", true);
		if (isOffMsg) {
			switcher_offlinemsg.setBackgroundResource(R.drawable.switch_on);
		} else {
			switcher_offlinemsg.setBackgroundResource(R.drawable.switch_off);
		}
		setting_aboutapp = (RelativeLayout) findViewById(R.id.setting_aboutapp);
		setting_aboutapp.setOnClickListener(this);

		setting_checkupdate = (RelativeLayout) findViewById(R.id.setting_checkupdate);
		setting_checkupdate.setOnClickListener(this);
		setting_suggestion = (RelativeLayout) findViewById(R.id.setting_suggestion);
		setting_suggestion.setOnClickListener(this);
		setting_help = (RelativeLayout) findViewById(R.id.setting_help);
		setting_help.setOnClickListener(this);
		setting_share = (RelativeLayout) findViewById(R.id.setting_share);
		setting_share.setOnClickListener(this);
		setting_clean = (RelativeLayout) findViewById(R.id.setting_clean);
		setting_clean.setOnClickListener(this);
		logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		boolean switchState;
		switch (v.getId()) {
		case R.id.returns:
			SettingActivity.this.finish();
			break;
		case R.id.switcher_offlinemsg:
			// 接收离线消息的开关
			switchState = Util.readPre(SettingActivity.this, app.getLoginname(),
					"offlinemsg", true);
			if (!switchState) {
				switcher_offlinemsg.setBackgroundResource(R.drawable.switch_on);
				Util.savePre(SettingActivity.this, app.getLoginname(), "offlinemsg",true);
			} else {
				switcher_offlinemsg
						.setBackgroundResource(R.drawable.switch_off);
				Util.savePre(SettingActivity.this, app.getLoginname(), "offlinemsg",false);
			}
			break;
		case R.id.setting_aboutapp:
			intent = new Intent(SettingActivity.this, AboutLannorex.class);
			startActivity(intent);
			break;
		case R.id.setting_checkupdate:
			// 检查更新操作
            if (!Util.isNetworkConnected(SettingActivity.this)) {
            	Util.showToast(SettingActivity.this, R.string.checknet);
            }else{
                if (app.isChecking()) {
                    Util.showToast(SettingActivity.this, R.string.inchecking);
                } else {
                    checkNewVersion();
                }
            }
			break;
		case R.id.setting_suggestion:
			intent = new Intent(SettingActivity.this, BackWords.class);
			startActivity(intent);
			break;
		case R.id.setting_help:
			intent = new Intent(SettingActivity.this, Helper.class);
			startActivity(intent);
			break;
		case R.id.setting_share:
			MobclickAgent.onEvent(SettingActivity.this, "share");
			Util.shareToWeiXin(SettingActivity.this);
			break;
		case R.id.setting_clean:
			// Both the disk and memory caches of the shared ImageLoader are cleared before the
			// cached data in IOCache is cleared.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			SimpleHUD.showLoadingMessage(SettingActivity.this, "正在清理...", false);
			// The Handler is created here on the UI thread, so it is bound to the main looper.
			IOCache.clearCacheData(SettingActivity.this, new Handler());
			break;
		case R.id.logout:
			// The manager instance is null-checked before disconnecting, so logout still completes
			// when no XMPP manager exists.
			if (XmppConnectionManager.getInstance()!=null) {
				XmppConnectionManager.getInstance().disconnect();
			}
			MobclickAgent.onEvent(SettingActivity.this, "logout");
			LoveBarApp.islogined = false;
			Util.stopService(SettingActivity.this);
			// The password is overwritten with an empty string under the same login-name
			// preferences, while the login name itself is left in place.
			Util.savePre(SettingActivity.this, app.getLoginname(), "password",
					"");
			// The existing main screen is finished through its static reference before a new one
			// is started, so only the new MainActivity with the isLogin extra remains.
			MainActivity.mainActivity.finish();
			intent = new Intent(SettingActivity.this, MainActivity.class);
			intent.putExtra("isLogin", 1);
			startActivity(intent);
			SettingActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查新版本
	 */
	public void checkNewVersion() {
		// When the app could not read its version it holds the fallback resource string, and that
		// string is shown as the toast instead of starting a check.
		if (app.getVersion().equals(
				getResources().getString(R.string.can_not_find_version_name))) {
			// 获取当前版本失败
			Util.showToast(this, app.getVersion());
		} else {
			app.checkUpdate(this,1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the Umeng share flow started from the share row would not
		// receive its result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
	}
}
