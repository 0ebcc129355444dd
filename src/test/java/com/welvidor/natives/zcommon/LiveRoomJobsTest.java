/*
 * Robolectric tests of RoomLayoutInitActivity's room features, each entering host 20002's room
 * through enter() against the LiveSdk class-rule server. The features are chat and whispers,
 * following, the audience page, guards, gifts, fly-screen messages, sign-in, the egg game, muting
 * and leaving. Accounts set with LiveSdk.server.setAccount and logins made before entering decide
 * the user's gold and standing. Helpers open panels by clicking the same views a user would, and
 * results are read from WebView URLs, toasts, dialogs, popup windows and broadcasts. room holds
 * the entered activity so that @After can press the exit button if a test left it open.
 */
package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.ui.AudiencePanel;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The live room's jobs, entered as the app's live lists enter it, against the live platform's stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomJobsTest {

	@ClassRule
	public static final ExternalResource SERVER = LiveSdk.server();

	private static final int HOST = 20002;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by enter() and used by every helper and by leave().
	 */
	private RoomLayoutInitActivity room;

	/** Opens the host's room as the app does for the user openId (null: a guest), once the stream shows. */
	private RoomLayoutInitActivity enter(String openId) throws Exception {
		Intent intent = new Intent(app, RoomLayoutInitActivity.class).putExtra("EMCEE_ID", HOST);
		// A guest is entered by leaving out USER_ID altogether.
		if (openId != null) intent.putExtra("USER_ID", openId);
		room = Robolectric.buildActivity(RoomLayoutInitActivity.class, intent).setup().get();
		final TextView bufferTip = (TextView) room.findViewById(R.id.video_buffering_tip);
		// The buffering tip turning INVISIBLE is taken as the stream showing, and only then is the
		// room returned.
		LiveSdk.waitFor(() -> bufferTip.getVisibility() == View.INVISIBLE);
		return room;
	}

	@After
	public void leave() {
		// Only a room that is still open is exited, so a test that already left is not left twice.
		if (room != null && !room.isFinishing()) room.findViewById(R.id.ib_back_exit).performClick();
	}

	/** Another user, in the room before this test's user. */
	private static JSONObject otherEnters(String openId) throws Exception {
		// Logs this other user in and calls protocol 1002 with the host's room id as a string; the
		// login JSON is returned so callers can read the nickname.
		JSONObject login = LiveSdk.login(RuntimeEnvironment.getApplication(), openId);
		LiveSdk.call(RuntimeEnvironment.getApplication(), 1002, new JSONObject().put("roomId", "" + HOST));
		return login;
	}

	/** Waits for the gift panel, opened from the toolbar, to show this balance. */
	private void goldShows(long amount) throws Exception {
		final TextView gold = chooseGift(0);
		// The balance is compared as its decimal text; for example, 4000 must show exactly "4000".
		LiveSdk.waitFor(() -> String.valueOf(amount).equals(gold.getText().toString()));
	}

	private void say(String text) {
		((EditText) room.findViewById(R.id.editText_input)).setText(text);
		room.findViewById(R.id.input_chat_send_button).performClick();
		// Sending posts work to the main looper, so it is run before the caller checks any toast
		// or dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shown(int webViewId) {
		// String.valueOf turns a missing URL into "null", so the callers' contains() checks fail
		// instead of throwing.
		return String.valueOf(shadowOf((WebView) room.findViewById(webViewId)).getLastLoadedUrl());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private PopupWindow popup() {
		// Popups are tracked by the shadow application, not by the room.
		return shadowOf(app).getLatestPopupWindow();
	}

	/** The audience page's list, opened. */
	private ListView audience() {
		room.findViewById(R.id.id_audience_rank).performClick();
		ViewGroup pager = (ViewGroup) room.findViewById(R.id.viewpager);
		// The pager's children are scanned for the AudienceView page, whose first child is the
		// list; with no such page the test fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof AudiencePanel.AudienceView) {
				return (ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			}
		}
		throw new AssertionError("no audience page");
	}

	/** The row of nick in the audience list (waiting for it), or with tap, tapped and its actions open. */
	private View audienceRow(final String nick, boolean tap) throws Exception {
		final ListView list = audience();
		// A one-element array lets the lambda store the found index; -1 means not found, and if
		// the nick appears twice the later row wins.
		final int[] at = { -1 };
		LiveSdk.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each row is built fresh from the adapter, so rows that are not laid out are
				// searched too.
				TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_aud_nick);
				if (nick.equals(name.getText().toString())) at[0] = i;
			}
			return at[0] >= 0;
		});
		View row = list.getAdapter().getView(at[0], null, list);
		// The position also serves as the item id for the click.
		if (tap) list.performItemClick(row, at[0], at[0]);
		// The clicked row is passed as convertView, so the returned view shows the state after the
		// tap.
		return list.getAdapter().getView(at[0], row, list);
	}

	private static void idleUntil(Duration step, Callable<Boolean> condition) throws Exception {
		// Runs at most 400 rounds; each advances the main looper's clock by step and sleeps 20 ms
		// of real time for background threads. With 3-second steps, up to 1200 seconds of looper
		// time pass before "timed out".
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	@Test
	public void whisperToTheHostShowsInThePrivateChatWithItsEmotion() throws Exception {
		LiveSdk.server.setAccount("openid-whisper", 5000, 2);
		enter("openid-whisper");
		// the host from the toolbar's list of people to talk to, then "whisper"
		room.findViewById(R.id.tv_chatuser).performClick();
		ListView people = (ListView) popup().getContentView();
		// Row 1 of the popup list is taken as the host.
		people.performItemClick(people.getAdapter().getView(1, null, people), 1, 1);
		room.findViewById(R.id.ll_private_word_group).performClick();
		// After "whisper" is chosen, the toolbar's hook image becomes visible.
		assertEquals(View.VISIBLE, room.findViewById(R.id.iv_toolbar_hook).getVisibility());

		// an emotion from the emotion panel, then the words
		shadowOf(room).setCurrentFocus(room.findViewById(R.id.editText_input)); // as the panel focuses it
		room.findViewById(R.id.imgbtn_smile).performClick();
		AdapterView<?> emotions = (AdapterView<?>) room.findViewById(R.id.qv_fView_emo_window);
		// The emotion at position 1 is the one expected as emo_02.png in the private chat below.
		emotions.performItemClick(emotions.getAdapter().getView(1, null, emotions), 1, 1);
		EditText input = (EditText) room.findViewById(R.id.editText_input);
		input.append("悄悄话");
		say(input.getText().toString());
		LiveSdk.waitFor(() -> shown(R.id.primsg_webview).contains("悄悄话"));
		assertTrue(shown(R.id.primsg_webview).contains("emo_02.png"));
		// The whisper shows only in the private chat and never in the public one.
		assertFalse(shown(R.id.pubmsg_webview).contains("悄悄话"));
	}

	@Test
	public void chatRefusesAnEmptyMessageAndOneToOneself() throws Exception {
		JSONObject me = LiveSdk.login(app, "openid-self");
		enter("openid-self");
		// A message of spaces alone is refused as empty.
		say("   ");
		assertEquals(app.getString(R.string.imi_const_tip_talk_msg_notempty), ShadowToast.getTextOfLatestToast());

		// chatting with oneself, chosen in the audience list
		audienceRow(me.getString("nickName"), true).findViewById(R.id.btn_chat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		say("自言自语");
		assertEquals(app.getString(R.string.imi_const_tip_nottakl_to_yourself), ShadowToast.getTextOfLatestToast());
		// Waiting and then idling lets any delayed send run before the test checks that nothing
		// reached the public chat.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(R.id.pubmsg_webview).contains("自言自语"));
	}

	@Test
	public void aGuestIsAskedToLogInInsteadOfChatting() throws Exception {
		enter(null);
		say("游客说话");
		// A guest who tries to talk gets the login prompt in the SDK's alert dialog.
		TextView message = (TextView) dialog().findViewById(R.id.ivp_alert_message);
		assertEquals(app.getString(R.string.ivp_base_login_prompt), message.getText().toString());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(R.id.pubmsg_webview).contains("游客说话"));
	}

	@Test
	public void followingAndUnfollowingTheHostChangesTheFollowedListAndTellsTheApp() throws Exception {
		enter("openid-fan");
		final TextView tip = (TextView) room.findViewById(R.id.tipFocus);
		room.findViewById(R.id.toggleAttention).performClick();
		LiveSdk.waitFor(() -> app.getString(R.string.imi_follow_cancel_attention).equals(tip.getText().toString()));
		// The followed list on the server now contains the host's uid as "uid":20002.
		assertTrue(following("openid-fan").contains("\"uid\":" + HOST));
		Intent told = lastBroadcast();
		assertEquals(HOST, told.getIntExtra("EMCEE_ID", 0));
		// A follow broadcasts ATTENTION_TYPE 1 and an unfollow broadcasts 0; the default of -1
		// makes a missing extra fail.
		assertEquals(1, told.getIntExtra("ATTENTION_TYPE", -1));
		assertEquals("openid-fan", told.getStringExtra("USER_ID"));

		room.findViewById(R.id.toggleAttention).performClick();
		LiveSdk.waitFor(() -> app.getString(R.string.imi_string_attention_off_tip).equals(tip.getText().toString()));
		assertFalse(following("openid-fan").contains("\"uid\":" + HOST));
		assertEquals(0, lastBroadcast().getIntExtra("ATTENTION_TYPE", -1));
	}

	@Test
	public void theAudiencePageListsWhoIsInTheRoom() throws Exception {
		// The viewer enters before this test's user, so the audience list already holds at least
		// both of them.
		String viewer = otherEnters("openid-viewer").getString("nickName");
		enter("openid-audience");
		View row = audienceRow(viewer, true);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_aud_actions).getVisibility());
		TextView count = (TextView) room.findViewById(R.id.id_audience_count);
		int before = Integer.parseInt(count.getText().toString());
		assertTrue(before >= 2);
		// someone joins, as the chat service tells the room
		room.onParticipantJoined(99999, "新来的");
		shadowOf(Looper.getMainLooper()).idle();
		// One joining participant raises the shown count by exactly one.
		assertEquals(before + 1, Integer.parseInt(count.getText().toString()));
	}

	@Test
	public void tappingANameWithABarInTheChatOpensItsMenu() throws Exception {
		enter("openid-bar");
		// as the chat page passes a tapped name: "nickname|uid"
		room.onWebViewClick("imifun_seed:a|b|" + HOST);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a|b", nick(popup().getContentView(), R.id.tv_title));
	}

	/** The guard panel, shown as a tap on the video shows it, once the guard list came. */
	private ViewGroup guards() throws Exception {
		// The guard list view exists only once the guards have come, so the test waits for it.
		LiveSdk.waitFor(() -> room.findViewById(R.id.ll_guard_list) != null);
		// A touch down at (1,1) on the static video surface is what shows the panel with its buy
		// button.
		RoomLayoutInitActivity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(room.findViewById(R.id.btn_buy_guard).isShown());
		return (ViewGroup) room.findViewById(R.id.ll_guard_list);
	}

	private void buyGuard() {
		room.findViewById(R.id.btn_buy_guard).performClick();
		// Picks guard type 1 in the buy dialog.
		dialog().findViewById(R.id.ivp_guard_type_1).performClick();
	}

	private static String nick(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void theGuardListShowsTheHostsGuardsAndBuyingOneAddsTheUser() throws Exception {
		LiveSdk.server.setAccount("openid-guard", 40000, 0);
		String guard = LiveSdk.login(app, "openid-guard").getString("nickName");
		// With its 40000 gold this account calls protocol 2109 for the host's room, and it then
		// appears as the list's first guard.
		LiveSdk.call(app, 2109, new JSONObject().put("roomId", "" + HOST).put("type", 1));
		LiveSdk.server.setAccount("openid-buyer", 40000, 0);
		enter("openid-buyer");
		final ViewGroup list = guards();
		assertEquals(guard, nick(list.getChildAt(0), R.id.tv_guard_nick));

		buyGuard();
		// A successful buy appends the buyer as a second row.
		LiveSdk.waitFor(() -> list.getChildCount() == 2);
		assertEquals(CommonData.getUserInfo(app).nickName, nick(list.getChildAt(1), R.id.tv_guard_nick));
		assertEquals(app.getString(R.string.imi_guard_succ), ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the first-charge guide, which a user who never recharged gets when his gold is short. */
	private void chargeGuideShows() throws Exception {
		LiveSdk.waitFor(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.btn_guide_charge) != null);
	}

	@Test
	public void aGuardBeyondTheBalanceIsRefusedWithTheChargeGuide() throws Exception {
		// No account is set for this user, and the gold check below reads 0.
		enter("openid-poor-guard");
		ViewGroup list = guards();
		int before = list.getChildCount();
		buyGuard();
		chargeGuideShows();
		// A refused buy adds no row to the guard list.
		assertEquals(before, list.getChildCount());
		goldShows(0);
	}

	/** The gift panel, opened from the toolbar once the gifts came; chooses the gift at position. */
	private TextView chooseGift(int position) throws Exception {
		// The gift grid exists only once the gifts have come, so the test waits before opening the
		// panel.
		LiveSdk.waitFor(() -> room.findViewById(R.id.gv_gift) != null);
		room.findViewById(R.id.tv_toolbar_gift).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = (AdapterView<?>) room.findViewById(R.id.gv_gift);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) room.findViewById(R.id.tv_gift_gold);
	}

	@Test
	public void sendingAGiftLowersTheBalanceAndTheRoomShowsIt() throws Exception {
		LiveSdk.server.setAccount("openid-giver", 5000, 0);
		enter("openid-giver");
		final TextView gold = chooseGift(1);
		assertEquals("5000", gold.getText().toString());
		room.findViewById(R.id.btn_gift_send).performClick();
		// The gift at position 1 costs 100, so the balance goes from 5000 to 4900.
		LiveSdk.waitFor(() -> "4900".equals(gold.getText().toString()));
		LiveSdk.waitFor(() -> shown(R.id.pubmsg_webview).contains("棒棒糖 x1"));
	}

	@Test
	public void aGiftBeyondTheBalanceIsRefusedWithTheChargeGuide() throws Exception {
		enter("openid-poor-giver");
		TextView gold = chooseGift(3);
		room.findViewById(R.id.btn_gift_send).performClick();
		chargeGuideShows();
		// With no gold the balance stays "0" after the refused gift.
		assertEquals("0", gold.getText().toString());
	}

	@Test
	public void theFlyScreenMessageRunsAcrossTheRoomForItsPrice() throws Exception {
		LiveSdk.server.setAccount("openid-flyer", 5000, 0);
		enter("openid-flyer");
		room.findViewById(R.id.id_label_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		room.findViewById(R.id.imageBtn_fly).performClick();
		Dialog fly = dialog();
		((EditText) fly.findViewById(R.id.edit_msg)).setText("主播最棒[爱心]");
		fly.findViewById(R.id.btn_ok).performClick();
		final TextView marquee = (TextView) room.findViewById(R.id.tv_marquee);
		LiveSdk.waitFor(() -> marquee.getText().toString().contains("主播最棒[爱心]"));
		// The bracketed code in the message is shown as the emo_10.png image in the public chat.
		assertTrue(shown(R.id.pubmsg_webview).contains("emo_10.png"));
		// The fly-screen message costs 1000, so the balance goes from 5000 to 4000.
		goldShows(4000);
	}

	@Test
	public void theDailySignInDialogGivesTheDaysReward() throws Exception {
		enter("openid-signer");
		// The sign-in dialog opens by itself on entry; the test waits until it is the latest
		// dialog.
		LiveSdk.waitFor(() -> dialog() != null && dialog().findViewById(R.id.tv_sign_one_reward) != null);
		final Dialog signIn = dialog();
		signIn.findViewById(R.id.tv_sign_one_reward).performClick();
		// The reward is shown in a new dialog, not in the sign-in one.
		LiveSdk.waitFor(() -> dialog() != signIn && dialog().isShowing());
		assertEquals(app.getString(R.string.imi_room_signin_success, 100), nick(dialog().getWindow().getDecorView(),
				R.id.ivp_alert_message));
		assertTrue(room.hasSignInToday());
	}

	@Test
	public void theEggGameBreaksAnEggWithAHammerEarnedByWatching() throws Exception {
		enter("openid-eggs");
		final TextView hammers = (TextView) room.findViewById(R.id.img_eggs_num);
		// Hammers are earned as time passes, so the looper's clock is moved forward in 3-second
		// steps until the count reads "1".
		idleUntil(Duration.ofSeconds(3), () -> "1".equals(hammers.getText().toString()));
		room.findViewById(R.id.img_eggs_process).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.findViewById(R.id.iv_egg_0).isShown());
		room.findViewById(R.id.iv_egg_0).performClick();
		final String award = app.getString(R.string.imi_egg_award_gold, 100);
		LiveSdk.waitFor(() -> popup().isShowing() && popup().getContentView() instanceof TextView
				&& award.equals(((TextView) popup().getContentView()).getText().toString()));
		// The egg's 100-gold award is added to a balance that started at 0.
		goldShows(100);
	}

	@Test
	public void aVipMutesAUserFromTheAudienceAndTheRoomIsTold() throws Exception {
		final String noisy = otherEnters("openid-noisy").getString("nickName");
		LiveSdk.server.setAccount("openid-vip", 5000, 1);
		enter("openid-vip");
		// The seal action comes from the noisy user's row in the audience list, opened by a tap.
		audienceRow(noisy, true).findViewById(R.id.btn_seal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.findViewById(R.id.btn_seal_ok).isShown());
		room.findViewById(R.id.btn_seal_ok).performClick();
		LiveSdk.waitFor(() -> shown(R.id.pubmsg_webview).contains("禁言") && shown(R.id.pubmsg_webview).contains(noisy));
		// The row is rebuilt without a tap, and it now shows the seal mark.
		assertEquals(View.VISIBLE, audienceRow(noisy, false).findViewById(R.id.tv_aud_seal).getVisibility());
	}

	@Test
	public void aUserMutedByAVipCannotTalk() throws Exception {
		LiveSdk.server.setAccount("openid-muter", 5000, 1);
		String muter = LiveSdk.login(app, "openid-muter").getString("sessionId");
		enter("openid-muted");
		// The mute is posted with the other account's session, targeting the uid of the user who
		// is in the room.
		HttpTools.post(app, ProtocolUtils.getProtocolUrl(2108), new JSONObject().put("roomId", "" + HOST)
				.put("toUid", CommonData.getUserInfo(app).uid).toString(), muter);
		LiveSdk.waitFor(() -> shown(R.id.pubmsg_webview).contains("禁言"));
		say("我还要说");
		// The muted user's message is refused with the five-minute toast.
		assertEquals(app.getString(R.string.imi_const_tip_nottalk_five_minute), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceLeavesTheRoomAndEndsItsChat() throws Exception {
		LiveSdk.login(app, "openid-leaver"); // a returning user: no guide over the room
		enter("openid-leaver");
		// The chat threads are counted before leaving, and leaving must end exactly one of them.
		final int chats = chatThreads();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		room.dispatchKeyEvent(back);
		// The first back press only warns with a toast; the second finishes the room.
		assertEquals(app.getString(R.string.toast_exit_room), ShadowToast.getTextOfLatestToast());
		assertFalse(room.isFinishing());
		room.dispatchKeyEvent(back);
		assertTrue(room.isFinishing());
		LiveSdk.waitFor(() -> chatThreads() == chats - 1);
	}

	private static int chatThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by exact name among all live threads.
			if ("chatfms_Thread".equals(t.getName())) n++;
		}
		return n;
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The list is scanned from newest to oldest, so the latest attention broadcast is
		// returned; with none the test fails.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("LL520.BROADCAST.LIVE_HOST_ATTENTION".equals(sent.get(i).getAction())) return sent.get(i);
		}
		throw new AssertionError("no attention broadcast");
	}

	/** The app's followed-live list for openId, as Live2Fragment loads it. */
	private static String following(String openId) throws Exception {
		try (InputStream in = new URL(LiveSdk.server.baseUrl() + "/app/open/imifun/getFollowingEmcee?openId=" + openId)
				.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}
}
