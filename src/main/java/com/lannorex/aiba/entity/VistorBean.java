package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 访客列表返回结果，data 中每项为一个访客
 */
public class VistorBean {
	private List<VistorBean> data;
	private int userno;
	private String username;
	private String userimageurl;
	private String declarationlove;//个性签名
	private String distence;//距离
	private String lookmetime;//来访时间
	private int online;//1 在线

	public List<VistorBean> getData() {
		return data;
	}

	public void setData(List<VistorBean> data) {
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

	public String getLookmetime() {
		return lookmetime;
	}

	public void setLookmetime(String lookmetime) {
		this.lookmetime = lookmetime;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}
}
