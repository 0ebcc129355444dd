package com.welvidor.natives.zcommon.helper;

import android.content.Context;

import com.welvidor.natives.zcommon.util.Preferences;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

/**
 * The SDK's one ProtocolUtils; the first call also takes back the channel ImiSDK.setChannel saved.
 */
public class ProtocolHelper {
	private static ProtocolUtils sProtocolUtils;

	public static synchronized ProtocolUtils getProtocolUtils(Context context) {
		if (sProtocolUtils == null) {
			sProtocolUtils = new ProtocolUtils();
			String channelId = Preferences.getString("ChannelId", context);
			if (!channelId.isEmpty() && ProtocolUtils.vendorId.isEmpty()) {
				ProtocolUtils.vendorId = channelId;
			}
		}
		return sProtocolUtils;
	}
}
