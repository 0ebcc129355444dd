package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.adapter.TimeCircleAdapter;
import com.lannorex.aiba.entity.AllTimeCircleEntity;
import com.lannorex.aiba.fragment.AllTimeCircleFragment;
import com.lannorex.aiba.fragment.AttentionTimeCircleFragment;
import com.lannorex.aiba.fragment.FriendFragment;
import com.lannorex.aiba.fragment.MyTimeCircleFragment;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.widget.dialog.FriendlyMsgDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

/** The moments tab ("time circle"): its three lists, details, like, comment, publish, delete, pictures, new-comment banner. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

	@Rule
	public StandInServerRule rule = new StandInServerRule();

	@Test
	public void listsLoadPageAndRefresh() {
		People.signIn(rule.server(), "13900000701", "小林", "1");
		// addUser returns her user number, which the follow call takes.
		int her = rule.server().addUser("13900000702", "secret1", "小雨", "0");
		call("13900000701", "/attention/attention?userno=" + her);
		// Her 23 moments carry the texts 1 to 23, so the latest shows "23" first and the oldest
		// shows "1".
		for (int i = 1; i <= 23; i++) {
			publish("13900000702", "" + i);
		}
		publish("13900000701", "mine");
		// The server fails from before the tab opens, so the first load of the All list fails.
		failing(true);
		FriendFragment friend = openMoments();
		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		View fail = all.getView().findViewById(R.id.neterror_fail);
		idleUntil(() -> fail.getVisibility() == View.VISIBLE); // the first load failed: not "loading" for ever
		failing(false);
		fail.performClick();
		// A page holds 20, so All shows 20 of the 24 moments.
		idleUntil(() -> all.mAdapter.getCount() == 20);

		AttentionTimeCircleFragment attention = tab(friend, R.id.time_attention, AttentionTimeCircleFragment.class);
		idleUntil(() -> attention.mAdapter.getCount() == 20);
		// Only her moments are here; his own is not, so the list totals 23.
		assertEquals("23", attention.mAdapter.getItem(0).getTextcontent());
		ListView list = (ListView) attention.getView().findViewById(R.id.time_all_list);
		((View) list.findViewById(R.id.loadmore_text).getParent()).performClick();
		// Page two holds the remaining 3, giving 20 plus 3.
		idleUntil(() -> attention.mAdapter.getCount() == 23);
		assertEquals("1", attention.mAdapter.getItem(22).getTextcontent());

		publish("13900000702", "24");
		StandInServerRule.pull(attention.getView().findViewById(R.id.refreshAdapterView));
		// A pull reloads only the first page, so the count drops back to 20 with the new moment on
		// top.
		idleUntil(() -> attention.mAdapter.getCount() == 20 && "24".equals(attention.mAdapter.getItem(0).getTextcontent()));
		failedPull(attention.getView().findViewById(R.id.refreshAdapterView)); // then the next page is still page 2
		((View) list.findViewById(R.id.loadmore_text).getParent()).performClick();
		// Page two now holds her 4 oldest moments. 20 plus 4 is 24; a count of 27 would mean the
		// earlier page two was kept and shown twice.
		idleUntil(() -> attention.mAdapter.getCount() == 24); // a page seen before comes once (not 20 + 3 cached + 4)
		call("13900000701", "/attention/attention_cannel?userno=" + her);
		StandInServerRule.pull(attention.getView().findViewById(R.id.refreshAdapterView));
		// After the unfollow, a refresh must empty the list rather than keep the old rows.
		idleUntil(() -> attention.mAdapter.getCount() == 0); // he follows no one now

		MyTimeCircleFragment mine = tab(friend, R.id.time_my, MyTimeCircleFragment.class);
		idleUntil(() -> mine.mAdapter.getCount() == 1);
		assertEquals("mine", mine.mAdapter.getItem(0).getTextcontent());
		// The Mine list must also stop its spinner on a failed refresh.
		failedPull(mine.getView().findViewById(R.id.refreshAdapterView));
	}

	@Test
	public void likeInDetailsUpdatesTheListItCameFrom() throws InterruptedException {
		People.signIn(rule.server(), "13900000711", "小林", "1");
		int her = rule.server().addUser("13900000712", "secret1", "小雨", "0");
		call("13900000711", "/attention/attention?userno=" + her);
		int id = publish("13900000712", "花开了");
		// Her comment gives the details screen a comment to list.
		comment("13900000712", id);
		FriendFragment friend = openMoments();
		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		idleUntil(() -> all.mAdapter.getCount() > 0);
		AttentionTimeCircleFragment attention = tab(friend, R.id.time_attention, AttentionTimeCircleFragment.class);
		idleUntil(() -> attention.mAdapter.getCount() == 1);

		row(attention, 0).findViewById(R.id.more).performClick();
		DetailsTimeCircleActivity details = People.next(friend.getActivity(), DetailsTimeCircleActivity.class);
		TextView likes = (TextView) details.findViewById(R.id.likecount);
		// Zero likes are shown once details have loaded, before the first tap.
		idleUntil(() -> "0".equals(likes.getText().toString()));
		details.findViewById(R.id.like_bg).performClick();
		idleUntil(() -> "1".equals(likes.getText().toString()));
		assertEquals("小林，等1人喜欢这条时刻", ((TextView) details.findViewById(R.id.likesnames)).getText().toString());
		// The list the details were opened from sees the like, both the flag and the row's count.
		assertEquals(1, attention.mAdapter.getItem(0).getIslike());
		assertEquals("1", ((TextView) row(attention, 0).findViewById(R.id.likecount)).getText().toString());
		// The All list holds its own entity for the same moment, so its count stays 0.
		assertEquals("the All list keeps its own count", 0, find(all.mAdapter, id).getLikecount());

		Thread.sleep(1100); // the like button takes no second tap within a second
		details.findViewById(R.id.like_bg).performClick();
		idleUntil(() -> "0".equals(likes.getText().toString()));
		// With no likes left, the likers' line is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.likeparent).getVisibility());
		assertEquals(0, attention.mAdapter.getItem(0).getLikecount());
		assertEquals(0, attention.mAdapter.getItem(0).getIslike());
	}

	@Test
	public void commentAndReplyThroughTheCommentWindow() {
		People.signIn(rule.server(), "13900000721", "小林", "1");
		int her = rule.server().addUser("13900000722", "secret1", "小雨", "0");
		// An earlier moment makes two rows; the report check at the end needs a second row.
		publish("13900000722", "早些的");
		int id = publish("13900000722", "下雨了");
		FriendFragment friend = openMoments();
		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		idleUntil(() -> all.mAdapter.getCount() > 0 && all.mAdapter.getItem(0).getId() == id);

		row(all, 0).findViewById(R.id.comment_bg).performClick();
		// The comment box is a PopupWindow, found through the application's shadow.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = window.getContentView();
		pop.findViewById(R.id.btnSend).performClick();
		assertTrue("an empty comment is not sent", window.isShowing());
		((EditText) pop.findViewById(R.id.txtMessage)).append("100%同意&包邮#1+1=2好");
		pop.findViewById(R.id.btn_to_face).performClick();
		((GridView) ((ViewGroup) pop.findViewById(R.id.add_tool)).getChildAt(0)).performItemClick(null, 0, 0);
		pop.findViewById(R.id.btnSend).performClick();
		assertFalse(window.isShowing());
		// Sending closes the window at once, but the list gets the comment only when the request
		// answers.
		idleUntil(() -> all.mAdapter.getItem(0).getComments().size() == 1);
		assertEquals("100%同意&包邮#1+1=2好\uD83D\uDE0A", all.mAdapter.getItem(0).getComments().get(0).getComment_content());
		assertEquals("100%同意&包邮#1+1=2好\uD83D\uDE0A", comments(id).getJSONObject(0).getString("comment_content"));

		// a reply to her comment, from the details screen
		comment("13900000722", id);
		row(all, 0).findViewById(R.id.more).performClick();
		DetailsTimeCircleActivity details = People.next(friend.getActivity(), DetailsTimeCircleActivity.class);
		ListView list = (ListView) details.findViewById(R.id.time_like_list);
		idleUntil(() -> list.getAdapter().getCount() == 2 + 2); // header, 2 comments, footer
		// Row 1 is the first comment after the header: hers, the latest.
		row(list, 1).findViewById(R.id.sendcomment).performClick();
		PopupWindow reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText replyInput = (EditText) reply.getContentView().findViewById(R.id.txtMessage);
		assertEquals("回复小雨:", replyInput.getHint().toString());
		replyInput.setText("谢谢 1+1=2 100%&#");
		reply.getContentView().findViewById(R.id.btnSend).performClick();
		TextView count = (TextView) details.findViewById(R.id.commentcount);
		idleUntil(() -> "3".equals(count.getText().toString()));
		// The server lists comments latest first, so index 0 is his reply, recorded as aimed at
		// her.
		JSONObject last = comments(id).getJSONObject(0);
		assertEquals("谢谢 1+1=2 100%&#", last.getString("comment_content"));
		assertEquals("小雨", last.getString("atsomeone_name"));
		idleUntil(() -> list.getAdapter().getCount() == 3 + 2);
		// The reply, now the latest, has moved to row 1.
		TextView his = (TextView) row(list, 1).findViewById(R.id.comment_content); // his reply: tapping her name opens her profile
		((Spanned) his.getText()).getSpans(0, his.length(), ClickableSpan.class)[0].onClick(his);
		// The profile is opened with her user number in the index extra.
		assertEquals(her, shadowOf(details).getNextStartedActivity().getIntExtra("index", 0));

		// reported from its row; the server's list then says he commented and reported
		row(all, 0).findViewById(R.id.report).performClick();
		ReportActivity report = People.next(friend.getActivity(), ReportActivity.class);
		((EditText) report.findViewById(R.id.report)).setText("骗子&托#2");
		report.findViewById(R.id.commit).performClick();
		// This dialog shows only when the server accepts the report.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FriendlyMsgDialog); // the server took it
		StandInServerRule.pull(all.getView().findViewById(R.id.refreshAdapterView));
		// After a refresh, the server's list marks the moment with both flags set to 1.
		idleUntil(() -> all.mAdapter.getItem(0).getIsgift() == 1 && all.mAdapter.getItem(0).getIsjubao() == 1);
		ListView rows = (ListView) all.getView().findViewById(R.id.time_all_list);
		// A row first built for the unreported moment is reused for the reported one. Its report
		// button must now start nothing.
		View recycled = all.mAdapter.getView(1, null, rows); // a row that showed one he has not reported shows the one he has
		all.mAdapter.getView(0, recycled, rows).findViewById(R.id.report).performClick();
		assertNull(shadowOf(friend.getActivity()).getNextStartedActivity());
	}

	@Test
	public void publishShowsInMineAndAll() throws IOException, InterruptedException {
		People.signIn(rule.server(), "13900000731", "小林", "1");
		FriendFragment friend = openMoments();
		FragmentActivity host = friend.getActivity();
		friend.getView().findViewById(R.id.publics).performClick();
		// The result intent is kept so the result can be passed back to the host below, as the
		// framework would.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		SendTimeCircleActivity send = People.next(host, SendTimeCircleActivity.class);

		send.findViewById(R.id.send).performClick();
		// An empty moment is refused with a toast, and the screen stays open.
		assertEquals(send.getString(R.string.timecircle_send_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		Thread.sleep(1100); // the send button takes no second tap within a second

		send.findViewById(R.id.addpic).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picture = Uri.parse("content://com.example.gallery/pictures/9");
		byte[] png = png();
		// A supplier gives a new stream for each open, in case the picture is read more than once.
		shadowOf(send.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
		shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		((EditText) send.findViewById(R.id.sendcontent)).setText("第一条时刻");
		send.findViewById(R.id.send).performClick();
		idleUntil(send::isFinishing);
		// The send screen must close with RESULT_OK, which the host acts on below.
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
		// On that result the host switches to the Mine list.
		idleUntil(() -> child(friend, MyTimeCircleFragment.class) != null && child(friend, MyTimeCircleFragment.class).isVisible());
		MyTimeCircleFragment mine = child(friend, MyTimeCircleFragment.class);
		idleUntil(() -> mine.mAdapter.getCount() == 1);
		assertEquals("第一条时刻", mine.mAdapter.getItem(0).getTextcontent());
		// A PNG was picked, yet the stored picture's URL ends in .jpg.
		assertTrue(mine.mAdapter.getItem(0).getImagecontenturl().endsWith(".jpg"));

		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		// The All list shows the new moment only after a refresh.
		StandInServerRule.pull(all.getView().findViewById(R.id.refreshAdapterView));
		idleUntil(() -> all.mAdapter.getCount() > 0 && "第一条时刻".equals(all.mAdapter.getItem(0).getTextcontent()));
	}

	@Test
	public void longPressDeletesOnlyOnesOwnMomentAfterConfirm() {
		People.signIn(rule.server(), "13900000741", "小林", "1");
		rule.server().addUser("13900000742", "secret1", "小雨", "0");
		int mineId = publish("13900000741", "要删掉的");
		publish("13900000742", "别人的");
		FriendFragment friend = openMoments();
		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		idleUntil(() -> all.mAdapter.getCount() > 1);
		// The latest dialog is kept so the test can see that no new one appears.
		Dialog before = ShadowDialog.getLatestDialog();
		row(all, 0).findViewById(R.id.item).performLongClick();
		assertEquals("someone else's moment offers no delete", before, ShadowDialog.getLatestDialog());

		MyTimeCircleFragment mine = tab(friend, R.id.time_my, MyTimeCircleFragment.class);
		idleUntil(() -> mine.mAdapter.getCount() == 1);
		row(mine, 0).findViewById(R.id.item).performLongClick();
		// The confirm's left button deletes the moment.
		ShadowDialog.getLatestDialog().findViewById(R.id.basedialog_left).performClick();
		idleUntil(() -> mine.mAdapter.getCount() == 0);
		// The moment is gone on the server too, not only from the list.
		assertEquals("3001", JSON.parseObject(call("13900000741", "/timecircle/singleMecircle?momentid=" + mineId)).getString("ret"));
	}

	@Test
	public void tappingAPictureOpensIt() throws IOException {
		People.signIn(rule.server(), "13900000751", "小林", "1");
		// An empty text makes the moment a picture alone.
		int id = publishPicture("13900000751", "");
		FriendFragment friend = openMoments();
		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		idleUntil(() -> all.mAdapter.getCount() > 0 && all.mAdapter.getItem(0).getId() == id);
		View image = row(all, 0).findViewById(R.id.image_content);
		// The picture loads later, and the view stays hidden until then.
		idleUntil(() -> image.getVisibility() == View.VISIBLE);
		image.performClick();
		ShowPicActivity pic = People.next(friend.getActivity(), ShowPicActivity.class);
		assertEquals(all.mAdapter.getItem(0).getImagecontenturl(), pic.getIntent().getStringExtra("url"));
		// A single picture is shown as position 1 of 1.
		assertEquals("1/1", ((TextView) pic.findViewById(R.id.position)).getText().toString());
		// A picture opened from a moment offers no delete.
		assertEquals(View.GONE, pic.findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void bannerForANewCommentOpensThatMoment() {
		People.signIn(rule.server(), "13900000761", "小林", "1");
		rule.server().addUser("13900000762", "secret1", "小雨", "0");
		int id = publish("13900000761", "有人评论吗");
		// Her comment on his moment is the new comment the banner announces.
		comment("13900000762", id);
		FriendFragment friend = openMoments();
		View banner = friend.getView().findViewById(R.id.new_msg_layout);
		idleUntil(() -> banner.getVisibility() == View.VISIBLE);

		friend.getView().findViewById(R.id.new_msg).performClick();
		// The banner hides on the tap itself, before the details screen loads.
		assertEquals(View.GONE, banner.getVisibility());
		DetailsTimeCircleActivity details = People.next(friend.getActivity(), DetailsTimeCircleActivity.class);
		TextView text = (TextView) details.findViewById(R.id.text_content);
		idleUntil(() -> "有人评论吗".equals(text.getText().toString()));
		// Opening the moment clears the server's new-comment state. That request answers later, so
		// it is polled.
		idleUntil(() -> "0".equals(JSON.parseObject(call("13900000761", "/timecircle/newPublishComment")).getString("state")));
	}

	@Test
	public void detailsShowAfterAFailedLoad() {
		People.signIn(rule.server(), "13900000781", "小林", "1");
		int id = publish("13900000781", "断网后");
		failing(true);
		ActivityController<DetailsTimeCircleActivity> details = Robolectric.buildActivity(DetailsTimeCircleActivity.class,
				new Intent().putExtra("momentid", id)).setup();
		// A tap before anything has loaded must not fail the test.
		details.get().findViewById(R.id.report).performClick(); // nothing to report on yet
		TextView footer = (TextView) details.get().findViewById(R.id.loadmore_text);
		idleUntil(() -> details.get().getString(R.string.loadmore_fail).equals(footer.getText().toString()));
		failing(false);
		// Pause and resume make the screen load again, this time with the server answering.
		details.pause().resume();
		TextView text = (TextView) details.get().findViewById(R.id.text_content);
		idleUntil(() -> "断网后".equals(text.getText().toString()));
	}

	@Test
	public void herMomentsOpenFromHerProfileAndPage() throws IOException {
		People.signIn(rule.server(), "13900000771", "小林", "1");
		rule.server().addUser("13900000772", "secret1", "小雨", "0");
		// Six moments without pictures let her profile show the latest as text.
		for (int i = 1; i <= 6; i++) {
			publish("13900000772", "" + i); // the latest, shown on her profile, has no picture
		}
		FriendFragment friend = openMoments();
		AllTimeCircleFragment all = child(friend, AllTimeCircleFragment.class);
		idleUntil(() -> all.mAdapter.getCount() > 0 && "6".equals(all.mAdapter.getItem(0).getTextcontent()));
		row(all, 0).findViewById(R.id.head).performClick();
		PersonnalDataActivity profile = People.next(friend.getActivity(), PersonnalDataActivity.class);
		TextView latest = (TextView) profile.findViewById(R.id.text_content);
		idleUntil(() -> "6".equals(latest.getText().toString()));

		profile.findViewById(R.id.loadmore).performClick();
		TaTimeCircleActivity hers = People.next(profile, TaTimeCircleActivity.class);
		// This screen's first page holds 5.
		idleUntil(() -> hers.mAdapter.getCount() == 5);
		failedPull(hers.findViewById(R.id.refreshAdapterView));
		ListView list = (ListView) hers.findViewById(R.id.timecircle);
		((View) list.findViewById(R.id.loadmore_text).getParent()).performClick();
		idleUntil(() -> hers.mAdapter.getCount() == 6);
		// Page two brings only the oldest, whose text is "1".
		assertEquals("1", hers.mAdapter.getItem(5).getTextcontent());
	}

	/** Points the app where the server answers every call with an error (404), or back. */
	private void failing(boolean failing) {
		// Only port2 is redirected. Calls built on port1 still reach the live server.
		LoveBarApp.port2 = rule.server().baseUrl() + (failing ? "/down" : "");
	}

	/** A pull-to-refresh that fails: its spinner stops. */
	private void failedPull(View refresh) {
		failing(true);
		StandInServerRule.pull(refresh);
		View spinner = refresh.findViewById(R.id.refresh_progress);
		// The spinner must be showing first; otherwise the GONE check below could pass without a
		// refresh ever starting.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		idleUntil(() -> spinner.getVisibility() == View.GONE);
		// The server is restored so later steps are not affected.
		failing(false);
	}

	/** The moments tab of the main screen, signed in. */
	private static FriendFragment openMoments() {
		// signIn has already logged the app in, so the main screen opens straight to its tabs.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.bottom_panel)).getChildAt(1).performClick();
		idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FriendFragment);
		return (FriendFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Switches to one of the three lists. */
	private static <T extends Fragment> T tab(FriendFragment friend, int tab, Class<T> type) {
		friend.getView().findViewById(tab).performClick();
		// The child fragment appears later, so the test waits for it.
		idleUntil(() -> child(friend, type) != null);
		return child(friend, type);
	}

	private static <T extends Fragment> T child(FriendFragment friend, Class<T> type) {
		for (Fragment f : friend.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// No match gives null, which the callers poll on.
		return null;
	}

	/** A row of a moments list as the list shows it. */
	private static View row(Fragment list, int position) {
		return row((ListView) list.getView().findViewById(R.id.time_all_list), position);
	}

	private static View row(ListView list, int position) {
		// A 4000-pixel height lays out enough rows that the wanted row exists as a child. A
		// ListView holds views only for rows on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children are numbered from the first row shown, so the position is offset by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static AllTimeCircleEntity find(TimeCircleAdapter adapter, int id) {
		// Reads the adapter's list directly, so a moment outside it gives null.
		for (AllTimeCircleEntity entity : adapter.list) {
			if (entity.getId() == id) {
				return entity;
			}
		}
		return null;
	}

	/** A moment's comments on the server, latest first. */
	private static JSONArray comments(int id) {
		LoveBarApp app = (LoveBarApp) RuntimeEnvironment.getApplication();
		// The moment is read as the app's own logged-in user.
		String reply = call(app.getLoginname(), "/timecircle/singleMecircle?momentid=" + id);
		return JSON.parseObject(reply).getJSONArray("data").getJSONObject(0).getJSONArray("comments");
	}

	private static int publish(String phone, String text) {
		// The text goes raw into the query. call() percent-encodes non-ASCII text such as Chinese,
		// but text with a space would make the URI fail.
		return JSON.parseObject(call(phone, "/timecircle/publishtimecircle?textcontent=" + text)).getIntValue("momentid");
	}

	private static void comment(String phone, int id) {
		// Every seeded comment reads "hi" and is aimed at no one.
		call(phone, "/timecircle/publishComment?atsomeone=0&atsomeone_id=0&comment_content=hi&momentid=" + id);
	}

	/** Publishes a picture as the app's form does. */
	private static int publishPicture(String phone, String text) throws IOException {
		// Only an empty text is passed here, so the URL needs no encoding.
		HttpURLConnection http = (HttpURLConnection) new URL(url(phone, "/timecircle/publishtimecircle?textcontent=" + text)).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		OutputStream out = http.getOutputStream();
		// The part is named image and sends the PNG's bytes with an image/png type.
		out.write("--xx\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes("UTF-8"));
		out.write(png());
		// The closing boundary ends the form. Reading the response below is what completes the
		// request.
		out.write("\r\n--xx--\r\n".getBytes("UTF-8"));
		return JSON.parseObject(read(http.getInputStream())).getIntValue("momentid");
	}

	/** A port2 call as the given user (password secret1). */
	private static String call(String phone, String path) {
		try {
			// toASCIIString percent-encodes the non-ASCII characters of the path and query before
			// URL opens it.
			return read(new URL(new URI(url(phone, path)).toASCIIString()).openStream());
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String url(String phone, String path) {
		// The user's parameters are joined with & when the path has a query already, or start one
		// with ? otherwise. Every seeded user uses the password secret1, sent as its MD5.
		return LoveBarApp.port2 + path + (path.contains("?") ? "&" : "?") + "terminaltype=android&clientversion=1.0&loginname=" + phone
				+ "&loginpassword=" + Util.MD5("secret1");
	}

	private static String read(InputStream in) {
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body. An empty body makes next() throw.
			return scanner.useDelimiter("\\A").next();
		}
	}

	private static byte[] png() throws IOException {
		// The path is relative to the working directory and reads a real PNG from the app's
		// resources.
		return Files.readAllBytes(Paths.get("src/main/res/drawable/like2.png"));
	}
}
