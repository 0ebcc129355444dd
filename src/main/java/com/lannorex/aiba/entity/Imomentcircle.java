/*
 * Plain bean for one moment post, holding id, poster numbers, sex, text and image, send time,
 * status ints, counts, comments and likes. It carries nearly the same fields as
 * AllTimeCircleEntity but adds userId and sex, keeps likes as plain strings rather than TimeLike
 * objects, and types its lists as List. Its setters all take int, so none of them can fail on
 * null.
 */
package com.lannorex.aiba.entity;

import java.util.List;

/**
 * The class does not implement Serializable, so Java serialization rejects it, including when it
 * is a field of a Serializable object.
 */
public class Imomentcircle {
	private int id;
	private int userId;
	private int userno;
	private String name;
	private int sex;
	private String textcontent;
	private String imagecontenturl;
	private String sendtime;
	private int isvip;
	private int isgift;
	private int islike;
	private int isjubao;
	private int isremove;
	private String headurl;
	private int giftcount;
	/**
	 * likecount is stored apart from likes, so nothing keeps it equal to likes.size().
	 */
	private int likecount;
	private List<TimeComment> comments;
	/**
	 * getLikes and getComments return these list objects directly, and both stay null until a
	 * setter assigns them.
	 */
	private List<String> likes;
	public List<TimeComment> getComments() {
		return comments;
	}
	public void setComments(List<TimeComment> comments) {
		this.comments = comments;
	}
	public int getGiftcount() {
		return giftcount;
	}
	public void setGiftcount(int giftcount) {
		this.giftcount = giftcount;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImagecontenturl() {
		return imagecontenturl;
	}
	public void setImagecontenturl(String imagecontenturl) {
		this.imagecontenturl = imagecontenturl;
	}
	public int getIsgift() {
		return isgift;
	}
	public void setIsgift(int isgift) {
		this.isgift = isgift;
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
	public int getIsremove() {
		return isremove;
	}
	public void setIsremove(int isremove) {
		this.isremove = isremove;
	}
	public int getIsvip() {
		return isvip;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public int getLikecount() {
		return likecount;
	}
	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}
	public List<String> getLikes() {
		return likes;
	}
	public void setLikes(List<String> likes) {
		this.likes = likes;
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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getTextcontent() {
		return textcontent;
	}
	public void setTextcontent(String textcontent) {
		this.textcontent = textcontent;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserno() {
		return userno;
	}
	public void setUserno(int userno) {
		this.userno = userno;
	}
	
	
}
