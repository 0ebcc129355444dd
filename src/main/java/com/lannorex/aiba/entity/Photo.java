/*
 * Wraps a single profile photo url. It is Serializable, so it can be stored or passed with Java
 * serialization.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

/**
 * 用户资料中的照片
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
