package com.lannorex.aiba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.util.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import standin.server.AibaServer;

/** Test support for the people screens: a signed-in user, and the screen another one started. */
class People {

	static final String PASSWORD = "secret1";

	/** Registers a user on the stand-in and leaves the app signed in as it, as a login does. */
	static LoveBarApp signIn(AibaServer server, String phone, String name, String sex) {
		return signIn(server.addUser(phone, PASSWORD, name, sex), phone, name, sex);
	}

	/** Leaves the app signed in as this user, as a login does. */
	static LoveBarApp signIn(int userno, String phone, String name, String sex) {
		LoveBarApp app = (LoveBarApp) RuntimeEnvironment.getApplication();
		CurrentUser user = new CurrentUser();
		user.setUserId(userno);
		user.setName(name);
		user.setSex(sex);
		user.setHeadUrl("");
		app.setCurUser(user);
		app.setLoginname(phone);
		app.setLoginpassword(Util.MD5(PASSWORD));
		LoveBarApp.islogined = true;
		return app;
	}

	/** The main screen, on its first tab: people nearby. */
	static MainActivity mainScreen() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens item {@code item} of the menu under the main screen's head. */
	static <T extends Activity> T fromMenu(MainActivity main, int item, Class<T> screen) {
		main.findViewById(R.id.headView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
		return next(main, screen);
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

	/** The rows a list shows from its adapter, without header and footer. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Calls the stand-in outside the app as the user with this phone; pairs are name, value, name, value... */
	static JSONObject call(String phone, String path, String... pairs) throws IOException {
		StringBuilder url = new StringBuilder(LoveBarApp.port2 + path + "?terminaltype=android&loginname=" + phone
				+ "&loginpassword=" + Util.MD5(PASSWORD));
		for (int i = 0; i < pairs.length; i += 2) {
			url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		try (Scanner reply = new Scanner(new URL(url.toString()).openStream(), "UTF-8").useDelimiter("\\A")) {
			return JSON.parseObject(reply.next());
		}
	}
}
