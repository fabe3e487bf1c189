/*
 * Keeps a search history in the "history" table of searchhistory.db, adding one name and category
 * per entry, listing all entries and clearing them. Each method opens a writable database from the
 * shared helper and closes it before returning.
 */
package com.quadetec.movenow.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadetec.movenow.entity.HistoryMessage;

import java.util.ArrayList;

public class SearchHistoryDBDao {

    private SearchHistoryDBOpenHelper dbOpenHelper = null;

    public SearchHistoryDBDao(Context context) {

        dbOpenHelper = new SearchHistoryDBOpenHelper(context,"searchhistory.db");
    }

    /**
     * If insert throws, the exception is caught, the transaction is not marked successful and
     * rolls back, and the caller is not told.
     */
    public void addhistory(HistoryMessage scm){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("historyname", scm.getHistoryname());
        values.put("category", scm.getCategory());


        db.beginTransaction();
        try {
            db.insert("history", null, values);
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }


    public  ArrayList<HistoryMessage>  getAllhistory() {

        ArrayList<HistoryMessage> list = new ArrayList<HistoryMessage>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Sorts by _id in descending order, so the row with the highest _id comes first in the
        // returned list.
        Cursor cursor = db.query(
                "history",
                new String[]{"_id", "historyname", "category"},
                null, null, null, null, "_id desc", null
        );
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String historyname = cursor.getString(cursor.getColumnIndex("historyname"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            HistoryMessage scm = new HistoryMessage(_id,historyname,category);
            list.add(scm);
        }
        cursor.close();
        db.close();
        // An empty table yields null instead of an empty list, so callers must test for null.
        if(list==null||list.size()<=0){
            list=null;
        }
        return list;
    }

    /**
     * Removes all history rows in one transaction; the table remains.
     */
    public void deletetable(){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("history",null,null);
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            db.close();
        }
    }
}
