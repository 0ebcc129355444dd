/*
 * Shows an about screen whose header reads the app name followed by the version from LoveBarApp in
 * full-width parentheses. A back link closes the activity, and tapping the contact text places a
 * call to whatever number that view displays.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.util.Util;

public class AboutLannorex extends Activity {
	private TextView contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title-bar feature must be requested before setContentView, or the window has already
		// been set up and the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutgolove);
		Util.setTnit(this);
		
		LoveBarApp app = (LoveBarApp) getApplication();
		TextView returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AboutLannorex.this.finish();
			}
		});

		Resources res = this.getResources();

		TextView iv = (TextView) findViewById(R.id.login_logo_iv);
		iv.setText(res.getString(R.string.app_name) + "（"
				+ app.getVersion() + "）");

		contact = (TextView) findViewById(R.id.contact);
		contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read from the view at click time, so changing the layout text
				// changes the dialled number; " 123 " becomes "tel:123".
				String tel = contact.getText().toString();
				tel = tel.trim();
				tel = "tel:" + tel;
				// ACTION_CALL dials directly without the dialer confirmation, which needs the
				// CALL_PHONE permission at runtime.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(tel));
				startActivity(intent);

			}
		});
	}

}
