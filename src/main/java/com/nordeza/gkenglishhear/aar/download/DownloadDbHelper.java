/*
 * Creates the download_info SQLite table, one row per download, holding its URL, target path and
 * name, chunk count, current and total length, percentage, status code and two text timestamps,
 * with an autoincrementing id.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @see SQLiteDatabase 数据库
 */

public class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * The name, factory and version go straight to SQLiteOpenHelper, which calls onCreate the
     * first time the database is opened.
     */
    public DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建下载任务表
        sqLiteDatabase.execSQL("create table download_info (" +
                "id integer primary key autoincrement, "
                + "url text, " + "path text, " + "name text, " + "child_task_count integer, " + "current_length integer, "
                + "total_length integer, "
                + "percentage real, "
                + "status integer, "
                + "last_modify text, "
                + "date text" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
