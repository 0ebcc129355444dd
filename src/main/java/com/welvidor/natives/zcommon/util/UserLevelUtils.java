package com.welvidor.natives.zcommon.util;

import com.welvidor.natives.ivp.R;

public class UserLevelUtils {
	/** Host level badges, one for each band of five levels; higher levels take the last one. */
	private static final int[] HOST_LEVELS = { R.drawable.ivp_common_host_level_0, R.drawable.ivp_common_host_level_1,
			R.drawable.ivp_common_host_level_2, R.drawable.ivp_common_host_level_3, R.drawable.ivp_common_host_level_4 };

	public static int getHostLevelDrawableID(int level) {
		return HOST_LEVELS[Math.max(0, Math.min(level / 5, HOST_LEVELS.length - 1))];
	}
}
