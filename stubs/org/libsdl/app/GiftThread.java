/*
 * Stand-in for the SDL player's luxury gift playback (org.libsdl.app with its native decoder). A
 * gift "plays" for its duration without drawing, then tells the room, which starts the next one.
 */
package org.libsdl.app;

import java.util.Vector;

public class GiftThread implements Runnable {

	/** The queue of gifts waiting to play, and the notice that one has finished. */
	public interface StackQueryInterface {
		Vector<GiftThread> getGiftPlayStack();

		void onGiftPlayOver();
	}

	private final int mIndex;
	private final long mDurationMs;
	private final StackQueryInterface mQuery;
	private volatile boolean mStopped;

	public GiftThread(int index, long durationMs, StackQueryInterface query) {
		mIndex = index;
		mDurationMs = durationMs;
		mQuery = query;
	}

	public int getIndex() {
		return mIndex;
	}

	public void stop() {
		mStopped = true;
	}

	@Override
	public void run() {
		mQuery.getGiftPlayStack().remove(this);
		long end = System.currentTimeMillis() + mDurationMs;
		while (!mStopped && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (!mStopped) {
			mQuery.onGiftPlayOver();
		}
	}
}
