/*
 * Opens the SQLite file analysis.db at schema version 1 and, on first creation only, makes the one
 * record table: an autoincrement _id plus ip, start_time, end_time and retry_count, one row per
 * stored usage record awaiting upload.
 */
package com.cysavik.topgamenews.analysis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：表 record 的列顺序即 AnalysisDataBase.getRecord() 读取的顺序
 */
public class AnalysisDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "analysis.db";
    private static final int DATABASE_VERSION = 1;

    public AnalysisDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table record(_id integer primary key autoincrement, ip text, "
                + "start_time integer, end_time integer, retry_count integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
