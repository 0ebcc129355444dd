/*
 * Reads province and city names and ids through a DBHelper. Every query returns the first column
 * of each row as strings. Lists come back ordered by id, and single-key lookups take the first
 * matching row, giving null or 0 when nothing matches.
 */
package com.lannorex.aiba.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份、城市查询（DBHelper 的 province、city 表），按 id 排序，"不限"(-1) 在最前
 */
public class DBManager {

	private DBHelper dbHelper;

	public DBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	public List<String> getAllProvinceName() {
		return query("select name from province order by id");
	}

	public List<Integer> getAllProvinceId() {
		List<Integer> ids = new ArrayList<Integer>();
		// query returns ids as text, so they are converted to Integer here; a non-numeric id would
		// throw NumberFormatException.
		for (String id : query("select id from province order by id"))
			ids.add(Integer.valueOf(id));
		return ids;
	}

	public List<String> getCityNameById(Integer provinceId) {
		// provinceId is bound as an argument, so a null Integer becomes the text "null" and
		// matches no rows.
		return query("select name from city where provinceId = ? order by id", String.valueOf(provinceId));
	}

	/**
	 * 没有该城市时返回 null
	 */
	public String getCityNameByCtiyId(int cityId) {
		List<String> names = query("select name from city where id = ?", String.valueOf(cityId));
		return names.isEmpty() ? null : names.get(0);
	}

	/**
	 * 没有该城市时返回 0
	 */
	public int getCityIdByName(String name) {
		List<String> ids = query("select id from city where name = ?", name);
		return ids.isEmpty() ? 0 : Integer.parseInt(ids.get(0));
	}

	/**
	 * 查询第一列
	 */
	private List<String> query(String sql, String... args) {
		List<String> values = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext())
				values.add(cursor.getString(0));
		} finally {
			// The cursor is closed in finally, so it is released even when reading a row throws.
			cursor.close();
		}
		return values;
	}
}
