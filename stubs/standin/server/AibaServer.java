/*
 * Stand-in for the app's own server, which can't be had here: the HTTP API of LoveBarApp.port1
 * (/iuc/...) and port2 (everything else) on one JDK HttpServer, and the chat server (XmppServer).
 * It keeps what it is sent in memory and answers from that; an SMS code is not sent anywhere, it is
 * kept (smsCode(phone) gives it) and printed on standard output. Replies carry "ret" as a JSON
 * string ("0" = success) and both "retinfo" and "retInfo". Not part of the app.
 *
 * Paths the first commit's code does not show, chosen here in the style of the others:
 *   POST /iuc/user_register               register submit (Register_tool): phone, password (MD5), token
 *                                         (from user_commitPhoneCode, operType=0), name, sex ("1" man, "0" woman),
 *                                         other profile fields by their UserInfo names; reply as user_login's
 *   POST /myspace/user_uploadphoto        photo upload (UploadPhoto_tool): AUTH fields, multipart file part "photo";
 *                                         reply photoid, url
 *   POST /timecircle/publishtimecircle    publish a moment (TimeCircle_tool.request): AUTH fields, textcontent,
 *                                         optional multipart file part "image"; reply momentid
 *   GET  /myprofile/personal_datum        own profile (MineDatumTool.requestMatumm): AUTH; reply as /customer/user_message
 *   POST /myprofile/personal_savedatum    save own profile (MineDatumTool.requestSaveMatumm): AUTH fields and
 *                                         UserInfo field names (name, sex, age, area, city, height, income, hobby,
 *                                         love_Message, ...)
 *   GET  /attention/pullblack             blacklist (PersonalDataTool.requestPullToBlack): AUTH, userno
 *   GET  /myAttention/user_paopao         PaoPao bubble (Attention_tool.request): AUTH; reply state ("1" = new
 *                                         followers since the attention or fans list was last read), count
 *   GET  /lannorex-service/user_myFansUser  fans list, parameters and rows as user_myAttentionUser
 *   GET  /appset/user_versionUpdate       version check (LoveBarApp.checkUpdate): terminaltype, clientversion;
 *                                         reply hasnew ("1"/"0"), newversion, url (APK on this server), desc,
 *                                         version_update ("1" = forced)
 * AUTH = loginname (phone), loginpassword (MD5 of the password), terminaltype, clientversion.
 * Uploaded pictures are served back from /photos/<id>.jpg on this server.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AibaServer {
	/** The newest app version this server offers (the app is 1.0), and where its APK is served. */
	static final String VERSION = "1.1", APK = "/appset/download/aiba.apk";
	/** Parameters that are not profile fields, so a profile save or a registration does not store them. */
	private static final Set<String> NOT_PROFILE = new HashSet<String>(Arrays.asList("loginname", "loginpassword",
			"terminaltype", "terminalType", "clientversion", "phone", "password", "token", "name", "sex", "userno",
			"jid", "headurl", "photoWall", "photos", "online", "attentions", "fanscount", "dynamics", "isattention",
			"isblack", "imomentcircle", "longitude", "latitude"));

	private final Store store = new Store();
	private final SecureRandom random = new SecureRandom();
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}
	});
	private final HttpServer http;
	private final XmppServer xmpp;

	/** A refusal: its ret (not "0") and its text. */
	private static final class Refused extends RuntimeException {
		final String ret;

		Refused(String ret, String info) {
			super(info);
			this.ret = ret;
		}
	}

	/** An uploaded file part. */
	private static final class Part {
		byte[] data;
		String type;
	}

	private AibaServer(int httpPort, int xmppPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(pool);
		http.start();
		store.baseUrl = baseUrl();
		xmpp = new XmppServer(store, xmppPort);
	}

	/** Starts both servers; a port of 0 takes a free one. */
	public static AibaServer start(int httpPort, int xmppPort) {
		try {
			return new AibaServer(httpPort, xmppPort);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int xmppPort() {
		return xmpp.port();
	}

	/** The base of LoveBarApp.port1 and port2 (system property aiba.server). */
	public String baseUrl() {
		return "http://127.0.0.1:" + httpPort();
	}

	public void stop() {
		xmpp.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code made for this phone, or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** Makes a user (and so its chat account) as registration does; returns its userno. */
	public int addUser(String phone, String plainPassword, String name, String sex) {
		synchronized (store) {
			if (store.byPhone.containsKey(phone)) {
				throw new IllegalArgumentException("already registered: " + phone);
			}
			return store.addUser(phone, Store.md5(plainPassword), name, sex).userno;
		}
	}

	/** Starts the stand-in: arguments [httpPort [xmppPort]], by default 8800 and 5222. */
	public static void main(String[] args) throws InterruptedException {
		AibaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8800, args.length > 1 ? Integer.parseInt(args[1]) : 5222);
		System.out.println("stand-in app server: HTTP " + s.baseUrl() + ", XMPP 127.0.0.1:" + s.xmppPort() + " (domain "
				+ Store.DOMAIN + ")");
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			Map<String, Part> files = new HashMap<String, Part>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] body = readAll(ex.getRequestBody());
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (type.startsWith("multipart/form-data")) {
					parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
				} else {
					parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
				}
			}
			if (path.startsWith("/photos/") || path.equals(APK)) {
				Store.Photo ph;
				synchronized (store) {
					ph = path.equals(APK) ? null : store.photos.get(num(path.substring(8).replace(".jpg", ""), 0));
				}
				if (path.equals(APK)) { // sent chunked, with no Content-Length
					ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
					ex.sendResponseHeaders(200, 0);
					ex.getResponseBody().write(("stand-in package " + VERSION).getBytes("UTF-8"));
				} else if (ph == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, ph.type, ph.data);
				}
				return;
			}
			JSONObject reply;
			synchronized (store) {
				try {
					reply = route(path, p, files);
				} catch (Refused r) {
					reply = reply(r.ret, r.getMessage());
				}
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes("UTF-8"));
			} else {
				send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "image/jpeg" : type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static JSONObject reply(String ret, String info) {
		JSONObject o = new JSONObject();
		o.put("ret", ret);
		o.put("retinfo", info);
		o.put("retInfo", info);
		return o;
	}

	private static JSONObject ok(String info) {
		return reply("0", info);
	}

	private static JSONObject data(Object... items) {
		return ok("").fluentPut("data", new JSONArray(Arrays.asList(items)));
	}

	private JSONObject route(String path, Map<String, String> p, Map<String, Part> files) {
		switch (path) {
		case "/iuc/user_login": {
			Store.User u = store.byPhone.get(p.get("loginname"));
			if (u == null) {
				throw new Refused("1009", "该用户不存在");
			}
			if (store.auth(u.phone, p.get("loginpassword")) == null) {
				throw new Refused("1001", "用户名或密码错误");
			}
			setPosition(u, p);
			return ok("登录成功").fluentPut("userinfo", store.loginInfo(u));
		}
		case "/iuc/user_phoneCode": {
			String phone = need(p, "phone"), oper = need(p, "operType");
			if ("0".equals(oper) && store.byPhone.containsKey(phone)) {
				throw new Refused("2006", "该手机号码已注册");
			}
			if ("1".equals(oper) && !store.byPhone.containsKey(phone)) {
				throw new Refused("2008", "该手机号码尚未被注册");
			}
			if (!"0".equals(oper) && !"1".equals(oper)) {
				throw new Refused("1002", "参数错误");
			}
			store.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			store.smsOper.put(phone, oper);
			System.out.println("stand-in app server: SMS code for " + phone + " is " + store.smsCodes.get(phone));
			return ok("验证码已发送");
		}
		case "/iuc/user_commitPhoneCode": {
			String phone = need(p, "phone"), oper = need(p, "operType");
			if (!oper.equals(store.smsOper.get(phone)) || !need(p, "smsActCode").equals(store.smsCodes.get(phone))) {
				throw new Refused("2003", "验证码错误");
			}
			store.smsOper.remove(phone);
			String token = Store.md5(phone + random.nextLong());
			store.tokens.put(token, oper + ":" + phone);
			return ok("验证成功").fluentPut("token", token);
		}
		case "/iuc/user_resetPassword": {
			String phone = token(p, "1");
			store.byPhone.get(phone).password = need(p, "newPassword");
			return ok("重设密码成功");
		}
		case "/iuc/user_register": {
			String phone = token(p, "0");
			if (store.byPhone.containsKey(phone)) {
				throw new Refused("2006", "该手机号码已注册");
			}
			Store.User u = store.addUser(phone, need(p, "password"), p.get("name"), p.get("sex"));
			saveProfile(u, p);
			return ok("注册成功").fluentPut("userinfo", store.loginInfo(u));
		}
		case "/appset/user_versionUpdate": {
			boolean newer = compareVersions(VERSION, String.valueOf(p.get("clientversion"))) > 0;
			return ok(newer ? "发现新版本" : "已是最新版本").fluentPut("hasnew", newer ? "1" : "0").fluentPut("newversion", VERSION)
					.fluentPut("url", store.baseUrl + APK).fluentPut("desc", "版本 " + VERSION).fluentPut("version_update", "0");
		}
		default:
			return route2(path, p, files);
		}
	}

	/** The port2 API: every call names its user by loginname and loginpassword. */
	private JSONObject route2(String path, Map<String, String> p, Map<String, Part> files) {
		Store.User me = store.auth(p.get("loginname"), p.get("loginpassword"));
		if (me == null) {
			throw new Refused("1001", "用户名或密码错误");
		}
		switch (path) {
		case "/customer/user_message": {
			Store.User u = other(p, "userno");
			if (u != me) {
				u.visitors.remove(me.userno);
				u.visitors.put(me.userno, System.currentTimeMillis());
			}
			return data(store.userInfo(u, me));
		}
		case "/myprofile/personal_datum":
			return data(store.userInfo(me, me));
		case "/myprofile/personal_savedatum":
			saveProfile(me, p);
			return ok("保存成功");
		case "/attention/attention": {
			Store.User u = other(p, "userno");
			if (u == me) {
				throw new Refused("1003", "不能关注自己");
			}
			if (me.attentions.add(u.userno)) {
				u.newFans++;
			}
			me.blacks.remove(u.userno);
			return ok("关注成功");
		}
		case "/attention/attention_cannel":
			if (!me.attentions.remove(other(p, "userno").userno)) {
				throw new Refused("1004", "尚未关注该用户");
			}
			return ok("已取消关注");
		case "/attention/pullblack": {
			Store.User u = other(p, "userno");
			if (u == me) {
				throw new Refused("1003", "不能拉黑自己");
			}
			me.blacks.add(u.userno);
			me.attentions.remove(u.userno);
			return ok("已加入黑名单");
		}
		case "/lannorex-service/user_myAttentionUser":
		case "/myAttention/search_myAttentionUser":
		case "/lannorex-service/user_myFansUser": {
			setPosition(me, p);
			me.newFans = 0;
			List<Store.User> list = new ArrayList<Store.User>();
			if (path.endsWith("FansUser")) {
				for (Store.User u : store.users.values()) {
					if (u.attentions.contains(me.userno)) {
						list.add(0, u);
					}
				}
			} else {
				for (Integer no : me.attentions) {
					list.add(0, store.users.get(no)); // latest followed first
				}
			}
			String key = p.get("keyword");
			if (path.startsWith("/myAttention")) {
				for (java.util.Iterator<Store.User> it = list.iterator(); it.hasNext();) {
					Store.User u = it.next();
					if (key == null || !u.name.contains(key) && !String.valueOf(u.userno).equals(key)) {
						it.remove();
					}
				}
			}
			return rows(me, list, p);
		}
		case "/myAttention/user_paopao":
			return ok("").fluentPut("state", me.newFans > 0 ? "1" : "0").fluentPut("count", String.valueOf(me.newFans));
		case "/nearby/peopleArround/user_nearusers": {
			setPosition(me, p);
			List<Store.User> list = new ArrayList<Store.User>();
			for (Store.User u : store.users.values()) {
				if (u != me && !u.sex.equals(me.sex) && !me.blacks.contains(u.userno) && !u.blacks.contains(me.userno)) {
					list.add(u);
				}
			}
			final Store.User from = me;
			Collections.sort(list, new Comparator<Store.User>() {
				public int compare(Store.User a, Store.User b) {
					return Double.compare(km(a, from), km(b, from));
				}
			});
			return rows(me, list, p);
		}
		case "/myVisitor/user_lookedMe": {
			setPosition(me, p);
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<Integer, Long> e : me.visitors.entrySet()) {
				rows.add(0, store.listItem(store.users.get(e.getKey()), me).fluentPut("lookmetime",
						new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getValue()))));
			}
			return data(page(rows, p).toArray());
		}
		case "/myspace/user_photos": {
			List<Object> rows = new ArrayList<Object>();
			for (Store.Photo ph : store.photosOf(me)) {
				rows.add(new JSONObject().fluentPut("id", ph.id).fluentPut("url", store.photoUrl(ph)).fluentPut("state", ph.state));
			}
			return data(rows.toArray());
		}
		case "/myspace/user_uploadphoto": {
			Store.Photo ph = savePicture(me, files, "photo");
			if (ph == null) {
				throw new Refused("1002", "没有收到照片");
			}
			return ok("上传成功").fluentPut("photoid", ph.id).fluentPut("url", store.photoUrl(ph));
		}
		case "/myspace/user_deletephoto": {
			Store.Photo ph = photo(me, p);
			store.photos.remove(ph.id);
			String url = store.photoUrl(ph);
			me.headurl = url.equals(me.headurl) ? "" : me.headurl;
			me.photoWall = url.equals(me.photoWall) ? "" : me.photoWall;
			return ok("删除成功");
		}
		case "/myprofile/personal_setphoto": {
			Store.Photo ph = photo(me, p);
			if (ph.state != 0) {
				throw new Refused("1006", "照片未通过审核");
			}
			if ("1".equals(p.get("settype"))) {
				me.photoWall = store.photoUrl(ph);
			} else if ("0".equals(p.get("settype"))) {
				me.headurl = store.photoUrl(ph);
			} else {
				throw new Refused("1002", "参数错误");
			}
			return ok("设置成功");
		}
		case "/timecircle/alltimecircle":
		case "/timecircle/attentionMecircle":
		case "/timecircle/minetimecircle":
		case "/timecircle/hertimecircle": {
			int userno = path.equals("/timecircle/minetimecircle") ? me.userno
					: path.endsWith("hertimecircle") ? other(p, "userno").userno : 0;
			List<Object> rows = new ArrayList<Object>();
			for (Store.Moment m : store.momentsOf(userno)) {
				if (!path.endsWith("attentionMecircle") || me.attentions.contains(m.userno)) {
					rows.add(m);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Object m : page(rows, p)) {
				out.add(store.moment((Store.Moment) m, me, Store.latestFirst((Store.Moment) m)));
			}
			return data(out.toArray());
		}
		case "/timecircle/singleMecircle": {
			Store.Moment m = moment(p);
			List<Store.Comment> comments = page(Store.latestFirst(m), p);
			return data(store.moment(m, me, comments));
		}
		case "/timecircle/publishtimecircle": {
			Store.Photo image = savePicture(me, files, "image");
			String text = p.get("textcontent") == null ? "" : p.get("textcontent");
			if (text.trim().length() == 0 && image == null) {
				throw new Refused("3007", "内容不能为空");
			}
			Store.Moment m = new Store.Moment();
			m.id = store.nextId();
			m.userno = me.userno;
			m.text = text;
			m.image = image == null ? "" : store.photoUrl(image);
			m.sendtime = System.currentTimeMillis();
			if (image != null) {
				image.userno = 0; // not an album photo
			}
			store.moments.put(m.id, m);
			return ok("发布成功").fluentPut("momentid", m.id);
		}
		case "/timecircle/sendliketimecircle": {
			Store.Moment m = moment(p);
			if (m.userno == me.userno) {
				throw new Refused("3002", "不能给自己点赞");
			}
			if (m.likes.contains(me.userno)) {
				throw new Refused("3003", "已经赞过了");
			}
			m.likes.add(me.userno);
			return ok("点赞成功");
		}
		case "/timecircle/cancelliketimecircle":
			if (!moment(p).likes.remove(Integer.valueOf(me.userno))) {
				throw new Refused("3004", "还没有赞过");
			}
			return ok("已取消赞");
		case "/timecircle/publishComment": {
			Store.Moment m = moment(p);
			Store.Comment c = new Store.Comment();
			c.content = need(p, "comment_content");
			c.atsomeone = "1".equals(p.get("atsomeone")) ? 1 : 0;
			c.atsomeoneId = c.atsomeone == 1 ? other(p, "atsomeone_id").userno : 0;
			c.id = store.nextId();
			c.userid = me.userno;
			c.time = System.currentTimeMillis();
			m.comments.add(c);
			for (int no : new int[] { m.userno, c.atsomeoneId }) {
				Store.User u = store.users.get(no);
				if (u != null && u != me) {
					u.newMomid = m.id;
					u.newHead = me.headurl;
				}
			}
			return ok("评论成功");
		}
		case "/timecircle/deletenMecircle": {
			Store.Moment m = moment(p);
			if (m.userno != me.userno) {
				throw new Refused("3006", "只能删除自己的动态");
			}
			store.moments.remove(m.id);
			for (Store.User u : store.users.values()) {
				u.newMomid = u.newMomid == m.id ? 0 : u.newMomid;
			}
			return ok("删除成功");
		}
		case "/timecircle/newPublishComment":
			return ok("").fluentPut("state", me.newMomid > 0 ? "1" : "0").fluentPut("headurl", me.newHead)
					.fluentPut("momid", String.valueOf(me.newMomid));
		case "/timecircle/clickPublishComment":
			me.newMomid = 0;
			me.newHead = "";
			return ok("");
		case "/tipoff/reportNew": {
			String type = need(p, "reporttype");
			if ("1".equals(type)) {
				moment(p.get("reporttypeid"));
			} else {
				other(p, "reporttypeid");
			}
			JSONObject report = new JSONObject().fluentPut("from", me.userno);
			report.putAll(p);
			report.remove("loginpassword");
			report.put("result", need(p, "result"));
			store.reports.add(report);
			return ok("举报成功");
		}
		case "/appset/user_feedbackMsg": {
			String msg = need(p, "msgcontent");
			if (msg.length() > 200) {
				throw new Refused("1008", "反馈内容不能超过200字");
			}
			store.feedbacks.add(new JSONObject().fluentPut("from", me.userno).fluentPut("msgcontent", msg));
			return ok("提交成功");
		}
		case "/imifun/live_list": {
			// the rooms are the other users, the ones on line (live) first, then the newest
			List<Object> rows = new ArrayList<Object>();
			int live = 0;
			for (Store.User u : store.users.values()) {
				if (u != me) {
					JSONObject room = new JSONObject().fluentPut("uid", String.valueOf(u.userno)).fluentPut("imgUrl", u.headurl)
							.fluentPut("nickName", u.name).fluentPut("isLive", u.available > 0 ? 1 : 0).fluentPut("roomPeople", "0");
					rows.add(u.available > 0 ? 0 : live, room);
					live += u.available > 0 ? 1 : 0;
				}
			}
			return data(page(rows, p).toArray());
		}
		default:
			return null;
		}
	}

	private Store.User other(Map<String, String> p, String key) {
		Store.User u = store.users.get(num(p.get(key), -1));
		if (u == null) {
			throw new Refused("1009", "该用户不存在");
		}
		return u;
	}

	private Store.Moment moment(Map<String, String> p) {
		return moment(p.get("momentid"));
	}

	private Store.Moment moment(String id) {
		Store.Moment m = store.moments.get(num(id, -1));
		if (m == null) {
			throw new Refused("3001", "该动态已被删除");
		}
		return m;
	}

	private Store.Photo photo(Store.User me, Map<String, String> p) {
		Store.Photo ph = store.photos.get(num(p.get("photoid"), -1));
		if (ph == null || ph.userno != me.userno) {
			throw new Refused("1005", "照片不存在");
		}
		return ph;
	}

	/** Keeps the file part of that name (or the only one) as a picture of this user, approved at once. */
	private Store.Photo savePicture(Store.User me, Map<String, Part> files, String name) {
		Part f = files.get(name) != null || files.size() != 1 ? files.get(name) : files.values().iterator().next();
		if (f == null) {
			return null;
		}
		Store.Photo ph = new Store.Photo();
		ph.id = store.nextId();
		ph.userno = me.userno;
		ph.data = f.data;
		ph.type = f.type;
		store.photos.put(ph.id, ph);
		return ph;
	}

	/** The token a code check handed out for this phone and operType, used up here; returns the phone. */
	private String token(Map<String, String> p, String oper) {
		String phone = need(p, "phone");
		if (!(oper + ":" + phone).equals(store.tokens.remove(need(p, "token")))) {
			throw new Refused("2004", "验证已失效，请重新获取验证码");
		}
		return phone;
	}

	private static void saveProfile(Store.User u, Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!NOT_PROFILE.contains(e.getKey())) {
				u.profile.put(e.getKey(), e.getValue());
			}
		}
		if (p.get("name") != null && p.get("name").trim().length() > 0) {
			u.name = p.get("name").trim();
		}
		if ("0".equals(p.get("sex")) || "1".equals(p.get("sex"))) {
			u.sex = p.get("sex");
		}
	}

	private JSONObject rows(Store.User me, List<Store.User> users, Map<String, String> p) {
		List<Object> rows = new ArrayList<Object>();
		for (Store.User u : page(users, p)) {
			rows.add(store.listItem(u, me));
		}
		return data(rows.toArray());
	}

	private static double km(Store.User a, Store.User b) {
		String d = Store.distance(a, b);
		return Double.isNaN(a.latitude) || Double.isNaN(b.latitude) ? Double.MAX_VALUE : Double.parseDouble(d);
	}

	private static void setPosition(Store.User u, Map<String, String> p) {
		try {
			double lon = Double.parseDouble(String.valueOf(p.get("longitude")));
			double lat = Double.parseDouble(String.valueOf(p.get("latitude")));
			if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
				u.longitude = lon;
				u.latitude = lat;
			}
		} catch (NumberFormatException ignored) {
			// no position sent
		}
	}

	/** The page pageno (from 1) of pagesize items (20 when not given). */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = Math.max(1, num(p.get("pagesize"), 20)), from = (Math.max(1, num(p.get("pageno"), 1)) - 1) * size;
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().length() == 0) {
			throw new Refused("1002", "缺少参数 " + key);
		}
		return v.trim();
	}

	private static int num(String v, int def) {
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Refused("1002", "参数错误 " + v);
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? num(x[i].replaceAll("\\D", ""), 0) : 0) - (i < y.length ? num(y[i].replaceAll("\\D", ""), 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** key=value pairs joined by '&' (a query or a urlencoded form); '+' and %XX are decoded as UTF-8. */
	private static void parseForm(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	/** Decodes %XX and '+'; a '%' not followed by two hex digits stays as it is. */
	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c < 0x100) {
				out.write(c);
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** multipart/form-data: text parts become parameters, parts with a filename become files. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0 || body[start] == '-') {
				return;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = headerParam(head, "name"), filename = headerParam(head, "filename");
				if (filename == null) {
					p.put(name, new String(data, StandardCharsets.UTF_8));
				} else {
					Part f = new Part();
					f.data = data;
					int ct = head.toLowerCase().indexOf("content-type:");
					f.type = ct < 0 ? null : head.substring(ct + 13).split("\r\n")[0].trim();
					files.put(name, f);
				}
			}
			at = next;
		}
	}

	private static String headerParam(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 4;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
