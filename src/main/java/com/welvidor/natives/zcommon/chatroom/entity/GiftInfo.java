package com.welvidor.natives.zcommon.chatroom.entity;

import java.io.Serializable;

/** A gift the user can send: from the gift list, or from his store with the number he holds. */
public class GiftInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int price;
	/** How many the user holds in his store; -1 for a gift bought when sent. */
	private int count = -1;

	public GiftInfo(int id, String name, int price) {
		this.id = id;
		this.name = name;
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
