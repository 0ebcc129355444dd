package com.welvidor.natives.zcommon.chatroom;

import android.text.TextUtils;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.util.JavaScriptHelper;

/**
 * The emotions a chat message may carry: the picture shown in the input panel, the symbol typed
 * into the text, and the picture the chat page shows for it (assets imifun/img/emo/emo_NN.png).
 */
public class ChatEmotion {

	public static final int[] EMO_IMAGES = { R.drawable.ivp_common_emo_01, R.drawable.ivp_common_emo_02,
			R.drawable.ivp_common_emo_03, R.drawable.ivp_common_emo_04, R.drawable.ivp_common_emo_05,
			R.drawable.ivp_common_emo_06, R.drawable.ivp_common_emo_07, R.drawable.ivp_common_emo_08,
			R.drawable.ivp_common_emo_09, R.drawable.ivp_common_emo_10, R.drawable.ivp_common_emo_11,
			R.drawable.ivp_common_emo_12 };

	public static final String[] EMO_SYMBOLS_IVP = { "[微笑]", "[大笑]", "[害羞]", "[流泪]", "[生气]", "[惊讶]",
			"[亲亲]", "[鼓掌]", "[点赞]", "[爱心]", "[玫瑰]", "[再见]" };

	/** Chat text as HTML for the chat page, each emotion symbol turned into its picture. */
	public static String string2Symbol(String text) {
		String html = TextUtils.htmlEncode(text);
		for (int i = 0; i < EMO_SYMBOLS_IVP.length; i++) {
			html = html.replace(EMO_SYMBOLS_IVP[i],
					JavaScriptHelper.doEmotionHtml(String.format("emo_%02d.png", i + 1)));
		}
		return html;
	}
}
