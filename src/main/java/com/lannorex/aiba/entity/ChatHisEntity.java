/*
 * Holds one conversation row for the message box: the last message's content and time, both JIDs,
 * read status, message kind, unread count and the other user's name, number and avatar. It is
 * Serializable, so rows can be stored or passed with Java serialization.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

/**
 * 会话记录（消息盒子中的一行）
 */
public class ChatHisEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps rows stored with Java serialization readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String time;
	private String fromJid;
	private String toJid;
	private String otherName;//对方jid
	private Integer show_type;//0 系统，1 普通，2 不显示
	private Integer status;//1 未读，0 已读
	private int flag;//0 普通，1 打招呼，2 礼物
	private String exdata;//礼物对象Base64
	/**
	 * Integer rather than int, so an unset count stays null. Code that unboxes it, or show_type or
	 * status, must check for null first.
	 */
	private Integer unReadCount;//未读数
	private String jid;
	private String userName;
	private String userNo;//"0" 为系统用户
	private String userHeadUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getToJid() {
		return toJid;
	}

	public void setToJid(String toJid) {
		this.toJid = toJid;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public Integer getShow_type() {
		return show_type;
	}

	public void setShow_type(Integer show_type) {
		this.show_type = show_type;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setExdata(String exdata) {
		this.exdata = exdata;
	}

	public Integer getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(Integer unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
}
