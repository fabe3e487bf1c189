/*
 * Opens the named run-record database at schema version 1 and creates the run table when the file
 * is new.
 */
package com.quadetec.movenow.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * runs.db：表 run 存跑步记录，各列都是文字。
 */
public class RunDBOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public RunDBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Day, time, distance, speed and kcal are stored as text, so numeric sorting or sums need
		// conversion first.
		db.execSQL("create table if not exists run(_id integer primary key autoincrement,"
				+ "run_day text,run_time text,run_distance text,run_speed text,kcal text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored run; the table is recreated empty.
		db.execSQL("drop table if exists run");
		onCreate(db);
	}
}
