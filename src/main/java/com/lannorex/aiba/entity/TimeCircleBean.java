/*
 * Serializable response envelope with ret and retinfo strings alongside a data list of
 * AllTimeCircleEntity items; getData returns that list itself, or null until setData runs.
 */
package com.lannorex.aiba.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeCircleBean implements Serializable{
	private static final long serialVersionUID = 1L;
	String ret;
	String retinfo;
	ArrayList<AllTimeCircleEntity> data;
	
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getRetinfo() {
		return retinfo;
	}
	public void setRetinfo(String retinfo) {
		this.retinfo = retinfo;
	}
	public ArrayList<AllTimeCircleEntity> getData() {
		return data;
	}
	public void setData(ArrayList<AllTimeCircleEntity> data) {
		this.data = data;
	}
	

}
