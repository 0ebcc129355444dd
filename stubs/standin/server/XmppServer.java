/*
 * Stand-in for the app's own chat server: the part of XMPP (RFC 6120/6121) that the app's Smack 3
 * client uses, on a plain socket (no TLS, no compression). SASL PLAIN against the accounts the HTTP
 * side keeps (username = phone, password = the MD5 the app sends), resource bind, session, an empty
 * roster, disco, XEP-0013 offline messages, presence, and routing of chat messages between users.
 * Each message it delivers carries the sender's profile in the app's own extension
 * (elementname_msgexte / namespace_com:love:msgexte); the sender never adds it, the server does. A message that
 * carries a gift (elementname_msgexte / namespace_com:love:msg4gift) goes out as msg_type 2 with the gift kept; the
 * account little-secretary-sys (the app's system user, once added) sends with show_type 0.
 * Not part of the app.
 */
package standin.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class XmppServer {
	private static final String OFFLINE = "http://jabber.org/protocol/offline", DISCO_INFO = "http://jabber.org/protocol/disco#info",
			SASL = "urn:ietf:params:xml:ns:xmpp-sasl", STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas",
			GIFT = "namespace_com:love:msg4gift", SYSTEM = "little-secretary-sys@" + Store.DOMAIN;

	private final Store store;
	private final ServerSocket server;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** Stored messages for users with no available session: phone to messages, oldest first. */
	private final Map<String, List<Xml>> offline = new HashMap<String, List<Xml>>();
	private long lastTime;
	private int nextId;

	XmppServer(Store store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "standin-xmpp");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Session s = new Session(server.accept());
				sessions.add(s);
				Thread t = new Thread(s, "standin-xmpp-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Server time of a message, strictly increasing so that it can serve the app as a key. */
	private String messageTime() {
		long now = Math.max(System.currentTimeMillis(), lastTime + 1);
		lastTime = now;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(now));
	}

	private static String bare(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	private static Xml answer(Xml request, String type) {
		return new Xml("iq").attr("type", type).attr("id", request.attr("id"));
	}

	/** The message as delivered to target: the sender's stanza with the profile extension added. */
	private Xml deliverable(Xml m, Store.User from, String resource, Store.User target) {
		Xml out = new Xml("message").attr("type", m.attr("type") == null ? "chat" : m.attr("type"))
				.attr("id", m.attr("id")).attr("from", from.jid() + "/" + resource).attr("to", target.jid());
		Xml gift = null;
		for (Xml child : m.elements()) {
			if (!child.name.equals("elementname_msgexte")) {
				out.children.add(child);
			} else if (GIFT.equals(child.ns())) {
				gift = child;
			}
		}
		Xml ext = out.add("elementname_msgexte").attr("xmlns", "namespace_com:love:msgexte");
		String[][] fields = { { "message_time", messageTime() }, { "msg_type", gift == null ? "0" : "2" },
				{ "show_type", from.jid().equals(SYSTEM) ? "0" : "1" },
				{ "friend_name", from.name }, { "friend_age", from.get("age") }, { "friend_height", from.get("height") },
				{ "friend_address", from.get("area") }, { "friend_income", from.get("income") },
				{ "user_no", String.valueOf(from.userno) }, { "friend_head", from.headurl } };
		for (String[] f : fields) {
			Xml el = ext.add(f[0]);
			if (f[1] != null && f[1].length() > 0) {
				el.text(f[1]);
			}
		}
		if (gift != null) {
			out.children.add(gift);
		}
		return out;
	}

	final class Session implements Runnable {
		private final Socket socket;
		private final Writer out;
		private Store.User user;
		private String resource = "";
		private boolean authed, available, offlineQueried;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		public void run() {
			try {
				Xml.StreamReader in = new Xml.StreamReader(new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")));
				Xml x;
				while ((x = in.next()) != null) {
					if (x.name.equals(Xml.STREAM_START)) {
						openStream();
					} else if (x.name.equals(Xml.STREAM_END)) {
						send("</stream:stream>");
						break;
					} else if (x.name.equals("auth")) {
						auth(x);
					} else if (x.name.equals("iq") && authed) {
						iq(x);
					} else if (x.name.equals("presence") && user != null) {
						presence(x);
					} else if (x.name.equals("message") && user != null) {
						message(x);
					}
				}
			} catch (IOException ignored) {
			} finally {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			synchronized (store) {
				if (available) {
					available = false;
					user.available--;
				}
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		void send(Object stanza) {
			synchronized (out) {
				try {
					out.write(stanza.toString());
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		private void openStream() {
			String features = authed
					? "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>"
					: "<mechanisms xmlns=\"" + SASL + "\"><mechanism>PLAIN</mechanism></mechanisms>";
			send("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
					+ Integer.toHexString(System.identityHashCode(this)) + "\" from=\"" + Store.DOMAIN
					+ "\" version=\"1.0\"><stream:features>" + features + "</stream:features>");
		}

		/** SASL PLAIN: authzid NUL authcid NUL password, checked against the HTTP side's accounts. */
		private void auth(Xml x) {
			Store.User u = null;
			if ("PLAIN".equals(x.attr("mechanism"))) {
				try {
					String[] parts = new String(Base64.getDecoder().decode(x.text().trim()), "UTF-8").split("\0", -1);
					if (parts.length == 3) {
						synchronized (store) {
							u = store.auth(bare(parts[1]).replace("@" + Store.DOMAIN, ""), parts[2]);
						}
					}
				} catch (IOException | IllegalArgumentException ignored) {
				}
			}
			if (u == null) {
				send("<failure xmlns=\"" + SASL + "\"><not-authorized/></failure>");
				return;
			}
			user = u;
			authed = true;
			send("<success xmlns=\"" + SASL + "\"/>");
		}

		private void iq(Xml x) {
			String type = x.attr("type");
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			Xml q = x.elements().isEmpty() ? null : x.elements().get(0);
			String ns = q == null ? "" : String.valueOf(q.ns());
			Xml reply = answer(x, "result");
			if (q != null && q.name.equals("bind")) {
				Xml res = q.child("resource");
				resource = res == null || res.text().trim().length() == 0 ? "r" + Integer.toHexString(hashCode()) : res.text().trim();
				reply.add("bind").attr("xmlns", ns).add("jid").text(user.jid() + "/" + resource);
			} else if (ns.equals("urn:ietf:params:xml:ns:xmpp-session")) {
				// a session needs nothing more here
			} else if (ns.equals("jabber:iq:roster") && "get".equals(type)) {
				reply.add("query").attr("xmlns", ns);
			} else if (ns.equals(DISCO_INFO)) {
				reply.children.add(discoInfo(q.attr("node")));
			} else if (ns.equals("http://jabber.org/protocol/disco#items")) {
				reply.children.add(discoItems(q.attr("node")));
			} else if (q != null && q.name.equals("offline") && ns.equals(OFFLINE)) {
				offlineRequest(q);
			} else {
				reply = answer(x, "error");
				if (q != null) {
					reply.children.add(q);
				}
				reply.add("error").attr("type", "cancel").attr("code", "503").add("service-unavailable").attr("xmlns", STANZAS);
			}
			send(reply.attr("to", resource.length() == 0 ? null : user.jid() + "/" + resource));
		}

		private List<Xml> stored() {
			return stored(user);
		}

		/** disco#info of the server, or XEP-0013's count of stored messages on the offline node. */
		private Xml discoInfo(String node) {
			Xml q = new Xml("query").attr("xmlns", DISCO_INFO).attr("node", node);
			if (OFFLINE.equals(node)) {
				offlineQueried = true;
				int count;
				synchronized (store) {
					count = stored().size();
				}
				q.add("identity").attr("category", "automation").attr("type", "message-list");
				q.add("feature").attr("var", OFFLINE);
				Xml form = q.add("x").attr("xmlns", "jabber:x:data").attr("type", "result");
				form.add("field").attr("var", "FORM_TYPE").attr("type", "hidden").add("value").text(OFFLINE);
				form.add("field").attr("var", "number_of_messages").add("value").text(String.valueOf(count));
			} else {
				q.add("identity").attr("category", "server").attr("type", "im");
				q.add("feature").attr("var", DISCO_INFO);
				q.add("feature").attr("var", OFFLINE);
			}
			return q;
		}

		/** disco#items: on the offline node, one item per stored message (XEP-0013 headers). */
		private Xml discoItems(String node) {
			Xml q = new Xml("query").attr("xmlns", "http://jabber.org/protocol/disco#items").attr("node", node);
			if (OFFLINE.equals(node)) {
				offlineQueried = true;
				synchronized (store) {
					for (Xml m : stored()) {
						q.add("item").attr("jid", user.jid()).attr("node", m.attr("node")).attr("name", bare(m.attr("from")));
					}
				}
			}
			return q;
		}

		/** XEP-0013 fetch, purge, view and remove: messages go out before the iq result. */
		private void offlineRequest(Xml q) {
			offlineQueried = true;
			List<Xml> toSend = new ArrayList<Xml>();
			synchronized (store) {
				List<Xml> list = stored();
				boolean fetch = q.child("fetch") != null, purge = q.child("purge") != null;
				for (Iterator<Xml> it = list.iterator(); it.hasNext();) {
					Xml m = it.next();
					String action = null;
					for (Xml item : q.elements()) {
						if (item.name.equals("item") && m.attr("node").equals(item.attr("node"))) {
							action = item.attr("action");
						}
					}
					if (fetch || "view".equals(action)) {
						toSend.add(m);
					}
					if (purge || "remove".equals(action)) {
						it.remove();
					}
				}
			}
			for (Xml m : toSend) {
				Xml copy = new Xml("message");
				copy.attrs.putAll(m.attrs);
				copy.attrs.remove("node");
				copy.children.addAll(m.children);
				copy.add("offline").attr("xmlns", OFFLINE).add("item").attr("node", m.attr("node"));
				send(copy);
			}
		}

		/** Available presence makes the session a target; without XEP-0013 use, stored messages flood in. */
		private void presence(Xml x) {
			if (x.attr("to") != null) {
				return;
			}
			boolean on = x.attr("type") == null || "available".equals(x.attr("type"));
			List<Xml> flood = new ArrayList<Xml>();
			synchronized (store) {
				if (on != available) {
					available = on;
					user.available += on ? 1 : -1;
					if (on && !offlineQueried) {
						flood.addAll(stored());
						stored().clear();
					}
				}
			}
			for (Xml m : flood) {
				m.attrs.remove("node");
				send(m);
			}
		}

		private void message(Xml m) {
			String to = m.attr("to"), type = m.attr("type");
			if (to == null || "error".equals(type) || "groupchat".equals(type)) {
				return;
			}
			String bareTo = bare(to);
			List<Session> targets = new ArrayList<Session>();
			Xml out = null;
			synchronized (store) {
				Store.User target = bareTo.endsWith("@" + Store.DOMAIN)
						? store.byPhone.get(bareTo.substring(0, bareTo.length() - Store.DOMAIN.length() - 1)) : null;
				if (target != null && !target.blacks.contains(user.userno)) {
					out = deliverable(m, user, resource, target);
					for (Session s : sessions) {
						if (s.user == target && s.available) {
							targets.add(s);
						}
					}
					if (targets.isEmpty()) {
						stored(target).add(out.attr("node", String.valueOf(++nextId)));
					}
				} else if (target == null) {
					Xml error = new Xml("message").attr("type", "error").attr("id", m.attr("id")).attr("from", to)
							.attr("to", user.jid() + "/" + resource);
					error.children.addAll(m.elements());
					error.add("error").attr("type", "cancel").attr("code", "404").add("item-not-found").attr("xmlns", STANZAS);
					send(error);
				}
			}
			for (Session s : targets) {
				s.send(out);
			}
		}

		private List<Xml> stored(Store.User u) {
			List<Xml> list = offline.get(u.phone);
			if (list == null) {
				offline.put(u.phone, list = new ArrayList<Xml>());
			}
			return list;
		}
	}
}
