/*
 * Reads and writes the appInfoTable of cloudDatabase.db, which holds the cloud and app items
 * placed in each container. Every instance shares one static DatabaseHelper, created under
 * _singleLock by the first instance, and every constructor opens the database at once. Reads query
 * the database directly and return cursors the caller must close. insertOrUpdateRow looks for an
 * existing row and either inserts through CloudStoreProvider's content URI or falls through to
 * updateRow, which writes to the database directly. Both write paths hold _writeLock, and Java
 * monitors are re-entrant, so the nested updateRow call does not block.
 */
package com.huawei.boutique.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.android.launcher.FastBitmapDrawable;
import com.huawei.android.launcher.LogHelper;
import com.huawei.boutique.desktop.CloudApplicationInfo;
import com.huawei.boutique.desktop.CloudStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DBAdapter {
    /**
     * The CM_ names match the columns of appInfoTable_check and share their strings with the KEY_
     * names of the main table.
     */
    public static final String CM_ACTION = "action";
    public static final String CM_APK_NAME = "apkName";
    public static final String CM_APP_ID = "appId";
    public static final String CM_PACKAGE_NAME = "packageName";
    public static final String CM_ROWID = "id";
    public static final String CM_URL = "url";
    public static final String CM_VERSION_CODE = "version";
    public static final String CM_VERSION_ID = "versionID";
    public static final String ICON = "icon";
    public static final String KEY_ACTION = "action";
    public static final String KEY_APK_NAME = "apkName";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_APP_TYPE = "appType";
    public static final String KEY_CLASS_NAME = "className";
    public static final String KEY_CONTAINER_ID = "containerId";
    public static final String KEY_MAX = "max";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_POS = "pos";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_ROWID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_VERSION_CODE = "version";
    public static final String KEY_VERSION_ID = "versionID";
    public static final String APK_PATH = "apkPath";
    /**
     * The check table stores version and action as strings, while the main table stores them as
     * integers.
     */
    private static final String DATABASE_CHECK_CREATE = "CREATE TABLE IF NOT EXISTS "
            + "appInfoTable_check (id integer primary key autoincrement, "
            + "appId string not null, "
            + "packageName string not null, "
            + "apkName string , "
            + "url string , "
            + "version string , "
            + "versionID string , " + "action string);";

    private static final String DATABASE_TABLE_CHECK = "appInfoTable_check";
    private static final String TAG = "DBAdapter ";

    /**
     * Zero-length arrays serve only as monitors. _singleLock guards creation of the shared helper;
     * _writeLock serialises opening and every write.
     */
    private static final byte[] _singleLock = new byte[0];
    private static final byte[] _writeLock = new byte[0];

    private final Context context;
    /**
     * Shared by all instances and bound to the context of the first constructor call. Inside this
     * class the name refers to this field, not to the DBHelper class of the same package.
     */
    private static DatabaseHelper DBHelper;
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + "appInfoTable (id integer primary key autoincrement, "
            + "containerId string, "
            + "appId string not null, "
            + "packageName string not null, "
            + "className string, "
            + "appName string , "
            + "apkName string , "
            + "version integer , "
            + "action integer , "
            + "url string , "
            + "icon BLOB , "
            + "apkPath string , "
            + "progress integer , "
            + "max integer , "
            + "pos integer , "
            + "appType integer , " + "versionID string );";

    private static final String DATABASE_NAME = "cloudDatabase.db";
    private static final String DATABASE_TABLE = "appInfoTable";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database file.
     */
    private static final int DATABASE_VERSION = 11;

    public DBAdapter(Context currentContext) {
        this.context = currentContext;
        synchronized (_singleLock) {
            if (DBAdapter.DBHelper == null) {
                DBAdapter.DBHelper = new DatabaseHelper(this.context);
            }
            open();
        }
    }

    /**
     * Asking for both the readable and the writable database forces the file to be created or
     * upgraded now, not at the first query. Failures are only printed, so a later query can still
     * throw.
     */
    private void open() {
        synchronized (DBAdapter._writeLock) {
            try {
                DBHelper.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DBHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The buffer is presized to width × height × 4 bytes, so a 48×48 icon reserves 9216 bytes,
     * enough for uncompressed ARGB. PNG ignores the quality argument. A null bitmap leaves ICON
     * out of the values, so an update keeps the stored blob.
     */
    static void writeBitmap(ContentValues values, Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out =
                    new ByteArrayOutputStream(bitmap.getWidth()
                            * bitmap.getHeight() * 4);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                values.put(ICON, out.toByteArray());
            } catch (IOException e) {
                LogHelper.e(TAG + "Could not write icon");
            }
        }
    }

    /**
     * Distinct query over all columns with no filter or order.
     */
    public Cursor getAllRows() throws SQLException {
        return DBHelper.getReadableDatabase().query(true, DATABASE_TABLE,
                null, null, null, null, null, null, null);
    }

    /**
     * String.valueOf turns a null argument into the text "null", which then matches only rows
     * storing that text; getRowById and updateRow bind their arguments the same way.
     */
    public Cursor getRow(String pkName, String containerId) throws SQLException {
        StringBuilder where = new StringBuilder();
        where.append(KEY_PACKAGE_NAME).append(" = ?");
        where.append(" AND ").append(KEY_CONTAINER_ID).append(" = ?");
        return DBHelper.getReadableDatabase().query(true, DATABASE_TABLE,
                null, where.toString(),
                new String[] {String.valueOf(pkName), String.valueOf(containerId)},
                null, null, null, null);
    }

    public Cursor getRowById(String appId, String containerId) throws SQLException {
        StringBuilder where = new StringBuilder();
        where.append(KEY_CONTAINER_ID).append(" = ?");
        where.append(" AND ").append(KEY_APP_ID).append(" = ?");
        return DBHelper.getReadableDatabase().query(true, DATABASE_TABLE,
                null, where.toString(),
                new String[] {String.valueOf(containerId), String.valueOf(appId)},
                null, null, null, null);
    }

    /**
     * Rows come back sorted by pos ascending. insertOrUpdateRow uses their count as the next free
     * position.
     */
    public Cursor getRowsByContainerId(String containerId) throws SQLException {
        return DBHelper.getReadableDatabase().query(true, DATABASE_TABLE, null,
                KEY_CONTAINER_ID + " = ?", new String[] {String.valueOf(containerId)}, null,
                null, KEY_POS + " asc", null);
    }

    /**
     * Returns 1 when a new row is inserted and 0 when an existing row is updated; the 0 does not
     * depend on whether updateRow changed anything.
     */
    public long insertOrUpdateRow(CloudApplicationInfo item) {
        synchronized (_writeLock) {
            Cursor cursor = null;
            // Installed apps are matched by package name, other items by app id
            if (item.getAppType() == -1) {
                cursor = getRow(item.getPackageName(), item.getContainerId());
            } else {
                cursor = getRowById(item.getAppId(), item.getContainerId());
            }
            // An empty cursor means no row matched, so a full new row is built.
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(KEY_APP_NAME, item.getAppName());
                values.put(KEY_CONTAINER_ID, item.getContainerId());
                values.put(KEY_APK_NAME, item.getApk());
                values.put(KEY_ACTION, item.getAction());
                values.put(KEY_URL, item.getUrl());
                values.put(KEY_VERSION_CODE, item.getVersion());
                values.put(KEY_VERSION_ID, item.getVersionID());
                values.put(KEY_PACKAGE_NAME, item.getPackageName());
                values.put(KEY_CLASS_NAME, item.getClassName());
                values.put(KEY_APP_ID, item.getAppId());
                values.put(APK_PATH, item.getApkPath());
                values.put(KEY_MAX, item.getMax());
                values.put(KEY_PROGRESS, item.getProgress());
                values.put(KEY_APP_TYPE, item.getAppType());
                int pos = item.getPosition();
                // A position of -1 appends the item after the container's current rows. For
                // example, a container with three rows gives pos 3.
                if (pos == -1) {
                    Cursor rCursor = getRowsByContainerId(item.getContainerId());
                    pos = rCursor.getCount();
                    values.put(KEY_POS, pos);
                    rCursor.close();
                } else {
                    values.put(KEY_POS, pos);
                }
                // An icon is stored only for items flagged customIcon, and only if it is a
                // BitmapDrawable or FastBitmapDrawable; other drawables store no blob.
                if (item.customIcon) {
                    Drawable icon = item.getIcon();
                    Bitmap bitmap = null;
                    if (icon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else if (icon instanceof FastBitmapDrawable) {
                        bitmap = ((FastBitmapDrawable) icon).getBitmap();
                    }
                    writeBitmap(values, bitmap);
                }
                // The lookup cursor is closed before the insert, and on the update path before
                // updateRow.
                cursor.close();
                // Inserts go through the content resolver at CloudStoreProvider's URI, unlike
                // reads and updates, which use the helper's database.
                context.getContentResolver().insert(CloudStoreProvider.CONTENT_CLOUDSTORE_URI,
                        values);
                return 1;
            }
            cursor.close();
            updateRow(item);
            return 0L;
        }
    }

    /**
     * The match uses app id, container id and package name together, which is stricter than either
     * lookup in insertOrUpdateRow. Returns true when at least one row changed. Unlike insert, a
     * position of -1 is written as it is.
     */
    public boolean updateRow(CloudApplicationInfo item) {
        synchronized (_writeLock) {
            ContentValues values = new ContentValues();
            values.put(KEY_APP_NAME, item.getAppName());
            values.put(KEY_CONTAINER_ID, item.getContainerId());
            values.put(KEY_APK_NAME, item.getApk());
            values.put(KEY_ACTION, item.getAction());
            values.put(KEY_URL, item.getUrl());
            values.put(KEY_VERSION_CODE, item.getVersion());
            values.put(KEY_VERSION_ID, item.getVersionID());
            values.put(KEY_PACKAGE_NAME, item.getPackageName());
            values.put(KEY_CLASS_NAME, item.getClassName());
            values.put(KEY_APP_ID, item.getAppId());
            values.put(APK_PATH, item.getApkPath());
            values.put(KEY_MAX, item.getMax());
            values.put(KEY_PROGRESS, item.getProgress());
            values.put(KEY_POS, item.getPosition());
            values.put(KEY_APP_TYPE, item.getAppType());
            if (item.customIcon) {
                Drawable icon = item.getIcon();
                Bitmap bitmap = null;
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else if (icon instanceof FastBitmapDrawable) {
                    bitmap = ((FastBitmapDrawable) icon).getBitmap();
                }
                writeBitmap(values, bitmap);
            }
            StringBuilder where = new StringBuilder();
            where.append(KEY_APP_ID).append(" = ?");
            where.append(" AND ").append(KEY_CONTAINER_ID).append(" = ?");
            where.append(" AND ").append(KEY_PACKAGE_NAME).append(" = ?");
            int updateNum = DBHelper.getWritableDatabase().update(DATABASE_TABLE, values,
                    where.toString(),
                    new String[] {String.valueOf(item.getAppId()),
                            String.valueOf(item.getContainerId()),
                            String.valueOf(item.getPackageName())});
            if (updateNum <= 0) {
                return false;
            }
            return true;
        }
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CHECK_CREATE);
            } catch (Exception e) {
                LogHelper.e(TAG + "execSQL failed : " + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != DATABASE_VERSION) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CHECK);
                onCreate(db);
            }
        }
    }

}
