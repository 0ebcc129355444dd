package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;

import org.json.JSONObject;

/**
 * A user's entrance: a line in the public chat with his car and badges, and his car driving across
 * the video when he has one. The user data is JSON: "car" the car's id (0 or missing for none);
 * badge ids are comma separated.
 */
public class EnterAnimation {
	/** Where the car drives; set to null when the room closes, which stops new cars. */
	public FrameLayout fl;
	private final Activity mActivity;
	private final RoomData mRoomData;

	public EnterAnimation(Activity activity, FrameLayout container, RoomData roomData) {
		mActivity = activity;
		fl = container;
		mRoomData = roomData;
	}

	public void handleMsg(String userMsg, String badgeIds, String nickName, int uid) {
		int car = 0;
		try {
			car = new JSONObject(userMsg).optInt("car");
		} catch (Exception e) {
			// no user data: no car
		}
		String html = JavaScriptHelper.doPersonEnterHtml(nickName, uid);
		if (badgeIds != null) {
			for (String badge : badgeIds.split(",")) {
				if (badge.trim().length() > 0) {
					html += JavaScriptHelper.doBadgeHtml(CommonData.PNG_DIR + "badge_" + badge.trim() + ".png");
				}
			}
		}
		if (car > 0) {
			html += JavaScriptHelper.doCarIconHtml(car + ".png");
		}
		html += JavaScriptHelper.doInfoHtml(mActivity.getString(R.string.imi_room_user_enter));
		JavaScriptHelper.callLocalJavascript(mRoomData.mPubMsgList, html, false, mActivity);
		if (car > 0) {
			driveCar(CommonData.CAR_PNG_DIR + car + ".png");
		}
	}

	private void driveCar(String pngPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
		if (fl == null || bitmap == null) {
			return;
		}
		final FrameLayout container = fl;
		final ImageView iv = new ImageView(mActivity);
		iv.setImageBitmap(bitmap);
		container.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TranslateAnimation drive = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		drive.setDuration(3000);
		drive.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.post(new Runnable() {
					@Override
					public void run() {
						container.removeView(iv);
					}
				});
			}
		});
		iv.startAnimation(drive);
	}
}
