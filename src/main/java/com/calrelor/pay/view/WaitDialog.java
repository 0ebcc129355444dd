/*
 * A loading dialog that cannot be cancelled and whose spinner starts rotating each time it is
 * shown. The window uses the inoutput_anim style for its enter and exit animation.
 */
package com.calrelor.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.calrelor.pay.util.ResourceUtil;

public class WaitDialog extends Dialog {
	
	private Context context;
	
	public WaitDialog(Context context) {
		super(context, ResourceUtil.getStyle(context, "wxlh_base_dialog"));
		this.context = context;
		setContentView(ResourceUtil.getLayout(context, "wxlh_pay_wait_dialog"));
		Window window = this.getWindow();
		window.setWindowAnimations(ResourceUtil.getStyle(context, "inoutput_anim"));
		setCanceledOnTouchOutside(false);
	}
	@Override
	public void show() {
		super.show();
		// A fresh rotation is loaded on every show, and the linear interpolator keeps the spin at
		// a steady speed.
		Animation anim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context,"wxlh_pay_dialog_rotate"));
        anim.setInterpolator(new LinearInterpolator());
		this.findViewById(ResourceUtil.getId(context,"loading")).startAnimation(anim);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not handled by the base dialog, so it cannot dismiss the wait.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
