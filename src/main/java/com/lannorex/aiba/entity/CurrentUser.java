/*
 * Models the login reply and the returned user in one class. ret and retInfo belong to the reply,
 * and userinfo holds a nested CurrentUser whose other fields describe the logged-in account.
 */
package com.lannorex.aiba.entity;

/**
 * 登录返回结果，userinfo 即当前用户
 */
public class CurrentUser {
	private String ret;//0 登录成功
	private String retInfo;//提示信息
	/**
	 * Nested instance of the same class; its name, sex, headUrl, userId and openid carry the
	 * account data.
	 */
	private CurrentUser userinfo;//用户信息
	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int userId;
	private String name;
	private String sex;//1 男，0 女
	private String headUrl;//头像
	private String openid;//直播平台用户id

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}

	public CurrentUser getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(CurrentUser userinfo) {
		this.userinfo = userinfo;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
