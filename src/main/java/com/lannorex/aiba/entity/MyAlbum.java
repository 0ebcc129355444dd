/*
 * One photo of the user's album with its id, image url and review state. It is Serializable, so it
 * can be put in an Intent or Bundle.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

/**
 * 相册中的一张照片
 */
public class MyAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String url;
	private int state;//0 审核通过，1 审核中，2 未通过

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
