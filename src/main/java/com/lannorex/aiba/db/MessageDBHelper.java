/*
 * Wraps the app's SQLite file message.db with small helpers for insert, update, delete, counting,
 * existence checks and row-mapped queries. Each method opens its own connection through
 * Context.openOrCreateDatabase and closes it before returning, so no handle is kept between calls.
 * The constructor creates two per-account tables, the chat history table and the friend table,
 * both suffixed with the current login name, and callers pass SQL or table names built from that
 * same name. Caller-supplied RowMapper objects turn query rows into objects, and most failures are
 * caught and reported as 0 or null rather than thrown.
 */
package com.lannorex.aiba.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannorex.aiba.LoveBarApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录操作类
 * 
 */
public class MessageDBHelper {
	private Context context;
	/**
	 * Every method opens this same file, so all per-account tables share one database.
	 */
	private String dbName = "message.db";

	private LoveBarApp lannoRexAppManager;

	/**
	 * Table creation is skipped when the login name is null or empty, and any exception here is
	 * swallowed, so a helper built before login creates no tables.
	 */
	public MessageDBHelper(Context context) {

		this.context = context;

		lannoRexAppManager = (LoveBarApp) context.getApplicationContext();
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(dbName,
					SQLiteDatabase.OPEN_READWRITE, null);

			// 建立数据库文件
			if (lannoRexAppManager.getLoginname() != null
					&& !lannoRexAppManager.getLoginname().equals("")) {
				// Square brackets quote the table name as an SQLite identifier, and IF NOT EXISTS
				// lets the constructor run again for an account whose tables already exist.
				database.execSQL("CREATE TABLE IF NOT EXISTS [im_msg_his_"
						+ lannoRexAppManager.getLoginname()
						+ "] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
						+ "[content] NVARCHAR, [type] INTEGER,[msg_from] NVARCHAR, "
						+ "[msg_to] NVARCHAR, [msg_time] TEXT, [msg_type] INTEGER ,[msg_status] INTEGER ,[msg_show] INTEGER,[msg_model] INTEGER,"
						+ "[msg_flag] INTEGER,[msg_exobj] NVARCHAR,[path] NVARCHAR );");
				
				// friendinfo_+userid表，保存好友信息
				database.execSQL("create table IF NOT EXISTS [friendinfo_"
						+ lannoRexAppManager.getLoginname()
						+ "] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+ "[friend_jid]  nvarchar,"
						+ "[friend_name] nvarchar,"
						+ "[friend_age] nvarchar,"
						+ "[friend_height] nvarchar,"
						+ "[friend_address] nvarchar,"
						+ "[friend_income] nvarchar,"
						+ "[friend_userno] nvarchar,"
						+ "[friend_isvip] nvarchar,"
						+ "[friend_headurl] nvarchar);");
				database.close();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 语音图片名字列信息
	 */
	public void  insert_exobjColumn(){
		// Adds msg_exobj and msg_flag to an existing history table; SQLite rejects ALTER TABLE ADD
		// COLUMN for a column that already exists, and nothing here catches that.
		SQLiteDatabase database = context.openOrCreateDatabase(dbName,
				SQLiteDatabase.OPEN_READWRITE, null);
		database.execSQL("ALTER TABLE im_msg_his_"+ lannoRexAppManager.getLoginname() +" ADD COLUMN msg_exobj NVARCHAR");
		database.execSQL("ALTER TABLE im_msg_his_"+ lannoRexAppManager.getLoginname() +" ADD COLUMN msg_flag INTEGER");
	}
	/** 插入数据 */
	public long insert(String table, ContentValues values) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName,
				SQLiteDatabase.OPEN_READWRITE, null);
		// Stays 0 when the database is not open, while SQLite itself reports a failed insert as
		// -1.
		long id = 0;
		try {
			if (db.isOpen()) {
				id = db.insert(table, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			db.close();
		}
		db.close();// 关闭数据库连接
		return id;
	}
	
	//查询所有记录条数
    public Integer getCount(String sql, String[] selectionArgs) {
    	Integer count = 0;
    	try {
    		SQLiteDatabase database = context.openOrCreateDatabase(dbName,
    				SQLiteDatabase.OPEN_READWRITE, null);
    		Cursor cursor = null;
    		try {  
    			if (database.isOpen()) {
    	
    				cursor = database.rawQuery("select count(*) from (" + sql + ")",
    						selectionArgs);
    				// A count query yields one row; count stays 0 if the database was not open or
    				// the query failed.
    				if (cursor.moveToNext()) {
    					count = cursor.getInt(0);
    				}
    			}
    		} catch (Exception e) {
    			if (cursor != null) {
    				cursor.close();// 关闭
    				database.close();// 关闭数据库连接
    			}
    			e.printStackTrace();
    		}
    		
    		if (cursor != null) {
    			cursor.close();// 关闭
    			database.close();// 关闭数据库连接
    		}
		} catch (Exception e) {
		}

		return count;
	}
    
    /**
     * 查询多条数据
     * @param rowMapper
     * @param sql
     * @param selectionArgs
     * @return
     */
    public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] selectionArgs) {
    	// Stays null if the database was not open or opening failed; an open database with no
    	// matching rows gives an empty list.
    	List<T> list = null;
    	try {
    		SQLiteDatabase database = context.openOrCreateDatabase(dbName,
    				SQLiteDatabase.OPEN_READWRITE, null);
    		Cursor cursor = null;
    		try {
    			if (database.isOpen()) {
    				// 查询表的方法
    				cursor = database.rawQuery(sql, selectionArgs);
    				list = new ArrayList<T>();
    				while (cursor.moveToNext()) {
    					// The mapper gets the cursor already on the current row plus its
    					// zero-based position, and should read only that row.
    					list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
    				}
    			}
    		} catch (Exception e) {
    			if (cursor != null) {
    				cursor.close();// 关闭
    				database.close();// 关闭数据库连接
    			}
    			e.printStackTrace();
    		}
    		if (cursor != null) {
    			cursor.close();// 关闭
    			database.close();// 关闭数据库连接
    		}
    	} catch (Exception e) {
    		
    	}

		return list;
	}
    
    /** 更新数据 */
	public int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName,
				SQLiteDatabase.OPEN_READWRITE, null);
		int update = 0;
		try {
			if (db.isOpen()) {
				// Number of rows changed; 0 when none match, when the database was not open, or
				// when the update threw.
				update = db.update(table, values, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			db.close();
		}
		db.close();// 关闭数据库连接
		return update;
	}
	
	/** 批量更新数据 */
	public void updateMore(List<String> sqls) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName,
				SQLiteDatabase.OPEN_READWRITE, null);
		//开启事务，加快保存速度
		db.beginTransaction();
		try {
			try {
				for (int i = 0; i < sqls.size(); i++) {
					db.execSQL(sqls.get(i));
				}
				// Reached only if every statement succeeded; if one throws, the loop stops, the
				// error is printed, and endTransaction rolls back the statements already run.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} finally {
			// The finally block ends the transaction and closes the database even when the error
			// is not an Exception.
			db.endTransaction();
			db.close();
		}
	}
    
    /**
	 * 根据字段值判断表中是否存在相应记录
	 * 
	 * @param tableName
	 * @param fieldName
	 * @param fieldValue
	 * @return 存在返回true，不存在返回false，出错返回null
	 */
	public Boolean isExistsByField(String tableName,String fieldName,String fieldValue) {
		// Table and field names are joined into the SQL text; only the value is bound as an
		// argument.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) FROM ").append(tableName)
				.append(" WHERE ").append(fieldName).append(" =?");
		Boolean exists = null;
		try {
			exists = isExistsBySQL(sql.toString(), new String[]{fieldValue});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}
    
	/** 根据sql判断记录是否存在，sql查询结果第一列为记录条数 */
	public Boolean isExistsBySQL(String sql, String[] selectionArgs) {
		SQLiteDatabase database = context.openOrCreateDatabase(dbName,
				SQLiteDatabase.OPEN_READWRITE, null);
		Cursor cursor = null;
		// Left null when the database is not open or the query throws, so callers get three
		// outcomes.
		Boolean exists = null;
		try {
			if (database.isOpen()) {
				// 查询表的方法
				cursor = database.rawQuery(sql, selectionArgs);
				
				// True only when the first column of the first row is above zero; an empty result
				// gives false.
				exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
				
			}
		} catch (Exception e) {
    
			if (cursor != null) {
				cursor.close();// 关闭
				database.close();// 关闭数据库连接
			}
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();// 关闭
			database.close();// 关闭数据库连接
		}
		return exists;
	}
    
    /** 查询聊天记录方法，单个对象查询，只能返回单个对象，只有一条数据的时候使用 */
	public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] selectionArgs) {
		// Stays null when the query returns no rows.
		Object t = null;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(dbName,
					SQLiteDatabase.OPEN_READWRITE, null);
			Cursor cursor = null;
			try {
				if (database.isOpen()) {
					// 查询表的方法
					cursor = database.rawQuery(sql, selectionArgs);
					// The break makes the body run at most once, so this acts as an if on the
					// first row.
					while (cursor.moveToFirst()) {
						// The index passed is the total row count, not the row position as in
						// queryForList.
						t = rowMapper.mapRow(cursor, cursor.getCount());// 目前就一条
						break;
					}
				}
			} catch (Exception e) {
				cursor.close();// 关闭
				database.close();// 关闭数据库连接
			}
			cursor.close();// 关闭
			database.close();// 关闭数据库连接
		} catch (Exception e) {
		}

		return (T)t;
	}
	
	/** 删除，根据条件 */
	public int deleteByCondition(String table, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName,
				SQLiteDatabase.OPEN_READWRITE, null);
		// Number of rows deleted; 0 if the database was not open or the delete threw.
		int id = 0;
		try {
			if (db.isOpen()) {
				id = db.delete(table, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			db.close();
		}
		db.close();// 关闭数据库连接
		return id;
	}

	/**
	 * Callback used by queryForList and queryForObject to build one object from the cursor's
	 * current row; index is the row position in the first and the row count in the second.
	 */
	public static interface RowMapper<T> {
		public T mapRow(Cursor cursor, int index);
	}
}
