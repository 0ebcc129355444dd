/*
 * Builds small HTML fragments for chat-room messages and pushes them into a WebView. The link
 * builders wrap text in an anchor whose class names the message kind, and the image builders point
 * into the APK assets or into directories from CommonData. Each callLocalJavascript overload
 * escapes the finished HTML into a javascript: URL that calls the page's appendSeed function, then
 * loads it on the UI thread. Some image builders return "" when their file is missing, so callers
 * can concatenate results without producing broken images.
 */
package com.welvidor.natives.zcommon.chatroom.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.util.Log;

import java.io.File;

public class JavaScriptHelper {
	public static final String TAG="JavaScriptHelper";
	static long mTimeStart;
	/** *//**
	 * 执行本地JS
	 */
	public static void callLocalJavascript(final WebView webView, String strHtml,Boolean isFromHost,final Activity acti) {

		// 拼接Javascript
		final String url = "javascript:appendSeed('" + escapeJsString(strHtml) + "')";
		// 执行JS

		acti.runOnUiThread(new Runnable() {
			public void run() {

				// The null check runs inside the UI-thread task, so a null WebView turns the call
				// into a no-op.
				if(webView !=null){
					webView.loadUrl(url);
				}
			}
		});
	}
	
	/** *//**
	 * 推广
	 * @param promotion 数字
	 */
	public static String doPromotionHtml(String promotion) {

		return "<a class=\"promotion\">" + promotion + "</a>";
	}
	


	/** *//**
	 * 充值
	 * @param msg 提示充值的文字
	 */
	public static String doChargeHtml(String msg) {

		return "<a class=\"charge\">" + msg + "</a>";
	}
	
	/** *//**
	 * 关注
	 * @param msg 提示关注/取消关注
	 */
	public static String doFollowHtml(String msg) {

		return "<a class=\"follow\">" + msg + "</a>";
	}

	/** *//**
	 * 登录
	 * @param msg 登录注册的文字
	 */
	public static String doLoginHtml(String msg) {

		return "<a class=\"login\">" + msg + "</a>";
	}
	
	/** *//**
	 * 推广
	 * @param msg 推广
	 */
	public static String doPromotionAppend(String msg) {

		return "<a class=\"promotion\">" + msg + "</a>";
	}
	
	/** *//**
	 * 砸蛋
	 * @param msg 砸蛋
	 */
	public static String doHitEggHtml(String msg) {

		return "<a class=\"hitegg\">" + msg + "</a>";
	}
	
	/** *//**
	 * 个人信息
	 * @param name 昵称
	 * @param uid 用户ID
	 */
	public static String doPersonHtml(String name,int uid) {

		// The nickname is HTML-encoded so that characters such as < or & in it show as text; uid
		// is an int and is inserted directly.
		return "<a class=\"person\" uid=\"" + uid + "\">" + htmlText(name) + "</a>";
	}
	
	/** *//**
	 * 发送图片
	 * @param photoId 图片的ID
	 * @param photoUrl 图片的地址 （含文件名）
	 */
	public static String doPhotoHtml(int photoId,String photoUrl) {

		return "<img class=\"photo\" photoId=\"" + photoId + "\" src=\"" + photoUrl + "\" alt=\"\" />";
	}
	
	/** *//**
	 * 用户进入
	 * @param name 昵称
	 * @param uid 用户ID
	 */
	public static String doPersonEnterHtml(String name,int uid) {

		return "<a class=\"personEnter\" uid=\"" + uid + "\">" + htmlText(name) + "</a>";
	}
	/** *//**
	 * 普通信息
	 */
	public static String doInfoHtml(String msg) {

		return "<a class=\"info\">" + msg + "</a>";
	}
	
	/** *//**
	 * 带标号的普通信息
	 */
	public static String doNumberHtml(String msg) {

		return "<a class=\"number\">" + msg + "</a>";
	}
	
	/** *//**
	 * 表情图片路径 用file:///android_asset/表示assets目录
	 * @param emotion
	 */
	public static String doEmotionHtml(String emotion) {

		return "<img class=\"emotion\" src=\"file:///android_asset/imifun/img/emo/" + emotion + "\" alt=\"\" />";
	}
	
	/** *//**
	 * 财富等级图片 用file:///android_asset/表示assets目录
	 * 必须包含后缀
	 * @param richLevel
	 */
	public static String doRichLevelHtml(String richLevel) {

		return "<img class=\"richlevel\" src=\"file:///android_asset/imifun/img/richlevel/" + richLevel
				+ "\" alt=\"\" />";
	}
	
	/** *//**
	 *  皇冠图片 
	 * 必须包含后缀
	 * @param seal
	 */
	public static String doSealHtml(String seal) {

		return "<img class=\"seal\" src=\"file:///android_asset/imifun/img/seal/" + seal + "\" alt=\"\" />";
	}
	
	/** *//**
	 *  座驾图片 
	 * @param richLevel
	 */
	public static String doCarIconHtml(String richLevel) {
		String filename= CommonData.CAR_PNG_DIR+richLevel;
		// Returns "" rather than a tag when the car image is not on disk, so nothing is drawn for
		// it.
		if(!isFileExist(filename)){
			return "";
		}
		
		return "<img class=\"carIcon\" src=\""+CommonData.CAR_PNG_DIR+richLevel+"\" alt=\"\" />";
	}
	
	/** *//**
	 *  勋章图片 
	 * @param pic
	 */
	public static String doBadgeHtml(String pic) {
		// pic is a full path, used both for the existence check and as the img src.
		if(!isFileExist(pic)){
			return "";
		}
		return "<img class=\"badge\" src=\"" + pic + "\" alt=\"\" />";
	}
	
	/** *//**
	 * 赠送礼物中的礼物名称。
	 * @param gift
	 */
	public static String doGiftHtml(String gift) {

		// A null or empty PNG_DIR yields ""; otherwise the gift file is not checked for existence.
		if (CommonData.PNG_DIR == null || CommonData.PNG_DIR.equals("")){
			return "";
		}else {
			return "<img class=\"gift\" src=\""+CommonData.PNG_DIR+gift+"\" alt=\"\" />";
		}
		
	}
	/** *//**
	 * 执行本地JS
	 */
	
	public static void callLocalJavascript(String strHtml,final Activity acti,String tag,int time) {
		// The same escaping as the other overload, but here tag picks the target WebView.
		final String mUrl = "javascript:appendSeed('" + escapeJsString(strHtml) + "')";
		final String mTag = tag;
		acti.runOnUiThread(new Runnable() {
			public void run() {
				// tag must not be null because equals is called on it: "history" and "input" go to
				// the room message view, and every other tag goes to ad_desc.
				if (mTag.equals("history") || mTag.equals("input")) {
					WebView webView = (WebView)acti.findViewById(R.id.webview_roommessage);
					if (webView != null)
						webView.loadUrl(mUrl);
				} else {
					// Because this already runs on the UI thread, runOnUiThread in
					// callLocalJavascriptClear runs at once, so the message view is cleared before
					// ad_desc loads the new content.
					if (mTag.equals("login"))
						JavaScriptHelper.callLocalJavascriptClear((WebView) acti.findViewById(R.id.webview_roommessage),
							acti);
					WebView ad_desc = (WebView)acti.findViewById(R.id.ad_desc);
					if (ad_desc != null)
						ad_desc.loadUrl(mUrl);
				}
			}
		});  	
	}
	
	/** *//**
	 * 清屏
	 */
	public static void callLocalJavascriptClear(final WebView webView,final Activity acti) {
		
		acti.runOnUiThread(new Runnable() {
			public void run() {
				if(webView !=null){
					// Calls the page-side clear() function.
					webView.loadUrl("javascript:clear()");
				}
			}
		});  	
	}
	
	/** *//**
	 *  gif动画 
	 * @param gift
	 */
	public static String doGiftDisplayHtml(String gift,String gif,String id,String up,String left) {
		// 判断动画文件是否存在，存在再显示
		String gifFileDir =CommonData.GIF_DIR+gif;
        // Existence is checked on the GIF_DIR file, but the img src below uses gift; when the gif
        // is missing, the error is logged and "" is returned.
        if (!isFileExist(gifFileDir)) {
            Log.e(TAG, "file not existed: " + gifFileDir); 
            return "";
        }
		// id serves as both the class and the stacking value, and up and left are inserted
		// verbatim as CSS values, so they need units, e.g. "10px".
		return "<img  class=\"" + id + "\" src=\"" + gift + "\"  style=\"zIndex:" + id + ";top:" + up + ";left:"
				+ left + ";position:absolute;width:42px;height:42px;\" alt=\"\" />";
	}
	
    private static boolean isFileExist(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    private static String htmlText(String text) {
        // null passes through unchanged; TextUtils.htmlEncode escapes <, >, &, ' and ".
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Escapes each character that would end or alter the single-quoted JS literal: quotes become
     * hex escapes, % is escaped because loadUrl percent-decodes javascript: URLs, and newlines and
     * U+2028/U+2029 are line terminators in JS. Example: it's becomes it\x27s. A null input
     * returns null, and string concatenation then produces appendSeed('null').
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        // The extra 16 chars leave room for a few escapes before the builder must grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\x27"); break;
            case '"': sb.append("\\x22"); break;
            case '%': sb.append("\\x25"); break;
            case '<': sb.append("\\x3c"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\u2028': sb.append("\\u2028"); break;
            case '\u2029': sb.append("\\u2029"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
	
	/** *//**
	 * 礼物盒
	 * @param gift
	 */
	public static String doGiftBoxHtml(String gift) {

		return "<a class=\"giftbox\">" + gift + "</a>";
	}
}
