/*
 * Generic reply holder: ret and retinfo carry the status and message, and data carries the list of
 * T items. MyAlbumBean and UserInfoBean bind T.
 */
package com.lannorex.aiba.entity;

import java.util.List;

/**
 * 返回结果: ret, retinfo, data 中为 T 的列表
 */
public class RetListBean<T> {
	private String ret;
	private String retinfo;
	private List<T> data;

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

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
