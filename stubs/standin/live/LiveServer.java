// Stand-in for the live platform's HTTP API (the server behind com.welvidor.natives), which can't
// be had here. Every call is a POST to /api/<protocol id> with the form fields sessionId, vendorId,
// divide and param (the JSON arguments ProtocolUtils builds); every reply is
// {"code":200,"message":..,"data":..}. It keeps per user what the room's jobs change: the session
// of the third-party login 2164, gold, follows, sign-in days, guards, daily and festival tasks,
// gifts, hammers. Gifts, fly-screens and mutes are told to the room through the chat service
// stand-in (RtmpWrapper.broadcast), as the platform's chat service does. Also: GET .../getFollowingEmcee?openId= (the app's followed-hosts list),
// /img/<name>.png (a plain coloured square for every picture it names) and /activity/<id>.html.
// Start: LiveServer.start(port) (0 = a free port), or main [port] (default 8801).
package standin.live;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.welvidor.librtmpwrapper.RtmpWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LiveServer {

	static final int FLY_SCREEN_PRICE = 1000;
	static final int[] GUARD_PRICE = { 0, 30000, 300000 };
	static final int[] SIGN_IN_GOLD = { 100, 200, 300 };
	static final int[] VIP_CHARGE = { 100, 500, 2000, 10000 };
	static final int DAILY_GIFT_VALUE = 100;
	static final int[] DAILY_REWARD = { 0, 0, 1000, 2000 };
	static final int FESTIVAL_ID = 1, FESTIVAL_GIFT = 2;

	static class Host {
		final int uid, level;
		final String nickName;
		int isLive;

		Host(int uid, String nickName, int level, int isLive) {
			this.uid = uid;
			this.nickName = nickName;
			this.level = level;
			this.isLive = isLive;
		}
	}

	static class Gift {
		final int id, price;
		final String name;

		Gift(int id, String name, int price) {
			this.id = id;
			this.name = name;
			this.price = price;
		}
	}

	static class User {
		int uid;
		String openId, nickName, secretKey = "";
		long gold, spent;
		int vip, hasRecharged, rechargedYuan, isNewer = 1;
		final Set<Integer> follows = new LinkedHashSet<Integer>();
		int signDays;
		LocalDate lastSign;
		LocalDate taskDay;
		long giftValueToday;
		boolean rechargedToday;
		final Set<Integer> dailyClaimed = new LinkedHashSet<Integer>();
		final Set<Integer> festivalClaimed = new LinkedHashSet<Integer>();
		int festivalGifts;
		final Map<Integer, Integer> store = new LinkedHashMap<Integer, Integer>();
		int hammers, hammersToGain = 5, lotteries;
		long enteredAt;

		int richLevel() {
			return (int) Math.min(30, spent / 10000);
		}

		void newDay() {
			LocalDate today = LocalDate.now();
			if (!today.equals(taskDay)) {
				taskDay = today;
				giftValueToday = 0;
				rechargedToday = false;
				dailyClaimed.clear();
			}
		}
	}

	private final HttpServer server;
	private final List<Host> hosts = new ArrayList<Host>();
	private final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private final Map<String, User> byOpenId = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	/** per host: guard uid -> type; audience uids; muted uids; fan uid -> gold spent */
	private final Map<Integer, Map<Integer, Integer>> guards = new HashMap<Integer, Map<Integer, Integer>>();
	private final Map<Integer, Set<Integer>> audience = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> sealed = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Map<Integer, Long>> fans = new HashMap<Integer, Map<Integer, Long>>();
	private int nextUid = 10001, nextGuest = 1, nextOrder = 1;

	private LiveServer(int port) throws IOException {
		hosts.add(new Host(20001, "小美", 12, 1));
		hosts.add(new Host(20002, "甜甜", 7, 1));
		hosts.add(new Host(20003, "阿紫", 3, 1));
		hosts.add(new Host(20004, "小雨", 21, 0));
		gifts.put(1, new Gift(1, "玫瑰", 10));
		gifts.put(2, new Gift(2, "棒棒糖", 100));
		gifts.put(3, new Gift(3, "跑车", 10000));
		gifts.put(4, new Gift(4, "钻戒", 50000));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static LiveServer start(int port) {
		try {
			return new LiveServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("live stand-in cannot listen on " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** Gold and VIP level of the user with this openId (made as his first login would make him). */
	public synchronized void setAccount(String openId, long gold, int vip) throws JSONException {
		if (!byOpenId.containsKey(openId)) login(openId);
		User u = byOpenId.get(openId);
		u.gold = gold;
		u.vip = vip;
	}

	public static void main(String[] args) {
		LiveServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8801);
		System.out.println("live platform stand-in on " + s.baseUrl());
	}

	// ---- transport ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			if (path.startsWith("/api/")) {
				Map<String, String> form = form(readAll(ex.getRequestBody()));
				String p = form.get("param");
				JSONObject reply;
				synchronized (this) {
					reply = api(Integer.parseInt(path.substring(5)), sessions.get(form.get("sessionId")),
							new JSONObject(p == null || p.isEmpty() ? "{}" : p));
				}
				body = reply.toString().getBytes("UTF-8");
			} else if (path.endsWith("/getFollowingEmcee")) {
				String openId = form(ex.getRequestURI().getRawQuery()).get("openId");
				synchronized (this) {
					body = following(byOpenId.get(openId)).toString().getBytes("UTF-8");
				}
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				body = png(path.hashCode());
				type = "image/png";
			} else if (path.startsWith("/activity/")) {
				body = "<html><body><h3>活动规则</h3><p>活动期间送出节日礼物、完成充值即可领取奖励。</p></body></html>"
						.getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
		} catch (JSONException | NumberFormatException e) {
			status = 400;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}

	private static Map<String, String> form(byte[] body) throws IOException {
		return form(new String(body, "UTF-8"));
	}

	private static Map<String, String> form(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null) return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static JSONObject reply(int code, String message, Object data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("message", message);
		if (data != null) json.put("data", data);
		return json;
	}

	static JSONObject ok(Object data) throws JSONException {
		return reply(200, "success", data);
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			json.put((String) kv[i], kv[i + 1]);
		}
		return json;
	}

	// ---- the API ----

	private JSONObject api(int id, User me, JSONObject p) throws JSONException {
		switch (id) {
		case 2164:
			return login(p.optString("accessToken"));
		case 1002:
			return enterRoom(me, p);
		case 2101:
			return giftList();
		case 2105:
			return audienceList(p);
		case 2110:
			return guardList(p);
		case 2111:
			return fansRank(p);
		case 2120:
			return oneInThree();
		case 2165:
			return ok(obj("hasActivity", 1, "activities", new JSONArray().put(obj("id", 1, "activityName", "春节活动",
					"activityUrl", baseUrl() + "/activity/1.html", "icon", baseUrl() + "/img/act1.png"))));
		}
		if (me == null) {
			return reply(401, "登录已过期，请重新登录", null);
		}
		me.newDay();
		switch (id) {
		case 1008:
			return editNick(me, p.optString("nickName").trim());
		case 1025:
		case 1026:
			return follow(me, p.optInt("hostId"), id == 1025);
		case 1075:
			return ok(obj("account", obj("amount", me.gold, "richLevel", me.richLevel(), "vip", me.vip)));
		case 1098:
			return flyScreen(me, hostOf(p.optString("roomId")), p.optString("msg"));
		case 2102:
			return giftStore(me);
		case 2103:
			return sendGift(me, hostOf(p.optString("roomId")), p.optInt("toUid"), p.optInt("giftId"), p.optInt("num"), false);
		case 2104:
			return sendGift(me, hostOf(p.optString("roomId")), 0, p.optInt("giftId"), p.optInt("num"), true);
		case 2106:
			return eggs(me, p.optInt("type"));
		case 2107:
			return eggLottery(me);
		case 2108:
			return seal(me, hostOf(p.optString("roomId")), p.optInt("toUid"));
		case 2109:
			return buyGuard(me, hostOf(p.optString("roomId")), p.optInt("type"));
		case 2117:
			return vipTip(me);
		case 2122:
			return ok(obj("signDays", signDayToday(me), "rewardStatus", LocalDate.now().equals(me.lastSign) ? 1 : 0,
					"goldCfg", new JSONArray(SIGN_IN_GOLD)));
		case 2123:
			return signIn(me);
		case 2124:
			return ok(obj("userGodWealth", Math.max(0, 600 - (System.currentTimeMillis() - me.enteredAt) / 1000)));
		case 2155:
			return ok(obj("gift100", dailyStatus(me, 2), "rechargeAny", dailyStatus(me, 3)));
		case 2156:
			return claimDaily(me, p.optInt("idx"));
		case 2161:
			return festival(me);
		case 2162:
			return claimFestival(me, p.optInt("idx"));
		case 2301:
			return ok(obj("appid", "ivp-live", "appkey", "ivp-live-key", "goodsid", "gold" + p.optInt("money"), "orderid",
					"LV" + System.currentTimeMillis() + "-" + nextOrder++));
		default:
			return reply(404, "unknown protocol " + id, null);
		}
	}

	private JSONObject login(String openId) throws JSONException {
		if (openId.isEmpty()) {
			return reply(10001, "登录失败：缺少第三方账号", null);
		}
		User u = byOpenId.get(openId);
		if (u == null) {
			u = new User();
			u.uid = nextUid++;
			u.openId = openId;
			u.nickName = "爱吧" + u.uid;
			u.store.put(1, 10);
			users.put(u.uid, u);
			byOpenId.put(openId, u);
		} else {
			u.isNewer = 0;
		}
		sessions.values().remove(u);
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, u);
		JSONObject json = reply(200, "登录成功", null);
		json.put("uid", u.uid);
		json.put("sessionId", sessionId);
		json.put("nickName", u.nickName);
		json.put("richLevel", u.richLevel());
		json.put("vipLevel", u.vip);
		json.put("hasRecharged", u.hasRecharged);
		json.put("isNewer", u.isNewer);
		json.put("isAuthenticated", 0);
		json.put("avatarUrl", baseUrl() + "/img/u" + u.uid + ".png");
		return json;
	}

	/** The room of a host id; a host the app lists that is not one of the platform's own opens as a live room too. */
	private Host hostOf(String roomId) {
		try {
			return host(Integer.parseInt(roomId.split("-")[0]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Host host(int uid) {
		for (Host h : hosts) {
			if (h.uid == uid) return h;
		}
		if (uid <= 0) return null;
		Host h = new Host(uid, "主播" + uid, 1, 1);
		hosts.add(h);
		return h;
	}

	private static <V> V room(Map<Integer, V> map, Host host, V empty) {
		V v = map.get(host.uid);
		if (v == null) {
			map.put(host.uid, empty);
			v = empty;
		}
		return v;
	}

	private JSONObject hostRow(Host h) throws JSONException {
		return obj("uid", h.uid, "nickName", h.nickName, "imgUrl", baseUrl() + "/img/h" + h.uid + ".png", "isLive", h.isLive,
				"roomPeople", String.valueOf(room(audience, h, new LinkedHashSet<Integer>()).size()));
	}

	private JSONObject following(User u) throws JSONException {
		JSONArray list = new JSONArray();
		for (Host h : hosts) {
			if (u != null && u.follows.contains(h.uid)) list.put(hostRow(h));
		}
		return obj("ret", 0, "followedList", list);
	}

	private JSONObject enterRoom(User me, JSONObject p) throws JSONException {
		Host h = hostOf(p.optString("roomId"));
		if (h == null) {
			return reply(10040, "房间不存在", null);
		}
		int uid = me != null ? me.uid : -(nextGuest++);
		String nick = me != null ? me.nickName : "游客" + (-uid);
		if (me != null) {
			me.secretKey = UUID.randomUUID().toString();
			me.enteredAt = System.currentTimeMillis();
		}
		room(audience, h, new LinkedHashSet<Integer>()).add(uid);
		int[] progress = { 0, 0, 0 };
		for (Map.Entry<Integer, Long> fan : room(fans, h, new HashMap<Integer, Long>()).entrySet()) {
			progress[0] = (int) Math.min(5, progress[0] + fan.getValue() / 1000);
		}
		progress[1] = Math.min(5, room(guards, h, new LinkedHashMap<Integer, Integer>()).size());
		JSONObject userMsg = obj("msg", obj("uid", uid, "nickName", nick, "richLevel", me != null ? me.richLevel() : 0,
				"vip", me != null ? me.vip : 0).toString(), "userBadgeIds", "");
		return ok(obj("isLive", h.isLive, "uid", uid, "userMsg", userMsg.toString(), "verifyCode",
				Integer.toHexString(uid * 31 + h.uid), "zNickName", h.nickName, "hostId", h.uid, "zLevel", h.level, "roomId",
				String.valueOf(h.uid), "fmsUrl", "rtmp://127.0.0.1/live", "messageFmsUrl", "rtmp://127.0.0.1/chat", "isFollow",
				me != null && me.follows.contains(h.uid) ? 1 : 0, "nickName", nick, "userSecretKey",
				me != null ? me.secretKey : "", "richLevel", me != null ? me.richLevel() : 0, "vip", me != null ? me.vip : 0,
				"giftIconProgress", progress[0] + "," + progress[1] + "," + progress[2], "giftStar",
				new JSONArray().put(obj("giftSn", 2, "num", 10)).put(obj("giftSn", 3, "num", 1)), "amount",
				me != null ? me.gold : 0, "privNotice", "欢迎来到" + h.nickName + "的直播间，关注主播不迷路！", "carPngFilePath",
				baseUrl() + "/img/car/", "carSwfFilePath", baseUrl() + "/img/car/"));
	}

	private JSONObject editNick(User me, String nick) throws JSONException {
		if (nick.getBytes(java.nio.charset.StandardCharsets.UTF_8).length < 4 || nick.length() > 20) {
			return reply(10002, "昵称长度不符合要求", null);
		}
		for (User u : users.values()) {
			if (u != me && nick.equals(u.nickName)) return reply(10003, "昵称已被使用", null);
		}
		me.nickName = nick;
		return ok(obj("nickName", nick));
	}

	private JSONObject follow(User me, int hostId, boolean on) throws JSONException {
		if (host(hostId) == null) {
			return reply(10040, "主播不存在", null);
		}
		if (on) me.follows.add(hostId);
		else me.follows.remove(hostId);
		return reply(200, on ? "关注成功" : "已取消关注", null);
	}

	private JSONObject flyScreen(User me, Host h, String msg) throws JSONException {
		if (h == null) {
			return reply(10040, "房间不存在", null);
		}
		if (msg.trim().isEmpty()) {
			return reply(10050, "飞屏内容不能为空", null);
		}
		if (me.gold < FLY_SCREEN_PRICE) {
			return reply(10431, "余额不足", obj("amount", me.gold));
		}
		spend(me, FLY_SCREEN_PRICE);
		tellRoom(h, me, 5, "msg", URLEncoder.encode(msg, StandardCharsets.UTF_8));
		return ok(obj("amount", me.gold));
	}

	/** The chat service's message to everyone in the host's room: from me, of this type and fields. */
	private static void tellRoom(Host h, User me, int type, Object... kv) throws JSONException {
		JSONObject json = obj(kv);
		json.put("type", type);
		json.put("fi", me.uid);
		json.put("fn", me.nickName);
		RtmpWrapper.broadcast(String.valueOf(h.uid), json.toString());
	}

	private String nickOf(Host h, int uid) {
		User u = users.get(uid);
		return u != null ? u.nickName : uid == h.uid ? h.nickName : "游客" + (-uid);
	}

	private void spend(User me, long gold) {
		me.gold -= gold;
		me.spent += gold;
	}

	private JSONObject giftList() throws JSONException {
		JSONArray list = new JSONArray();
		for (Gift g : gifts.values()) {
			list.put(obj("giftId", g.id, "name", g.name, "price", g.price, "icon", baseUrl() + "/img/g" + g.id + ".png"));
		}
		return ok(obj("giftList", list));
	}

	private JSONObject giftStore(User me) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, Integer> e : me.store.entrySet()) {
			Gift g = gifts.get(e.getKey());
			list.put(obj("giftId", g.id, "name", g.name, "num", e.getValue(), "icon", baseUrl() + "/img/g" + g.id + ".png"));
		}
		return ok(obj("list", list));
	}

	/** A gift from the shop (paid in gold) or from the user's package (props); to the host unless toUid. */
	private JSONObject sendGift(User me, Host h, int toUid, int giftId, int num, boolean fromStore) throws JSONException {
		Gift g = gifts.get(giftId);
		if (h == null || g == null || num <= 0) {
			return reply(10060, "礼物或房间不存在", null);
		}
		long value = (long) g.price * num;
		if (fromStore) {
			Integer have = me.store.get(giftId);
			if (have == null || have < num) {
				return reply(10061, "背包中礼物不足", null);
			}
			if (have == num) me.store.remove(giftId);
			else me.store.put(giftId, have - num);
		} else {
			if (me.gold < value) {
				return reply(10431, "余额不足", obj("amount", me.gold));
			}
			spend(me, value);
		}
		me.giftValueToday += value;
		if (giftId == FESTIVAL_GIFT) me.festivalGifts += num;
		Map<Integer, Long> roomFans = room(fans, h, new HashMap<Integer, Long>());
		Long before = roomFans.get(me.uid);
		roomFans.put(me.uid, (before == null ? 0 : before) + value);
		int to = toUid != 0 ? toUid : h.uid;
		tellRoom(h, me, 4, "ti", to, "tn", nickOf(h, to), "giftId", giftId, "giftName", g.name, "num", num);
		return ok(obj("amount", me.gold, "giftId", giftId, "num", num, "richLevel", me.richLevel()));
	}

	private JSONObject audienceList(JSONObject p) throws JSONException {
		Host h = hostOf(p.optString("roomId"));
		if (h == null) {
			return reply(10040, "房间不存在", null);
		}
		List<Integer> all = new ArrayList<Integer>(room(audience, h, new LinkedHashSet<Integer>()));
		int size = Math.max(1, p.optInt("pageSize", 20)), from = Math.max(0, p.optInt("page")) * size;
		Set<Integer> muted = room(sealed, h, new LinkedHashSet<Integer>());
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			User u = users.get(all.get(i));
			int uid = all.get(i);
			list.put(obj("uid", uid, "nickName", nickOf(h, uid), "richLevel",
					u != null ? u.richLevel() : 0, "vip", u != null ? u.vip : 0, "avatar", baseUrl() + "/img/u" + uid + ".png",
					"seal", muted.contains(uid) ? 1 : 0));
		}
		return ok(obj("total", all.size(), "list", list));
	}

	private JSONObject eggs(User me, int type) throws JSONException {
		int result = 1;
		if (type == 1) {
			if (me.hammersToGain > 0) {
				me.hammersToGain--;
				me.hammers++;
			} else {
				result = 0;
			}
		}
		return ok(obj("result", result, "totalTimes", me.hammers, "reqTimesLeft", me.hammersToGain));
	}

	/** Each hammer wins, in turn: 100 gold, a rose for the package, 500 gold. */
	private JSONObject eggLottery(User me) throws JSONException {
		if (me.hammers <= 0) {
			return reply(10020, "没有锤子了", null);
		}
		me.hammers--;
		int turn = me.lotteries++ % 3;
		int resultType = turn == 1 ? 2 : 1;
		int lotteryData = turn == 0 ? 100 : turn == 1 ? 1 : 500;
		if (resultType == 1) {
			me.gold += lotteryData;
		} else {
			Integer have = me.store.get(1);
			me.store.put(1, (have == null ? 0 : have) + lotteryData);
		}
		return ok(obj("resultType", resultType, "lotteryData", lotteryData, "totalTimes", me.hammers, "amount", me.gold));
	}

	/** Muting needs a VIP or a guard of the room. */
	private JSONObject seal(User me, Host h, int toUid) throws JSONException {
		if (h == null) {
			return reply(10040, "房间不存在", null);
		}
		if (me.vip < 1 && !room(guards, h, new LinkedHashMap<Integer, Integer>()).containsKey(me.uid)) {
			return reply(10030, "只有VIP或守护才能禁言", null);
		}
		room(sealed, h, new LinkedHashSet<Integer>()).add(toUid);
		tellRoom(h, me, 6, "ti", toUid, "tn", nickOf(h, toUid));
		return ok(obj("toUid", toUid, "time", 300));
	}

	private JSONObject buyGuard(User me, Host h, int type) throws JSONException {
		if (h == null || type < 1 || type >= GUARD_PRICE.length) {
			return reply(10070, "守护类型不存在", null);
		}
		if (type == 2 && me.vip < 1) {
			return reply(502, "开通年守护需要VIP", null);
		}
		if (me.gold < GUARD_PRICE[type]) {
			return reply(501, "余额不足", obj("amount", me.gold));
		}
		spend(me, GUARD_PRICE[type]);
		room(guards, h, new LinkedHashMap<Integer, Integer>()).put(me.uid, type);
		return ok(obj("amount", me.gold));
	}

	private JSONObject guardList(JSONObject p) throws JSONException {
		Host h = hostOf(p.optString("roomId"));
		JSONArray list = new JSONArray();
		if (h != null) {
			for (Map.Entry<Integer, Integer> g : room(guards, h, new LinkedHashMap<Integer, Integer>()).entrySet()) {
				User u = users.get(g.getKey());
				list.put(obj("uid", u.uid, "nickname", u.nickName, "avatar", baseUrl() + "/img/u" + u.uid + ".png", "type",
						g.getValue()));
			}
		}
		return ok(obj("list", list));
	}

	private JSONObject fansRank(JSONObject p) throws JSONException {
		Host h = hostOf(p.optString("roomId"));
		JSONArray list = new JSONArray();
		if (h != null) {
			List<Map.Entry<Integer, Long>> rank = new ArrayList<Map.Entry<Integer, Long>>(
					room(fans, h, new HashMap<Integer, Long>()).entrySet());
			rank.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			for (Map.Entry<Integer, Long> e : rank) {
				list.put(obj("uid", e.getKey(), "nickName", users.get(e.getKey()).nickName, "total", e.getValue()));
			}
		}
		return ok(obj("list", list));
	}

	private JSONObject oneInThree() throws JSONException {
		JSONArray list = new JSONArray();
		for (Host h : hosts) {
			if (h.isLive == 1 && list.length() < 3) {
				list.put(obj("uid", h.uid, "nickName", h.nickName, "imgUrl", baseUrl() + "/img/h" + h.uid + ".png", "roomId",
						h.uid + "-1"));
			}
		}
		return ok(obj("hotList", list));
	}

	private JSONObject vipTip(User me) throws JSONException {
		int next = VIP_CHARGE[Math.min(me.vip, VIP_CHARGE.length - 1)];
		return ok(obj("tipsType", me.vip == 0 ? 1 : 2, "currVipChargeAmt", me.rechargedYuan, "nextVipChargeAmt", next,
				"currVipLevel", me.vip));
	}

	/** Day 1-3 of the sign-in round that today's sign-in is (or was). */
	private int signDayToday(User me) {
		LocalDate today = LocalDate.now();
		if (today.equals(me.lastSign)) return me.signDays;
		if (today.minusDays(1).equals(me.lastSign)) return me.signDays % SIGN_IN_GOLD.length + 1;
		return 1;
	}

	private JSONObject signIn(User me) throws JSONException {
		if (LocalDate.now().equals(me.lastSign)) {
			return reply(10080, "今天已经签到过了", null);
		}
		me.signDays = signDayToday(me);
		me.lastSign = LocalDate.now();
		me.gold += SIGN_IN_GOLD[me.signDays - 1];
		return ok(obj("signDays", me.signDays, "gold", SIGN_IN_GOLD[me.signDays - 1], "amount", me.gold));
	}

	/** idx 2: gifts worth 100 gold today; idx 3: any recharge today. 0 todo, 1 to claim, 2 claimed. */
	private int dailyStatus(User me, int idx) {
		if (me.dailyClaimed.contains(idx)) return 2;
		boolean done = idx == 2 ? me.giftValueToday >= DAILY_GIFT_VALUE : idx == 3 && me.rechargedToday;
		return done ? 1 : 0;
	}

	private JSONObject claimDaily(User me, int idx) throws JSONException {
		if (idx != 2 && idx != 3) {
			return reply(10090, "任务不存在", null);
		}
		int status = dailyStatus(me, idx);
		if (status != 1) {
			return reply(10091, status == 2 ? "奖励已领取" : "任务未完成", null);
		}
		me.dailyClaimed.add(idx);
		me.gold += DAILY_REWARD[idx];
		return ok(obj("gold", DAILY_REWARD[idx], "amount", me.gold));
	}

	/** Festival tasks: idx 1 send 10 lollipops (500 gold), idx 2 recharge 50 yuan (3000 gold). */
	private int[][] festivalTasks(User me) {
		return new int[][] { { 1, 0, FESTIVAL_GIFT, 10, me.festivalGifts, 500 }, { 2, 1, 0, 50, me.rechargedYuan, 3000 } };
	}

	private int festivalStatus(User me, int[] t) {
		return me.festivalClaimed.contains(t[0]) ? 2 : t[4] >= t[3] ? 1 : 0;
	}

	private JSONObject festival(User me) throws JSONException {
		JSONArray list = new JSONArray();
		for (int[] t : festivalTasks(me)) {
			list.put(obj("idx", t[0], "type", t[1], "giftId", t[2], "period", 7, "floorNum", t[3], "curNum", Math.min(t[4], t[3]),
					"status", festivalStatus(me, t), "rewardTips", "完成可领取" + t[5] + "金币", "taskDesc",
					t[1] == 0 ? "送出" + t[3] + "个" + gifts.get(t[2]).name : "累计充值" + t[3] + "元", "icon",
					baseUrl() + "/img/f" + t[0] + ".png"));
		}
		LocalDate today = LocalDate.now();
		return ok(obj("taskNum", list.length(), "taskId", FESTIVAL_ID, "name", "春节活动", "activityUrl",
				baseUrl() + "/activity/1.html", "startTime", today.minusDays(3).toString(), "endTime",
				today.plusDays(4).toString(), "taskList", list));
	}

	private JSONObject claimFestival(User me, int idx) throws JSONException {
		for (int[] t : festivalTasks(me)) {
			if (t[0] == idx) {
				int status = festivalStatus(me, t);
				if (status != 1) {
					return reply(10092, status == 2 ? "奖励已领取" : "任务未完成", null);
				}
				me.festivalClaimed.add(idx);
				me.gold += t[5];
				return ok(obj("gold", t[5], "amount", me.gold));
			}
		}
		return reply(10090, "任务不存在", null);
	}

	// ---- pictures ----

	/** A 48x48 PNG of one colour picked from seed. */
	static byte[] png(int seed) throws IOException {
		int size = 48;
		int rgb = 0x404040 | (seed & 0xbfbfbf);
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
