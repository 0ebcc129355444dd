/*
 * Search requests in four forms: GET or POST, each with or without a Context. The Context
 * overloads go through HttpTool's cached paths, so results may arrive first from disk. The others
 * are plain network calls. Every form delivers raw strings to the same two Search_abstract
 * methods.
 */
package com.lannorex.aiba.http.tool;

import android.content.Context;

import com.lannorex.aiba.http.myabstract.Search_abstract;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.loopj.android.http.RequestParams;

public class Search_tool {

	public static void requestGet(String url, final Search_abstract search){
		HttpTool.getWithPath(url, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				search.onSearchSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				search.onSearchFailure(error);
			}
		});
	}
	/**
	 * Cached GET: for a url already stored, onSearchSuccess fires before this method returns, and
	 * the network reply is then saved but not delivered, since immediatelyReturn stays false.
	 */
	public static void requestGet(String url, final Search_abstract search,Context context){
		HttpTool.getWithPath(url, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				search.onSearchSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				search.onSearchFailure(error);
			}
		}, context);
	}
	
	/**
	 * Uncached POST: nothing is read from or written to disk, and each outcome arrives once.
	 */
	public static void requestPost(String url ,RequestParams params, final Search_abstract search){
		HttpTool.postWithPath(url, params, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				search.onSearchSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				search.onSearchFailure(error);
			}
		});
	}
	/**
	 * Cached POST: needs a current user in LoveBarApp, and a stored reply for the same url and
	 * params is delivered before the request is sent.
	 */
	public static void requestPost(String url ,RequestParams params, final Search_abstract search,Context context){
		HttpTool.postWithPath(url, params, new OnHttpCallBack() {
			
			@Override
			public void onHttpCallBackSuccess(String date) {
				search.onSearchSuccess(date);
			}
			
			@Override
			public void onHttpCallBackFailure(String error) {
				search.onSearchFailure(error);
			}
		}, context);
	}
}
