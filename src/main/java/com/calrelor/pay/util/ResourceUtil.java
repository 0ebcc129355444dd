/*
 * Looks up resource IDs at runtime by type and name instead of compiled constants, so the dialogs
 * can find their layouts, views, styles, colors and animations by string. Every public method
 * passes a fixed type name to one private lookup in the application's package.
 */
package com.calrelor.pay.util;

import android.content.Context;

public class ResourceUtil {
	public static int getId(Context context, String name) {
		return identifier(context, "id", name);
	}

	public static int getStringInt(Context context, String name) {
		return identifier(context, "string", name);
	}

	/**
	 * Throws Resources.NotFoundException for an unknown name, because the lookup then yields 0.
	 */
	public static String getString(Context context, String name) {
		return context.getResources().getString(
				identifier(context, "string", name));
	}

	public static int getLayout(Context context, String name) {
		return identifier(context, "layout", name);
	}
	
	public static int getStyle(Context context, String name) {
		return identifier(context, "style", name);
	}

	public static int getDrawable(Context context, String name) {
		return identifier(context, "drawable", name);
	}

	public static int getColorInt(Context context, String name) {
		return identifier(context, "color", name);
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(
				identifier(context, "color", name));
	}
	
	public static int getArray(Context context, String name) {
		return identifier(context, "array", name);
	}

    public static int getAnim(Context context, String name) {
        return identifier(context, "anim", name);
    }

	/**
	 * getIdentifier returns 0 when no resource matches, and it searches under the application
	 * context's package name.
	 */
	private static int identifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getApplicationContext().getPackageName());
	}

}
