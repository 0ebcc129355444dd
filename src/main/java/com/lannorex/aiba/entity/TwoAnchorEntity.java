/*
 * Keeps a public, ready-made ArrayList; addItem appends to it and getList returns that same live
 * list.
 */
package com.lannorex.aiba.entity;

import java.util.ArrayList;
import java.util.List;

public class TwoAnchorEntity{
	
	public List<RoomInfo> list = new ArrayList<RoomInfo>();

	public List<RoomInfo> getList() {
		return list;
	}

	public void addItem(RoomInfo entity) {
		list.add(entity);
	}


}
