/*
 * Serves both as the nearby-people reply, through its data list, and as each nearby user, adding
 * jid, city and age to the PersonBean fields.
 */
package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 附近的人返回结果，data 中每项为一个用户
 */
public class WhoBean extends PersonBean {
	private List<WhoBean> data;
	private String jid;
	private String city;
	/**
	 * Age is kept as text and is not parsed here.
	 */
	private String age;

	public List<WhoBean> getData() {
		return data;
	}

	public void setData(List<WhoBean> data) {
		this.data = data;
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
