/*
 * Stores and queries chat history in a per-account SQLite table named im_msg_his_ followed by the
 * logged-in user's login name. The name is read from LoveBarApp on every call, so a change of
 * login switches tables without a new instance. Each method opens a fresh MessageDBHelper and runs
 * one statement, or a list query followed by one count per row. The unread counts select rows with
 * msg_status 1, which updateMsgStatusByFriendJid resets to 0. Rows with msg_show 0 are left out of
 * the conversation list and summarised by getSysAllMessageAndUnReadCount instead. checkColumnExist
 * alone opens message.db directly rather than going through the helper.
 */
package com.lannorex.aiba.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.db.MessageDBHelper;
import com.lannorex.aiba.entity.ChatHisEntity;
import com.lannorex.aiba.entity.IMMessage;

import java.util.List;

public class MessageManager {
	private Context context;
	private LoveBarApp lannoRexAppManager;

	private static MessageManager messageManager = null;

	private MessageManager(Context context) {
		this.context = context;
		lannoRexAppManager = (LoveBarApp) context.getApplicationContext();

	}

	/**
	 * The first caller's context is kept for the life of the process; later arguments are ignored.
	 */
	public static MessageManager getInstance(Context c) {
		if (messageManager == null) {
			messageManager = new MessageManager(c);
		}
		return messageManager;
	}

	/**
	 * Counts rows addressed to jid with msg_status 1 and msg_type 0.
	 */
	public Integer getUnReadMessageCountByType(String jid) {

		MessageDBHelper manager = new MessageDBHelper(context);

		return manager.getCount("select _id from im_msg_his_"
				+ lannoRexAppManager.getLoginname()
				+ " where msg_status= ? and msg_type = ? and  msg_to = ? ",
				new String[] { "1", "0", jid });

	}

	/**
	 * 保存一条消息
	 * 
	 * @param message
	 * @return
	 */
	public long saveIMMessage(IMMessage message) {

		MessageDBHelper manager = new MessageDBHelper(context);

		// Some column names differ from the getters: msgTag goes to msg_flag and exobj to
		// msg_exobj. getAllMessageByJid reads them back under the same column names.
		ContentValues contentValues = new ContentValues();
		contentValues.put("content", message.getContent());
		contentValues.put("msg_from", message.getFromSubJid());
		contentValues.put("msg_to", message.getToSubJid());
		contentValues.put("msg_time", message.getTime());
		contentValues.put("msg_type", message.getMsgType());
		contentValues.put("msg_status", message.getMsgStatus());
		contentValues.put("msg_show", message.getMsgShow());
		contentValues.put("type", message.getType());
		contentValues.put("msg_flag", message.getMsgTag());
		contentValues.put("msg_exobj", message.getExobj());

		return manager.insert(
				"im_msg_his_" + lannoRexAppManager.getLoginname(),
				contentValues);

	}

	public List<ChatHisEntity> getAllLastMessageAndUnReadCount(String jid) {

		MessageDBHelper manager = new MessageDBHelper(context);

		// The inner subqueries label each row with the other party (msg_to when jid sent it,
		// otherwise msg_from). The join keeps the row whose msg_time equals that party's maximum,
		// and rows with msg_show 0 are dropped. For jid a with rows a→b at t1, b→a at t2 and c→a
		// at t3, the result is c at t3, then b at t2. Two messages that share a party's latest
		// time both appear.
		List<ChatHisEntity> list = manager.queryForList(
				new MessageDBHelper.RowMapper<ChatHisEntity>() {

					@Override
					public ChatHisEntity mapRow(Cursor cursor, int index) {

						ChatHisEntity chat = new ChatHisEntity();

						// Reads columns by position, so the order must match the select list: _id,
						// content, msg_time, msg_from, msg_show, msg_status, othername, msg_to,
						// msg_flag, msg_exobj.
						chat.setId(cursor.getString(0));
						chat.setContent(cursor.getString(1));
						chat.setTime(cursor.getString(2));
						chat.setFromJid(cursor.getString(3));
						chat.setShow_type(cursor.getInt(4));
						chat.setStatus(cursor.getInt(5));
						chat.setOtherName(cursor.getString(6));
						chat.setToJid(cursor.getString(7));
						chat.setFlag(cursor.getInt(8));
						chat.setExdata(cursor.getString(9));

						return chat;
					}
				},
				"select m._id,m.content,m.msg_time,m.msg_from, m.msg_show ,m.msg_status ,tem.othername , m.msg_to ,m.msg_flag ,m.msg_exobj from (select case when msg_from= ? then msg_to else msg_from end othername, _id, content, msg_time, msg_from ,msg_to,msg_show, msg_status, msg_flag,msg_exobj   from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ ") m join (select t1.othername ,max(msg_time) as time from (select case when msg_from= ? then msg_to else msg_from end othername, msg_time from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ ") t1 group by t1.othername) as tem on  tem.time=m.msg_time and tem.othername=m.othername where msg_show!= ?  order by msg_time desc ",
				new String[] { jid, jid, "0" });

		if (null != list) {
			for (ChatHisEntity b : list) {

				// One extra query per conversation; it counts rows from that party with msg_status
				// 1, regardless of msg_to or msg_show.
				int count = manager.getCount("select _id from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ " where msg_status= ? and msg_from = ? ",
						new String[] { "1", b.getOtherName() });
				b.setUnReadCount(count);
			}
			return list;
		}
		return list;
	}

	/**
	 * Same result as getAllLastMessageAndUnReadCount, cut to one page; page is zero-based.
	 */
	public List<ChatHisEntity> getAllLastMessageAndUnReadCountbyPage(
			String jid, int page, int pagesize) {

		MessageDBHelper manager = new MessageDBHelper(context);

		// The LIMIT clause is offset, count with offset page*pagesize, so page 2 with pagesize 20
		// yields rows 41 to 60 of the newest-first list.
		List<ChatHisEntity> list = manager.queryForList(
				new MessageDBHelper.RowMapper<ChatHisEntity>() {

					@Override
					public ChatHisEntity mapRow(Cursor cursor, int index) {

						ChatHisEntity chat = new ChatHisEntity();

						chat.setId(cursor.getString(0));
						chat.setContent(cursor.getString(1));
						chat.setTime(cursor.getString(2));
						chat.setFromJid(cursor.getString(3));
						chat.setShow_type(cursor.getInt(4));
						chat.setStatus(cursor.getInt(5));
						chat.setOtherName(cursor.getString(6));
						chat.setToJid(cursor.getString(7));
						chat.setFlag(cursor.getInt(8));
						chat.setExdata(cursor.getString(9));

						return chat;
					}
				},
				"select m._id,m.content,m.msg_time,m.msg_from, m.msg_show ,m.msg_status ,tem.othername , m.msg_to ,m.msg_flag ,m.msg_exobj from (select case when msg_from= ? then msg_to else msg_from end othername, _id, content, msg_time, msg_from ,msg_to,msg_show, msg_status, msg_flag,msg_exobj   from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ ") m join (select t1.othername ,max(msg_time) as time from (select case when msg_from= ? then msg_to else msg_from end othername, msg_time from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ ") t1 group by t1.othername) as tem on  tem.time=m.msg_time and tem.othername=m.othername where msg_show!= ?  order by msg_time desc  limit "
						+ page * pagesize + " ," + pagesize,
				new String[] { jid, jid, "0" });

		if (null != list) {
			for (ChatHisEntity b : list) {

				int count = manager.getCount("select _id from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ " where msg_status= ? and msg_from = ? ",
						new String[] { "1", b.getOtherName() });
				b.setUnReadCount(count);
			}
			return list;
		}
		return list;
	}

	/**
	 * Returns the newest row with msg_show 0, or null when there is none, in which case no count
	 * is run.
	 */
	public ChatHisEntity getSysAllMessageAndUnReadCount(String jid) {

		MessageDBHelper manager = new MessageDBHelper(context);

		ChatHisEntity chat = manager.queryForObject(
				new MessageDBHelper.RowMapper<ChatHisEntity>() {

					@Override
					public ChatHisEntity mapRow(Cursor cursor, int index) {

						ChatHisEntity chat = new ChatHisEntity();

						chat.setId(cursor.getString(cursor
								.getColumnIndex("_id")));
						chat.setContent(cursor.getString(cursor
								.getColumnIndex("content")));
						// otherName is filled from msg_from here, not from a computed party
						// column.
						chat.setOtherName(cursor.getString(cursor
								.getColumnIndex("msg_from")));
						chat.setShow_type(cursor.getInt(cursor
								.getColumnIndex("msg_show")));
						chat.setTime(cursor.getString(cursor
								.getColumnIndex("msg_time")));
						chat.setStatus(cursor.getInt(cursor
								.getColumnIndex("msg_status")));

						return chat;
					}
				},
				"select * from im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ " where msg_show= ?  order by msg_time desc limit 0,1 ",
				new String[] { "0" });

		if (null != chat) {
			// This count also requires msg_to to equal jid, unlike the latest-row query above,
			// which ignores the recipient.
			int count = manager.getCount("select _id from im_msg_his_"
					+ lannoRexAppManager.getLoginname()
					+ " where msg_status= ? and msg_show = ? and msg_to= ?",
					new String[] { "1", "0", jid });

			chat.setUnReadCount(count);
		}

		return chat;
	}

	/**
	 * Returns both directions of the conversation in ascending msg_time, which is chat order.
	 * Because each IN list holds both ids, rows sent from either id to itself also match.
	 */
	public List<IMMessage> getAllMessageByJid(String from_jid, String to_jid) {

		MessageDBHelper manager = new MessageDBHelper(context);

		List<IMMessage> list = manager.queryForList(
				new MessageDBHelper.RowMapper<IMMessage>() {

					@Override
					public IMMessage mapRow(Cursor cursor, int index) {
						IMMessage message = new IMMessage();

						message.setContent(cursor.getString(cursor
								.getColumnIndex("content")));
						message.setFromSubJid(cursor.getString(cursor
								.getColumnIndex("msg_from")));
						message.setMsgShow(cursor.getInt(cursor
								.getColumnIndex("msg_show")));
						message.setMsgStatus(cursor.getInt(cursor
								.getColumnIndex("msg_status")));
						message.setMsgType(cursor.getInt(cursor
								.getColumnIndex("msg_type")));
						message.setTime(cursor.getString(cursor
								.getColumnIndex("msg_time")));
						message.setToSubJid(cursor.getString(cursor
								.getColumnIndex("msg_to")));
						message.setMsgTag(cursor.getInt(cursor
								.getColumnIndex("msg_flag")));
						message.setExobj(cursor.getString(cursor
								.getColumnIndex("msg_exobj")));
						message.setType(cursor.getInt(cursor
								.getColumnIndex("type")));
						return message;
					}
				},
				"SELECT * FROM im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ " WHERE MSG_FROM IN (?,?) AND MSG_TO IN(?,?) order by msg_time asc ",
				new String[] { from_jid, to_jid, to_jid, from_jid });

		return list;

	}

	/**
	 * Sets msg_status to 0 on every row sent by jid, which clears that party's count in the list
	 * methods.
	 */
	public void updateMsgStatusByFriendJid(String jid) {

		MessageDBHelper manager = new MessageDBHelper(context);

		ContentValues values = new ContentValues();
		values.put("msg_status", 0);
		manager.update("im_msg_his_" + lannoRexAppManager.getLoginname(),
				values, " msg_from = ? ", new String[] { jid });
	}

	/**
	 * Removes every row whose msg_time equals time exactly, in any conversation.
	 */
	public int deleteMessageByTime(String time) {
		MessageDBHelper manager = new MessageDBHelper(context);
		return manager.deleteByCondition("im_msg_his_"
				+ lannoRexAppManager.getLoginname(), " msg_time = ? ",
				new String[] { time });
	}

	public int deleteMessageByJid(String fromJid,String toJid) {
		MessageDBHelper manager = new MessageDBHelper(context);
		// SQL AND binds tighter than OR, so only rows fromJid→toJid and toJid→fromJid are deleted.
		return manager.deleteByCondition("im_msg_his_"
				+ lannoRexAppManager.getLoginname(), " msg_from=? and msg_to=? or msg_from=? and msg_to=?",new String[] { fromJid,toJid,toJid,fromJid });
	}
	
	/**
	 * Works on the friendinfo_ table of the current login, not on message history.
	 */
	public int deleteUserno(String userno) {
		MessageDBHelper manager = new MessageDBHelper(context);
		return manager.deleteByCondition("friendinfo_"
				+ lannoRexAppManager.getLoginname(), "friend_userno=?",new String[] { userno });
	}

	/**
	 * Sets msg_show to 1 on rows sent by jid, including rows that had 0. This moves them out of
	 * what getSysAllMessageAndUnReadCount reads.
	 */
	public void updateMsgShowByFriendJid(String jid) {
		MessageDBHelper manager = new MessageDBHelper(context);

		ContentValues values = new ContentValues();
		values.put("msg_show", 1);
		manager.update("im_msg_his_" + lannoRexAppManager.getLoginname(),
				values, " msg_from = ?", new String[] { jid });
	}

	/**
	 * Rows with msg_show 0 are excluded, so they keep their value.
	 */
	public void updateAllMsgShow() {
		MessageDBHelper manager = new MessageDBHelper(context);

		ContentValues values = new ContentValues();
		values.put("msg_show", 1);
		manager.update("im_msg_his_" + lannoRexAppManager.getLoginname(),
				values, "msg_show != ? ", new String[] { "0" });
	}

	/**
	 * 判断此时间的消息是否存在
	 * 
	 * @param time
	 * @return
	 */
	public boolean findMessageByTime(String time) {
		// True when any row has msg_time equal to time.
		MessageDBHelper manager = new MessageDBHelper(context);
		return manager.isExistsByField("im_msg_his_"
				+ lannoRexAppManager.getLoginname(), "msg_time", time);
	}

	/**
	 * 检测在指定数据表中是否存在指定字段
	 * 
	 * @param tableName
	 *            指定数据表名
	 * @param columnName
	 *            要检测的字段名
	 * @return
	 */
	public boolean checkColumnExist(String tableName, String columnName) {

		SQLiteDatabase db = context
				.openOrCreateDatabase("message.db", 0, null);

		// Starts true, so a failing query, such as one on a missing table, reports the column as
		// present.
		boolean result = true;

		Cursor cursor = null;

		try {

			String sql = "SELECT * FROM " + tableName + " LIMIT 0";

			// LIMIT 0 returns no rows, but the cursor still reports the table's columns, so
			// getColumnIndex gives -1 only for a missing column.
			cursor = db.rawQuery(sql, null);

			result = cursor != null && cursor.getColumnIndex(columnName) != -1 ? true
					: false;
		} catch (Exception e) {
			// 查询出错时返回当前结果
		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return result;
	}
}
