/*
 * Stand-in for the SDL based video player (org.libsdl.app with the native SDL and ivpplayer
 * libraries), which cannot be had here. It decodes and shows nothing: opening a stream posts the
 * "open ok" and "first picture shown" notices to the handler the room gave it, as the player does.
 */
package org.libsdl.app;

import android.app.Application;
import android.os.Handler;

import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;

public class SDLActivity implements RoomLayoutInitActivity.ScreenStateListener {

	public static final int MSG_OPEN_OK = 13;
	public static final int IVP_IMAGE_SHOW_NOTIFY = 0x8007;

	private static SDLActivity mSingleton;

	private final Handler mNotifyHandler;
	private final SDLSurface mSurface;
	private boolean mPaused;

	public SDLActivity(Application app, Handler notifyHandler) {
		mNotifyHandler = notifyHandler;
		mSurface = new SDLSurface(app);
		mSingleton = this;
	}

	public SDLSurface getSDLSurface() {
		return mSurface;
	}

	public static void PlayerSetRect(int w, int h) {
	}

	public static void startApp(String rtmpUrl) {
		if (mSingleton != null) {
			mSingleton.open(rtmpUrl);
		}
	}

	/** Stops playing; the player stays ready for the next startApp. */
	public static void onDestroy() {
	}

	private void open(String url) {
		if (!mPaused) {
			mNotifyHandler.sendEmptyMessage(MSG_OPEN_OK);
			mNotifyHandler.sendEmptyMessage(IVP_IMAGE_SHOW_NOTIFY);
		}
	}

	public void onChangeVideo(String url) {
		open(url);
	}

	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
	}

	public void onStop() {
		mPaused = true;
	}

	@Override
	public void onScreenOff() {
		onPause();
	}

	@Override
	public void onScreenOn() {
	}

	@Override
	public void onUserPresent() {
		onResume();
	}
}
