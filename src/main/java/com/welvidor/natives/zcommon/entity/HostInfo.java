/*
 * Plain holder for one recommended host; unlike the other entities here, its user and room ids are
 * kept as strings.
 */
package com.welvidor.natives.zcommon.entity;

/** A recommended host ("1 in 3" list). */
public class HostInfo {
	private String uid;
	private String zNickName;
	private String imgUrl;
	private String roomId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getzNickName() {
		return zNickName;
	}

	public void setzNickName(String zNickName) {
		this.zNickName = zNickName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
