/*
 * Stores and reads friend profiles in a per-account SQLite table named friendinfo_ plus the
 * current login name, passing every statement to one MessageDBHelper. One instance is created on
 * the first getInstance call, and its constructor fills static fields shared by all methods: the
 * helper, the Context and the app object whose getLoginname() picks the table at every call.
 * Single-row saves and updates go through ContentValues, batch updates build literal SQL strings
 * run in one transaction, and reads map cursor rows back into FriendInfo objects or user number
 * strings.
 */
package com.lannorex.aiba.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.entity.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存或查询朋友信息
 * 
 */
public class FriendManager {
	/**
	 * Built in the constructor; the helper's constructor creates the friendinfo table for the
	 * login name current at that moment.
	 */
	private static MessageDBHelper manager = null;// 消息操作对象
	private static Context context = null;
	/**
	 * Read on every call, so each statement targets the table of whoever is logged in now.
	 */
	private static LoveBarApp app;
	private static FriendManager friendManager = null;

	/**
	 * Private so instances come only from getInstance; it assigns static fields, so their values
	 * stay after the instance itself.
	 */
	private FriendManager(Context context) {
		manager = new MessageDBHelper(context);
		this.context = context;
		app=(LoveBarApp)context.getApplicationContext();
	}

	/**
	 * Lazy singleton with no locking; the Context from the first call is the one kept, and later
	 * arguments are ignored once the instance exists.
	 */
	public static FriendManager getInstance(Context context) {
		if (friendManager == null) {
			friendManager = new FriendManager(context);
		}
		return friendManager;
	}
	/**
	 * 保存或新增朋友信息
	 * @param friend
	 * @return
	 */
	public long saveFriendInfo(FriendInfo friend){
		ContentValues values = new ContentValues();
		values.put("friend_jid", friend.getFriend_jid());
		values.put("friend_name", friend.getFriend_name());
		values.put("friend_age", friend.getFriend_age());
		values.put("friend_height", friend.getFriend_height());
		values.put("friend_address",friend.getFriend_address());
		values.put("friend_income",friend.getFriend_income());
		values.put("friend_userno",friend.getFriend_userno());
		values.put("friend_headurl", friend.getFriend_headurl());
		values.put("friend_isvip", friend.getFriend_isvip());
		// Returns the helper's result: the new _id, -1 if SQLite rejects the row, or 0 if the
		// database was not open; nothing here checks friend_jid, so saving the same jid twice adds
		// a second row.
		return manager.insert("friendinfo_"+app.getLoginname(), values);
	}
	
	/**
	 * 根据jid判断是否存在
	 * @param jid
	 * @return
	 */
	public Boolean findFriendInfoByJid(String jid){
		// Can return null as well as true or false, when the database is not open or the count
		// query throws.
		return manager.isExistsByField("friendinfo_"+app.getLoginname(), "friend_jid", jid);
	}
	
	/**
	 * 根据jid更新数据库中的朋友信息
	 * @param friend
	 * @return
	 */
	public int updateFriendInfoByJid(FriendInfo friend){		
		// friend_jid is the match key and friend_isvip is not written, so both keep their stored
		// values.
		ContentValues cv = new ContentValues();
		cv.put("friend_name", friend.getFriend_name());
		cv.put("friend_age", friend.getFriend_age());
		cv.put("friend_height", friend.getFriend_height());
		cv.put("friend_address",friend.getFriend_address());
		cv.put("friend_income",friend.getFriend_income());
		cv.put("friend_userno",friend.getFriend_userno());
		cv.put("friend_headurl", friend.getFriend_headurl());
		// Returns the number of rows changed; 0 means no row has this jid or the update failed.
		return manager.update("friendinfo_"+app.getLoginname(), cv, " friend_jid= ?", new String[]{friend.getFriend_jid()});
	}
	
	/**
	 * 批量修改朋友数据库
	 */
	public void updateFriendInfoMore(List<FriendInfo> lists) {
		List<String> list=new ArrayList<String>();
		
		// Rows are matched on friend_userno rather than jid, and values are inlined as quoted
		// literals, so each one passes through escape first.
		for (int i = 0; i < lists.size(); i++) {
			list.add("update friendinfo_"+app.getLoginname()+" set friend_name='"+escape(lists.get(i).getFriend_name())+"',friend_age='"+escape(lists.get(i).getFriend_age())+
					 "',friend_height='"+escape(lists.get(i).getFriend_height())+"',friend_address='"+escape(lists.get(i).getFriend_address())+
					"',friend_income='"+escape(lists.get(i).getFriend_income())+"',friend_headurl='"+escape(lists.get(i).getFriend_headurl())+
					"',friend_isvip='"+escape(lists.get(i).getFriend_isvip())+"'"+" where friend_userno='"+escape(lists.get(i).getFriend_userno())+"'");
		}
		// All statements run in one transaction; if one throws, none are committed.
		manager.updateMore(list);
		// The "over" broadcast goes out once updateMore returns, whether or not the transaction
		// committed.
		Intent intent=new Intent("over");
		context.sendBroadcast(intent);
	}
	
	/** 转义单引号，用于拼接到SQL字符串字面量中 */
	private static String escape(Object value) {
		// Doubles each single quote so the value stays inside its SQL literal, e.g. O'Neil becomes
		// O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 根据jid获取相应的朋友信息
	 * @param jid
	 * @return
	 */
	public FriendInfo getFriendInfoByJid(String jid){
		// Returns null when no row has this jid; with several matches only the first is mapped.
		return manager.queryForObject(new MessageDBHelper.RowMapper<FriendInfo>(){

			@Override
			public FriendInfo mapRow(Cursor cursor, int index) {
				FriendInfo in=new FriendInfo();
				in.setFriend_jid(cursor.getString(cursor.getColumnIndex("friend_jid")));
				in.setFriend_name(cursor.getString(cursor.getColumnIndex("friend_name")));
				in.setFriend_age(cursor.getString(cursor.getColumnIndex("friend_age")));
				in.setFriend_height(cursor.getString(cursor.getColumnIndex("friend_height")));
				in.setFriend_address(cursor.getString(cursor.getColumnIndex("friend_address")));
				in.setFriend_income(cursor.getString(cursor.getColumnIndex("friend_income")));
				in.setFriend_userno(cursor.getString(cursor.getColumnIndex("friend_userno")));
				in.setFriend_headurl(cursor.getString(cursor.getColumnIndex("friend_headurl")));
				in.setFriend_isvip(cursor.getString(cursor.getColumnIndex("friend_isvip")));
				return in;
			}
			
		},"select * from friendinfo_"+app.getLoginname()+" where friend_jid = ?",new String[]{jid});
	}
	
	/**
	 * 获取好友列表中所有的用户id
	 * @return
	 */
	public List<String> getAllUserId() {
		// Returns one user number per row, an empty list for an empty table, or null if the
		// database could not be opened.
		return manager.queryForList(new MessageDBHelper.RowMapper<String>(){

			@Override
			public String mapRow(Cursor cursor, int index) {
				// The column is looked up by name, so this mapper only works with queries that
				// select friend_userno.
				return cursor.getString(cursor.getColumnIndex("friend_userno"));
			}
			
		}, "select friend_userno from friendinfo_"+app.getLoginname(), null);
	}
}
