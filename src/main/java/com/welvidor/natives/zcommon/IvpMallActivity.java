/*
 * Recharge screen whose button opens the pay screen by class name. Before leaving, it notes
 * whether the user had ever recharged. When the pay screen returns RESULT_OK, it sets this
 * screen's result to say whether that was the user's first recharge.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvidor.natives.ivp.R;

/**
 * The shop's way to gold: recharge. Answers RESULT_OK with "isFisrtChargedSuccess" true when the
 * user's first recharge succeeded here.
 */
public class IvpMallActivity extends BaseSupportActionBarActivity {
	private boolean mFirstCharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ivp_mall_title);
		setContentView(R.layout.ivp_common_activity_mall);
		findViewById(R.id.btn_mall_charge).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read at click time from the shared UserInfo, so the answer reflects the user's
				// state before this payment; 0 means he had never recharged.
				mFirstCharge = CommonData.getUserInfo(IvpMallActivity.this).hasRecharged == 0;
				Intent intent = new Intent();
				// The pay screen is named by a string, so the compiler does not check that the
				// class exists.
				intent.setComponent(new ComponentName(IvpMallActivity.this,
						"com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
				intent.putExtra("roomId", "");
				startActivityForResult(intent, Constant.REQUEST_THIRD_COOP_PAY_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For any other request or result, no result is set, so the caller gets Android's default
		// RESULT_CANCELED.
		if (requestCode == Constant.REQUEST_THIRD_COOP_PAY_CODE && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("isFisrtChargedSuccess", mFirstCharge));
		}
	}
}
