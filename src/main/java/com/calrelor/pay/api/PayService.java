/*
 * Static entry points for the host app: init and destroy hand the host activity to PayActivity,
 * and each payment call starts a new PayMentCore with the parameters and callback.
 */
package com.calrelor.pay.api;

import android.app.Activity;

import com.calrelor.pay.component.PayActivity;
import com.calrelor.pay.core.PayMentCore;

public class PayService {

	public static void init(Activity activity) {

		PayActivity.init(activity);

	}
	
	public static void destroy(Activity activity){
		
		PayActivity.destroy(activity);
		
	}

	public static void payment(final Activity activity,final PayParams payParams, final IPayResultCallback payResultCallback) {
		
		new PayMentCore(activity, payParams, payResultCallback).execute();
		
	}
	
}
