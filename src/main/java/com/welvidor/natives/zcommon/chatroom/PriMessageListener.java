package com.welvidor.natives.zcommon.chatroom;

/**
 * Told when a whisper arrives for the user, so the room can flag the private tab.
 */
public interface PriMessageListener {
	public void onNewPrivateMessageReceived();
}
