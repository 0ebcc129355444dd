/*
 * Serializable record of one comment, holding int ids and flags plus name, content, time and
 * headurl strings. Most fields are declared between the accessors, just above their own setter and
 * getter, and every accessor is a plain store or read with no checks.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

public class TimeComment implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * atsomeone_id and atsomeone are separate int fields, each set and read only through its own
	 * accessor pair, so updating one never changes the other.
	 */
	private int atsomeone_id;
	private int asex;
	private int csex;
	private int isVip;

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public int getCsex() {
		return csex;
	}

	public void setCsex(int csex) {
		this.csex = csex;
	}

	public int getAsex() {
		return asex;
	}

	public void setAsex(int asex) {
		this.asex = asex;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getComment_id() {
		return comment_id;
	}

	/**
	 * Unset int fields stay 0, so a caller cannot tell an id of 0 from one never assigned; unset
	 * strings stay null.
	 */
	private int comment_id;

	private int atsomeone;

	public void setAtsomeone(int atsomeone) {
		this.atsomeone = atsomeone;
	}

	public int getAtsomeone() {
		return atsomeone;
	}

	private String time;

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	private int comment_userid;

	public void setComment_userid(int comment_userid) {
		this.comment_userid = comment_userid;
	}

	public int getComment_userid() {
		return comment_userid;
	}

	public void setAtsomeone_id(int atsomeone_id) {
		this.atsomeone_id = atsomeone_id;
	}

	public int getAtsomeone_id() {
		return atsomeone_id;
	}

	private String atsomeone_name;

	public void setAtsomeone_name(String atsomeone_name) {
		this.atsomeone_name = atsomeone_name;
	}

	public String getAtsomeone_name() {
		return atsomeone_name;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private String comment_content;

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_content() {
		return comment_content;
	}

	private String headurl;

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getHeadurl() {
		return headurl;
	}

}
