/*
 * Displays a static help screen whose only behaviour is a "returns" text view that closes the
 * activity when tapped.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.util.Util;

/**
 * 使用帮助
 */
public class Helper extends Activity {
	
	private LoveBarApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		Util.setTnit(Helper.this);
		app = (LoveBarApp) getApplication();
		TextView returns = (TextView) findViewById(R.id.returns);
		returns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.this.finish();
			}
		});	
	}
}
