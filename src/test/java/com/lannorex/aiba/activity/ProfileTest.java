package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static com.lannorex.aiba.activity.People.row;
import static com.lannorex.aiba.activity.People.rows;
import static com.lannorex.aiba.activity.People.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Another user's profile, following, and the relation lists (attention, fans, visitors). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Rule
	public StandInServerRule rule = new StandInServerRule();

	@Test
	public void showsAnotherUsersData() throws IOException {
		People.signIn(rule.server(), "13900000201", "小刚", "1");
		// addUser returns the new user's number, which is what the profile screen takes as
		// "index".
		int she = rule.server().addUser("13900000202", People.PASSWORD, "小美", "0");
		// The data is saved as her, through a direct call with her phone, so the app only reads it
		// back.
		People.call("13900000202", "/myprofile/personal_savedatum", "age", "24", "area", "杭州", "hobby", "0@2",
				"love_Message", "爱旅行");
		View profile = open(she).getWindow().getDecorView();
		// The stored age "24" is shown with a suffix, giving "24岁".
		assertEquals("24岁", text(profile, R.id.age));
		assertEquals("杭州", text(profile, R.id.address));
		assertEquals("女", text(profile, R.id.gender));
		assertEquals("爱旅行", text(profile, R.id.character));
		// Before any follow, the button offers to follow.
		assertEquals("关注", text(profile, R.id.attend));
		GridLayout hobby = (GridLayout) profile.findViewById(R.id.hobby);
		// The saved hobby value comes back as these two labels, the grid's first and second
		// children.
		assertEquals("旅游", ((TextView) hobby.getChildAt(0)).getText().toString());
		assertEquals("电影", ((TextView) hobby.getChildAt(1)).getText().toString());
		int he = rule.server().addUser("13900000203", People.PASSWORD, "小强", "1"); // as a moment's head opens it
		assertEquals("男", text(open(he).getWindow().getDecorView(), R.id.gender));
	}

	@Test
	public void followThenUnfollowChangesTheAttentionListAndFans() throws Exception {
		People.signIn(rule.server(), "13900000211", "小军", "1");
		int she = rule.server().addUser("13900000212", People.PASSWORD, "小丽", "0");
		PersonnalDataActivity profile = open(she);
		profile.findViewById(R.id.attend).performClick();
		// The follow request is asynchronous, so the test waits for the success toast before
		// checking its effects.
		idleUntil(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消关注", text(profile.getWindow().getDecorView(), R.id.attend));
		// The fan count is read from the server, not from the screen, so it proves the follow was
		// stored.
		assertEquals(1, fansOf(she));
		// Menu item 1 opens the attention list.
		ListView attentions = loaded(1, MyAttentionActivity.class);
		assertEquals(1, rows(attentions));
		assertEquals("小丽", text(row(attentions, 0), R.id.name));

		Thread.sleep(1000); // the profile takes one click a second, by the wall clock
		profile.findViewById(R.id.attend).performClick();
		idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, fansOf(she));
		// A fresh main screen and list are built, so the empty result comes from the server and
		// not from a stale view.
		assertEquals(0, rows(loaded(1, MyAttentionActivity.class)));
	}

	@Test
	public void relationListsOpenTheProfile() {
		// The signed-in user's number is kept, because it must later show up on her fans and
		// visitors lists.
		int me = People.signIn(rule.server(), "13900000221", "大伟", "1").getCurUser().getUserId();
		int she = rule.server().addUser("13900000222", People.PASSWORD, "小芳", "0");
		open(she).findViewById(R.id.attend).performClick(); // a visit and a follow
		idleUntil(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));

		opensProfileOf(1, MyAttentionActivity.class, she);
		// This switches the app to her account without registering her again. The int overload
		// only sets the app's login state.
		People.signIn(she, "13900000222", "小芳", "0");
		// Item 2 is fans and item 3 is visitors. Her one visit and follow both came from him.
		opensProfileOf(2, FansActivity.class, me);
		opensProfileOf(3, WhoActivity.class, me);
	}

	/**
	 * Checks that a relation list holds exactly one row and that clicking it opens a profile
	 * carrying the expected user number.
	 */
	private static void opensProfileOf(int menuItem, Class<? extends Activity> screen, int userno) {
		ListView list = loaded(menuItem, screen);
		assertEquals(1, rows(list));
		list.performItemClick(row(list, 0), 0, 0);
		// The list's context is the relation screen, so that is the screen whose started intent is
		// read.
		PersonnalDataActivity profile = People.next((Activity) list.getContext(), PersonnalDataActivity.class);
		// The default 0 makes a missing "index" extra show up as a mismatch.
		assertEquals(userno, profile.getIntent().getIntExtra("index", 0));
	}

	/** A relation screen, opened from the main screen's menu, once its list has come from the server. */
	private static ListView loaded(int menuItem, Class<? extends Activity> screen) {
		// A new main screen is built for each call, so each menu opens a freshly loaded list.
		final Activity activity = People.fromMenu(People.mainScreen(), menuItem, screen);
		idleUntil(() -> activity.findViewById(R.id.neterror).getVisibility() == View.GONE);
		return (ListView) activity.findViewById(R.id.relationList);
	}

	private static PersonnalDataActivity open(int userno) {
		final PersonnalDataActivity profile = Robolectric
				.buildActivity(PersonnalDataActivity.class, new Intent().putExtra("index", userno)).setup().get();
		idleUntil(() -> profile.findViewById(R.id.neterror).getVisibility() == View.GONE);
		return profile;
	}

	private static int fansOf(int userno) throws IOException {
		// The count is asked for as whoever is signed in now, using the same login name the app
		// holds.
		String me = ((LoveBarApp) RuntimeEnvironment.getApplication()).getLoginname();
		return People.call(me, "/customer/user_message", "userno", String.valueOf(userno)).getJSONArray("data")
				.getJSONObject(0).getIntValue("fanscount");
	}
}
