/*
 * Stand-in for the native RTMP wrapper (librtmpwrapper) and the live platform's RTMP chat and media
 * service behind it, which cannot be had here. The service runs in this process: connecting reports
 * success, stream info reports the host's stream, and a message sent to a room is queued for every
 * connection in that room and handed to the chat listener by ivp_rtmp_read, the way the service
 * delivers it. What the platform itself tells a room (gifts, fly-screens, mutes) comes in through
 * broadcast.
 */
package com.welvidor.librtmpwrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmpWrapper {

	public interface StreamInfoListener {
		void onGetStreamInfo(String streamname);

		void onChangeVideo(String streamname);

		void onDownMic(String uid, String streamname);
	}

	public interface ChatFmsConnListener {
		void onFmsConnResult(int resultCode);
	}

	public interface ChatServiceListener {
		void onSendMsg(String msg);

		void onParticipantJoined(int participantId, String nickName);

		void onParticipantLeft(int participantId, String reason);

		void onUserExist(int id);

		void onSetShowBox(String actType);
	}

	private static StreamInfoListener sStreamInfoListener;
	private static ChatFmsConnListener sConnListener;
	private static ChatServiceListener sChatListener;

	/** One connection to a room: its url, user and host, and the messages not read yet. */
	private static class Conn {
		String url;
		int hostId;
		final List<String> pending = new ArrayList<String>();
	}

	private static final Map<Integer, Conn> sConns = new HashMap<Integer, Conn>();
	private static int sNextHandle = 1;

	public static void setStreamInfoListener(StreamInfoListener l) {
		sStreamInfoListener = l;
	}

	public static void setChatFmsConnListener(ChatFmsConnListener l) {
		sConnListener = l;
	}

	public static void setChatServiceListener(ChatServiceListener l) {
		sChatListener = l;
	}

	public static synchronized int ivp_rtmp_init() {
		int h = sNextHandle++;
		sConns.put(h, new Conn());
		return h;
	}

	public static int ivp_rtmp_connect_chatfms(int h, String url, String cb1Name, String cb1Sig, String cb2Name,
			String cb2Sig, int uid, String nickName, int hostId, String role, String roomId, int ver, String p1,
			String p2, String userData, String verifyCode) {
		Conn c;
		synchronized (RtmpWrapper.class) {
			c = sConns.get(h);
			if (c != null) {
				c.url = url;
				c.hostId = hostId;
			}
		}
		ChatFmsConnListener l = sConnListener;
		if (l != null) {
			l.onFmsConnResult(c != null && url != null ? 1 : -1);
		}
		return c != null ? 0 : -1;
	}

	/** The host's stream in the room; the room is named after the host, so is the stream. */
	public static void ivp_rtmp_getstreaminfo(int h, int uid) {
		Conn c;
		synchronized (RtmpWrapper.class) {
			c = sConns.get(h);
		}
		StreamInfoListener l = sStreamInfoListener;
		if (c != null && l != null) {
			l.onGetStreamInfo("live_" + c.hostId);
		}
	}

	public static synchronized void ivp_rtmp_sendmsg(int h, String json, String scope) {
		Conn from = sConns.get(h);
		if (from != null && from.url != null) {
			queue(from.url, json);
		}
	}

	/** The platform's message to everyone in room roomId (the chat url ends with it). */
	public static synchronized void broadcast(String roomId, String json) {
		for (Conn c : sConns.values()) {
			if (c.url != null && c.url.endsWith("/" + roomId)) {
				queue(c.url, json);
				return;
			}
		}
	}

	private static void queue(String url, String json) {
		for (Conn c : sConns.values()) {
			if (url.equals(c.url)) {
				c.pending.add(json);
			}
		}
	}

	/** Delivers what arrived for this connection; 0 while connected, -1 once it is gone. */
	public static int ivp_rtmp_read(int h) {
		List<String> msgs;
		synchronized (RtmpWrapper.class) {
			Conn c = sConns.get(h);
			if (c == null) {
				return -1;
			}
			msgs = new ArrayList<String>(c.pending);
			c.pending.clear();
		}
		ChatServiceListener l = sChatListener;
		for (String m : msgs) {
			if (l != null) {
				l.onSendMsg(m);
			}
		}
		return 0;
	}

	public static synchronized void ivp_rtmp_release(int h) {
		sConns.remove(h);
	}
}
