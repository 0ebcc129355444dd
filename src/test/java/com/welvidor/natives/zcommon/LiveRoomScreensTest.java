/*
 * Robolectric tests that drive the live room the SDK opens, and the screens and task dialogs
 * reached from its pages, against the local live server that LiveSdk's class rule starts once for
 * the whole class. Most tests call enter(), which starts the room from a plain caller activity,
 * waits for the stream and opens the more page. Each click that starts an activity is then checked
 * and built with opened(), and the @After step presses the room's exit button. Checks that depend
 * on a server reply poll with LiveSdk.waitFor, which runs the main looper between tries, instead
 * of asserting at once.
 */
package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The room entered through ImiSDK, and the SDK's screens and task dialogs its pages open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomScreensTest {

	/**
	 * Static so that one server serves every test; the rule's before() also fills LiveSdk.server,
	 * which the tests use for setAccount and baseUrl.
	 */
	@ClassRule
	public static final ExternalResource SERVER = LiveSdk.server();

	/**
	 * The host's id: passed to enterRoom, read back as the EMCEE_ID extra, and used in its string
	 * form as the room id.
	 */
	private static final int HOST = 20001;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by enter() so that leave() can close the room; it stays null in a test that never
	 * enters.
	 */
	private RoomLayoutInitActivity room;

	/** Enters the host's room as a caller of the SDK does, once the stream shows; the more page open. */
	private RoomLayoutInitActivity enter(String openId) throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// enterRoom reports whether it started the room; the meta-data test expects false and no
		// started activity.
		assertTrue(ImiSDK.enterRoom(caller, HOST, openId));
		room = opened(caller, RoomLayoutInitActivity.class);
		final TextView bufferTip = (TextView) room.findViewById(R.id.video_buffering_tip);
		// The buffering tip hides once the stream shows, so the room is live before the more page
		// is opened.
		LiveSdk.waitFor(() -> bufferTip.getVisibility() == View.INVISIBLE);
		room.findViewById(R.id.id_label_more).performClick();
		// Runs what the click posted on the main looper, so the more page's views exist when the
		// test looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return room;
	}

	@After
	public void leave() {
		// The isFinishing check skips rooms that a test has already closed, so the exit button is
		// not pressed twice.
		if (room != null && !room.isFinishing()) room.findViewById(R.id.ib_back_exit).performClick();
	}

	/** The activity the screen started last, built. */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Peeking first lets a wrong class fail the assertion without consuming the intent;
		// getNextStartedActivity then consumes it, so the next call sees the next started
		// activity.
		Intent it = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The button of the festival's first task. */
	private static Button row(ListView list) {
		// A null convertView makes the adapter build a new row each time, so every call shows the
		// current data; the claim check polls on this.
		return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.festival_item_btn);
	}

	@Test
	public void enterRoomTakesTheManifestsChannelAndOpensTheRoomWithItsExtras() throws Exception {
		enter("openid-sdk");
		// Set from the manifest's channel meta-data during enterRoom, and kept in a static that
		// later tests see as well.
		assertEquals("1001", ProtocolUtils.vendorId);
		assertEquals(HOST, room.getIntent().getIntExtra("EMCEE_ID", 0));
		assertEquals("openid-sdk", room.getIntent().getStringExtra("USER_ID"));
		// The title comes from the server's reply, so it is polled rather than read at once.
		LiveSdk.waitFor(() -> "小美".equals(text(room, R.id.roomTitle)));

		((EditText) room.findViewById(R.id.editText_input)).setText("大家好[微笑]");
		room.findViewById(R.id.input_chat_send_button).performClick();
		final WebView pub = (WebView) room.findViewById(R.id.pubmsg_webview);
		// String.valueOf turns a null URL (before the first load) into "null", so the poll does
		// not throw.
		LiveSdk.waitFor(() -> String.valueOf(shadowOf(pub).getLastLoadedUrl()).contains("大家好"));
		// as the chat service delivered it: from the user himself ("你"), the emotion as its picture
		String shown = shadowOf(pub).getLastLoadedUrl();
		assertTrue(shown.startsWith("javascript:appendSeed(") && shown.contains("你") && shown.contains("emo_01.png"));
	}

	@Test
	public void enterRoomWithoutTheManifestsMetaDataOpensNoRoom() {
		// Both the static vendorId, which an earlier test may have set, and the package's
		// meta-data are cleared, leaving the SDK with no channel from either.
		ProtocolUtils.vendorId = null;
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(ImiSDK.enterRoom(caller, HOST, "openid-sdk"));
		assertNull(shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void theMorePageOpensTheNewUsersTasks() throws Exception {
		enter("openid-newcomer");
		room.findViewById(R.id.btn_new_task).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new users' task page is the fragment added under the tag "daily".
		View tasks = room.getSupportFragmentManager().findFragmentByTag("daily").getView();
		assertNotNull(tasks.findViewById(R.id.tv_daily_new_title));
		final ListView list = (ListView) tasks.findViewById(R.id.list_daily_dlg_list_view);
		// The server's list for a new user has two tasks; the count is polled until its reply has
		// filled the adapter.
		LiveSdk.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void theFestivalOfTheActivityRowGivesItsRewardAndTheRoomShowsTheNewBalance() throws Exception {
		LiveSdk.server.setAccount("openid-festival", 1000, 0);
		enter("openid-festival");
		// The uid is read from the user info that entering the room stored.
		int uid = CommonData.getUserInfo(app).uid;
		// ten lollipops finish the festival's gift task
		LiveSdk.call(app, ProtocolUtils.SEND_GIFT, ProtocolUtils.getSendGiftJson(uid, "" + HOST, HOST, 2, 10));
		// The gift must be sent before the dialog opens, so the first task is already finished
		// when the list loads.
		room.findViewById(R.id.btn_festival).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DialogFragment festival = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("festival");
		final ListView list = (ListView) festival.getView().findViewById(R.id.festival_dlg_list_view);
		LiveSdk.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("春节活动", ((TextView) festival.getView().findViewById(R.id.festival_title_tv)).getText().toString());

		row(list).performClick();
		final String claimed = app.getString(R.string.festival_obtained_benefit);
		// After the claim, the first row's button shows the obtained-benefit text; row() rebuilds
		// the row on each poll so the new text is seen.
		LiveSdk.waitFor(() -> claimed.equals(row(list).getText().toString()));

		festival.getView().findViewById(R.id.festival_detail_bottom_view).performClick();
		// The detail strip opens the activity's page, titled and pointed at the server's activity
		// URL.
		IvpWebViewActivity page = opened(room, IvpWebViewActivity.class);
		assertEquals("春节活动", page.getTitle().toString());
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(LiveSdk.server.baseUrl() + "/activity/1.html", shadowOf(web).getLastLoadedUrl());

		// The balance is checked only after the dialog closes; the wait also tolerates
		// tv_gift_gold not existing yet.
		festival.getView().findViewById(R.id.festival_close_iv).performClick();
		// 1000, less 1000 for the lollipops, and the festival's 500
		LiveSdk.waitFor(() -> room.findViewById(R.id.tv_gift_gold) != null
				&& "500".equals(text(room, R.id.tv_gift_gold)));
	}

	@Test
	public void myProfileOnTheMorePageRenamesMe() throws Exception {
		enter("openid-rename");
		room.findViewById(R.id.imageBtn_myprofile).performClick();
		IvpProfileActivity profile = opened(room, IvpProfileActivity.class);
		assertEquals(CommonData.getUserInfo(app).nickName, text(profile, R.id.tv_profile_nick));

		profile.findViewById(R.id.btn_profile_action).performClick();
		// The intent is kept because the editor is built on its own, so its result must be handed
		// back to the profile by hand with receiveResult.
		Intent asked = shadowOf(profile).peekNextStartedActivity();
		final IvpEditNickActivity editor = opened(profile, IvpEditNickActivity.class);
		assertEquals(text(profile, R.id.tv_profile_nick), text(editor, R.id.et_nick));
		((EditText) editor.findViewById(R.id.et_nick)).setText("新名字");
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		// The new nick goes through the server first, so the test waits until the editor finishes.
		LiveSdk.waitFor(editor::isFinishing);

		ShadowActivity editorShadow = shadowOf(editor);
		shadowOf(profile).receiveResult(asked, editorShadow.getResultCode(), editorShadow.getResultIntent());
		assertEquals("新名字", text(profile, R.id.tv_profile_nick));
		assertEquals("新名字", CommonData.getUserInfo(app).nickName);
	}

	@Test
	public void followingTheHostFromItsProfileComesBackToTheRoom() throws Exception {
		enter("openid-card");
		room.findViewById(R.id.hostInfo).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(room).peekNextStartedActivityForResult();
		// The room asks for a result with this request code, and the same intent is used below to
		// hand the card's result back.
		assertEquals(1258, asked.requestCode);
		final IvpProfileActivity card = opened(room, IvpProfileActivity.class);
		assertEquals("小美", text(card, R.id.tv_profile_nick));
		card.findViewById(R.id.btn_profile_action).performClick();
		// RESULT_OK is set only once the follow has been answered, so it is polled.
		LiveSdk.waitFor(() -> shadowOf(card).getResultCode() == Activity.RESULT_OK);

		shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		assertEquals(app.getString(R.string.imi_follow_cancel_attention), text(room, R.id.tipFocus));
		room.findViewById(R.id.hostInfo).performClick();
		// Opening the host's profile again starts a new intent, which opened() consumes; its
		// action button now offers to unfollow.
		assertEquals(app.getString(R.string.ivp_profile_unfollow), text(opened(room, IvpProfileActivity.class), R.id.btn_profile_action));
	}

	@Test
	public void theMorePagesEntriesOpenTheFansRankTheActivityAndTheMall() throws Exception {
		enter("openid-more");
		room.findViewById(R.id.imageBtn_funs).performClick();
		final IvpFansRankActivity rank = opened(room, IvpFansRankActivity.class);
		assertEquals("" + HOST, rank.getIntent().getStringExtra("roomId"));

		room.findViewById(R.id.image_active_1).performClick();
		// Only the intent's extras are checked here, so the web page is not built.
		Intent act = shadowOf(room).getNextStartedActivity();
		assertEquals(IvpWebViewActivity.class.getName(), act.getComponent().getClassName());
		assertEquals("春节活动", act.getStringExtra("title"));
		assertEquals(LiveSdk.server.baseUrl() + "/activity/1.html", act.getStringExtra("actUrl"));

		room.findViewById(R.id.imageBtn_store).performClick();
		ShadowActivity.IntentForResult mall = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(IvpMallActivity.class.getName(), mall.intent.getComponent().getClassName());
		// The mall is started for a result with request code 2, unlike the fans rank and the
		// activity page.
		assertEquals(2, mall.requestCode);
	}
}
