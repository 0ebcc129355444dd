package com.lannorex.aiba.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.util.Util;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.LiveSdk;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live tab: all hosts from the app's server, the followed ones from the live platform, each opening its room. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvFragmentTest {

	@Rule
	public final StandInServerRule aiba = new StandInServerRule();

	@ClassRule
	public static final ExternalResource LIVE = LiveSdk.server();

	/** The room (left or right half of a row) that shows this host, or null while none does. */
	private static View room(ListView list, String host) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int[] half : new int[][] { { R.id.room_1_name, R.id.item1 }, { R.id.room_2_name, R.id.item2 } }) {
				TextView name = (TextView) row.findViewById(half[0]);
				if (name != null && host.equals(name.getText().toString())) return row.findViewById(half[1]);
			}
		}
		return null;
	}

	/** The list the live tab shows now, once the fragment's view stands. */
	private static ListView list(LiveTvFragment tab) {
		return (ListView) tab.getView().findViewById(R.id.liveListView);
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the title and the pop-up's entry, switching between all hosts and the followed ones. */
	private static void switchList(LiveTvFragment tab) {
		tab.getView().findViewById(R.id.textView1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.live).performClick();
	}

	@Test
	public void listsAllHostsAndTheFollowedOnesAndOpensARoom() throws Exception {
		for (int i = 0; i < 21; i++) {
			aiba.server().addUser("139000001" + (10 + i), "secret1", "主播" + i, "0");
		}
		int host = aiba.server().addUser("13900000001", "secret1", "主播小青", "2");
		LoveBarApp app = (LoveBarApp) RuntimeEnvironment.getApplication();
		CurrentUser user = new CurrentUser();
		user.setUserId(aiba.server().addUser("13900000002", "secret1", "观众", "1"));
		user.setSex("1");
		user.setHeadUrl("");
		user.setOpenid("openid-fan");
		app.setCurUser(user);
		app.setLoginname("13900000002");
		app.setLoginpassword(Util.MD5("secret1"));
		LiveSdk.login(app, "openid-fan");

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LiveTvFragment tab = new LiveTvFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

		final ListView all = list(tab);
		LiveSdk.waitFor(() -> room(all, "主播小青") != null);
		room(all, "主播小青").performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(host, opened.getIntExtra("EMCEE_ID", 0));
		assertEquals("openid-fan", opened.getStringExtra("USER_ID"));
		((View) all.findViewById(R.id.loadmore_text).getParent()).performClick(); // page 2: 22 hosts, two a row
		LiveSdk.waitFor(() -> rows(all) == 11);

		// following nobody yet, the followed list is empty and says so
		switchList(tab);
		LiveSdk.waitFor(() -> list(tab) != all && "您还没有关注的主播".equals(((TextView) list(tab).findViewById(R.id.loadmore_text)).getText().toString()));
		assertEquals(0, rows(list(tab)));

		// back to all: page 1 anew; page 2 and a pull start from page 1 again
		switchList(tab);
		LiveSdk.waitFor(() -> room(list(tab), "主播小青") != null && rows(list(tab)) == 10);
		ListView again = list(tab);
		View twoRooms = again.getAdapter().getView(0, null, again);
		((View) again.findViewById(R.id.loadmore_text).getParent()).performClick();
		LiveSdk.waitFor(() -> rows(again) == 11);
		StandInServerRule.pull(tab.getView().findViewById(R.id.refreshAdapterView));
		LiveSdk.waitFor(() -> rows(again) == 10);

		// the user followed host 20002 in its room on the live platform
		LiveSdk.call(app, 1025, ProtocolUtils.getFollowingObject(CommonData.getUserInfo(app).uid, 20002));
		switchList(tab);
		LiveSdk.waitFor(() -> room(list(tab), "甜甜") != null);
		// the one followed room's row, drawn in a row that showed two rooms, shows no second room
		View oneRoom = list(tab).getAdapter().getView(0, twoRooms, list(tab));
		assertEquals("", ((TextView) oneRoom.findViewById(R.id.room_2_name)).getText().toString());

		// the alternative live tab shows page 1 in place of the rows before; a pull after page 2 too
		LiveFragment live = new LiveFragment();
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, live).commitNow();
		ListView rooms = (ListView) live.getView().findViewById(R.id.liveListView);
		LiveSdk.waitFor(() -> rows(rooms) == 10 && room(rooms, "主播小青") != null);
		((View) rooms.findViewById(R.id.loadmore_text).getParent()).performClick();
		LiveSdk.waitFor(() -> rows(rooms) == 11);
		StandInServerRule.pull(live.getView().findViewById(R.id.refreshAdapterView));
		LiveSdk.waitFor(() -> rows(rooms) == 10);
	}
}
