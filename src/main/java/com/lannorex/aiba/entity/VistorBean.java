/*
 * Serves both as the visitor-list reply, through data, and as each visitor, adding the visit time
 * to the PersonBean fields.
 */
package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 访客列表返回结果，data 中每项为一个访客
 */
public class VistorBean extends PersonBean {
	private List<VistorBean> data;
	private String lookmetime;//来访时间

	public List<VistorBean> getData() {
		return data;
	}

	public void setData(List<VistorBean> data) {
		this.data = data;
	}

	public String getLookmetime() {
		return lookmetime;
	}

	public void setLookmetime(String lookmetime) {
		this.lookmetime = lookmetime;
	}
}
