/*
 * Helpers shared by the SDK's Robolectric tests: a JUnit class rule that starts the local live
 * server and points two system properties at it, direct protocol calls and a login over HttpTools
 * with the stored session, and a polling wait that runs the main looper. server is static and is
 * set only in the rule's before(), so call users and tests reading server need the rule active.
 */
package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welvidor.natives.zcommon.entity.ThirdCoopUserInfo;
import com.welvidor.natives.zcommon.util.HttpTools;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.live.LiveServer;

/** The live platform stand-in for the SDK's tests, and the waits its replies need. */
public final class LiveSdk {
	public static LiveServer server;

	/** Starts the stand-in for a test class and points ProtocolUtils and the followed-host lists at it. */
	public static ExternalResource server() {
		return new ExternalResource() {
			@Override
			protected void before() {
				server = LiveServer.start(0);
				System.setProperty("aiba.live", server.baseUrl());
				System.setProperty("aiba.live.following", server.baseUrl() + "/app/open/imifun/getFollowingEmcee?openId=");
			}

			@Override
			protected void after() {
				server.stop();
			}
		};
	}

	/**
	 * Posts the JSON to the URL of protocol id with the current user's session id; a reply that is
	 * not JSON makes the constructor throw.
	 */
	public static JSONObject call(Context context, int id, JSONObject param) throws Exception {
		String reply = HttpTools.post(context, ProtocolUtils.getProtocolUrl(id), param.toString(),
				CommonData.getUserInfo(context).sessionId);
		return new JSONObject(reply);
	}

	/** The room's third-party login (2164) for the app user openId. */
	public static JSONObject login(Context context, String openId) throws Exception {
		ThirdCoopUserInfo user = new ThirdCoopUserInfo();
		user.setAccessToken(openId);
		JSONObject reply = call(context, 2164, ProtocolUtils.getThirdCoopLogin(user));
		// Stores the reply as the user info, so later calls carry its session id.
		CommonData.setUserInfo(context, reply, "", "", "");
		return reply;
	}

	/**
	 * Each round runs 20 ms of main-looper work, checks the condition, then sleeps 20 ms so worker
	 * threads can finish their replies; after 30 s of wall time the assertion fails.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) return;
			assertTrue("timed out waiting for the stand-in's reply", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
