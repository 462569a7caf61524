/*
 * Stores session records for Analysis in a SQLite table named record, through an
 * AnalysisDataBaseHelper. init must run before any other call, since the helper is created only
 * there. Each read or write opens the database, runs one statement and closes it again. Writes are
 * each wrapped in their own transaction.
 */
package com.cysavik.topgamenews.analysis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class AnalysisDataBase {
    private static AnalysisDataBase ourInstance = new AnalysisDataBase();

    public static AnalysisDataBase getInstance() {
        return ourInstance;
    }

    private AnalysisDataBaseHelper dataBaseHelper;

    private AnalysisDataBase() {
    }

    public void init(Context context) {
        dataBaseHelper = new AnalysisDataBaseHelper(context);
    }

    /**
     * Columns are read by position from select *, so the code assumes the table order _id, ip,
     * start_time, end_time, retry_count. Times are read as doubles and cast back to long. An empty
     * table gives an empty list.
     */
    public List<AnalysisRecord> getRecord() {
        List<AnalysisRecord> records = new ArrayList<>(5);
        SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from record", null);

        while (cursor.moveToNext()) {
            AnalysisRecord record = new AnalysisRecord();
            record.setId(cursor.getInt(0));
            record.setIp(cursor.getString(1));
            record.setStartTime((long)cursor.getDouble(2));
            record.setEndTime((long)cursor.getDouble(3));
            record.setRetryCount(cursor.getInt(4));
            records.add(record);
        }
        cursor.close();
        database.close();

        return records;
    }

    public void insertRecord(AnalysisRecord record) {
        SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
        database.beginTransaction();
        // The _id is left out of the insert, so the database assigns it. The id held by the passed
        // record is ignored.
        database.execSQL("insert into record(ip, start_time, end_time, retry_count) values (?,?,?,?)",
                new Object[]{record.getIp(), record.getStartTime(), record.getEndTime(), record.getRetryCount()});
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    public void updateRecord(AnalysisRecord record) {
        SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
        database.beginTransaction();
        // Only retry_count changes here. A record whose id matches no row updates nothing.
        database.execSQL("update record set retry_count = ? where _id = ?",
                new Object[]{record.getRetryCount(), record.getId()});
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    public void deleteRecord(AnalysisRecord record) {
        SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
        database.beginTransaction();
        database.execSQL("delete from record where _id = ?",
                new Object[]{record.getId()});
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }
}
