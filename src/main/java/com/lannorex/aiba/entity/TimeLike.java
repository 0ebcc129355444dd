/*
 * One like on a post: the liker's display name and numeric user id. It is Serializable, so a
 * post's likes can be serialized along with it.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;

/**
 * 动态的一个点赞
 */
public class TimeLike implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int user_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
