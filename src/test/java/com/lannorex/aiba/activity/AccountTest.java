package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.WheelView.WheelView;
import com.lannorex.aiba.widget.dialog.LoginDialog;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, find password, log in and out, each from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public StandInServerRule rule = new StandInServerRule();

	@Test
	public void registerLogsInAndReachesMain() {
		// This phone is already registered, so the register screen must refuse it below.
		rule.server().addUser("13700000201", "secret1", "老王", "1");
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		// Ten digits are refused with no idling, so the check happens on the screen before any
		// request is sent.
		tap(one, R.id.phone, "1370000020", R.id.send_verify);
		assertEquals(one.getString(R.string.Toast_notphonenum), ShadowToast.getTextOfLatestToast());
		phoneAndCode(one, "13700000201", one.getString(R.string.registed), "13700000202");

		RegisterTwoActivity two = People.next(one, RegisterTwoActivity.class);
		((EditText) two.findViewById(R.id.password)).setText("secret2");
		((EditText) two.findViewById(R.id.nickname)).setText("小丽");
		// Each picker is confirmed with its first choice. The dialog must close on confirm; the
		// gender and city asserts below check those defaults.
		for (int picker : new int[] { R.id.gender, R.id.birthday, R.id.city }) {
			two.findViewById(picker).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.sure).performClick();
			assertFalse(dialog.isShowing());
		}
		// The wheels count from zero, so month 2 and day 7 pick the third month and the eighth
		// day.
		two.findViewById(R.id.birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(7);
		date.findViewById(R.id.sure).performClick();
		two.findViewById(R.id.birthday).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("March 8 is shown again", 7, ((WheelView) again.findViewById(R.id.day)).getCurrentItem());
		assertEquals(2, ((WheelView) again.findViewById(R.id.month)).getCurrentItem());
		again.dismiss();
		assertEquals("男", ((TextView) two.findViewById(R.id.gender)).getText().toString());
		assertEquals("北京市 北京", ((TextView) two.findViewById(R.id.city)).getText().toString());
		// Submitting registers the user, logs them in and connects chat. The screen finishes only
		// after all of that.
		two.findViewById(R.id.submit).performClick();
		idleUntil(two::isFinishing);
		assertTrue(LoveBarApp.islogined);
		assertEquals("小丽", ((LoveBarApp) two.getApplication()).getCurUser().getName());
		assertTrue(XmppConnectionManager.getInstance().getConnection().isAuthenticated());
		People.next(two, MainActivity.class);
	}

	@Test
	public void findPasswordThenOnlyTheNewOneLogsIn() {
		rule.server().addUser("13700000203", "secret1", "老李", "1");
		FindPasswordActivityOne one = Robolectric.buildActivity(FindPasswordActivityOne.class).setup().get();
		// An unregistered number gets a refusal toast. The registered one then gets a code.
		phoneAndCode(one, "13700000204", "该手机号码尚未被注册", "13700000203");

		FindPasswordActivityTwo two = People.next(one, FindPasswordActivityTwo.class);
		((EditText) two.findViewById(R.id.password_new)).setText("newpass1");
		// A mismatched confirm is refused, and the new-password field is emptied so it must be
		// typed again.
		tap(two, R.id.password_comfirm, "newpass2", R.id.finishs);
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) two.findViewById(R.id.password_new)).getText().toString());
		((EditText) two.findViewById(R.id.password_new)).setText("short");
		// Five characters fall below the six-to-twenty rule even though both fields match.
		tap(two, R.id.password_comfirm, "short", R.id.finishs);
		assertEquals("请输入长度为6-20位的新密码", ShadowToast.getTextOfLatestToast());
		((EditText) two.findViewById(R.id.password_new)).setText("newpass1");
		tap(two, R.id.password_comfirm, "newpass1", R.id.finishs);
		idleUntil(two::isFinishing);
		// A fresh screen with the same intent repeats the reset with the code already used once.
		FindPasswordActivityTwo spent = Robolectric.buildActivity(FindPasswordActivityTwo.class, two.getIntent()).setup().get();
		((EditText) spent.findViewById(R.id.password_new)).setText("newpass2");
		tap(spent, R.id.password_comfirm, "newpass2", R.id.finishs);
		// The progress dialog stays up while the request runs. Waiting for it to close makes sure
		// the toast read next is the request's answer.
		Dialog hud = ShadowDialog.getLatestDialog();
		idleUntil(() -> !hud.isShowing());
		assertEquals("the spent code is refused", "重设密码失败", ShadowToast.getTextOfLatestToast());

		LoginDialog login = loginDialog();
		tap(login, "13700000203", "secret1");
		// The old password must now be refused, and the new one accepted.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoveBarApp.islogined);
		tap(login, "13700000203", "newpass1");
		idleUntil(() -> LoveBarApp.islogined);
	}

	@Test
	public void logoutFromSettings() {
		rule.server().addUser("13700000205", "secret1", "老张", "1");
		tap(loginDialog(), "13700000205", "secret1");
		idleUntil(() -> LoveBarApp.islogined);
		MainActivity main = MainActivity.mainActivity;
		// The connection is kept here because after logout the manager may hand out another one.
		// The disconnect is checked on this object.
		XMPPConnection chat = XmppConnectionManager.getInstance().getConnection();
		assertTrue(chat.isAuthenticated());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.logout).performClick();
		assertFalse(chat.isConnected());
		assertFalse(LoveBarApp.islogined);
		// The "?" default tells a missing entry apart from a cleared one. Logout must leave the
		// saved password empty, not absent.
		assertEquals("", Util.readPre(setting, "13700000205", "password", "?"));
		assertTrue(main.isFinishing());
		// The new main screen, not logged in, opens the login dialog.
		People.next(setting, MainActivity.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The phone-and-code step: a phone the server refuses, then a code it sent; the screen goes on and closes. */
	private void phoneAndCode(Activity one, String refused, String refusal, String phone) {
		tap(one, R.id.phone, refused, R.id.send_verify);
		idleUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
		tap(one, R.id.phone, phone, R.id.send_verify);
		// The code is sent by a request that answers later, so the server is polled until it has
		// stored one for this phone.
		idleUntil(() -> rule.server().smsCode(phone) != null);
		tap(one, R.id.verify, rule.server().smsCode(phone), R.id.nextstep);
		idleUntil(one::isFinishing);
	}

	/** The login dialog MainActivity shows when it is started not logged in. */
	private static LoginDialog loginDialog() {
		// The Intent sets the isLogin extra that MainActivity is started with here.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", 1));
		main.setup();
		return (LoginDialog) ShadowDialog.getLatestDialog();
	}

	private static void tap(LoginDialog login, String phone, String password) {
		((EditText) login.findViewById(R.id.loginname)).setText(phone);
		((EditText) login.findViewById(R.id.loginpassword)).setText(password);
		pause();
		login.findViewById(R.id.login).performClick();
	}

	/** Types into a field and taps a button, a second after the last tap (the screens drop quicker taps). */
	private static void tap(Activity screen, int field, String text, int button) {
		((EditText) screen.findViewById(field)).setText(text);
		pause();
		screen.findViewById(button).performClick();
	}

	private static void pause() {
		try {
			// 1100 ms is just over the one-second window in which the screens ignore a second tap.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			// Rethrowing as an AssertionError fails the test without a checked exception on every
			// caller.
			throw new AssertionError(e);
		}
	}
}
