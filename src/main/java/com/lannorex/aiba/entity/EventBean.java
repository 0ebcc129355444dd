/*
 * Pairs an int momentid with an int likeOrCancel value; both start at 0, and the class is not
 * Serializable.
 */
package com.lannorex.aiba.entity;

public class EventBean {
	int momentid;
	int likeOrCancel;
	
	public int getMomentid() {
		return momentid;
	}
	public void setMomentid(int momentid) {
		this.momentid = momentid;
	}
	public int getLikeOrCancel() {
		return likeOrCancel;
	}
	public void setLikeOrCancel(int likeOrCancel) {
		this.likeOrCancel = likeOrCancel;
	}
	
}
