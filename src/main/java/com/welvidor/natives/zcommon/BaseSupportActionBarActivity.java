package com.welvidor.natives.zcommon;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the SDK's screens (title and menu in the platform action bar): toasts and the login of
 * the embedding app.
 */
public class BaseSupportActionBarActivity extends FragmentActivity {
	private Toast mToast;

	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void doLogin() {
		doLogin(Constant.REQUEST_LOGIN_CODE);
	}

	/**
	 * Login belongs to the embedding app: its launcher screen is started for requestCode and
	 * answers with USER_ID (the app's openid) and IS_SUCCESS.
	 */
	public void doLogin(int requestCode) {
		Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (it != null) {
			startActivityForResult(it, requestCode);
		}
	}
}
