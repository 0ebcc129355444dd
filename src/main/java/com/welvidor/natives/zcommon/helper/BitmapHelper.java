/*
 * Lazily creates one shared BitmapUtils on the first call; synchronized so two first calls cannot
 * build two, and later contexts are ignored.
 */
package com.welvidor.natives.zcommon.helper;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/** The SDK's one image loader. */
public class BitmapHelper {
	private static BitmapUtils sBitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils3(Context context) {
		if (sBitmapUtils == null) {
			sBitmapUtils = new BitmapUtils(context);
		}
		return sBitmapUtils;
	}
}
