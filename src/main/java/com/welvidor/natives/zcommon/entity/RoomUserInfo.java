/*
 * Plain holder for one room user's id, nickname and seal flag, set and read through its accessors.
 */
package com.welvidor.natives.zcommon.entity;

/** A user in the room; seal 1 = muted. */
public class RoomUserInfo {
	private int id;
	private String nickname;
	private int seal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSeal() {
		return seal;
	}

	public void setSeal(int seal) {
		this.seal = seal;
	}
}
