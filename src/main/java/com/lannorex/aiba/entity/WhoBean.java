package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 附近的人返回结果，data 中每项为一个用户
 */
public class WhoBean {
	private List<WhoBean> data;
	private int userno;
	private String username;
	private String userimageurl;
	private String declarationlove;//个性签名
	private String distence;//距离
	private int online;//1 在线
	private String jid;
	private String city;
	private String age;

	public List<WhoBean> getData() {
		return data;
	}

	public void setData(List<WhoBean> data) {
		this.data = data;
	}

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

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
