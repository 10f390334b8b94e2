/*
 * Exposes the cloud apps table through a ContentProvider, opening the database with DBAdapter's
 * helper. A uri with two or more path segments stands for one row: where and args add a row-id
 * test and put the id from the uri first among the selection arguments. query registers the uri
 * for change notifications, and insert, update and delete notify only when something was written.
 */
package com.huawei.boutique.desktop;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.boutique.download.DBAdapter;

/**
 * The cloud apps table (appInfoTable of cloudDatabase.db, the same database DBAdapter reads) as a
 * content provider. content://AUTHORITY/cloudstore is the table, .../cloudstore/<id> one row.
 */
public class CloudStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.android.launcher.cloudstore";
    public static final Uri CONTENT_CLOUDSTORE_URI = Uri.parse("content://" + AUTHORITY + "/cloudstore");
    private static final String TABLE = "appInfoTable";
    /**
     * Made once in onCreate; each call asks it for a readable or writable database.
     */
    private DBAdapter.DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DBAdapter.DatabaseHelper(getContext());
        return true;
    }

    private static boolean isRow(Uri uri) {
        // Any path with two or more segments counts as a row; the segment names are not checked.
        return uri.getPathSegments().size() >= 2;
    }

    /** Adds "id = ?" to the selection when the uri names one row. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        String byId = DBAdapter.KEY_ROWID + " = ?";
        // For a row uri with selection "state = ?", this gives "KEY_ROWID = ? AND (state = ?)",
        // the caller's selection in parentheses.
        return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        // The id goes first to match the first "?" of the combined selection; for example
        // .../cloudstore/7 with args ["1"] gives ["7", "1"].
        String[] all = new String[n + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        // Observers of this uri are told to requery when a write notifies it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return !isRow(uri) ? "vnd.android.cursor.dir/cloudstore" : "vnd.android.cursor.item/cloudstore";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri is not used; rows always go into the table, and the returned uri is built from
        // the table uri and the new row id.
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        // A failed insert returns null and notifies no one.
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(CONTENT_CLOUDSTORE_URI, id);
        notifyChange(row);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        // Observers are notified only when rows were actually removed.
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int n = db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }
}
