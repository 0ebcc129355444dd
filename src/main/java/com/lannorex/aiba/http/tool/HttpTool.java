/*
 * Wraps loopj AsyncHttpClient in four request paths: GET or POST, each with or without a disk
 * cache, behind the public getWithPath and postWithPath overloads, where passing a Context selects
 * the cached path. Each request builds a fresh client with a 5000 ms timeout and reports through
 * one OnHttpCallBack. The cached paths read a stored reply through IOCache and deliver it
 * synchronously before the network call is made, then store each successful reply. One request can
 * therefore produce a success from disk and later a network failure.
 */
package com.lannorex.aiba.http.tool;

import android.content.Context;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.http.myinterface.OnHttpCallBack;
import com.lannorex.aiba.util.IOCache;
import com.lannorex.aiba.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class HttpTool {
	/**
	 * The application context is cast to LoveBarApp without a check, so the Context must belong to
	 * that application.
	 */
	protected static void httpGet(final OnHttpCallBack callBack,String patch,final Context context){
		String sex = ((LoveBarApp) context.getApplicationContext()).getCurUser() == null ? ""
				: ((LoveBarApp) context.getApplicationContext()).getCurUser().getSex();
		// A missing current user and a null sex both end up as an empty prefix, so the key is then
		// the url hash alone.
		sex = sex == null ? "" : sex;
		sex = sex.equals("")?"":sex;
		// cache file is keyed by the user's sex and the MD5 of the url
		final String filename = sex +Util.MD5(patch);
		final boolean isExist = IOCache.isFileExit(filename, context);
		if(isExist){
			String json = (String)IOCache.readObject(filename, context);
			if (json!=null ) {
				callBack.onHttpCallBackSuccess(json);
			}
		}
		AsyncHttpClient asy = new AsyncHttpClient();
		asy.setTimeout(5000);
		asy.get(patch, new HeldResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				callBack.onHttpCallBackFailure(content);
			}
			@Override
			public void onSuccess(String content) {
				// a cached response was already delivered unless the callback wants fresh data too
				if(callBack.immediatelyReturn()){
					callBack.onHttpCallBackSuccess(content);
				}else{
					if(!isExist)
						callBack.onHttpCallBackSuccess(content);
				}
				 // Saving on every success means the next call for the same url takes the cached
				 // branch: the second opening gets this reply at once, and gets the network reply
				 // too only if immediatelyReturn is true.
				 IOCache.saveObject(content, filename, context);
				
			}
		});
	}
	
	/**
	 * This is a cached POST that needs a current user to build its key. The key uses the path
	 * and the params, so posts that differ in params keep their own stored replies.
	 */
	protected static void  httPost(final OnHttpCallBack callBack,String path,RequestParams params,final Context context){
		// Unlike the GET key, this one hashes the path, a "?" and the params' string form
		// together.
		final String filename = ((LoveBarApp) context.getApplicationContext()).getCurUser().getSex()+Util.MD5(path + "?" + params);
		final boolean isExist = IOCache.isFileExit(filename, context);
		if(isExist){
			String json = (String)IOCache.readObject(filename, context);
			callBack.onHttpCallBackSuccess(json);
		}
		AsyncHttpClient asy = new AsyncHttpClient();
		asy.setTimeout(5000);
		asy.post(path,params, new HeldResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				callBack.onHttpCallBackFailure(content);
			}
			@Override
			public void onSuccess(String content) {
				// The store is written before delivery, and the fresh reply reaches the callback
				// only when nothing was cached; immediatelyReturn is not consulted on this path.
				IOCache.saveObject(content, filename, context);
				if(!isExist)
					callBack.onHttpCallBackSuccess(content);
			}
		});
	}

	/**
	 * Uncached GET: each outcome is passed straight through once, with no user lookup or disk
	 * access, so no Context is needed.
	 */
	protected static void httpGet(final OnHttpCallBack callBack,String patch){
		AsyncHttpClient asy = new AsyncHttpClient();
		asy.setTimeout(5000);
		asy.get(patch, new HeldResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				callBack.onHttpCallBackFailure(content);
			}
			@Override
			public void onSuccess(String content) {
				callBack.onHttpCallBackSuccess(content);
			}
		});
	}
	
	protected static void  httPost(final OnHttpCallBack callBack,String path,RequestParams params){
		AsyncHttpClient asy = new AsyncHttpClient();
		asy.setTimeout(5000);
		asy.post(path,params, new HeldResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				callBack.onHttpCallBackFailure(content);
			}
			@Override
			public void onSuccess(String content) {
				callBack.onHttpCallBackSuccess(content);
			}
		});
	}

	public static void postWithPath(String path,RequestParams params, OnHttpCallBack callBack,Context context){
		httPost(callBack, path, params, context);
	}
	
	public static void postWithPath(String path,RequestParams params, OnHttpCallBack callBack){
		httPost(callBack, path, params);
	}
	
	public static void getWithPath(String patch ,OnHttpCallBack callBack,Context context){
		httpGet(callBack, patch, context);
	}
	
	public static void getWithPath(String patch ,OnHttpCallBack callBack){
		httpGet(callBack, patch);
	}
}
