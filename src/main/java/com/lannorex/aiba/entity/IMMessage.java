/*
 * Serializable chat message record holding direction, sender and receiver ids, content, time,
 * server status, display state and a tag, plus public int and String constants for those fields.
 * Nothing here checks that a field holds one of the constants; callers store and compare the ints
 * themselves.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

public class IMMessage implements Serializable {

	/**
	 * The constant groups share values: ERROR, UNREAD, OUT, SHOWINFO and MSG_HELLO_TAG all equal
	 * 1, so a bare int means nothing without knowing which field it came from.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int UNREAD=1;
	public static final int READ = 0;
	/**
	 * Fixed serial id; changing it makes previously serialized messages fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8618040980822730395L;
	public static final int IN = 0;
	public static final int OUT = 1;
	public static final int SHOWINFO = 1;
	public static final int UNSHOW = 2;
	public static final int SHOWSYS= 0;
	public static final int MSG_NORMAL_TAG= 0;
	public static final int MSG_HELLO_TAG= 1;
	public static final int MSG_GIFT_TAG= 2;
	// 标识是否是系统信息
	public static final String SYS_JID="little-secretary-sys@im.example";
	
	// 消息来自 还是发出
	private int type;
	
	// 接受好友的ID
	private String toSubJid;

	private int msgType;
	// 发送好友的ID
	private String fromSubJid;

	/**
	 * Public, so it can be set directly as well as through setExobj.
	 */
	public String exobj;
	// 消息的内容
	private String content;

	// 消息生成的时间，
	private String time;

	// 拓展 返回服务器端消息的状态
	private Integer msgStatus;

	// 消息是否显示在界面上
	private Integer msgShow;
	//消息TAG，是否是打招呼消息，文字聊天消息，还是礼物消息
	private int msgTag;
	
	public static final String IMMESSAGE_KEY = "immessage.key";

	public static final String KEY_TIME = "immessage.time";
	
	public int getType() {
		return type;
	}

	
	public void setType(int type) {
		this.type = type;
	}

	public String getToSubJid() {
		return toSubJid;
	}

	public void setToSubJid(String toSubJid) {
		this.toSubJid = toSubJid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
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

	/**
	 * Returns Integer, so the result is null while unset, as with getMsgShow; assigning either one
	 * to an int then throws NullPointerException.
	 */
	public Integer getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(Integer msgStatus) {
		this.msgStatus = msgStatus;
	}

	public Integer getMsgShow() {
		return msgShow;
	}

	public void setMsgShow(Integer msgShow) {
		this.msgShow = msgShow;
	}


	public int getMsgTag() {
		return msgTag;
	}


	public void setMsgTag(int msgTag) {
		this.msgTag = msgTag;
	}


	public String getExobj() {
		return exobj;
	}


	public void setExobj(String exobj) {
		this.exobj = exobj;
	}

}
