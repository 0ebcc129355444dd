/*
 * Holds one audience member. Only the mute flag can change after construction.
 */
package com.welvidor.natives.zcommon.chatroom.entity;

/** One user in the room's audience list. */
public class AudienceInfo {
	private int id;
	private String nickname;
	private int richLevel;
	/** 1 while the user is muted. */
	private int seal;

	public AudienceInfo(int id, String nickname, int richLevel, int seal) {
		this.id = id;
		this.nickname = nickname;
		this.richLevel = richLevel;
		this.seal = seal;
	}

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getSeal() {
		return seal;
	}

	/**
	 * The mute state can be updated in place while id, nickname and level stay fixed.
	 */
	public void setSeal(int seal) {
		this.seal = seal;
	}
}
