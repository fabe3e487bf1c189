/*
 * Opens the city SQLite file under the app's data directory, first copying it from the raw
 * resource cities when no file exists yet. Callers call openDatabase, then getDatabase for the
 * handle, and closeDatabase when done. getDatabase returns null before openDatabase has run or
 * after a failed open.
 */
package com.quadetec.movenow.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.quadetec.movenow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	private SQLiteDatabase database;
	private Context context;
	public static final String PACKAGE_NAME = "com.quadetec.movenow";
	/**
	 * Builds "/data" followed by the data directory path (normally "/data") and the package name,
	 * e.g. "/data/data/com.quadetec.movenow".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DB_NAME = "city_cn.s3db";

	private final String TAG = "DBManager";
	private final int BUFFER_SIZE = 1024;
	private File file = null;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Any exception during the copy or the open is printed or ignored and leads to a null return,
	 * which the public openDatabase then stores.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			file = new File(dbfile);
			if (!file.exists()) {
				Log.i(TAG, "file");
				// Copy the bundled database out of the raw resources on first use
				InputStream is = context.getResources().openRawResource(
						R.raw.cities);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop; only the bytes
				// read in each pass are written.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
			}
			this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			database = this.database;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return database;
	}

	public void closeDatabase() {
		if (this.database != null) {
			this.database.close();
		}
	}
}
