package com.welvidor.natives.zcommon.entity;

/** A user of the embedding app, logged in to the platform by the app's token (its openid). */
public class ThirdCoopUserInfo {
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
