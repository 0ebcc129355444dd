/*
 * One live room entry: the host's id, cover image, nickname, live flag and viewer count.
 */
package com.lannorex.aiba.entity;

/**
 * 直播间
 */
public class RoomInfo {
	private String userId;//主播uid
	private String imgUrl;
	private String nickname;
	private int isLive;
	/**
	 * The viewer count arrives as text and is not parsed here, so no numeric checks happen in this
	 * class.
	 */
	private String roomPeople;//人数

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}

	public String getRoomPeople() {
		return roomPeople;
	}

	public void setRoomPeople(String roomPeople) {
		this.roomPeople = roomPeople;
	}
}
