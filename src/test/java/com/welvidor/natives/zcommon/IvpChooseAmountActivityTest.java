/*
 * Robolectric tests of recharging. IvpChooseAmountActivity places an order on the LiveSdk server
 * and starts the pay SDK's PayActivity, whose list offers the pay types. A PayServer is started
 * once for the class, its base URL is published as the "pay.server" system property before any
 * test, and it is stopped after all of them. chargeTheDefaultHundred is the shared path: log in,
 * charge the preselected amount, build the started PayActivity and fill its list. Tests then click
 * rows and check toasts, dialogs, which screens finish and what reaches the pay server. Other
 * tests cover amount checks and the first-charge screen passing its result back.
 */
package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.component.PayActivity;
import com.calrelor.pay.component.PayService;
import com.calrelor.pay.core.Helper;
import com.calrelor.pay.util.ResourceUtil;
import com.tenpay.android.service.TenpayServiceHelper;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.ivp.pay.IvpChooseAmountActivity;
import com.welvidor.natives.ivp.pay.IvpFirstChargeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.pay.PayServer;

/** Recharge: the amount screen orders (2301) on the live stand-in and pays through the pay SDK and its stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IvpChooseAmountActivityTest {

	@ClassRule
	public static final ExternalResource SERVER = LiveSdk.server();

	private static PayServer pay;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The latest amount screen, set by either helper and read by the tests afterwards to check it
	 * did not finish or what it started.
	 */
	private IvpChooseAmountActivity amounts;

	@BeforeClass
	public static void startPayServer() throws Exception {
		pay = PayServer.start(0);
		// Published as a system property so that code reading "pay.server" finds this server's
		// base URL.
		System.setProperty("pay.server", pay.baseUrl());
	}

	@AfterClass
	public static void stopPayServer() {
		pay.stop();
	}

	@Test
	public void theListShowsThePayTypesAndPickingOneEndsUnpaid() throws Exception {
		ListView types = chargeTheDefaultHundred();
		PayActivity list = (PayActivity) types.getContext();
		assertEquals("100.00", ((TextView) list.findViewById(ResourceUtil.getId(list, "amount"))).getText().toString());
		// The list holds four pay types.
		assertEquals(4, types.getChildCount());
		assertEquals("支付宝", ((TextView) types.getChildAt(0).findViewById(ResourceUtil.getId(list, "name"))).getText().toString());

		types.getChildAt(0).performClick(); // Alipay answers cancelled (6001): the caller hears a failure
		// The failure toast appears only after the answer comes back, so the count is polled.
		LiveSdk.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(app.getString(R.string.toast_charge_charge_fail), ShadowToast.getTextOfLatestToast());
		types.getChildAt(1).performClick(); // Tenpay answers cancelled through its handler: no toast
		LiveSdk.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its wait dialog closes after the answer
		// The second pay type's cancellation added no toast to the first one.
		assertEquals(1, ShadowToast.shownToastCount());
		// Both failures leave the amount screen open, and the user is still marked as never having
		// recharged.
		assertFalse(amounts.isFinishing());
		assertEquals(0, CommonData.getUserInfo(app).hasRecharged);
	}

	@Test
	@Config(shadows = IvpChooseAmountActivityTest.NoTenpay.class, instrumentedPackages = "com.tenpay")
	public void withoutTheTenpayServicePickingTenpayAsksNoOrder() throws Exception {
		ListView types = chargeTheDefaultHundred();
		// The dialog showing before the click is kept; if it is still the latest afterwards, the
		// click opened no new dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		types.getChildAt(1).performClick(); // only its install is offered
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ShadowDialog.getLatestDialog()); // no wait dialog of an order request
	}

	/**
	 * Replaces TenpayServiceHelper.isTenpayServiceInstalled so that it reports false for any
	 * minVersion.
	 */
	@Implements(TenpayServiceHelper.class)
	public static class NoTenpay {
		@Implementation
		protected boolean isTenpayServiceInstalled(int minVersion) {
			return false;
		}
	}

	@Test
	public void cancellingFromTheListReportsCancel() throws Exception {
		ListView types = chargeTheDefaultHundred();
		PayActivity list = (PayActivity) types.getContext();
		types.getChildAt(2).performClick(); // UnionPay's screen comes back cancelled: the list stays
		// The third pay type starts its screen asynchronously, so the test waits until a
		// started-for-result intent is queued.
		LiveSdk.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		IntentForResult union = shadowOf(list).getNextStartedActivityForResult();
		// The third type's screen is really built and run from the queued intent, and its own
		// result code and intent are fed back to the list.
		Activity unionPay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, union.intent).setup().get();
		shadowOf(list).receiveResult(union.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		assertFalse(list.isFinishing());
		// A RESULT_OK that carries pay_result "fail" is reported as a failure with the
		// charge-failed toast.
		shadowOf(list).receiveResult(union.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		assertEquals(app.getString(R.string.toast_charge_charge_fail), ShadowToast.getTextOfLatestToast()); // a failed one is told

		list.findViewById(ResourceUtil.getId(list, "close")).performClick();
		// Closing asks for confirmation; "yes" in that dialog finishes the list.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(list, "yes")).performClick();
		assertTrue(list.isFinishing());
		assertFalse(amounts.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount()); // closing adds none
		// The amount screen reports the outcome by starting PayService; Robolectric does not run
		// started services, so the test builds the service from that intent and delivers the
		// command itself.
		Intent report = shadowOf(amounts).getNextStartedService();
		Robolectric.buildService(PayService.class, report).create().startCommand(0, 1);
		// The pay server files the result under the order number kept in Helper.cp_order_no, and
		// the test polls until it arrives.
		LiveSdk.waitFor(() -> pay.payResult(Helper.cp_order_no) != null);
		assertEquals(PayResultCode.CANCEL.ordinal(), (int) pay.payResult(Helper.cp_order_no));
	}

	@Test
	public void refusesAnEmptyOrZeroAmount() throws Exception {
		LiveSdk.login(app, "openid-charge");
		// An empty amount gets the no-money toast, while "0" gets the not-enough toast.
		assertEquals(app.getString(R.string.toast_charge_chooseamount_nomoney), chargeTyped(""));
		assertEquals(app.getString(R.string.toast_charge_chooseamount_nomoney_not_enough), chargeTyped("0"));
		// Robolectric clears its dialog record between tests, so null means neither charge opened
		// a dialog.
		assertNull(ShadowDialog.getLatestDialog()); // no order asked for
	}

	@Test
	public void firstChargeSendsToTheAmountScreenAndPassesItsResultBack() {
		// The room id extra is checked below to be passed on to the amount screen.
		IvpFirstChargeActivity first = Robolectric.buildActivity(IvpFirstChargeActivity.class,
				new Intent(app, IvpFirstChargeActivity.class).putExtra("roomId", "20001")).setup().get();
		first.findViewById(R.id.btn_first_charge).performClick();
		IntentForResult charge = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(IvpChooseAmountActivity.class.getName(), charge.intent.getComponent().getClassName());
		assertEquals("20001", charge.intent.getStringExtra("roomId"));
		// The amount screen's RESULT_OK, with no data, makes the first-charge screen finish with
		// the same code.
		shadowOf(first).receiveResult(charge.intent, Activity.RESULT_OK, null);
		assertTrue(first.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
	}

	/** Types an amount into the last row of a new amount screen, charges it and returns the toast shown. */
	private String chargeTyped(String money) {
		// Each call builds a new screen, so the empty and zero amounts are checked independently.
		amounts = Robolectric.buildActivity(IvpChooseAmountActivity.class).setup().get();
		// The row tagged 0 is clicked to select it before its field is filled.
		View typedRow = amounts.findViewById(R.id.ll_content).findViewWithTag(0);
		typedRow.performClick();
		((EditText) typedRow.findViewById(R.id.et_money)).setText(money);
		amounts.findViewById(R.id.btn_charge_immediate).performClick();
		// Returns the latest toast text, or null if no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the amount screen as a signed-in user, charges the preselected 100 yuan and returns the pay-type list. */
	private ListView chargeTheDefaultHundred() throws Exception {
		LiveSdk.login(app, "openid-charge");
		// The room id is passed as an empty string.
		amounts = Robolectric.buildActivity(IvpChooseAmountActivity.class,
				new Intent(app, IvpChooseAmountActivity.class).putExtra("roomId", "")).setup().get();
		amounts.findViewById(R.id.btn_charge_immediate).performClick();
		// The order goes to the server first; PayActivity is started only after the answer, hence
		// the wait.
		LiveSdk.waitFor(() -> shadowOf(amounts).peekNextStartedActivity() != null);
		PayActivity list = Robolectric.buildActivity(PayActivity.class, shadowOf(amounts).getNextStartedActivity()).setup().get();
		ListView types = list.findViewById(ResourceUtil.getId(list, "listview"));
		// populateItems() makes the ListView create its child views, which getChildCount() and
		// getChildAt() need under Robolectric.
		shadowOf(types).populateItems();
		return types;
	}
}
