/*
 * Default implementations of the moments callbacks: liking, listing, posting, commenting, deleting
 * and new-message checks. Each default only writes a log line tagged "http" with the callback name
 * and its payload. A subclass overrides just the results it acts on and keeps the logging for the
 * rest.
 */
package com.lannorex.aiba.http.myabstract;

import com.lannorex.aiba.http.myinterface.OnTimeCircleCallBackInterface;
import com.lannorex.aiba.util.Util;

public abstract class TimeCircle_abstract implements OnTimeCircleCallBackInterface {

	@Override
	public void onDoLikeSuccess(String success) {
		//点赞成功
		Util.logI("http", "onDoLikeSuccess:"+success);
	}

	@Override
	public void onDoLikeFailure(String failure) {
		//点赞失败
		Util.logI("http", "onDoLikeFailure:"+failure);
	}


	@Override
	public void onAllCircleSuccess(String success) {
		// 获取动态列表成功
		Util.logI("http", "onAllCircleSuccess:"+success);
	}

	@Override
	public void onAllCircleFailure(String failure) {
		// 获取动态列表失败
		Util.logI("http", "onAllCircleFailure:"+failure);
	}

	@Override
	public void onSendCircleSuccess(String success) {
		// 发布朋友圈成功
		Util.logI("http", "onSendCircleSuccess:"+success);
	}
	
	@Override
	public void onSendCircleFailure(String failure) {
		// 发布朋友圈失败
		Util.logI("http", "onSendCircleFailure:"+failure);
	}

	@Override
	public void onUpdateCommentSuccess(String json) {
		//发表评论成功
		Util.logI("http", "onUpdateCommentSuccess:"+json);
	}

	@Override
	public void onUpdateCommentFailure(String json) {
		//发表评论失败
		Util.logI("http", "onUpdateCommentFailure:"+json);
	}

	@Override
	public void onDeleteMomentSuccess(String json) {
		// 删除成功
		Util.logI("http", "onDeleteMomentSuccess:"+json);
	}

	@Override
	public void onDeleteMomentFailure(String error) {
		// 删除失败
		Util.logI("http", "onDeleteMomentFailure:"+error);
	}

	@Override
	public void onNewMsgSuccess(String json) {
		// 获取新消息成功
		Util.logI("http", "onNewMsgSuccess:"+json);
	}

	@Override
	public void onNewMsgFailure(String error) {
		// 获取新消息失败
		Util.logI("http", "onNewMsgFailure:"+error);
	}

	@Override
	public void onClikeNewMsgSuccess(String json) {
		// 点击新消息，刷新最新成功
		Util.logI("http", "onClikeNewMsgSuccess:"+json);
	}

	@Override
	public void onClikeNewMsgFailure(String error) {
		// 点击新消息，刷新最新失败
		Util.logI("http", "onClikeNewMsgFailure:"+error);
	}

	/**
	 * Timeout hook for the refresh-latest task; by default it does nothing.
	 */
	public void OnTimeOut() {
		//刷新最新任务超时
	}

	/**
	 * Returns false by default, and a subclass overrides it to return true. This is the flag for
	 * whether to refresh the time.
	 */
	public boolean immediatelyReturn() {
		// 用于是否刷新时间
		return false;
	}

}
