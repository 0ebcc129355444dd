package com.welvidor.natives.zcommon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live room as the app's live lists open it, against the live platform, player and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomTest {

	@ClassRule
	public static final ExternalResource SERVER = LiveSdk.server();

	@Test
	public void entersTheRoomConnectsTheChatAndShowsAPublicMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle extras = new Bundle();
		extras.putString("USER_ID", "openid-room");
		extras.putInt("EMCEE_ID", 20001);
		final RoomLayoutInitActivity room = Robolectric
				.buildActivity(RoomLayoutInitActivity.class, new Intent(app, RoomLayoutInitActivity.class).putExtras(extras))
				.setup().get();

		// enter-room reply: the host's name in the title
		LiveSdk.waitFor(() -> "小美".equals(((TextView) room.findViewById(R.id.roomTitle)).getText().toString()));
		// chat connected, the host's stream asked for and its first picture shown
		final TextView bufferTip = (TextView) room.findViewById(R.id.video_buffering_tip);
		LiveSdk.waitFor(() -> bufferTip.getVisibility() == View.INVISIBLE);

		((EditText) room.findViewById(R.id.editText_input)).setText("大家好[微笑]");
		room.findViewById(R.id.input_chat_send_button).performClick();
		final WebView pub = (WebView) room.findViewById(R.id.pubmsg_webview);
		LiveSdk.waitFor(() -> String.valueOf(shadowOf(pub).getLastLoadedUrl()).contains("大家好"));
		// as the chat service delivered it: from the user himself ("你"), the emotion as its picture
		String shown = shadowOf(pub).getLastLoadedUrl();
		assertTrue(shown.startsWith("javascript:appendSeed("));
		assertTrue(shown.contains("你"));
		assertTrue(shown.contains("emo_01.png"));
	}
}
