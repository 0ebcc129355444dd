/*
 * User fields shared by the nearby-people and visitor replies. WhoBean and VistorBean extend it,
 * and each adds its own data list and extra fields.
 */
package com.lannorex.aiba.entity;

/**
 * 附近的人和访客列表共有的用户字段
 */
public class PersonBean {
	/**
	 * userno is an int here, unlike the text userno in AttentionBean.
	 */
	private int userno;
	private String username;
	private String userimageurl;
	private String declarationlove;//个性签名
	/**
	 * Kept as text, so it can be handed straight to Util.setAdress for display.
	 */
	private String distence;//距离
	private int online;//1 在线

	public int getUserno() {
		return userno;
	}

	public void setUserno(int userno) {
		this.userno = userno;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserimageurl() {
		return userimageurl;
	}

	public void setUserimageurl(String userimageurl) {
		this.userimageurl = userimageurl;
	}

	public String getDeclarationlove() {
		return declarationlove;
	}

	public void setDeclarationlove(String declarationlove) {
		this.declarationlove = declarationlove;
	}

	public String getDistence() {
		return distence;
	}

	public void setDistence(String distence) {
		this.distence = distence;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}
}
