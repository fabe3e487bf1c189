/*
 * Opens the named city database at schema version 1 and creates the city table when the file is
 * new.
 */
package com.quadetec.movenow.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * cities.db：表 city 存服务器下发的地区，letter 是名称拼音的首字母（A-Z 或 #）。
 */
public class CityDBOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public CityDBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// area_id is an integer column; the parent id, deep and region columns are text.
		db.execSQL("create table if not exists city(_id integer primary key autoincrement,"
				+ "area_id integer,area_name text,area_parent_id text,area_deep text,"
				+ "letter text,area_region text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and every stored region, then recreates the table
		// empty.
		db.execSQL("drop table if exists city");
		onCreate(db);
	}
}
