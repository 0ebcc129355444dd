/*
 * Seven success and failure pairs for the moments feed: polling new messages, posting, loading
 * all, updating a comment, liking, clicking into new messages and deleting a moment. Each side
 * receives a plain string, so any parsing is left to the implementer.
 */
package com.lannorex.aiba.http.myinterface;

public interface OnTimeCircleCallBackInterface {

	public void onNewMsgSuccess(String date);
	public void onNewMsgFailure(String error);
	
	public void onSendCircleSuccess(String date);
	public void onSendCircleFailure(String error);
	
	public void onAllCircleSuccess(String date);
	public void onAllCircleFailure(String error);
	
	public void onUpdateCommentSuccess(String date);
	public void onUpdateCommentFailure(String error);
	
	public void onDoLikeSuccess(String date);
	public void onDoLikeFailure(String error);
	
	public void onClikeNewMsgSuccess(String date);
	public void onClikeNewMsgFailure(String error);
	
	public void onDeleteMomentSuccess(String date);
	public void onDeleteMomentFailure(String error);
	
	
}
