/*
 * Shared compile-time constants grouped by prefix: list page size, message direction, type and
 * send-state codes, list-type and follow flags, request codes, app-id strings, a preference key,
 * dialog indexes, and a run of MSG_WHAT integer codes. Holds no state and no methods.
 */
package com.welvidor.natives.zcommon;

public class Constant {
	public static final int PAGE_SIZE = 20;
		
	/**
	 * The MSG_FROMTO, FOCUSE and send-state groups each use small values starting at 0 or 1, so
	 * they can be compared directly against plain ints.
	 */
	public static final int MSG_FROMTO_1 = 1;
	public static final int MSG_FROMTO_0 = 0;
	
	public static final int MSG_TYPE_GIFT = 1;
	public static final int MSG_TYPE_WHISPER = 2;
	public static final int MSG_TYPE_SYSTEM = 9;
	
	public static final int MSG_SEND_NOW = 0;	//正在发送
	public static final int MSG_SEND_OK = 1;	//发送成功
	public static final int MSG_SEND_NO = 2;	//发送失败

	public static final int TYPE_MY_FOCUSE = 1;
	public static final int TYPE_HOT_ZONE = 2;
	public static final int TYPE_MY_PUBLISH = 3;
	
	public static final int FOCUSE_YES = 1;
	public static final int FOCUSE_NO = 0;
	
	/**
	 * These request codes and REQUEST_LOGIN_CODE and REQUEST_THIRD_COOP_PAY_CODE further down all
	 * differ, so results keyed on them cannot be confused. A new code should not reuse any of
	 * 1258, 1259, 2333 or 2334.
	 */
	public static final int REQUEST_HOST_PROFILE = 1258;
	public static final int REQUEST_SEND_PIC = 1259;
	
	public static final long IMIFUN_ID_100 = 100;
	public static final long IMIFUN_ID_101 = 101;
	
	public static final String IMIFUN_WX_SHARE_APPID = "YOUR_WX_SHARE_APPID";
	public static final String IMIFUN_WX_YUNFAN_SHARE_APPID = "YOUR_WX_YUNFAN_SHARE_APPID";
	public static final String IMIFUN_WX_QQ_SHARE_APPID = "YOUR_WX_QQ_SHARE_APPID";
	public static final String IMIFUN_WX_QQ_TEST = "YOUR_WX_QQ_TEST_APPID";
	
	public static final int REQUEST_LOGIN_CODE = 2333;
	public static final int REQUEST_THIRD_COOP_PAY_CODE = 2334;
	
	public static final String KEY_DAILY_NEW_TASK_FLAG = "newTaskFlag";
	
	public static final int GIFT_STORE_TYPE_NUM = 6;
	
	public static final int AUDIENCE_CHATROOM = 1;
	public static final int AUDIENCE_FRUIT = 2;
	
	/**
	 * Dialog indexes run 1 to 5 with no gaps. Add a new dialog as 6 rather than reusing a value.
	 */
	public static final int DIALOG_INDEX_SEAL = 1;	//mute dialog of app
	public static final int DIALOG_INDEX_FLYSCREEN = 2;
	public static final int DIALOG_INDEX_EXIT_ACT = 3;
	public static final int DIALOG_INDEX_LOGIN = 4;
	public static final int DIALOG_INDEX_BALANCE = 5;	//balance not enough dialog
	
	/**
	 * MSG_WHAT codes run consecutively from 1001 to 1024 across the groups below. A new code
	 * should continue after 1024 so that no two share a value.
	 */
	public static final int MSG_WHAT_AUDIENCE_ONTOUCH = 1001;
	public static final int MSG_WHAT_AUDIENCE_CLICK = 1002;
	public static final int MSG_WHAT_AUDIENCE_SEAL = 1003;
	
	public static final int MSG_WHAT_LOGIN_PLEASE = 1004;
	public static final int MSG_WHAT_BANLANCE_PLEASE = 1005;
	public static final int MSG_WHAT_DOPAY_NOW = 1006;
	
	/**
	 * send gift relative
	 */
	public static final int MSG_WHAT_GIFT_LOGIN_NO = 1007;
	public static final int MSG_WHAT_GIFT_LOGIN_YES = 1008;
	public static final int MSG_WHAT_GIFT_LOGIN_STORE = 1009;
	public static final int MSG_WHAT_GIFT_PANEL = 1010;
	public static final int MSG_WHAT_GIFTITEM_CLICK = 1011;
	public static final int MSG_WHAT_GIFTITEM_SEND = 1012;
	public static final int MSG_WHAT_GIFTSEND_TEXT = 1013;
	public static final int MSG_WHAT_GIFTSEND_UPDATE = 1014;
	public static final int MSG_WHAT_GIFTSTORE_REQ = 1015;
	
	public static final int MSG_WHAT_GOLDBEAN_MODIFY = 1016;
	public static final int MSG_WHAT_GODWEALTH_REQ = 1017;
	public static final int MSG_WHAT_GIFTBTN_REFRESH = 1018;
	public static final int MSG_WHAT_GODWEALTH_REFRESH = 1019;
	public static final int MSG_WHAT_PROPSUSE = 1020;
	public static final int MSG_WHAT_SELECTGIFTNUM_UPDATE = 1021;
	
	//roller relative message
	public static final int MSG_WHAT_ROLLER_CHARGE = 1022;
	public static final int MSG_WHAT_ROLLER_SEND_PRIMSG = 1023;
	public static final int MSG_WHAT_ROLLER_CLOSE = 1024;
	
	public static final String KEY_FESTIVAL_NAME = "festival_name";

}
