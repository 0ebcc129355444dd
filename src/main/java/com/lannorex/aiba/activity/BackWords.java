/*
 * Sends a user's feedback message to the server. commit(View) has the click-handler signature and
 * checks the trimmed text for length and the network. It then builds the request with credentials
 * and version from LoveBarApp, shows a loading HUD and posts through BackWords_tool. Both callback
 * paths dismiss the HUD. A "ret" of "0" counts as success and opens a thank-you dialog whose
 * button closes the activity; anything else shows a failure toast.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myinterface.OnBackWordsCallBackInterface;
import com.lannorex.aiba.http.tool.BackWords_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.FriendlyMsgDialog;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.loopj.android.http.RequestParams;

public class BackWords extends Activity {
	private LoveBarApp app;
	private FriendlyMsgDialog thinkDialog;
	private EditText contentET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backwords);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		contentET= (EditText) findViewById(R.id.backwords_content);
		TextView returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BackWords.this.finish();
			}
		});
	}

	public void commit(View v) {
		// Trimming first means whitespace-only input counts as empty and gets the "input content"
		// toast.
		String words = contentET.getText().toString().trim();
		if (words.length()>0) {
			// The limit is inclusive: 200 characters are sent, while 201 show the "more than"
			// toast.
			if (words.length()<=200) {
				RequestParams params=new RequestParams();
				params.put("loginname", app.getLoginname());
				params.put("loginpassword", app.getLoginpassword());
				params.put("msgcontent", words);
				params.put("terminaltype", "android");
				params.put("clientversion", app.getVersion());
				// The network check comes after the params are built but before the HUD, so an
				// offline tap shows no spinner.
				if (!Util.isNetworkConnected(this)) {
					Util.showToast(this, R.string.checknet);
				}else {
					SimpleHUD.showLoadingMessage(BackWords.this, R.string.backwords_commiting, true);
					BackWords_tool.request(LoveBarApp.port2+"/appset/user_feedbackMsg", params, new OnBackWordsCallBackInterface() {
						
						@Override
						public void onCommitSuccess(String str) {
							SimpleHUD.dismiss();
							// If the reply lacks "ret", getString gives null, "0".equals(null) is
							// false, and the failure toast appears.
							JSONObject jsonObject=JSON.parseObject(str);
							if ("0".equals(jsonObject.getString("ret"))) {
								showMsg();							
							}else {
								Util.showToast(BackWords.this, R.string.setting_commitfailure);
							}
						}
						
						@Override
						public void onCommitFailure(String str) {
							SimpleHUD.dismiss();
							Util.showToast(BackWords.this, R.string.setting_commitfailure);
						}
					});
				}
			}else {
				Util.showToast(this, R.string.morethan);
			}
			
		}else {
			Util.showToast(this, R.string.backwords_inputcontent);
		}
	}
	private void showMsg() {
		// A dialog that is still showing is reused rather than stacked. A dismissed one is
		// replaced by a fresh instance.
		if (thinkDialog == null || !thinkDialog.isShowing()) {
			thinkDialog = new FriendlyMsgDialog(this, R.style.baseDialog);
			thinkDialog.setContent("\t\t\t星河团队感谢您对我们的支持，您反馈信息如经采纳有丰厚奖励哦！");
			thinkDialog.setTitle("提示");
			thinkDialog.setLoveMessgeListener(new FriendlyMsgDialog.FriendMessgeListener() {

				@Override
				public void senLoveMessge(String evaluation) {
					thinkDialog.dismiss();
					BackWords.this.finish();
				}
			});
			thinkDialog.show();
		}
	}
}
