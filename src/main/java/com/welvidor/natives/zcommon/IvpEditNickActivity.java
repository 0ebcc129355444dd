/*
 * Screen for editing the logged-in user's nickname. onCreate prefills the field from the
 * "nickname" extra and attaches a 20-length input check with a live remaining-count label. The
 * Done menu item runs commit, which validates the trimmed text and posts a modify-profile request
 * for protocol 1008. Both HTTP callbacks hand off to mHandler: what 0 means failure, and what 1
 * carries the response body. On code "200" the handler returns the new nickname as a "nickname"
 * result extra and finishes. mRequestNick is set in commit and read again when that result is
 * built.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.ui.WaitingDialog;
import com.welvidor.natives.zcommon.util.InputEditCheck;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class IvpEditNickActivity extends BaseSupportActionBarActivity {
	
	private final static String TAG = "IvpModifyProfileActivity";

	private ClearEditText mEtNick;
	private TextView mEtLen;
	
	private String mRequestNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivp_common_activity_edit_nick);
		setTitle(R.string.imi_edit_nick_title);
		mEtNick = (ClearEditText) findViewById(R.id.et_nick);
		mEtLen = (TextView) findViewById(R.id.tv_len);
		String nickname = this.getIntent().getStringExtra("nickname");
		mEtNick.setLongClickable(false);
		
		// The watcher is added before setText below, so the prefilled nickname already passes
		// through the length check and updates the count.
		InputEditCheck inputEditCheck = new InputEditCheck(mEtNick,null);
		inputEditCheck.setMaxLength(20);
		inputEditCheck.setLeftCountTextView(mEtLen);
		mEtNick.addTextChangedListener(inputEditCheck);
		
		mEtNick.setText(nickname);
		// Selecting the whole prefilled nickname lets the first keystroke replace it.
		mEtNick.setSelection(0, nickname.length());
	}

	@Override
	public void onResume() {
		super.onResume();
        // Checked on every resume, so the screen closes whenever no user is logged in (uid 0 or
        // below).
        if(CommonData.getUserInfo(this).uid <= 0) {
            finish();
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.done_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_done) {
			commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void commit() {
		// The keyboard is hidden first so it does not cover the toast or waiting dialog that
		// follows.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtNick.getWindowToken(), 0);
		
		mRequestNick = mEtNick.getText().toString().trim();

		// This counts bytes in the platform charset (UTF-8 on Android), not characters. "abc" is 3
		// bytes and is rejected, while "abcd" passes. One CJK character is 3 bytes and fails, but
		// two make 6 and pass.
		if (mRequestNick.getBytes().length < 4) {
			showToast(getString(R.string.toast_edit_nick_length_min));
			return;
		}else{
			requestModifyForNick();
		}
	}

	private void requestModifyForNick() {
		// The waiting dialog is dismissed in both onSuccess and onFailure, so it cannot stay on
		// screen after the request ends.
		final WaitingDialog dlg = new WaitingDialog(this);
		dlg.show();
		dlg.setDialogWindowStyle();
		JSONObject actJson = ProtocolUtils.getModifyProfileJsonObject(CommonData.getUserInfo(this).uid, mRequestNick,0);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtils.getProtocolUrl(1008),
			ProtocolUtils.getRequestParams(CommonData.getUserInfo(this).sessionId, actJson), new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dlg.dismiss();
					String result = responseInfo.result;
					Log.i(TAG, "==> Get info Success:" + result);
					Message msg = new Message();

					// An empty or null body is treated the same as a network failure and shows the
					// network-error toast.
					if (null == result || result.isEmpty()) {
						msg.what = 0;
					} else {
						msg.what = 1;
						msg.obj = result;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(TAG, "==> Get info Failed: " + msg);
					dlg.dismiss();
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				}
			});
	}

	/**
	 * A Handler built without a Looper binds to the creating thread's Looper. As an activity field
	 * that is the main thread, so the toasts and finish below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://网络错误
				showToast(getString(R.string.toast_common_net_error));
				break;

			case 1:
				String result = (String) msg.obj;
				Log.d(TAG, "result = " + result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// A missing "code" throws JSONException, which is only printed below, so the
					// user then sees no message at all.
					String retCode = json.getString("code");
					if (retCode.equals("200")) {
						Intent it = new Intent();
						it.putExtra("nickname", mRequestNick);
						// The result carries the trimmed text sent to the server, not the raw
						// field contents.
						IvpEditNickActivity.this.setResult(Activity.RESULT_OK, it);
						IvpEditNickActivity.this.finish();
					} else if (retCode.equals("501") || retCode.equals("701")) { //501,701 服务器错误
						showToast(getString(R.string.toast_common_server_error));
					} else if (retCode.equals("401")
							|| retCode.equals("10032")) {//401,10032 session过期
						showToast(getString(R.string.toast_common_session_error));
						// After a session-error toast, doLogin is called so the user can log in
						// again; the nickname edit is not retried.
						doLogin();
					} else {
						// Any other code shows the server's "message" field. If that field is
						// missing, the JSONException path applies.
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
