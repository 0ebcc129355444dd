/*
 * Serializable holder of one friend's profile values, each kept as a String, so age, height and
 * income arrive and leave as text with no parsing or range check. The data list holds further
 * FriendInfo objects, so the same class can serve both as one entry and as a wrapper around a list
 * of entries.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;
import java.util.List;

public class FriendInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String friend_name;
	private String friend_age;
	private String friend_height;
	private String friend_address;
	private String friend_isvip;
	private String friend_headurl;
	private String friend_userno;
	private String friend_income;
	private String friend_jid;
	/**
	 * Java serialization follows this list into each nested FriendInfo, so the list implementation
	 * must itself be serializable or writing fails with NotSerializableException; a null list is
	 * written as null.
	 */
	private List<FriendInfo> data;
	
	public List<FriendInfo> getData() {
		return data;
	}
	public void setData(List<FriendInfo> data) {
		this.data = data;
	}
	public String getFriend_isvip() {
		return friend_isvip;
	}
	public void setFriend_isvip(String friend_isvip) {
		this.friend_isvip = friend_isvip;
	}
	public String getFriend_headurl() {
		return friend_headurl;
	}
	public void setFriend_headurl(String friend_headurl) {
		this.friend_headurl = friend_headurl;
	}
	public String getFriend_userno() {
		return friend_userno;
	}
	public void setFriend_userno(String friend_userno) {
		this.friend_userno = friend_userno;
	}
	public String getFriend_income() {
		return friend_income;
	}
	public void setFriend_income(String friend_income) {
		this.friend_income = friend_income;
	}
	public String getFriend_jid() {
		return friend_jid;
	}
	public void setFriend_jid(String friend_jid) {
		this.friend_jid = friend_jid;
	}
	public String getFriend_name() {
		return friend_name;
	}
	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}
	public String getFriend_age() {
		return friend_age;
	}
	public void setFriend_age(String friend_age) {
		this.friend_age = friend_age;
	}
	public String getFriend_height() {
		return friend_height;
	}
	public void setFriend_height(String friend_height) {
		this.friend_height = friend_height;
	}
	public String getFriend_address() {
		return friend_address;
	}
	public void setFriend_address(String friend_address) {
		this.friend_address = friend_address;
	}

}
