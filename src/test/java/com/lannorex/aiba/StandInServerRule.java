package com.lannorex.aiba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lannorex.aiba.activity.ChatActivity;
import com.lannorex.aiba.activity.FirstActivity;
import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.db.FriendManager;
import com.lannorex.aiba.manager.MessageManager;
import com.lannorex.aiba.task.HelloMessageTask;
import com.lannorex.aiba.xmpp.OfflineMsgManager;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import standin.server.AibaServer;

/**
 * Starts the stand-in app server (HTTP and XMPP, free ports) for each test class, so classes do not share
 * its users, and points the app's settings at it: use as a {@code @Rule}. The app's settings are read when
 * it is created, which for a test is before its rules run, so they are set here too. All test classes share
 * the sandbox and so the app's statics: each test starts as in a new process (logged out, nothing open or
 * subscribed, the singletons not yet made, a chat connection made as FirstActivity makes it), and its chat
 * connection is closed after it, before its server may stop.
 */
public class StandInServerRule extends ExternalResource {

	private static AibaServer server;
	private static String serverClass;
	private String testClass;

	@Override
	public Statement apply(Statement base, Description description) {
		testClass = description.getClassName();
		return super.apply(base, description);
	}

	@Override
	protected void before() throws IllegalAccessException {
		if (server == null || !testClass.equals(serverClass)) {
			if (server != null)
				server.stop();
			server = AibaServer.start(0, 0);
			serverClass = testClass;
			System.setProperty("aiba.server", server.baseUrl());
			System.setProperty("aiba.xmpp.host", "127.0.0.1");
			System.setProperty("aiba.xmpp.port", String.valueOf(server.xmppPort()));
		}
		LoveBarApp.port1 = LoveBarApp.port2 = server.baseUrl();
		LoveBarApp.islogined = false;
		MainActivity.mainActivity = null;
		ChatActivity.chatActivity = null;
		FirstActivity.firstActivity = null;
		HelloMessageTask.Inst().SetMailBoxNotifyHandler(null);
		for (Class<?> c : new Class<?>[] { MessageManager.class, FriendManager.class, OfflineMsgManager.class, EventBus.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		XmppConnectionManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		XmppConnectionManager.getInstance().disconnect();
	}

	public AibaServer server() {
		return server;
	}

	/**
	 * Runs the main looper (where loopj and AsyncTask deliver) until the condition holds, at most 60 s of real
	 * time (a first request in a sandbox loads and instruments many classes, slow on a busy machine; Smack's
	 * offline fetch alone waits 5 s).
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// java.util.Date reads the real clock: the app's System.currentTimeMillis stands still while the looper is paused
		long end = new Date().getTime() + 60000;
		while (!condition.getAsBoolean() && new Date().getTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("condition not met in 60 s", condition.getAsBoolean());
	}

	/** Lays the view out on a 480x800 screen and drags a finger down it, as a pull-to-refresh. */
	public static void pull(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		for (int y = 10; y <= 500; y += 70) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
	}
}
