/*
 * Holds one image URL string, which stays null until setImgUrl assigns it.
 */
package com.lannorex.aiba.entity;

public class MainAdEntity {

	String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
