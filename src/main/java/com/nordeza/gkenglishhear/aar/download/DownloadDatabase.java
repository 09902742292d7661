/*
 * Keeps download tasks as rows of download_info, matched by url in every where clause. insert
 * writes a whole task, update changes only progress and status, delete removes rows, and query
 * rebuilds a task. One shared instance wraps one DownloadDbHelper over download.db at version 1,
 * and every method is synchronized on that instance, so calls through this class run one at a
 * time.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The download tasks and their progress, kept in DownloadDbHelper's table download_info. */
public class DownloadDatabase {
    private static DownloadDatabase instance;
    private final DownloadDbHelper helper;

    private DownloadDatabase(Context context) {
        // Keeps the application context, so the passed context, for example an activity, is not
        // held by the singleton.
        helper = new DownloadDbHelper(context.getApplicationContext(), "download.db", null, 1);
    }

    /**
     * The instance is created on the first call; later calls ignore their context and return the
     * same object.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    public synchronized void insert(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("url", task.getUrl());
        values.put("path", task.getPath());
        values.put("name", task.getName());
        values.put("child_task_count", task.getChildTaskCount());
        values.put("current_length", task.getCurrentLength());
        values.put("total_length", task.getTotalLength());
        values.put("percentage", task.getPercentage());
        values.put("status", task.getStatus());
        values.put("last_modify", task.getLastModify());
        // date is stored as text and read back with Long.parseLong in query, so a stored value
        // that is not a number would throw there.
        values.put("date", String.valueOf(task.getDate()));
        // Insert does not check for an existing row with the same url.
        helper.getWritableDatabase().insert("download_info", null, values);
    }

    /**
     * Changes current_length, percentage and status in every row with that url; the other columns
     * keep their inserted values. A url with no row changes nothing.
     */
    public synchronized void update(int currentLength, float percentage, int status, String url) {
        ContentValues values = new ContentValues();
        values.put("current_length", currentLength);
        values.put("percentage", percentage);
        values.put("status", status);
        helper.getWritableDatabase().update("download_info", values, "url = ?", new String[]{url});
    }

    public synchronized void delete(String url) {
        helper.getWritableDatabase().delete("download_info", "url = ?", new String[]{url});
    }

    /** The task kept for the url, or null. */
    public synchronized DownloadTask query(String url) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Try-with-resources closes the cursor on every path, including the early null return when
        // no row matches.
        try (Cursor cursor = db.query("download_info", null, "url = ?", new String[]{url}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Constructor arguments, in order: url, path, child task count, name, current and
            // total length as ints, last_modify, date. Percentage and status are set afterwards.
            DownloadTask task = new DownloadTask(url, cursor.getString(cursor.getColumnIndexOrThrow("path")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("child_task_count")), cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("current_length")), cursor.getInt(cursor.getColumnIndexOrThrow("total_length")),
                    cursor.getString(cursor.getColumnIndexOrThrow("last_modify")), Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date"))));
            task.setPercentage(cursor.getFloat(cursor.getColumnIndexOrThrow("percentage")));
            task.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            return task;
        }
    }
}
