package com.lannorex.aiba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.AibaServer;

/** Test support for the people screens: a signed-in user, and the screen another one started. */
class People {

	/** Registers a user on the stand-in and leaves the app signed in as it, as a login does. */
	static LoveBarApp signIn(AibaServer server, String phone, String name, String sex) {
		LoveBarApp app = (LoveBarApp) RuntimeEnvironment.getApplication();
		CurrentUser user = new CurrentUser();
		user.setUserId(server.addUser(phone, "secret1", name, sex));
		user.setName(name);
		user.setSex(sex);
		user.setHeadUrl("");
		app.setCurUser(user);
		app.setLoginname(phone);
		app.setLoginpassword(Util.MD5("secret1"));
		LoveBarApp.islogined = true;
		return app;
	}

	/** Builds the screen that {@code from} started last; its extras travel through a Parcel as between processes. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), from.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(screen, copy).setup().get();
	}
}
