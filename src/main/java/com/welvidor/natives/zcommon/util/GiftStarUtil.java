package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The gift "star bar" of a host, as the enter-room reply gives it: giftIconProgress holds the
 * progress (0-5) of the three lighting stars as "p0,p1,p2"; giftStar lists the other gifts as
 * {giftSn, num}. Both are kept per host.
 */
public class GiftStarUtil {
	private static final String PREFS = "ivp_gift_star";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void initGiftStarStatus(Context context, String giftIconProgress, JSONArray giftStar, int hostId) {
		StringBuilder msg = new StringBuilder("x");
		for (int i = 0; giftStar != null && i < giftStar.length(); i++) {
			JSONObject star = giftStar.optJSONObject(i);
			if (star != null) {
				msg.append('#').append(star.optInt("giftSn")).append('|').append(star.optInt("num"));
			}
		}
		prefs(context).edit().putString("progress_" + hostId, giftIconProgress == null ? "" : giftIconProgress)
				.putString("star_" + hostId, msg.toString()).commit();
	}

	/** Progress 0-5 of lighting star idx (0 lucky, 1 lover, 2 car). */
	public static int lightProgress(Context context, int idx, int hostId) {
		String[] progress = prefs(context).getString("progress_" + hostId, "").split(",");
		if (idx >= progress.length) {
			return 0;
		}
		try {
			return Math.max(0, Math.min(5, Integer.parseInt(progress[idx].trim())));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "x#sn|num#sn|num", or "" before the host's bar is known. */
	public static String getGiftStarMsg(Context context, int hostId) {
		return prefs(context).getString("star_" + hostId, "");
	}

	public static Bitmap getLoacalBitmap(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}
}
