/*
 * Plain mutable holder for one activity entry: an int id plus name, URL, icon and update time as
 * strings, each with a getter and a setter that do no validation.
 */
package com.welvidor.natives.zcommon.entity;

public class ActivitiesInfo {

	/**
	 * The fields are package-private, so code in this package can also set them directly.
	 */
	int id;
	String activityName;
	String activityUrl;
	String icon;
	String updateTime;

	public int getId() {
		return id;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public String getIcon() {
		return icon;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
