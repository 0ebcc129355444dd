/*
 * The same class models the follow-list reply and each followed user inside its data list. The
 * top-level object carries data, and the list items carry the user fields.
 */
package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 关注列表返回结果，data 中每项为一个用户
 */
public class AttentionBean {
	private List<AttentionBean> data;
	/**
	 * userno is text here, while PersonBean keeps userno as an int.
	 */
	private String userno;
	private String name;
	private String headurl;
	private String declarationlove;//个性签名
	private String distence;//距离
	private int online;//1 在线

	public List<AttentionBean> getData() {
		return data;
	}

	public void setData(List<AttentionBean> data) {
		this.data = data;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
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
