package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 我的相册返回结果
 */
public class MyAlbumBean {
	private String ret;
	private String retinfo;
	private List<MyAlbum> data;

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

	public List<MyAlbum> getData() {
		return data;
	}

	public void setData(List<MyAlbum> data) {
		this.data = data;
	}
}
