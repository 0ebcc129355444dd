/*
 * Drives the app's start-up path under Robolectric. FirstActivity either forwards to the guide or,
 * when a login is saved, signs in and forwards to MainActivity, whose "isLogin" extra decides
 * whether a LoginDialog appears. Robolectric records started activities instead of launching them,
 * so each test builds the next screen itself from the intent the previous one started; nextStarted
 * waits for that intent and checks its target. State passes through the application object, its
 * preferences, the static LoveBarApp.islogined flag and the accounts added to the rule's server,
 * so tests seed those before building the first activity.
 */
package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.fragment.MsgFragment;
import com.lannorex.aiba.fragment.NearByFragment;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.LoginDialog;
import com.lannorex.aiba.widget.slidingmenu.BottomPanel;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The way in: splash, guide, saved-credential login and the login dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit applies an instance rule around every test method, so each test gets the rule's
	 * server; accounts are added through standIn.server().
	 */
	@Rule
	public StandInServerRule standIn = new StandInServerRule();
	/**
	 * JUnit makes a new instance for each test method, so this is the application of the current
	 * test's Robolectric environment.
	 */
	private final LoveBarApp app = (LoveBarApp) RuntimeEnvironment.getApplication();

	/**
	 * Waits until the screen has queued a started activity, then takes it off the queue and checks
	 * that it targets the expected class; the wait covers starts that come only after posted or
	 * background work.
	 */
	private static Intent nextStarted(Activity from, Class<?> expected) {
		// The peek leaves the intent queued, so the get below is the call that consumes it.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstRunGoesThroughGuideToMainWithLoginDialog() {
		// With no saved login and no stored version, the splash is expected to head to the guide.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Intent guideIntent = nextStarted(first, GuideActivity.class);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		// The splash finishes itself once it has handed over to the guide.
		assertTrue(first.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		View enter = guide.findViewById(R.id.breakbt);
		assertEquals(View.GONE, enter.getVisibility());
		// Passing false jumps straight to page index 3, the last of four, with no scroll animation
		// to idle through.
		pager.setCurrentItem(3, false);
		assertEquals("the enter button shows on the last page", View.VISIBLE, enter.getVisibility());
		enter.performClick();

		Intent mainIntent = nextStarted(guide, MainActivity.class);
		// An "isLogin" value of 1 is what makes MainActivity show the LoginDialog that the last
		// assertion of this test looks for.
		assertEquals(1, mainIntent.getIntExtra("isLogin", 0));
		// The guide stores the running version as "lastversion"; startWithSavedLogin writes the
		// same value so that FirstActivity skips the guide.
		assertEquals(app.getVersion(), Util.readPre(app, "userdata", "lastversion", ""));
		Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
	}

	@Test
	public void offlineGuideWaitsFiveSecondsWithoutHoldingTheScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// The network is dropped only after setup, so the guide was created online and only the
		// tap meets the offline state.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		guide.findViewById(R.id.breakbt).performClick();
		// Because peek does not consume, a null here means nothing has been queued yet: the start
		// is posted for later rather than blocking inside the click.
		assertNull("the tap returns before the wait is over", shadowOf(guide).peekNextStartedActivity());
		// Moves the main looper's clock on by five seconds, which runs the delayed start.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, nextStarted(guide, MainActivity.class).getIntExtra("isLogin", 0));
		assertTrue(guide.isFinishing());
	}

	/** The app starting with this login saved by an earlier run. */
	private FirstActivity startWithSavedLogin(String phone, String password) {
		// "lastloginname" names the last user, a preference file named by the phone holds that
		// user's name and plain password, and a matching "lastversion" keeps the guide from
		// showing.
		Util.savePre(app, "lastloginname", "username", phone);
		Util.savePre(app, phone, "username", phone);
		Util.savePre(app, phone, "password", password);
		Util.savePre(app, "userdata", "lastversion", app.getVersion());
		// Running onCreate again lets the application's start-up see the preferences that were
		// just written, as on a fresh launch.
		app.onCreate();
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	@Test
	public void savedCredentialsLogInAtSplashAndOpenHomeTab() {
		String phone = "13800000001";
		standIn.server().addUser(phone, "secret1", "Tom", "1");
		FirstActivity first = startWithSavedLogin(phone, "secret1");
		Intent mainIntent = nextStarted(first, MainActivity.class);
		// The login already happened at the splash, before any MainActivity exists.
		assertTrue(LoveBarApp.islogined);
		assertEquals("Tom", app.getCurUser().getName());
		// The XMPP session is signed in as well as the app's own login.
		assertTrue(XmppConnectionManager.getInstance().getConnection().isAuthenticated());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		// Tab 0 is the first tab and holds NearByFragment; after a good login no dialog follows.
		assertEquals(0, main.currentId);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NearByFragment);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusedSavedLoginOpensMainWithLoginDialogFilledIn() {
		String phone = "13800000003";
		standIn.server().addUser(phone, "secret3", "Bob", "1");
		// "changed" does not match the account's "secret3", so the server refuses the saved login.
		FirstActivity first = startWithSavedLogin(phone, "changed");
		Intent mainIntent = nextStarted(first, MainActivity.class);
		// A refused login still opens MainActivity, but with the flag that raises the login
		// dialog.
		assertEquals(1, mainIntent.getIntExtra("isLogin", 0));
		assertFalse(LoveBarApp.islogined);

		Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		// The dialog's name field is prefilled with the saved phone.
		assertEquals(phone, ((EditText) dialog.findViewById(R.id.loginname)).getText().toString());
	}

	private ActivityController<MainActivity> openMainWithLoginDialog() {
		// Carries the same "isLogin" value of 1 that FirstActivity sends when no login stands.
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isLogin", 1)).setup();
	}

	private static void login(LoginDialog dialog, String phone, String password) {
		((EditText) dialog.findViewById(R.id.loginname)).setText(phone);
		((EditText) dialog.findViewById(R.id.loginpassword)).setText(password);
		// Returns right after the tap; callers wait for whatever the login sets.
		dialog.findViewById(R.id.login).performClick();
	}

	@Test
	public void loginDialogRefusesBadPhoneAndShortPassword() throws InterruptedException {
		openMainWithLoginDialog();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		// Seven digits do not pass as a phone number, so the phone check answers first.
		login(dialog, "1380000", "secret1");
		assertEquals(app.getString(R.string.Toast_notphonenum), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100); // the dialog ignores a second click within a second
		// Eleven digits pass the phone check; the five-character password then fails the length
		// check.
		login(dialog, "13800000009", "12345");
		assertEquals(app.getString(R.string.login_passwordlength), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Neither attempt saved a last login name, so both were stopped before any login.
		assertEquals("", Util.readPre(app, "lastloginname", "username", ""));
	}

	@Test
	public void loginDialogLogsInWithGoodPhoneAndPassword() {
		String phone = "13800000002";
		standIn.server().addUser(phone, "secret2", "Ann", "0");
		ActivityController<MainActivity> main = openMainWithLoginDialog();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		login(dialog, phone, "secret2");
		// The login completes off the click, so the test idles until the static flag is set.
		idleUntil(() -> LoveBarApp.islogined);
		assertFalse(dialog.isShowing());
		assertEquals("Ann", app.getCurUser().getName());
		// The application keeps the MD5 of the password, not the typed text.
		assertEquals(Util.MD5("secret2"), app.getLoginpassword());
		assertEquals(phone, Util.readPre(app, "lastloginname", "username", ""));
		assertEquals(0, main.get().currentId);

		// MainActivity reacts to "flag" = "message" by moving to tab 2; the notification in
		// ChatTest carries the same extra.
		main.newIntent(new Intent().putExtra("flag", "message")); // the new-message notification
		// The tab change is posted, so the main looper must run it before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, main.get().currentId);
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MsgFragment);
	}

	@Test
	public void headViewMenuOpensSettingsAndRelationsWhileOtherTabsWantLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BottomPanel tabs = (BottomPanel) main.findViewById(R.id.bottom_panel);
		// Tab 1 needs a login: it raises the dialog and currentId stays 0.
		tabs.getChildAt(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertEquals(0, main.currentId);

		// The array order matches the head-view menu's item indexes 0 to 4.
		Class<?>[] screens = { SettingActivity.class, MyAttentionActivity.class, FansActivity.class, WhoActivity.class,
				SetWall.class };
		for (int i = 0; i < screens.length; i++) {
			main.findViewById(R.id.headView).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			// getNextStartedActivity consumes, so each pass sees only the screen its own item
			// started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
