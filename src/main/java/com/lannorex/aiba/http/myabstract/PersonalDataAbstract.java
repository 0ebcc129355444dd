/*
 * Supplies empty defaults for the callbacks of actions on another user's profile: fetching it,
 * following, blocking and unfollowing. Each action has a success and a failure callback, and all
 * of them receive a string.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnPersonalDataCallBackInterface;

public abstract class PersonalDataAbstract implements OnPersonalDataCallBackInterface {

	/**
	 * 获取个人资料信息成功后调用此方法
	 */
	@Override
	public void requestPersonalDataSuccess(String json) {
	}

	/**
	 * 获取个人资料信息失败后调用此方法
	 */
	@Override
	public void requestPersonalDataFailure(String json) {
	}

	
	/**
	 * 添加关注成功后调用此方法
	 */
	@Override
	public void requestAddAttentionSuccess(String json) {
	
	}
	
	@Override
	public void requestAddAttentionFailure(String json) {
		
	}
	
	/**
	 * 拉黑他人成功后调用此方法
	 */
	@Override
	public void requestPullToBlackSuccess(String json) {
		
	}
	
	@Override
	public void requestPullToBlackFailure(String json) {
		
	}
	
	/**
	 * Unfollow callbacks; both do nothing by default.
	 */
	@Override
	public void requestCannelAttentionSuccess(String json) {
		
		
	}
	
	@Override
	public void requestCannelAttentionFailure(String json) {
		
		
	}

}
