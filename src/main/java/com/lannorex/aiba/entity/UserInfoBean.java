package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 用户资料返回结果
 */
public class UserInfoBean {
	private String ret;
	private String retinfo;
	private List<UserInfo> data;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getRetinfo() {
		return retinfo;
	}

	public void setRetinfo(String retinfo) {
		this.retinfo = retinfo;
	}

	public List<UserInfo> getData() {
		return data;
	}

	public void setData(List<UserInfo> data) {
		this.data = data;
	}
}
