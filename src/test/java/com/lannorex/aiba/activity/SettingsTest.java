/*
 * Before each test the same user is signed in and a fresh settings screen is built. Each test then
 * clicks one item and checks what follows: a saved preference, a started screen, a dialog, a toast
 * or a removed cache file. Server-backed steps, namely feedback, the update check and a report,
 * are awaited by idling until a given dialog or intent appears. The two sending tests end through
 * thankedAndClosed.
 */
package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.util.IOCache;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.CheckNewVersionDialog;
import com.lannorex.aiba.widget.dialog.FriendlyMsgDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's items, and the report screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public StandInServerRule rule = new StandInServerRule();

	/** The one user these tests sign in as, registered by the first. */
	private static int me;
	/**
	 * This is reassigned in each setup, since JUnit builds a new test instance per test method.
	 */
	private LoveBarApp app;
	private SettingActivity setting;

	@Before
	public void signedIn() {
		// Only a static field outlives the per-test instance, and 0 means no user has been
		// registered yet.
		if (me == 0)
			me = rule.server().addUser("13700000300", People.PASSWORD, "小周", "0");
		// Each test signs in again, because the int overload sets only the app's login state and
		// registers no one.
		app = People.signIn(me, "13700000300", "小周", "0");
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void offlineMessageSwitchIsSaved() {
		// The first click turns the switch off.
		setting.findViewById(R.id.switcher_offlinemsg).performClick();
		// The default passed is the opposite of the expected value, so a missing preference would
		// fail both checks.
		assertFalse(Util.readPre(app, app.getLoginname(), "offlinemsg", true));
		setting.findViewById(R.id.switcher_offlinemsg).performClick();
		assertTrue(Util.readPre(app, app.getLoginname(), "offlinemsg", false));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		setting.findViewById(R.id.setting_aboutapp).performClick();
		AboutLannorex about = People.next(setting, AboutLannorex.class);
		// The label shows the app name followed by its version in full-width parentheses.
		assertEquals("Aiba（1.0）", ((TextView) about.findViewById(R.id.login_logo_iv)).getText().toString());
	}

	@Test
	public void feedbackIsSentAndThankedButNotEmptyOrTooLong() {
		setting.findViewById(R.id.setting_suggestion).performClick();
		BackWords words = People.next(setting, BackWords.class);
		EditText content = (EditText) words.findViewById(R.id.backwords_content);
		// Text made only of spaces is refused as empty.
		content.setText("  ");
		words.findViewById(R.id.commit).performClick();
		assertEquals(words.getString(R.string.backwords_inputcontent), ShadowToast.getTextOfLatestToast());
		// This builds 201 copies of one character: the array holds 201 '\0' chars, and each is
		// replaced.
		content.setText(new String(new char[201]).replace('\0', '字'));
		words.findViewById(R.id.commit).performClick();
		assertEquals(words.getString(R.string.morethan), ShadowToast.getTextOfLatestToast());
		content.setText("希望能按城市找人");
		// A valid text is sent, and the server's acceptance brings the thank-you dialog.
		words.findViewById(R.id.commit).performClick();
		thankedAndClosed(words);
	}

	@Test
	public void checkUpdateOffersTheNewerVersion() {
		setting.findViewById(R.id.setting_checkupdate).performClick();
		// The version check is asynchronous, so the test waits for its dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckNewVersionDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("1.1", ((TextView) update.findViewById(R.id.version)).getText().toString());
		((CheckBox) update.findViewById(R.id.checkBox1)).setChecked(true);
		// Ticking the box stores the offered version "1.1" under "lookover" in the "setting"
		// preferences straight away.
		assertEquals("1.1", Util.readPre(app, "setting", "lookover", ""));
		update.findViewById(R.id.cancel_bt).performClick();
		assertFalse(update.isShowing());
		// A second check is expected to show a new dialog even after the version was marked as
		// looked over.
		setting.findViewById(R.id.setting_checkupdate).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != update);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_bt).performClick();
		// The install intent comes only after the download finishes, so the test idles until one
		// is queued.
		idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals("the whole package is offered to the installer", "application/vnd.android.package-archive", install.getType());
		assertEquals("from the app's own files", "content://com.lannorex.aiba.update/update/lannorex.apk", install.getDataString());

		// a forced update (version_update "1") cannot be put off
		Dialog forced = new CheckNewVersionDialog(setting, "", "", "1.1", "1");
		forced.show();
		forced.findViewById(R.id.cancel_bt).performClick();
		// Cancel leaves a forced dialog open and explains why with a toast.
		assertTrue(forced.isShowing());
		assertEquals(setting.getString(R.string.power_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheEmptiesItAndClosesTheHud() {
		// A cache file named "cached" is written first, so the test can show that the clean
		// removes it.
		IOCache.saveObject("{}", "cached", app);
		setting.findViewById(R.id.setting_clean).performClick();
		Dialog hud = ShadowDialog.getLatestDialog();
		// The progress dialog is up as soon as the item is clicked.
		assertTrue(hud.isShowing());
		// The dialog closes only once the clean has finished, so waiting for it comes before the
		// file check.
		idleUntil(() -> !hud.isShowing());
		assertFalse(IOCache.isFileExit("cached", app));
	}

	@Test
	public void shareOffersTheShareText() {
		setting.findViewById(R.id.setting_share).performClick();
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		// The started intent is a chooser, and the actual send intent travels inside it under
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(setting.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reportAUserWithTextAndPhoneButNotEmpty() {
		int other = rule.server().addUser("13700000399", People.PASSWORD, "小吴", "1");
		// "what" selects a user report, and "userno" names the reported user.
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				new Intent(app, ReportActivity.class).putExtra("what", ReportActivity.REPORT_USER).putExtra("userno", other))
				.setup().get();
		// With the report field empty, commit is refused with a toast and nothing is sent.
		report.findViewById(R.id.commit).performClick();
		assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.report)).setText("冒充客服#2 索要验证码&托 100%");
		((EditText) report.findViewById(R.id.phone)).setText("13700000300");
		// The text holds #, & and %, which have meaning in a URL query, so its acceptance shows it
		// reached the server whole.
		report.findViewById(R.id.commit).performClick();
		thankedAndClosed(report);
	}

	/** The thank-you the server's acceptance brings; its button closes the screen. */
	private static void thankedAndClosed(android.app.Activity screen) {
		// The thank-you dialog appears only after the server replies, so the test idles until it
		// is the latest dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FriendlyMsgDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// The screen counts as closed once finish has been called.
		assertTrue(screen.isFinishing());
	}
}
