/*
 * Opens download.db at version 2. On first creation it builds download_info, which holds thread
 * id, start and end positions and completed size per URL, and localfile_info, which maps a URL to
 * a local file and size, then calls Filehelper.cleanDir. onUpgrade is empty, so raising the
 * version leaves existing tables as they are.
 */
package com.huawei.boutique.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.launcher.LogHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "<DBHelper>";

    private static final int DATABASE_VERSION = 2;

    /**
     * Kept only so onCreate can pass it to Filehelper.cleanDir.
     */
    private Context context;

    public DBHelper(Context context) {
        super(context, "download.db", null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, "
                + "thread_id integer, start_pos integer, end_pos integer, "
                + "compelete_size integer,url char)");
        db.execSQL("create table localfile_info(_id integer PRIMARY KEY AUTOINCREMENT, "
                + "url char, localfile char, filesize integer)");

        // Runs only when the database file is first created, right after the empty tables are
        // made.
        Filehelper.cleanDir(context);

        if (LogHelper.HWDEBUG) {
            LogHelper.i(TAG + "create database");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
