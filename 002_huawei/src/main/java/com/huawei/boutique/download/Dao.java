/*
 * Records download progress in two tables through one DBHelper that every Dao instance shares:
 * download_info holds one row per url and thread_id with start, end and completed sizes, and
 * localfile_info maps a url to a local file and its size. The constructor creates the helper once,
 * under singleLock, and then opens the database. Each public method takes the static writeLock,
 * gets a database from the helper, runs one statement and closes everything in finally through
 * closeConnect. Exceptions are printed and swallowed, so callers get a default result instead: an
 * empty list, null, -1 or false.
 */
package com.huawei.boutique.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Dao {
    /**
     * Guards lazy creation of the static helper, so two constructors running at once still build
     * only one DBHelper.
     */
    private static final byte[] singleLock = new byte[0];
    private static final String TAG = "<Dao>";
    /**
     * Static, so it serializes database calls across all Dao instances, not just within one.
     */
    private static final byte[] writeLock = new byte[0];
    /**
     * Shared by every instance; only the Context passed to the first constructor is used to build
     * it.
     */
    private static DBHelper dbHelper = null;

    public Dao(Context context) {
        synchronized (singleLock) {
            if (dbHelper == null) {
                dbHelper = new DBHelper(context);
            }
            // Runs on every construction, including when the helper already exists.
            openDB();
        }
    }

    /**
     * Closes the cursor before the database; each close has its own try so a failure on the cursor
     * still lets the database close, and a null argument is skipped.
     */
    private void closeConnect(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Asks the helper for a readable and then a writable database and discards both results;
     * separate try blocks mean a failure on the first still attempts the second.
     */
    private void openDB() {
        synchronized (writeLock) {
            try {
                dbHelper.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dbHelper.getWritableDatabase();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Removes every download_info row whose url matches exactly, that is, all per-thread records
     * for that url.
     */
    public void delete(String url) {
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.delete("download_info", "url=?", new String[]{url});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, null);
            }
        }
    }

    /**
     * Removes the url-to-file mapping rows for this url from localfile_info.
     */
    public void deleteLocalfile(String url) {
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.delete("localfile_info", "url=?", new String[]{url});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, null);
            }
        }
    }

    /**
     * Builds one DownloadInfo per matching row; the list is created before the query, so no rows
     * or a failed query give an empty list, never null.
     */
    public List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> list;
        synchronized (writeLock) {
            list = new ArrayList();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=?", new String[]{url});
                while (cursor.moveToNext()) {
                    // Column indexes follow the select order: thread_id, start_pos, end_pos,
                    // compelete_size, url.
                    list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, cursor);
            }
        }
        return list;
    }

    /**
     * Returns the path only when exactly one row matches; zero rows, two or more rows, or a
     * failure all give null.
     */
    public String getLocalfile(String url) {
        String str = null;
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select localfile from localfile_info where url=?", new String[]{url});
                if (cursor.getCount() == 1) {
                    cursor.moveToNext();
                    str = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, cursor);
            }
        }
        return str;
    }

    /**
     * Same exactly-one-row rule as getLocalfile, with -1 as the default; for example, two saved
     * rows for one url give a count of 2 and the method returns -1.
     */
    public int getLocalfileSize(String url) {
        int size = -1;
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select filesize from localfile_info where url=?", new String[]{url});
                if (cursor.getCount() == 1) {
                    cursor.moveToNext();
                    size = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, cursor);
            }
        }
        return size;
    }

    /**
     * A failed query leaves count at 0, so errors report false, the same as no rows.
     */
    public boolean isHasInfors(String url) {
        int count;
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            count = 0;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select count(*)  from download_info where url=?", new String[]{url});
                // count(*) always yields exactly one row, so moving to the first row positions on
                // the result.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, cursor);
            }
        }
        return count != 0;
    }

    /**
     * Inserts one row per list element; the statements run one by one without a transaction, so an
     * exception stops the loop and rows already inserted stay. An empty list inserts nothing.
     */
    public void saveInfos(List<DownloadInfo> list) {
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                for (DownloadInfo info : list) {
                    db.execSQL("insert into download_info(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)", new Object[]{info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getUrl()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, null);
            }
        }
    }

    /**
     * Always inserts a new row and never replaces one, so saving the same url twice leaves two
     * rows, and the single-row lookups above then return null and -1.
     */
    public void saveLocalfile(String url, String localfile, int filesize) {
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("insert into localfile_info(url,localfile,filesize) values (?,?,?)", new Object[]{url, localfile, Integer.valueOf(filesize)});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, null);
            }
        }
    }

    /**
     * Sets compelete_size only on the row matching both threadId and url; when no row matches,
     * nothing changes.
     */
    public void updataInfos(int threadId, int compeleteSize, String url) {
        synchronized (writeLock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.execSQL("update download_info set compelete_size=? where thread_id=? and url=?", new Object[]{Integer.valueOf(compeleteSize), Integer.valueOf(threadId), url});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeConnect(db, null);
            }
        }
    }
}
