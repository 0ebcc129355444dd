/*
 * Mutable, Serializable record for one item of the list that TimeCircleBean.data carries: nested
 * like and comment lists, a poster number, display switches, and content, count and status fields.
 * No method checks or derives anything, so every value is what the last setter stored. Unset ints
 * stay 0 and unset strings and lists stay null, except showBar, which starts at 0, and
 * likeClickable, which starts at 1.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTimeCircleEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The getters hand back these list objects themselves, so changes made through a returned list
	 * show up in this entity.
	 */
	ArrayList<TimeLike> likes;
	ArrayList<TimeComment> comments;
	int userno;
	int showBar = 0;
	int likeClickable = 1;  //点赞按钮能否点击，  1能点击   0 不能点击
	
	
	public ArrayList<TimeLike> getLikes() {
		return likes;
	}
	public void setLikes(ArrayList<TimeLike> likes) {
		this.likes = likes;
	}
	public ArrayList<TimeComment> getComments() {
		return comments;
	}
	public void setComments(ArrayList<TimeComment> comments) {
		this.comments = comments;
	}
	public int getLikeClickable() {
		return likeClickable;
	}
	public void setLikeClickable(int likeClickable) {
		this.likeClickable = likeClickable;
	}
	public int getShowBar() {
		return showBar;
	}
	public void setShowBar(int showBar) {
		this.showBar = showBar;
	}
	public int getIsremove() {
		return isremove;
	}
	/**
	 * Takes Integer but stores int, so auto-unboxing throws NullPointerException when null is
	 * passed; setUserno and setLikecount behave the same way.
	 */
	public void setIsremove(Integer isremove) {
		this.isremove = isremove;
	}
	public int getUserno() {
		return userno;
	}
	public void setUserno(Integer userno) {
		this.userno = userno;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public int getGiftcount() {
		return giftcount;
	}
	public void setGiftcount(int giftcount) {
		this.giftcount = giftcount;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsgift() {
		return isgift;
	}
	public void setIsgift(int isgift) {
		this.isgift = isgift;
	}
	public int getLikecount() {
		return likecount;
	}
	public void setLikecount(Integer likecount) {
		this.likecount = likecount;
	}
	public int getIsjubao() {
		return isjubao;
	}
	public void setIsjubao(int isjubao) {
		this.isjubao = isjubao;
	}
	public int getIslike() {
		return islike;
	}
	public void setIslike(int islike) {
		this.islike = islike;
	}
	public int getIsvip() {
		return isvip;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public String getTextcontent() {
		return textcontent;
	}
	public void setTextcontent(String textcontent) {
		this.textcontent = textcontent;
	}
	public String getImagecontenturl() {
		return imagecontenturl;
	}
	public void setImagecontenturl(String imagecontenturl) {
		this.imagecontenturl = imagecontenturl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	/**
	 * These fields sit below the accessors, which Java allows. They are package-private, so
	 * classes in this package can read or write them without the setters.
	 */
	String headurl;
	int giftcount;
	int id;
	int isgift;
	int likecount;
	int isjubao;
	int islike;
	int isremove;
	int isvip;
	String textcontent;
	String imagecontenturl;
	String name;
	String sendtime;
	
}
