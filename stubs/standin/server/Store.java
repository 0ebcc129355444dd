/*
 * Stand-in for the app's own server: what it keeps in memory (users and their chat accounts,
 * follows, visits, photos, moments with likes and comments, SMS codes, tokens, reports) and the
 * JSON views of them that the app reads. Not part of the app. Callers hold the lock on the Store.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
	static final String DOMAIN = "im.example";

	static final class User {
		int userno;
		String phone, password, name, sex, openid, headurl = "", photoWall = "";
		double longitude = Double.NaN, latitude = Double.NaN;
		/** Profile fields as the app names them (age, area, height, income, hobby, love_Message, ...). */
		final JSONObject profile = new JSONObject();
		/** Users this one follows, in the order followed. */
		final Set<Integer> attentions = new LinkedHashSet<Integer>();
		final Set<Integer> blacks = new LinkedHashSet<Integer>();
		/** Who looked at this user's profile: userno to time, latest last. */
		final LinkedHashMap<Integer, Long> visitors = new LinkedHashMap<Integer, Long>();
		/** Chat sessions that sent presence available (kept by the XMPP side). */
		int available;
		/** The "new comment" banner: moment id (0 = none) and the commenter's head. */
		int newMomid;
		String newHead = "";
		/** Followers gained since the attention list was last read (the PaoPao bubble). */
		int newFans;

		String jid() {
			return phone + "@" + DOMAIN;
		}

		String get(String key) {
			String v = profile.getString(key);
			return v == null ? "" : v;
		}
	}

	static final class Comment {
		int id, userid, atsomeone, atsomeoneId;
		String content;
		long time;
	}

	static final class Moment {
		int id, userno;
		String text, image;
		long sendtime;
		final List<Integer> likes = new ArrayList<Integer>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static final class Photo {
		int id, userno, state;
		byte[] data;
		String type;
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, User> byPhone = new HashMap<String, User>();
	final Map<Integer, Moment> moments = new LinkedHashMap<Integer, Moment>();
	final Map<Integer, Photo> photos = new LinkedHashMap<Integer, Photo>();
	/** Last SMS code made for a phone, and what it was for (operType). */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, String> smsOper = new HashMap<String, String>();
	/** Token handed out after a code check: token to "operType:phone". */
	final Map<String, String> tokens = new HashMap<String, String>();
	final List<JSONObject> reports = new ArrayList<JSONObject>(), feedbacks = new ArrayList<JSONObject>();
	private int nextUserno = 10001, nextId = 1;
	String baseUrl;

	User addUser(String phone, String md5Password, String name, String sex) {
		User u = new User();
		u.userno = nextUserno++;
		u.phone = phone;
		u.password = md5Password;
		u.name = name == null || name.length() == 0 ? phone : name;
		u.sex = "0".equals(sex) ? "0" : "1";
		u.openid = md5("openid:" + phone);
		users.put(u.userno, u);
		byPhone.put(phone, u);
		return u;
	}

	int nextId() {
		return nextId++;
	}

	/** The user whose phone and password MD5 (any case) match, or null. */
	User auth(String phone, String md5Password) {
		User u = phone == null ? null : byPhone.get(phone);
		return u != null && md5Password != null && u.password.equalsIgnoreCase(md5Password) ? u : null;
	}

	String photoUrl(Photo ph) {
		return baseUrl + "/photos/" + ph.id + ".jpg";
	}

	List<Photo> photosOf(User u) {
		List<Photo> list = new ArrayList<Photo>();
		for (Photo ph : photos.values()) {
			if (ph.userno == u.userno) {
				list.add(ph);
			}
		}
		return list;
	}

	int fansCount(User u) {
		int n = 0;
		for (User f : users.values()) {
			n += f.attentions.contains(u.userno) ? 1 : 0;
		}
		return n;
	}

	/** Moments of one user (or of all when userno is 0), latest first. */
	List<Moment> momentsOf(int userno) {
		List<Moment> list = new ArrayList<Moment>();
		for (Moment m : moments.values()) {
			if (userno == 0 || m.userno == userno) {
				list.add(0, m);
			}
		}
		return list;
	}

	JSONObject loginInfo(User u) {
		JSONObject o = new JSONObject();
		o.put("userId", u.userno);
		o.put("name", u.name);
		o.put("sex", u.sex);
		o.put("headUrl", u.headurl);
		o.put("openid", u.openid);
		return o;
	}

	/** A profile as /customer/user_message gives it, seen by viewer. */
	JSONObject userInfo(User u, User viewer) {
		JSONObject o = new JSONObject();
		o.putAll(u.profile);
		for (String key : new String[] { "age", "area", "hobby", "love_Message", "height", "income", "city" }) {
			o.put(key, u.get(key));
		}
		o.put("userno", String.valueOf(u.userno));
		o.put("name", u.name);
		o.put("sex", u.sex);
		o.put("headurl", u.headurl);
		o.put("photoWall", u.photoWall);
		o.put("jid", u.jid());
		o.put("online", u.available > 0 ? 1 : 0);
		o.put("attentions", String.valueOf(u.attentions.size()));
		o.put("fanscount", fansCount(u));
		List<Moment> own = momentsOf(u.userno);
		o.put("dynamics", String.valueOf(own.size()));
		o.put("isattention", viewer.attentions.contains(u.userno) ? 1 : 0);
		o.put("isblack", viewer.blacks.contains(u.userno) ? 1 : 0);
		JSONArray photoList = new JSONArray();
		for (Photo ph : photosOf(u)) {
			if (ph.state == 0) {
				photoList.add(new JSONObject().fluentPut("photoUrl", photoUrl(ph)));
			}
		}
		o.put("photos", photoList);
		o.put("imomentcircle", own.isEmpty() ? null : moment(own.get(0), viewer, latestFirst(own.get(0))));
		return o;
	}

	/** One row of the attention, fans, nearby and visitor lists (each reads its own names). */
	JSONObject listItem(User u, User viewer) {
		JSONObject o = new JSONObject();
		o.put("userno", u.userno);
		o.put("name", u.name);
		o.put("username", u.name);
		o.put("headurl", u.headurl);
		o.put("userimageurl", u.headurl);
		o.put("declarationlove", u.get("love_Message"));
		o.put("distence", distance(u, viewer));
		o.put("online", u.available > 0 ? 1 : 0);
		o.put("jid", u.jid());
		o.put("city", u.get("city").length() > 0 ? u.get("city") : u.get("area"));
		o.put("age", u.get("age"));
		return o;
	}

	/** Distance in km with one decimal, "0" when either side has no position. */
	static String distance(User a, User b) {
		if (Double.isNaN(a.latitude) || Double.isNaN(b.latitude)) {
			return "0";
		}
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
		return String.format(java.util.Locale.US, "%.1f", 12742 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** A moment as the time-circle lists give it, with the given comments, seen by viewer. */
	JSONObject moment(Moment m, User viewer, List<Comment> comments) {
		User owner = users.get(m.userno);
		JSONObject o = new JSONObject();
		o.put("id", m.id);
		o.put("userno", m.userno);
		o.put("name", owner.name);
		o.put("headurl", owner.headurl);
		o.put("sendtime", String.valueOf(m.sendtime));
		o.put("textcontent", m.text);
		o.put("imagecontenturl", m.image);
		o.put("likecount", m.likes.size());
		o.put("giftcount", m.comments.size());
		o.put("islike", m.likes.contains(viewer.userno) ? 1 : 0);
		o.put("isgift", 0);
		for (Comment c : m.comments) {
			if (c.userid == viewer.userno) {
				o.put("isgift", 1);
			}
		}
		o.put("isjubao", 0);
		for (JSONObject r : reports) {
			if ("1".equals(r.getString("reporttype")) && String.valueOf(m.id).equals(r.getString("reporttypeid"))
					&& r.getIntValue("from") == viewer.userno) {
				o.put("isjubao", 1);
			}
		}
		o.put("isremove", 0);
		o.put("isvip", 0);
		JSONArray likes = new JSONArray();
		for (Integer no : m.likes) {
			likes.add(new JSONObject().fluentPut("name", users.get(no).name).fluentPut("user_id", no));
		}
		o.put("likes", likes);
		JSONArray list = new JSONArray();
		for (Comment c : comments) {
			User cu = users.get(c.userid), au = users.get(c.atsomeoneId);
			JSONObject co = new JSONObject();
			co.put("comment_id", c.id);
			co.put("comment_userid", c.userid);
			co.put("comment_content", c.content);
			co.put("name", cu.name);
			co.put("headurl", cu.headurl);
			co.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.time)));
			co.put("atsomeone", c.atsomeone);
			co.put("atsomeone_id", c.atsomeoneId);
			co.put("atsomeone_name", au == null ? "" : au.name);
			co.put("asex", au == null ? 0 : Integer.parseInt(au.sex));
			co.put("csex", Integer.parseInt(cu.sex));
			co.put("isVip", 0);
			list.add(co);
		}
		o.put("comments", list);
		return o;
	}

	/** Comments latest first. */
	static List<Comment> latestFirst(Moment m) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : m.comments) {
			list.add(0, c);
		}
		return list;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
