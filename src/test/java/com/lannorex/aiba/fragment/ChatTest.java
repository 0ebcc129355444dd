/*
 * Tests messaging between the app's signed-in user and other accounts that connect to the rule's
 * server over their own Smack XMPPConnection. Most tests run in one order: user() adds accounts,
 * client() connects another account, send() delivers a message and waits until the server has
 * handled it, and login() signs the app in and creates its services. inbox(), row(), open() and
 * swipe() then drive the message tab's SwipeMenuListView and the ChatActivity it opens. The fields
 * main and inbox carry the current screen between these helpers, and every client() connection is
 * collected so quit() can disconnect it. Assertions read both the views and MessageManager's
 * store, keyed by jids built from phone numbers.
 */
package com.lannorex.aiba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.activity.ChatActivity;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.entity.CurrentUser;
import com.lannorex.aiba.entity.IMMessage;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.task.LoginTask;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The message tab and the chat screen, between the app's user and others on plain chat clients. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * The rule wraps every test method, giving it its own server to add accounts to.
	 */
	@Rule
	public StandInServerRule rule = new StandInServerRule();

	/**
	 * Every account shares this password; both the clients and the app log in to chat with its
	 * MD5.
	 */
	private static final String PW = "secret1";
	/**
	 * Counter for user(): each call takes the next value, so accounts within a test get distinct
	 * numbers.
	 */
	private static int users;
	/**
	 * Filled by client() and emptied of live sessions by quit().
	 */
	private final List<XMPPConnection> clients = new ArrayList<XMPPConnection>();
	private LoveBarApp app;
	/**
	 * Set by login(); inbox() and open() work on it.
	 */
	private MainActivity main;
	/**
	 * Null until inbox() first runs, which open() relies on.
	 */
	private SwipeMenuListView inbox;

	@Before
	public void newProcess() {
		app = (LoveBarApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void quit() {
		// Each extra client is disconnected so no session outlives its test.
		for (XMPPConnection c : clients) {
			c.disconnect();
		}
	}

	@Test
	public void sendsAMessageWithEmojiFromTheChatScreenButNoEmptyOne() throws Exception {
		String a = user("A"), b = user("B");
		XMPPConnection bob = client(b);
		// The collector exists before anything is sent, so it keeps every chat message addressed
		// to B from this point on.
		PacketCollector toBob = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// B writes first so A's inbox has a row to open; this "hi" becomes history entry 0.
		send(bob, a, "hi");
		login(a);
		ChatActivity chat = open(0);

		EditText text = (EditText) chat.findViewById(R.id.txtMessage);
		// Whitespace only counts as empty: a toast appears and nothing goes out.
		text.setText("  ");
		chat.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入您要发送的信息", ShadowToast.getTextOfLatestToast());

		text.setText("你好");
		chat.findViewById(R.id.btn_to_face).performClick();
		// The first child of the tool area is the face grid; position 0 appends the first face to
		// the typed text.
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.add_tool)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		chat.findViewById(R.id.btnSend).performClick();
		// Waits up to 10 seconds for the message; the body carries the face as a surrogate-pair
		// emoji.
		Message got = (Message) toBob.nextResult(10000);
		assertEquals("你好\uD83D\uDE0A", got.getBody());
		assertNull("the blank one was not sent", toBob.pollResult());

		ListView history = (ListView) chat.findViewById(R.id.emoji_lv);
		// Two entries: B's "hi" and A's reply.
		StandInServerRule.idleUntil(() -> history.getAdapter().getCount() == 2);
		// The chat row shows the face as its bracketed code, not as the emoji the wire carried.
		assertEquals("你好[微笑]", text(history.getAdapter().getView(1, null, history), R.id.chat_content));
		// The input box is cleared after a send.
		assertEquals("", text.getText().toString());
		// The inbox row shows the conversation's newest message.
		assertEquals("你好[微笑]", text(row(0), R.id.mailbox_item_text));
		// The store is queried with the other party's jid first and the owner's second, the same
		// order history() uses.
		List<IMMessage> stored = MessageManager.getInstance(app).getAllMessageByJid(jid(b), jid(a));
		assertEquals(2, stored.size());
		assertEquals("你好\uD83D\uDE0A", stored.get(1).getContent());
		assertEquals(1, stored.get(1).getMsgType());
	}

	@Test
	public void anOnlineMessageReachesTheInboxAndTheOpenChat() throws Exception {
		String a = user("A"), b = user("B");
		XMPPConnection bob = client(b);
		login(a);
		// The inbox is open before B writes, so the row must arrive live.
		inbox();
		send(bob, a, "在吗");
		// MsgFragment.adapter is a static field, read straight from the class.
		StandInServerRule.idleUntil(() -> MsgFragment.adapter.getCount() == 1);
		assertEquals("在吗", text(row(0), R.id.mailbox_item_text));
		// The badge counts one unread message.
		assertEquals("1", text(row(0), R.id.mailbox_item_paopao));

		ChatActivity chat = open(0);
		// A body like this one also gets the reminder text in the row's chat_jinggao view.
		send(bob, a, "加我 13800001111");
		ListView history = (ListView) chat.findViewById(R.id.emoji_lv);
		StandInServerRule.idleUntil(() -> history.getAdapter().getCount() == 2);
		View last = history.getAdapter().getView(1, null, history);
		assertEquals("加我 13800001111", text(last, R.id.chat_content));
		assertEquals(chat.getString(R.string.chat_reminder_content), text(last, R.id.chat_jinggao));
	}

	@Test
	public void inTheBackgroundAMessageNotifiesOnlyWhenTheSettingAllows() throws Exception {
		String a = user("A"), b = user("B");
		XMPPConnection bob = client(b);
		login(a);
		// Declares the app's process cached, so any running-process check finds it in the
		// background.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The "offlinemsg" preference in the user's own file decides whether background messages
		// notify.
		Util.savePre(app, a, "offlinemsg", false);
		send(bob, a, "one");
		// No notification is expected, so the test waits on the stored history instead.
		StandInServerRule.idleUntil(() -> history(a, b).size() == 1);
		assertEquals(0, shadowOf(notifications).size());

		Util.savePre(app, a, "offlinemsg", true);
		send(bob, a, "two");
		StandInServerRule.idleUntil(() -> shadowOf(notifications).size() == 1);
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("左邻右播提醒您", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您收到了新的消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's intent carries "flag" = "message", the extra MainActivity takes to
		// open the message tab.
		assertEquals("message", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("flag"));
	}

	@Test
	public void offlineMessagesArriveAtLoginAndTheInboxCountsThemUnread() throws Exception {
		String a = user("A"), b = user("B");
		XMPPConnection bob = client(b);
		// Both messages are sent before A logs in, so A receives them when the login completes.
		send(bob, a, "first");
		send(bob, a, "second");
		login(a);
		// login() returns only after the flag is set and the services are created, and by then
		// both messages are stored.
		assertEquals(2, history(a, b).size());
		inbox();
		// One row per conversation, not per message; it shows the last body and an unread count of
		// 2.
		assertEquals(1, MsgFragment.adapter.getCount());
		assertEquals("B", text(row(0), R.id.mailbox_item_name));
		assertEquals("second", text(row(0), R.id.mailbox_item_text));
		assertEquals("2", text(row(0), R.id.mailbox_item_paopao));
		main.recreate(); // the screen turns; the inbox is kept
		// Runs the recreated activity's posted work; the test passes as long as nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openingAConversationMarksItReadAndTheInboxLearnsIt() throws Exception {
		String a = user("A"), b = user("B");
		send(client(b), a, "unread");
		login(a);
		ChatActivity chat = open(0);
		// The return button finishes the chat screen.
		chat.findViewById(R.id.returns).performClick();
		assertTrue(chat.isFinishing());
		// Robolectric does not deliver activity results by itself, so the chat's result code is
		// handed to main for the intent it started for a result.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(chat).getResultCode(), null);
		assertEquals(View.GONE, row(0).findViewById(R.id.mailbox_item_paopao).getVisibility());
		// The only conversation's unread count is 0 in the store as well.
		assertEquals(0, (int) MessageManager.getInstance(app).getAllLastMessageAndUnReadCount(jid(a)).get(0).getUnReadCount());
	}

	@Test
	public void aSwipeDeletesOneConversation() throws Exception {
		String a = user("A"), b = user("B"), c = user("C");
		send(client(b), a, "from b");
		// C writes last, so its conversation is row 0.
		send(client(c), a, "from c");
		login(a);
		inbox();
		assertEquals("C", text(row(0), R.id.mailbox_item_name));
		swipe(0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MsgFragment.adapter.getCount());
		assertEquals("B", text(row(0), R.id.mailbox_item_name));
		// The delete removes C's stored messages and leaves B's.
		assertEquals(0, history(a, c).size());
		assertEquals(1, history(a, b).size());
	}

	@Test
	public void aGiftShowsAsAGift() throws Exception {
		String a = user("A"), b = user("B");
		// Built by hand so that the gift extension can be attached.
		Message gift = new Message(jid(a), Message.Type.chat);
		gift.setBody("送你一朵玫瑰");
		// The gift fields travel in this element and namespace; the chat row builds its line from
		// "gift_name".
		DefaultPacketExtension giftData = new DefaultPacketExtension("elementname_msgexte", "namespace_com:love:msg4gift");
		giftData.setValue("gift_id", "7");
		giftData.setValue("gift_name", "玫瑰");
		giftData.setValue("gift_description", "一朵");
		giftData.setValue("gift_bigimage_url", "");
		gift.addExtension(giftData);
		send(client(b), gift);
		login(a);
		ChatActivity chat = open(0);
		ListView history = (ListView) chat.findViewById(R.id.emoji_lv);
		View shown = history.getAdapter().getView(0, null, history);
		// The normal message bubble is hidden; only the notice line shows.
		assertEquals(View.GONE, shown.findViewById(R.id.chatting_content_layout).getVisibility());
		assertEquals("对方送给你一个玫瑰", text(shown, R.id.chat_jinggao));
	}

	@Test
	public void theSystemUsersChatIsReadOnlyAndStays() throws Exception {
		String a = user("A"), b = user("B");
		// This fixed account name is the one the app handles as its system user.
		rule.server().addUser("little-secretary-sys", PW, "小秘书", "0");
		send(client(b), a, "hello");
		send(client("little-secretary-sys"), a, "欢迎");
		login(a);
		inbox();
		assertEquals(2, MsgFragment.adapter.getCount());
		assertEquals("小秘书", text(row(0), R.id.mailbox_item_name));
		// The system user's row shows the guanfang mark.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.guanfang).getVisibility());
		// the helper's row drawn in B's recycled row: its head opens no profile
		MsgFragment.adapter.getView(0, MsgFragment.adapter.getView(1, null, inbox), inbox).findViewById(R.id.mailbox_item_head).performClick();
		// Nothing started, so the head in the recycled row opens no profile.
		assertNull(shadowOf(main).getNextStartedActivity());
		swipe(0);
		// Deleting the system conversation is refused and both rows stay.
		assertEquals("对不起，系统消息禁止删除", ShadowToast.getTextOfLatestToast());
		assertEquals(2, MsgFragment.adapter.getCount());

		ChatActivity chat = open(0);
		// The send bar is hidden and the friend-info entry is gone.
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.chatActivity_sendMessage).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.chat_friendinfo).getVisibility());
	}

	private String user(String name) {
		// Seven fixed digits plus a four-digit counter: counter 0 gives "13712340000", eleven
		// digits.
		String phone = String.format("1371234%04d", users++);
		rule.server().addUser(phone, PW, name, "0");
		return phone;
	}

	private static String jid(String phone) {
		// The jid is the phone with XmppConnectionManager.name appended, as the app forms it.
		return phone + XmppConnectionManager.name;
	}

	/** Another user on a plain chat client, online. */
	private XMPPConnection client(String phone) throws Exception {
		// Connects to the rule's port on the loopback address with "im.example" as the service
		// name.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", rule.server().xmppPort(), "im.example");
		// Security off, so the plain connection needs no TLS.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		// Logs in with the MD5 of the shared password, as the app itself does.
		c.login(phone, Util.MD5(PW));
		clients.add(c);
		return c;
	}

	private static void send(XMPPConnection from, String to, String body) throws Exception {
		Message m = new Message(jid(to), Message.Type.chat);
		m.setBody(body);
		send(from, m);
	}

	/** Sends, then waits for a reply to a later request: the server has handled the message. */
	private static void send(XMPPConnection from, Message m) throws Exception {
		from.sendPacket(m);
		ServiceDiscoveryManager.getInstanceFor(from).discoverInfo(from.getServiceName());
	}

	/** The user signs in as the login dialog leaves it after the HTTP login; LoginTask logs in to chat. */
	private void login(String phone) throws Exception {
		// Stands in for the state the login dialog leaves, so LoginTask can go straight to the
		// chat login.
		CurrentUser user = new CurrentUser();
		user.setName("A");
		user.setSex("1");
		user.setHeadUrl("");
		app.setCurUser(user);
		// Preferences hold the plain password while the application holds its MD5.
		Util.savePre(app, phone, "username", phone);
		Util.savePre(app, phone, "password", PW);
		app.setLoginname(phone);
		app.setLoginpassword(Util.MD5(PW));
		// main is built first because LoginTask takes it as its context.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		new LoginTask(main, 1).execute();
		StandInServerRule.idleUntil(() -> LoveBarApp.islogined);
		// the system starts the services the app asked for
		Intent service;
		// Robolectric only records started services, so every queued service intent is created
		// here; only onCreate runs, not onStartCommand.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
		}
	}

	private List<IMMessage> history(String me, String other) {
		return MessageManager.getInstance(app).getAllMessageByJid(jid(other), jid(me));
	}

	/** The message tab, laid out. */
	private void inbox() {
		((ViewGroup) main.findViewById(R.id.bottom_panel)).getChildAt(2).performClick();
		// The tab switch is posted, so idling runs it before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		inbox = (SwipeMenuListView) main.findViewById(R.id.list_msg);
		// Robolectric does not lay out views on its own, and without a layout the list has no
		// child rows.
		layout();
	}

	private void layout() {
		// A fixed 480 by 800 screen, enough for the rows these tests use.
		inbox.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		inbox.layout(0, 0, 480, 800);
	}

	/** An inbox row as the list shows it now. */
	private View row(int position) {
		// Idling applies any pending adapter changes and the layout then rebuilds the children to
		// match them.
		shadowOf(Looper.getMainLooper()).idle();
		layout();
		// Each list child holds the row content at index 0; swipe() uses the delete menu at index
		// 1.
		return ((ViewGroup) inbox.getChildAt(position)).getChildAt(0);
	}

	/** Taps an inbox row; the chat screen it opens. */
	private ChatActivity open(int position) {
		if (inbox == null) {
			inbox();
		}
		// Clicks with the row's position as its id, as the list does itself.
		inbox.performItemClick(row(position), position, position);
		// Peek, not get, so openingAConversationMarksItReadAndTheInboxLearnsIt can still take this
		// intent to deliver the result.
		Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
	}

	/** Swipes a row open and taps its delete item. */
	private void swipe(int position) {
		View row = inbox.getChildAt(position);
		// Aims at the row's vertical middle: top 0 and height 100 give y = 50.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 400 to 100 over 150 ms opens the row's menu on the right.
		inbox.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		inbox.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y, 0));
		inbox.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
		inbox.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
		// Laying out again gives the opened menu its bounds before its first item is tapped.
		layout();
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
