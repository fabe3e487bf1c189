/*
 * Stores run records in the "run" table of runs.db and reads them back as RunMessage objects. Each
 * method opens a writable database from the shared helper and closes it before returning, and
 * inserting and clearing each run inside a transaction.
 */
package com.quadetec.movenow.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadetec.movenow.stepUtils.RunMessage;

import java.util.ArrayList;

public class RunDBDao {


    private RunDBOpenHelper dbOpenHelper = null;



    public RunDBDao(Context context) {

        dbOpenHelper = new RunDBOpenHelper(context,"runs.db");

    }

    /**
     * Copies the five fields into the same-named columns; if insert throws, the exception is
     * caught, the transaction is not marked successful and rolls back, and the method still
     * returns normally.
     */
    public void addRuns(RunMessage scm){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("run_day", scm.getRunday());
        values.put("run_time", scm.getRuntime());
        values.put("run_distance", scm.getRundistance());
        values.put("run_speed", scm.getRunspeed());
        values.put("kcal", scm.getRunkcal());

        db.beginTransaction();
        try {
            db.insert("run", null, values);
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Deletes every row of the run table in one transaction; the table itself stays.
     */
    public void deletetable(){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("run",null,null);
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            db.close();
        }

    }

    public  ArrayList<RunMessage> getAllRunCalendar() {

        ArrayList<RunMessage> list = new ArrayList<RunMessage>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Columns are looked up by name and each value is read as a String, whatever type the
        // column holds.
        Cursor cursor = db.rawQuery("select * from run",null);
        while (cursor.moveToNext()) {
            String run_day = cursor.getString(cursor.getColumnIndex("run_day"));
            String run_time = cursor.getString(cursor.getColumnIndex("run_time"));
            String run_distance = cursor.getString(cursor.getColumnIndex("run_distance"));
            String run_speed = cursor.getString(cursor.getColumnIndex("run_speed"));
            String kcal = cursor.getString(cursor.getColumnIndex("kcal"));
            RunMessage scm = new RunMessage(run_day,run_time,run_distance,run_speed,kcal);
            list.add(scm);
        }
        cursor.close();
        db.close();
        // An empty table yields null instead of an empty list, so callers must test for null
        // before iterating.
        if(list==null||list.size()<=0){
            list=null;
        }
        return list;
    }


}
