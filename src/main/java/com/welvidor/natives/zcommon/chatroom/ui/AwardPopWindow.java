package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;

/**
 * The pop-up telling what an egg brought: result type 1 is gold, any other a number of gifts put
 * into the user's store. The room closes it (eggsPop, scaleAnimation) when the next one is due.
 */
public class AwardPopWindow {
	public ScaleAnimation scaleAnimation;
	public PopupWindow eggsPop;
	private final TextView mText;

	public AwardPopWindow(Activity activity, int width, int height) {
		mText = new TextView(activity);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(20);
		mText.setBackgroundResource(R.drawable.ivp_common_award_bg);
		eggsPop = new PopupWindow(mText, width, height);
		scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);
	}

	public void showAward(Activity activity, int resultType, int lotteryData) {
		if (activity.isFinishing()) {
			return;
		}
		mText.setText(activity.getString(resultType == 1 ? R.string.imi_egg_award_gold : R.string.imi_egg_award_gift,
				lotteryData));
		eggsPop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mText.startAnimation(scaleAnimation);
	}
}
