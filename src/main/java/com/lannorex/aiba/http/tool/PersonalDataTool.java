/*
 * Four requests about another user, each relaying raw reply or failure text to its own pair of
 * PersonalDataAbstract methods. Loading the profile is the one call given a Context, so it takes
 * HttpTool's cached GET. Blocking, following and cancelling a follow are uncached GETs.
 */
package com.lannorex.aiba.http.tool;

import android.content.Context;

import com.lannorex.aiba.http.myabstract.PersonalDataAbstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;

public class PersonalDataTool {

	public static void requestPersonalData(String patch, final PersonalDataAbstract personalDataAbstract,Context context){
		// On this cached path the callback may get a stored profile first and the network one only
		// when nothing was cached, since this anonymous callback leaves immediatelyReturn false.
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String data) {
				personalDataAbstract.requestPersonalDataSuccess(data);
			}
			@Override
			public void onHttpCallBackFailure(String error) {
				personalDataAbstract.requestPersonalDataFailure(error);
			}
		},context);
	}
	
	/*拉黑*/
	public static void requestPullToBlack(String patch, final PersonalDataAbstract personalDataAbstract){
		// Uncached, so every block request is sent to the server rather than answered from disk.
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String data) {
				personalDataAbstract.requestPullToBlackSuccess(data);
			}
			@Override
			public void onHttpCallBackFailure(String error) {
				personalDataAbstract.requestPullToBlackFailure(error);
			}
		});
	}
	
	
	/*添加关注*/
	public static void requestAddAttention(String patch, final PersonalDataAbstract personalDataAbstract){
		// Uncached like the block request; success and failure text arrive as received.
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String data) {
				personalDataAbstract.requestAddAttentionSuccess(data);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				personalDataAbstract.requestAddAttentionFailure(error);
			}
		});
	}
	
	/*取消关注*/
	public static void requestCannelAttention(String patch, final PersonalDataAbstract personalDataAbstract){
		// Same uncached pattern; the reply goes to the cancel pair rather than the add pair.
		HttpTool.getWithPath(patch, new OnHttpCallBack() {
			@Override
			public void onHttpCallBackSuccess(String data) {
				personalDataAbstract.requestCannelAttentionSuccess(data);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				personalDataAbstract.requestCannelAttentionFailure(error);
			}
		});
	}
	

}
