/*
 * Stores and reads rows of a "city" table in the "cities.db" database, which is reached through
 * CityDBOpenHelper. It covers single and batch inserts, clearing the table, and lookups by parent
 * id, by name or over the whole table. Every method opens its own writable database handle and
 * closes it before returning, so no connection outlives a call and the methods can be called in
 * any order. The batch insert derives an index letter from each name's pinyin, while the single
 * insert stores the region and leaves the letter column out. The list readers return null instead
 * of an empty list when nothing matches.
 */
package com.quadetec.movenow.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDBDao {

	/**
	 * Created once in the constructor and reused by every method to open a fresh database handle.
	 */
	private CityDBOpenHelper dbOpenHelper = null;

	public CityDBDao(Context context) {
		dbOpenHelper = new CityDBOpenHelper(context, "cities.db");
	}

	/**
	 * Inserts one row inside a transaction. Any exception from the insert is caught silently, so
	 * the transaction ends without being marked successful and nothing is written.
	 */
	public void addcities(CityMessage scm) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("area_id", scm.getArea_id());
		values.put("area_name", scm.getArea_name());
		values.put("area_parent_id", scm.getArea_parent_id());
		values.put("area_deep", scm.getArea_deep());
		values.put("area_region", scm.getArea_region());
		db.beginTransaction();
		try {
			db.insert("city", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Inserts the whole list in one transaction through a single compiled statement that is
	 * rebound for each element, so the SQL is not rebuilt per row. Each row gets an index letter
	 * from its name's pinyin and a null region.
	 */
	public void addc(List<CityMessage> list) {
		CharacterParser.getInstance();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "insert into city(area_id,area_name,area_parent_id,area_deep,letter,area_region) values(?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(sql);
		for (int i = 0; i < list.size(); i++) {
			String pinyin;
			String sortString;
			// Defaults to "#" so that names with an empty pinyin still get a letter.
			String letter = "#";
			pinyin = PingYinUtil.getPingYin(list.get(i).getArea_name());
			// Example: a pinyin of "beijing" gives sortString "B" and letter "B". A pinyin
			// starting with a digit fails the [A-Z] match and stays "#". The exact pinyin
			// "quanguo" is filed under "#" even though it starts with a letter.
			if (!StringUtils.isEmpty(pinyin) && pinyin.length() >= 1) {
				sortString = pinyin.substring(0, 1).toUpperCase();
				if (pinyin.equals("quanguo")) {
					letter = "#";
				} else if (sortString.matches("[A-Z]")) {
					letter = sortString.toUpperCase();
				} else {
					letter = "#";
				}
			}
			// Bind positions follow the column order in the SQL above. Position 6 (area_region) is
			// bound to null for every row.
			stmt.bindLong(1, list.get(i).getArea_id());
			stmt.bindString(2, list.get(i).getArea_name());
			stmt.bindString(3, list.get(i).getArea_parent_id());
			stmt.bindString(4, list.get(i).getArea_deep());
			stmt.bindString(5, letter);
			stmt.bindNull(6);
			stmt.execute();
			// Clears the bindings so that values from this row cannot carry into the next execute.
			stmt.clearBindings();
		}
		// Reached only after every row has executed; an exception inside the loop propagates
		// before this line and before the close calls.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Deletes every row of the city table in one transaction; the table itself remains.
	 */
	public void deletetable() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("city", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns all rows whose area_parent_id equals apid, with every column mapped into
	 * CityMessage, or null when none match.
	 */
	public ArrayList<CityMessage> getprovince(String apid) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from city where area_parent_id=?",
				new String[] { apid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
			String area_name = cursor.getString(cursor
					.getColumnIndex("area_name"));
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("area_parent_id"));
			String area_deep = cursor.getString(cursor
					.getColumnIndex("area_deep"));
			String letter = cursor.getString(cursor.getColumnIndex("letter"));
			String area_region = cursor.getString(cursor
					.getColumnIndex("area_region"));
			CityMessage scm = new CityMessage(area_id, area_name,
					area_parent_id, area_deep, letter, area_region);
			list.add(scm);
		}
		cursor.close();
		db.close();
		// An empty result is turned into null, so callers must check for null rather than for size
		// zero.
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Uses the same column mapping as getprovince but with no filter, and returns null for an
	 * empty table.
	 */
	public ArrayList<CityMessage> getallcity() {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from city", null);
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
			String area_name = cursor.getString(cursor
					.getColumnIndex("area_name"));
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("area_parent_id"));
			String area_deep = cursor.getString(cursor
					.getColumnIndex("area_deep"));
			String letter = cursor.getString(cursor.getColumnIndex("letter"));
			String area_region = cursor.getString(cursor
					.getColumnIndex("area_region"));
			CityMessage scm = new CityMessage(area_id, area_name,
					area_parent_id, area_deep, letter, area_region);
			list.add(scm);
		}
		cursor.close();
		db.close();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Matches names that contain area_city anywhere. When several rows match, the loop keeps
	 * overwriting area_id, so the id of the last row returned wins; 0 means no match.
	 */
	public int getid(String area_city) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "select area_id from city where area_name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + area_city
				+ "%" });
		int area_id = 0;
		while (cursor.moveToNext()) {
			area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
		}
		cursor.close();
		db.close();
		if (area_id != 0) {

		} else {
			area_id = 0;
		}
		return area_id;
	}

	/**
	 * Reads the rows whose area_parent_id is "0", reduced to id and name; returns null when there
	 * are none.
	 */
	public ArrayList<CitySubMessage> getallprovince() {
		ArrayList<CitySubMessage> list = new ArrayList<CitySubMessage>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from city where area_parent_id=?",
				new String[] { "0" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
			String area_name = cursor.getString(cursor
					.getColumnIndex("area_name"));
			CitySubMessage scm = new CitySubMessage(area_id, area_name);
			list.add(scm);
		}
		cursor.close();
		db.close();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Works like getallprovince but for any parent id passed in.
	 */
	public ArrayList<CitySubMessage> getcity(String apid) {
		ArrayList<CitySubMessage> list = new ArrayList<CitySubMessage>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from city where area_parent_id=?",
				new String[] { apid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
			String area_name = cursor.getString(cursor
					.getColumnIndex("area_name"));
			CitySubMessage scm = new CitySubMessage(area_id, area_name);
			list.add(scm);
		}
		cursor.close();
		db.close();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Finds rows with area_deep 2 whose name contains the given text anywhere; returns null when
	 * none match.
	 */
	public ArrayList<CitySubMessage> getsearchcity(String name) {
		ArrayList<CitySubMessage> list = new ArrayList<CitySubMessage>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "select * from city where area_deep=2 and area_name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + name + "%" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
			String area_name = cursor.getString(cursor
					.getColumnIndex("area_name"));
			CitySubMessage scm = new CitySubMessage(area_id, area_name);
			list.add(scm);
		}
		cursor.close();
		db.close();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}
}
