/*
 * Robolectric tests drive the daily and festival task dialogs against the server from
 * LiveSdk.server(), which one class rule shares with both tests. Each test gives an account its
 * gold, logs it in and sends one gift through ProtocolUtils.SEND_GIFT so the gift task is done. It
 * then shows the dialogs in a bare FragmentActivity and waits for their two-row task lists. The
 * first test follows both rows: the unfinished charge row starts IvpFirstChargeActivity, the
 * finished row claims its reward and changes its label, and dismissing reports the tag. The second
 * recreates the activity, uses the dialogs that come back with it, and closes both while a claim
 * is still pending.
 */
package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.fragments.DailyDialogFragment;
import com.welvidor.natives.zcommon.fragments.FestivalDialogFragment;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyDialogFragmentTest {

	/**
	 * The server is started once for the class; each test logs in with its own openid on it.
	 */
	@ClassRule
	public static final ExternalResource SERVER = LiveSdk.server();

	/**
	 * Builds a fresh row from the adapter with no convertView instead of reading the ListView's
	 * children, so it needs no layout pass; a label changed by a click is read by calling this
	 * again.
	 */
	private static Button rowButton(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return (Button) row.findViewById(R.id.festival_item_btn);
	}

	@Test
	public void claimsTheGiftTaskOnceDoneAndSendsAnUnfinishedChargeTaskToRecharge() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Gives the account the 100 gold that the gift below costs, so the gift can be paid.
		LiveSdk.server.setAccount("openid-daily", 100, 0);
		LiveSdk.login(app, "openid-daily");
		int uid = CommonData.getUserInfo(app).uid;
		// a lollipop (100 gold) sent to a host finishes today's gift task
		LiveSdk.call(app, ProtocolUtils.SEND_GIFT, ProtocolUtils.getSendGiftJson(uid, "20001", 20001, 2, 1));

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// A one-element array lets the anonymous listener store the tag it is handed; it stays
		// null unless the dialog reports its dismissal.
		final String[] dismissed = new String[1];
		DailyDialogFragment dialog = new DailyDialogFragment(activity, new DailyDialogFragment.OnDialogDismissListener() {
			public void onDialogDismiss(String tag) {
				dismissed[0] = tag;
			}
		});
		Bundle args = new Bundle();
		args.putInt("newTaskFlag", 1);
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager(), "daily");
		// show() only commits the fragment transaction, so the main looper must run before
		// getView() returns the dialog's view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView list = (ListView) dialog.getView().findViewById(R.id.list_daily_dlg_list_view);
		// The tasks arrive from the server in the background; waitFor polls until both rows are in
		// the adapter.
		LiveSdk.waitFor(() -> list.getAdapter().getCount() == 2);

		assertEquals(app.getString(R.string.imi_daily_task_charge), rowButton(list, 1).getText().toString());
		rowButton(list, 1).performClick();
		// getNextStartedActivity() pops the intent that the charge button started.
		assertEquals("com.welvidor.natives.ivp.pay.IvpFirstChargeActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Button claim = rowButton(list, 0);
		assertEquals(app.getString(R.string.festival_obtain_benefit), claim.getText().toString());
		claim.performClick();
		// the reward tip: the SDK's alert over the task dialog
		LiveSdk.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivp_alert_message) != null);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ivp_alert_message);
		assertEquals(app.getString(R.string.imi_daily_task_1_get_reward_success), message.getText().toString());
		// The same row, rebuilt after the claim, now carries the already-obtained label.
		assertEquals(app.getString(R.string.festival_obtained_benefit), rowButton(list, 0).getText().toString());

		dialog.dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The listener is handed the same tag that was passed to show().
		assertEquals("daily", dismissed[0]);
	}

	/** The list of the dialog shown under tag, once its tasks came. */
	private static ListView tasks(FragmentManager fm, String tag, int id) throws Exception {
		// The fragment is looked up by tag in the given manager, so after recreation this finds
		// the re-created dialog and not the one that was shown first.
		final ListView list = (ListView) fm.findFragmentByTag(tag).getView().findViewById(id);
		LiveSdk.waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	@Test
	public void theTaskDialogsComeBackWithTheirActivityAndAClaimAnsweredAfterClosingShowsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LiveSdk.server.setAccount("openid-daily-again", 100, 0);
		LiveSdk.login(app, "openid-daily-again");
		LiveSdk.call(app, ProtocolUtils.SEND_GIFT, ProtocolUtils.getSendGiftJson(CommonData.getUserInfo(app).uid, "20001", 20001, 2, 1));
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		Bundle args = new Bundle();
		args.putInt("newTaskFlag", 1);
		// Both dialogs are given this one Bundle, so the festival dialog also gets newTaskFlag.
		args.putString("festival_name", "春节活动");
		DialogFragment daily = new DailyDialogFragment(screen.get(), tag -> { });
		daily.setArguments(args);
		daily.show(screen.get().getSupportFragmentManager(), "daily");
		DialogFragment festival = new FestivalDialogFragment(screen.get(), tag -> { });
		festival.setArguments(args);
		festival.show(screen.get().getSupportFragmentManager(), "festival");
		// Running the looper commits both show() transactions, so both fragments exist before the
		// activity is recreated.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// the system re-creates the activity, and the dialogs with it
		screen.recreate();
		// The manager is taken from the new activity; the daily and festival references above
		// belong to the old one.
		FragmentManager fm = screen.get().getSupportFragmentManager();
		tasks(fm, "festival", R.id.festival_dlg_list_view);
		// The festival dialog's quick-charge image starts the same IvpFirstChargeActivity as the
		// daily charge row.
		fm.findFragmentByTag("festival").getView().findViewById(R.id.charge_quickly_iv).performClick();
		assertEquals("com.welvidor.natives.ivp.pay.IvpFirstChargeActivity",
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		// The progress bar is kept before dismissal, because the closed fragment can no longer be
		// found by its tag.
		final View loading = fm.findFragmentByTag("daily").getView().findViewById(R.id.pb_daily_dlg);
		// The claim is sent and both dialogs are closed at once, before the server answers.
		rowButton(tasks(fm, "daily", R.id.list_daily_dlg_list_view), 0).performClick();
		((DialogFragment) fm.findFragmentByTag("festival")).dismiss();
		((DialogFragment) fm.findFragmentByTag("daily")).dismiss();
		// The test passes once the late answer hides the kept progress bar without failing.
		LiveSdk.waitFor(() -> loading.getVisibility() == View.GONE);
	}
}
