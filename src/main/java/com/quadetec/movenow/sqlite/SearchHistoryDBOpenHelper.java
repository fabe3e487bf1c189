/*
 * Opens the named search-history database at schema version 1 and creates the history table when
 * the file is new.
 */
package com.quadetec.movenow.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * searchhistory.db：表 history 存搜索过的词和它的类别，_id 越大越新。
 */
public class SearchHistoryDBOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public SearchHistoryDBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds the search text and its category; the autoincrement _id gives the
		// insertion order.
		db.execSQL("create table if not exists history(_id integer primary key autoincrement,"
				+ "historyname text,category text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and all saved searches.
		db.execSQL("drop table if exists history");
		onCreate(db);
	}
}
