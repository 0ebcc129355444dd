/*
 * One Robolectric test of IvpEditNickActivity against the LiveSdk server. It checks the
 * remaining-length counter, then shows that a too-short nickname is refused with a toast and
 * leaves the screen open. It also shows that an accepted nickname finishes the screen with
 * RESULT_OK, is returned in the result intent, and is what a later login reports.
 */
package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welvidor.natives.ivp.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IvpEditNickActivityTest {

	@ClassRule
	public static final ExternalResource SERVER = LiveSdk.server();

	@Test
	public void refusesATooShortNicknameAndSavesAGoodOneWith1008() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String oldNick = LiveSdk.login(app, "openid-nick").getString("nickName");
		final IvpEditNickActivity activity = Robolectric.buildActivity(IvpEditNickActivity.class,
				new Intent(app, IvpEditNickActivity.class).putExtra("nickname", oldNick)).setup().get();
		// The counter shows 20 minus the current nickname's length; a 6-character nickname shows
		// "14".
		assertEquals(String.valueOf(20 - oldNick.length()),
				((android.widget.TextView) activity.findViewById(R.id.tv_len)).getText().toString());

		((android.widget.EditText) activity.findViewById(R.id.et_nick)).setText(" abc ");
		shadowOf(activity).clickMenuItem(R.id.menu_done);
		assertEquals(app.getString(R.string.toast_edit_nick_length_min), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((android.widget.EditText) activity.findViewById(R.id.et_nick)).setText("小鱼儿");
		shadowOf(activity).clickMenuItem(R.id.menu_done);
		// Saving goes through the server in the background, so the test waits for the screen to
		// finish.
		LiveSdk.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("小鱼儿", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
		// Logging in again reads the nickname back from the server, proving that it was stored
		// there.
		assertEquals("小鱼儿", LiveSdk.login(app, "openid-nick").getString("nickName"));
	}
}
