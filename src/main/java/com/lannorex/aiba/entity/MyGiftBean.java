/*
 * Serializable holder for one gift entry whose fields are all Strings, count and id included, so a
 * caller that needs numbers must parse them and handle null or non-numeric text itself. Each
 * getter returns exactly what its setter last stored, or null before that.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

public class MyGiftBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String my_gift_name;
	private String my_gift_description;
	private String my_gift_count;
	private String my_gift_id;
	/**
	 * Image url and image uri are two separate fields; setting one leaves the other unchanged.
	 */
	private String my_gift_image_url;
	private String my_gift_image_uri;
	
	public String getMy_gift_name() {
		return my_gift_name;
	}
	public void setMy_gift_name(String my_gift_name) {
		this.my_gift_name = my_gift_name;
	}
	public String getMy_gift_description() {
		return my_gift_description;
	}
	public void setMy_gift_description(String my_gift_description) {
		this.my_gift_description = my_gift_description;
	}
	public String getMy_gift_count() {
		return my_gift_count;
	}
	public void setMy_gift_count(String my_gift_count) {
		this.my_gift_count = my_gift_count;
	}
	public String getMy_gift_id() {
		return my_gift_id;
	}
	public void setMy_gift_id(String my_gift_id) {
		this.my_gift_id = my_gift_id;
	}
	public String getMy_gift_image_url() {
		return my_gift_image_url;
	}
	public void setMy_gift_image_url(String my_gift_image_url) {
		this.my_gift_image_url = my_gift_image_url;
	}
	public String getMy_gift_image_uri() {
		return my_gift_image_uri;
	}
	public void setMy_gift_image_uri(String my_gift_image_uri) {
		this.my_gift_image_uri = my_gift_image_uri;
	}

	

}
