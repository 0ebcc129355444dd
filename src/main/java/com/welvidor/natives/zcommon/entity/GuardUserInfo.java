/*
 * Plain holder for one guard of a room, filled and read only through its accessors; type takes the
 * values that GuardDialog passes to its buy listener.
 */
package com.welvidor.natives.zcommon.entity;

/** A guard of a room: type 1 or 2 (the guard dialog's choices). */
public class GuardUserInfo {
	private int uid;
	private String nickname;
	private String avatar;
	private int type;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
