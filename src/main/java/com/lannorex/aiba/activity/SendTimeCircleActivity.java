/*
 * Lets the user write a post with text, a picture or both, and uploads it as one multipart
 * request. The picker result is kept in imageUri and previewed. The send button then builds
 * RequestParams from the login data held on the application object plus the trimmed text and the
 * picture stream. A loading HUD stays up until one of the two callbacks dismisses it. A reply
 * whose ret is "0" closes the screen with RESULT_OK; any other reply shows its retinfo.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myabstract.TimeCircle_abstract;
import com.lannorex.aiba.http.tool.TimeCircle_tool;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.listener.NoDoubleClickListener;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;

/**
 * 发布时刻：文字和/或一张图片，成功后以 RESULT_OK 返回
 */
public class SendTimeCircleActivity extends Activity {
	/**
	 * Request code that links the picker result in onActivityResult back to the addpic button.
	 */
	private static final int PICK_IMAGE = 1;
	private LoveBarApp app;
	private EditText content;
	private ImageView image;
	private Uri imageUri;// 选中的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_moments);
		Util.setTnit(this);
		app = (LoveBarApp) getApplication();
		content = (EditText) findViewById(R.id.sendcontent);
		image = (ImageView) findViewById(R.id.sendimage);
		findViewById(R.id.returns).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.addpic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_GET_CONTENT with an image MIME type lets any installed picker answer, and
				// its choice comes back through onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
		findViewById(R.id.send).setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null intent leaves imageUri unchanged, so cancelling a second pick
		// keeps the earlier picture.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			imageUri = data.getData();
			ImageLoader.getInstance().displayImage(imageUri.toString(), image);
		}
	}

	private void send() {
		String text = content.getText().toString().trim();
		// A post is refused only when it has neither text nor picture. Because of the trim,
		// whitespace-only text counts as empty, and a picture alone is enough.
		if (text.equals("") && imageUri == null) {
			Util.showToast(this, R.string.timecircle_send_empty);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("terminaltype", "android");
		params.put("loginname", app.getLoginname());
		params.put("loginpassword", app.getLoginpassword());
		params.put("clientversion", app.getVersion());
		// textcontent is sent even when it is empty, which is the case for a picture-only post.
		params.put("textcontent", text);
		if (imageUri != null) {
			try {
				// The stream is opened here, so an unreadable picture stops the send before the
				// HUD appears. The part is always labelled image.jpg and image/jpeg, whatever
				// format was picked.
				params.put("image", getContentResolver().openInputStream(imageUri), "image.jpg", "image/jpeg");
			} catch (FileNotFoundException e) {
				Util.showToast(this, R.string.timecircle_pic_fail);
				return;
			}
		}
		// The HUD is shown only after every early return, so no path leaves a HUD open without a
		// callback to dismiss it.
		SimpleHUD.showLoadingMessage(this, R.string.timecircle_sending, false);
		TimeCircle_tool.request(LoveBarApp.port2 + "/timecircle/publishtimecircle", params, new TimeCircle_abstract() {

			@Override
			public void onSendCircleSuccess(String json) {
				SimpleHUD.dismiss();
				JSONObject obj = JSON.parseObject(json);
				if ("0".equals(obj.getString("ret"))) {
					setResult(RESULT_OK);
					finish();
				} else {
					Util.showToast(SendTimeCircleActivity.this, obj.getString("retinfo"));
				}
			}

			@Override
			public void onSendCircleFailure(String error) {
				SimpleHUD.dismiss();
				// Any transport failure shows the generic network message; the error text is not
				// shown to the user.
				Util.showToast(SendTimeCircleActivity.this, R.string.checknet);
			}
		});
	}
}
