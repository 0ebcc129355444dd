package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static com.lannorex.aiba.activity.People.row;
import static com.lannorex.aiba.activity.People.rows;
import static com.lannorex.aiba.activity.People.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.entity.ChatHisEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's nearby tab: people around, a row opens the chat, a head the profile. */
@RunWith(RobolectricTestRunner.class)
public class NearByTest {

	@Rule
	public StandInServerRule rule = new StandInServerRule();

	@Test
	public void listsPeopleRowOpensChatHeadOpensProfile() {
		People.signIn(rule.server(), "13900000301", "阿强", "1");
		rule.server().addUser("13900000302", People.PASSWORD, "小雪", "0");
		rule.server().addUser("13900000303", People.PASSWORD, "小雨", "0");
		rule.server().addUser("13900000304", People.PASSWORD, "阿明", "1");
		MainActivity main = People.mainScreen();
		final ListView list = (ListView) main.findViewById(R.id.nearByList);
		idleUntil(() -> rows(list) >= 2);
		// The signed-in user has sex "1". Of the other three users, two have "0" and one has "1",
		// so exactly two rows are expected.
		assertEquals("only the opposite sex is listed", 2, rows(list));

		// The row is built fresh from the adapter at position 1, the second person, with no view
		// to reuse.
		View row = row(list, 1);
		final String name = text(row, R.id.name);
		row.performClick();
		// getNextStartedActivity removes the chat intent from the queue, so People.next below
		// finds the profile intent that the head click starts.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(name, ((ChatHisEntity) chat.getSerializableExtra("bean")).getUserName());

		row.findViewById(R.id.headImageView).performClick();
		final PersonnalDataActivity profile = People.next(main, PersonnalDataActivity.class);
		idleUntil(() -> name.equals(text(profile.getWindow().getDecorView(), R.id.information)));

		// a pull while the network is down ends the refresh and says so
		LoveBarApp.port2 = "http://127.0.0.1:1";
		ViewGroup refresh = (ViewGroup) main.findViewById(R.id.refreshAdapterView);
		StandInServerRule.pull(refresh);
		idleUntil(() -> main.findViewById(R.id.neterror).getVisibility() == View.VISIBLE);
		// The first child having a negative top margin again is how the test knows that the pull
		// has been undone.
		assertTrue(((ViewGroup.MarginLayoutParams) refresh.getChildAt(0).getLayoutParams()).topMargin < 0);
	}
}
