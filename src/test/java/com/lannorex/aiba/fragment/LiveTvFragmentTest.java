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

	@Test
	public void listsAllHostsAndTheFollowedOnesAndOpensARoom() throws Exception {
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
		// the user followed host 20002 in its room on the live platform
		LiveSdk.login(app, "openid-fan");
		LiveSdk.call(app, 1025, ProtocolUtils.getFollowingObject(CommonData.getUserInfo(app).uid, 20002));

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LiveTvFragment tab = new LiveTvFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

		final ListView all = (ListView) tab.getView().findViewById(R.id.liveListView);
		LiveSdk.waitFor(() -> room(all, "主播小青") != null);
		room(all, "主播小青").performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(host, opened.getIntExtra("EMCEE_ID", 0));
		assertEquals("openid-fan", opened.getStringExtra("USER_ID"));

		// the title's pop-up switches to the followed hosts
		tab.getView().findViewById(R.id.textView1).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.live).performClick();
		LiveSdk.waitFor(() -> {
			ListView followed = (ListView) tab.getView().findViewById(R.id.liveListView);
			return followed != all && room(followed, "甜甜") != null;
		});
	}
}
