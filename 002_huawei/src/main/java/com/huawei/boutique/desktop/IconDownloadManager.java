/*
 * Downloads icon images for shortcuts over HTTP on background threads, with at most sixteen
 * workers running at once, and hands each decoded bitmap to a Handler. addTask registers a handler
 * under the given id and then either starts a worker or queues the shortcut in waitList when the
 * cap is reached. Each worker tries a shortcut's URL up to three times and posts a result to the
 * handler found by the shortcut intent's "folderid" extra. It then takes the next queued shortcut
 * through getWaitUrl and exits, decrementing the thread count, only once the queue is empty.
 * _waitLock guards the queue and the handler lookups, and one shared instance comes from
 * getInstance.
 */
package com.huawei.boutique.desktop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.ShortcutInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IconDownloadManager {

    /**
     * Shortcuts waiting for a free worker, taken oldest first by running workers through
     * getWaitUrl.
     */
    private List<ShortcutInfo> waitList = new ArrayList<ShortcutInfo>();

    /**
     * Number of worker threads counted as running; changed only through incOrRedThreadCnt under
     * this instance's monitor.
     */
    private int downThreadCnt;

    private static IconDownloadManager mIconManager;

    private String TAG = "IconDownloadManager ";

    /**
     * Keyed by the id passed to addTask, but workers look handlers up by the shortcut's "folderid"
     * extra, so the two must match for any message to arrive; only the first handler given for an
     * id is kept.
     */
    private HashMap<String, Handler> mHandlers = new HashMap<String, Handler>();

    private static final int DOWNTHREADMAX = 16;

    private static final int TRYCNTMAX = 3;

    private static final int TIMEOUT = 20000;


    /**
     * Empty array used only as a monitor around waitList, the workers' handler lookups and
     * addTask's start-or-queue decision.
     */
    private final byte _waitLock[] = {};

    /**
     * The thread must already have been counted with incOrRedThreadCnt(1); it handles this
     * shortcut and then any queued ones before it ends.
     */
    private void downIcon(final ShortcutInfo _info) {
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                ShortcutInfo info = _info;
                int tryCount = 0;
                BufferedInputStream bis = null;
                InputStream inStream = null;
                // Each pass is one attempt; bitmap and tryCount carry over between passes for the
                // same shortcut and are reset only when the next one is taken.
                while (true) {
                    try {
                        // A missing or malformed "iconurl" extra throws here, which the catch
                        // below treats as one failed attempt.
                        URL logo_url = new URL(info.getIntent()
                                .getStringExtra("iconurl"));
                        HttpURLConnection con = (HttpURLConnection) logo_url
                                .openConnection();
                        
                        ByteArrayOutputStream intputStreamArray = new ByteArrayOutputStream();
                        int len = 0;
                        byte[] buffer = new byte[1024];

                        con.setRequestMethod("GET");
                        // set time out solution
                        con.setConnectTimeout(TIMEOUT);
                        con.setReadTimeout(TIMEOUT);
                        con.setUseCaches(true);
                        inStream = con.getInputStream();
                        bis = new BufferedInputStream(inStream);

                        // The whole response body is gathered in memory, 1 KB per read, before
                        // decoding.
                        while ((len=bis.read(buffer)) != -1) { 
                            intputStreamArray.write(buffer, 0, len);
                        }
                        InputStream inputStream = new ByteArrayInputStream(
                                intputStreamArray.toByteArray());

                        if (intputStreamArray != null) {
                            // decodeByteArray returns null for data it cannot decode, leaving
                            // bitmap null so the attempt counts as failed and is retried.
                            bitmap = BitmapFactory.decodeByteArray(
                                    intputStreamArray.toByteArray(), 0, intputStreamArray
                                            .size());
                            if (bitmap != null) {
                                synchronized (_waitLock) {
                                    Handler th = mHandlers.get(info.getIntent()
                                            .getExtra("folderid"));
                                    if (th != null) {
                                        // 13: icon downloaded
                                        Message msg = th
                                                .obtainMessage(
                                                        13,
                                                        bitmap);
                                        Bundle data = new Bundle();
                                        // The receiver gets the bitmap as msg.obj and the
                                        // shortcut's id under "itemid" to tell which item it
                                        // belongs to.
                                        data.putLong("itemid", info.getId()); // put
                                                                                // id
                                                                                // value
                                                                                // into
                                                                                // message
                                        msg.setData(data);
                                        th.sendMessage(msg);
                                    }
                                }
                            }
                            intputStreamArray.close();
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after every attempt, whether it succeeded or threw; inStream is
                        // closed here only when bis was opened around it.
                        if (bis != null) {
                            try {
                                bis.close();
                                bis = null;
                            } catch (IOException e) {
                                LogHelper.e(TAG + "IconDownloadManager downIcon Close BufferedInputStream failed : " + e);
                            }
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                    LogHelper.e(TAG + "IconDownloadManager downIcon Close InputStream failed : " + e);
                                }
                            }
                        }
                        // Example: three failures give tryCount 1, 2, 3, and at 3 the failure
                        // message is sent and the worker moves on; success on the second attempt
                        // moves on at 2 with no failure message.
                        tryCount++;
                        // When neither a bitmap nor the third failure has been reached, the loop
                        // retries the same shortcut at once, with no delay.
                        if ((bitmap != null || tryCount >= TRYCNTMAX)) {
                            if (bitmap == null && tryCount >= TRYCNTMAX) {                               
                                synchronized (_waitLock) {
                                    Handler th = mHandlers.get(info.getIntent()
                                            .getExtra("folderid"));
                                    if (th != null) {
                                        // 14: icon download failed
                                        Message msg = th
                                                .obtainMessage(
                                                        14,
                                                        null);
                                        th.sendMessage(msg);
                                    }                                    
                                }
                            }                           
                            // continue with the next queued icon, if any
                            info = getWaitUrl();
                            if (info != null) {
                                bitmap = null;
                                tryCount = 0;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Reached only after getWaitUrl finds the queue empty; this frees a slot so
                // addTask can start a new worker.
                incOrRedThreadCnt(-1);
            };
        }.start();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls all get the same instance.
     */
    public static IconDownloadManager getInstance() {
        synchronized (IconDownloadManager.class) {
            if (mIconManager == null) {
                mIconManager = new IconDownloadManager();
            }
            return mIconManager;
        }
    }

    private IconDownloadManager() {
        mHandlers.clear();
    }

    /**
     * Removes and returns the oldest queued shortcut, or null when none is waiting.
     */
    private ShortcutInfo getWaitUrl() {
        synchronized (_waitLock) {
            if (waitList.size() > 0) {
                ShortcutInfo info = waitList.get(0);
                waitList.remove(0);

                return info;
            }
        }
        return null;
    }

    /**
     * Adds value, +1 or -1, and returns the new count, both under one lock so callers see a
     * consistent number.
     */
    private int incOrRedThreadCnt(int value) {
        synchronized (this) {
            downThreadCnt = downThreadCnt + value;
            return downThreadCnt;
        }
    }

    /**
     * A null id drops the task entirely; a null handler still lets the download run, but its
     * result only arrives if a handler for the matching key was registered earlier.
     */
    public void addTask(String id, Handler _h, ShortcutInfo info) {
        if (id == null) {
            return;
        } else if (_h != null) {
            if (!mHandlers.containsKey(id))
                mHandlers.put(id, _h);
        }
        synchronized (_waitLock) {
            // Example: with sixteen workers running, the next call raises the count to 17, which
            // is above the cap, so the increment is undone and the shortcut is queued for a
            // running worker.
            if (incOrRedThreadCnt(1) <= DOWNTHREADMAX) {
                downIcon(info);
            } else {
                incOrRedThreadCnt(-1);
                waitList.add(info);
            }
        }
    }

    /**
     * Running downloads continue, but with no handlers left their results are not delivered.
     */
    public void closeReceiver() {
        if (mHandlers.size() > 0) {
            mHandlers.clear();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        mHandlers.clear();
        synchronized (_waitLock) {
            waitList.clear();
        }
    }

    /**
     * Workers whose shortcut's folder id matches this key finish without sending any message.
     */
    public void removeHandler(String key) {
        if (mHandlers.containsKey(key)) {
            mHandlers.remove(key);
        }
    }
}
