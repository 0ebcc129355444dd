package com.lannorex.aiba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import standin.server.AibaServer;

/**
 * Starts the stand-in app server (HTTP and XMPP, free ports) once per Robolectric sandbox and points the
 * app's settings at it: use as a {@code @Rule}. The properties serve apps created after the first start;
 * the application of the first test was created before, so its server addresses are set here too.
 */
public class StandInServerRule extends ExternalResource {

	private static AibaServer server;

	@Override
	protected void before() {
		if (server == null) {
			server = AibaServer.start(0, 0);
			System.setProperty("aiba.server", server.baseUrl());
			System.setProperty("aiba.xmpp.host", "127.0.0.1");
			System.setProperty("aiba.xmpp.port", String.valueOf(server.xmppPort()));
		}
		LoveBarApp.port1 = LoveBarApp.port2 = server.baseUrl();
	}

	public AibaServer server() {
		return server;
	}

	/** Runs the main looper (where loopj and AsyncTask deliver) until the condition holds, at most 15 s. */
	public static void idleUntil(BooleanSupplier condition) {
		// counted, not timed: Robolectric's clock stands still while the looper is paused
		for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("condition not met in 15 s", condition.getAsBoolean());
	}
}
