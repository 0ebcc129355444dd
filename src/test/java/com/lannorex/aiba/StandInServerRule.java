package com.lannorex.aiba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannorex.aiba.activity.MainActivity;
import com.lannorex.aiba.xmpp.XmppConnectionManager;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import standin.server.AibaServer;

/**
 * Starts the stand-in app server (HTTP and XMPP, free ports) for each test class, so classes do not share
 * its users, and points the app's settings at it: use as a {@code @Rule}. The app's settings are read when
 * it is created, which for a test is before its rules run, so they are set here too; and as in a new process,
 * each test starts logged out, with no main screen and a chat connection not yet made (as FirstActivity makes it).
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
	protected void before() {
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
		XmppConnectionManager.getInstance().disconnect();
		XmppConnectionManager.getInstance().init(RuntimeEnvironment.getApplication());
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
}
