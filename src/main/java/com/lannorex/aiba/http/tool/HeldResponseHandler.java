package com.lannorex.aiba.http.tool;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * loopj 1.4.4 holds a response handler only weakly while its reply waits for the main thread, so a garbage
 * collection in between loses the reply: neither success nor failure arrives. This handler is held until its
 * request has finished.
 */
public class HeldResponseHandler extends AsyncHttpResponseHandler {

	private static final Set<HeldResponseHandler> running = Collections.synchronizedSet(new HashSet<HeldResponseHandler>());

	public HeldResponseHandler() {
		running.add(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE)
			running.remove(this);
	}
}
