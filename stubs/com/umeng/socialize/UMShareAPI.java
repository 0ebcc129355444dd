/*
 * Stand-in for the Umeng social SDK's UMShareAPI (not served by any registry here).
 * Only the members the app calls; it shares nothing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static final UMShareAPI API = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return API;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
