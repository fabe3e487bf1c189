/*
 * Reads the bundled jz_district table for pickers and name searches. Each method builds a new
 * DBManager, which opens the database file (copying it out on first use), runs one query, maps the
 * rows into CityMessage or CitySubMessage, and closes the handle before returning. The static db
 * and dbm fields are overwritten by every call, so they only hold the handle of the latest call.
 * The city readers query level 1 rows, and the area readers query level 2 rows under a given
 * parent id. Several readers drop rows whose id or parent id is 35 or above. Most list readers
 * return null for no rows, but both getSearchAreaID overloads return an empty list.
 */
package com.quadetec.movenow.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBCityUtils {

	/**
	 * Shared by all methods and reassigned on each call; it is opened through DBManager and closed
	 * at the end of the same call.
	 */
	private static SQLiteDatabase db;
	private static DBManager dbm;

	/**
	 * Returns the children of apid, keeping only rows whose own id is below 35. The pinyin column
	 * becomes the letter and the region is empty. Returns null when no row passes.
	 */
	public static ArrayList<CityMessage> getprovince(Context c, String apid) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where upid=?",
				new String[] { apid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			// Example: a child with id 12 is kept, while one with id 35 or 300 is skipped.
			if (area_id < 35) {
				String area_name = cursor.getString(cursor
						.getColumnIndex("name"));
				String area_parent_id = cursor.getString(cursor
						.getColumnIndex("upid"));
				String area_deep = cursor.getString(cursor
						.getColumnIndex("level"));
				String letter = cursor
						.getString(cursor.getColumnIndex("pinyin"));
				CityMessage scm = new CityMessage(area_id, area_name,
						area_parent_id, area_deep, letter, "");
				list.add(scm);
			}
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Lists all level 1 rows whose upid parses to a number below 35.
	 */
	public static ArrayList<CityMessage> getallcity(Context c) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where level =?",
				new String[] { "1" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));
			// -1 marks an upid that failed to parse. For example, " 7 " parses to 7 after trim,
			// while non-numeric text leaves -1 and the row is dropped.
			int upid = -1;
			try {
				upid = Integer.parseInt(area_parent_id.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Keeps only rows whose parent id is a parsed number below 35, the same bound that
			// getprovince applies to a row's own id.
			if (upid != -1&&upid < 35) {
				String area_deep = cursor
						.getString(cursor.getColumnIndex("level"));
				String letter = cursor
						.getString(cursor.getColumnIndex("pinyin"));
				CityMessage scm = new CityMessage(area_id, area_name,
						area_parent_id, area_deep, letter, "");
				list.add(scm);
			}
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Works like getallcity but first keeps only names containing key. contains is case-sensitive,
	 * and an empty key matches every name.
	 */
	public static ArrayList<CityMessage> getSearchCity(Context c, String key) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where level =?",
				new String[] { "1" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			// The name test runs before the upid parse, so rows that don't contain key are skipped
			// without parsing.
			if(area_name.contains(key)){
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));
			int upid = -1;
			try {
				upid = Integer.parseInt(area_parent_id.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (upid != -1&&upid < 35) {
				String area_deep = cursor
						.getString(cursor.getColumnIndex("level"));
				String letter = cursor
						.getString(cursor.getColumnIndex("pinyin"));
				CityMessage scm = new CityMessage(area_id, area_name,
						area_parent_id, area_deep, letter, "");
				list.add(scm);
			}
		}
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}
	/**
	 * Runs the same search as getSearchCity, then narrows an ambiguous result to one exact name
	 * match.
	 */
	public static ArrayList<CityMessage> getSearchCityID(Context c, String key) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where level =?",
				new String[] { "1" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			if(area_name.contains(key)){
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));
			int upid = -1;
			try {
				upid = Integer.parseInt(area_parent_id.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (upid != -1&&upid < 35) {
				String area_deep = cursor
						.getString(cursor.getColumnIndex("level"));
				String letter = cursor
						.getString(cursor.getColumnIndex("pinyin"));
				CityMessage scm = new CityMessage(area_id, area_name,
						area_parent_id, area_deep, letter, "");
				list.add(scm);
			}
		}
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {
			// A single match is returned as it is, even if it is not exact. With several matches
			// and no exact one, all of them are returned.
			if(list.size()!=1){
			// With several matches, keep only an exact one (with or without the city suffix)
			for (CityMessage cityMsg : list) {
				if(cityMsg.getArea_name().equals(key)||cityMsg.getArea_name().equals(key+"市")){
					// The break right after changing the list ends the iteration before the
					// iterator is used again, which would otherwise throw
					// ConcurrentModificationException.
					list.clear();
					list.add(cityMsg);
					break;
				}
			}		
			}
		} else {
			list = null;
		}
		return list;
	}
	/**
	 * Returns level 2 rows under upid whose names contain key. Unlike most readers here, it
	 * returns an empty list, never null, when nothing matches.
	 */
	public static ArrayList<CityMessage> getSearchAreaID(Context c, String upid,String key) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery(
				"select * from jz_district where level =? and upid=?",
				new String[] { "2", upid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			if(area_name.contains(key)){
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));

			String area_deep = cursor.getString(cursor.getColumnIndex("level"));
			String letter = cursor.getString(cursor.getColumnIndex("pinyin"));
			CityMessage scm = new CityMessage(area_id, area_name,
					area_parent_id, area_deep, letter, "");
			list.add(scm);
			}
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		return list;
	}

	/**
	 * Runs the same query without the name filter, returning every level 2 child of upid, or an
	 * empty list when there are none.
	 */
	public static ArrayList<CityMessage> getSearchAreaID(Context c, String upid) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery(
				"select * from jz_district where level =? and upid=?",
				new String[] { "2", upid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));

			String area_deep = cursor.getString(cursor.getColumnIndex("level"));
			String letter = cursor.getString(cursor.getColumnIndex("pinyin"));
			CityMessage scm = new CityMessage(area_id, area_name,
					area_parent_id, area_deep, letter, "");
			list.add(scm);
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		return list;
	}

	/**
	 * Returns the id of the last row whose name contains area_city, or 0 when no row matches; rows
	 * at every level are searched.
	 */
	public static int getid(Context c, String area_city) {
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		String sql = "select id from jz_district where name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + area_city
				+ "%" });
		int area_id = 0;
		while (cursor.moveToNext()) {
			area_id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (area_id != 0) {

		} else {
			area_id = 0;
		}
		return area_id;
	}

	/**
	 * Returns the id of the last child row of id, or 0 when id has no children; the number is
	 * placed directly into the SQL text.
	 */
	public static int getpid(Context c, int id) {
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		String sql = "select id from jz_district where upid =" + id + "";
		Cursor cursor = db.rawQuery(sql, null);
		int area_id = 0;
		while (cursor.moveToNext()) {
			area_id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (area_id != 0) {

		} else {
			area_id = 0;
		}
		return area_id;
	}

	/**
	 * Returns the top-level rows (upid "0") as id and name pairs, or null when there are none.
	 */
	public static ArrayList<CitySubMessage> getallprovince(Context c) {
		ArrayList<CitySubMessage> list = new ArrayList<CitySubMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where upid=?",
				new String[] { "0" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			CitySubMessage scm = new CitySubMessage(area_id, area_name);
			list.add(scm);
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Returns every child of apid without the id filter that getprovince applies, or null when
	 * there are none.
	 */
	public static ArrayList<CityMessage> getProvince(Context c, String apid) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where upid=?",
				new String[] { apid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));
			String area_deep = cursor.getString(cursor.getColumnIndex("level"));
			String letter = cursor.getString(cursor.getColumnIndex("pinyin"));
			CityMessage scm = new CityMessage(area_id, area_name,
					area_parent_id, area_deep, letter, "");
			list.add(scm);
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {

		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Uses the same query and mapping as getProvince.
	 */
	public static ArrayList<CityMessage> getCityInPrivince(Context c,
			String apid) {
		ArrayList<CityMessage> list = new ArrayList<CityMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = db.rawQuery("select * from jz_district where upid=?",
				new String[] { apid });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			String area_parent_id = cursor.getString(cursor
					.getColumnIndex("upid"));
			String area_deep = cursor.getString(cursor.getColumnIndex("level"));
			String letter = cursor.getString(cursor.getColumnIndex("pinyin"));
			CityMessage scm = new CityMessage(area_id, area_name,
					area_parent_id, area_deep, letter, "");
			list.add(scm);
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {

		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Returns level 1 rows whose names contain name via LIKE, as id and name pairs. A name
	 * containing % or _ acts as a wildcard in the pattern.
	 */
	public static ArrayList<CitySubMessage> getsearchcity(Context c, String name) {
		ArrayList<CitySubMessage> list = new ArrayList<CitySubMessage>();
		dbm = new DBManager(c.getApplicationContext());
		dbm.openDatabase();
		db = dbm.getDatabase();
		String sql = "select * from jz_district where level=1 and name like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + name + "%" });
		while (cursor.moveToNext()) {
			int area_id = cursor.getInt(cursor.getColumnIndex("id"));
			String area_name = cursor.getString(cursor.getColumnIndex("name"));
			CitySubMessage scm = new CitySubMessage(area_id, area_name);
			list.add(scm);
		}
		cursor.close();
		db.close();
		dbm.closeDatabase();
		if (list != null && list.size() > 0) {
		} else {
			list = null;
		}
		return list;
	}

}
