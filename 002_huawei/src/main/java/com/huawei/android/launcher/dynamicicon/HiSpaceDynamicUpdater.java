/*
 * Keeps the app market icon's update count in step with broadcasts from that app and shows it as a
 * number badge on the host shortcut. Each broadcast hands its intent to a runnable that runs on
 * the launcher model's worker thread, or on a new thread if there is none. The runnable reads the
 * count, saves it to shared preferences when it changed, rebuilds the badge and posts MSG_UPDATE.
 * The handler then pushes the bitmap to the host and refreshes its folder. At construction the
 * last saved count is restored and drawn, and both construction and registration query the app's
 * content provider through updateDirect.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.launcher.BubbleTextView;
import com.huawei.android.launcher.IconCache;
import com.huawei.android.launcher.LauncherModel;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.ShortcutInfo;
import com.huawei.android.launcher.Utilities;

public class HiSpaceDynamicUpdater extends DynamicUpdater {
    public static final String TAG = "HiSpaceDynamicUpdater ";
    private static final boolean DEBUG = true;
    public static final String MAINACTIVITY = "com.huawei.appmarket.MainActivity";
    public static final String PACKAGE = "com.huawei.appmarket";
    public static final String ACTION_LAUNCHER_HISPACE_ICON_CHANGE = "com.huawei.appmarket.update";
    private static final String UPDATE_NUM = "hispace_extra_update";
    private static final String KEY_BUNDLE = "hispace_extra_data";
    private static final int MSG_UPDATE = 1011;
    /**
     * True while a broadcast-driven update runs. updateBySavedBitmap skips the provider query
     * while it is set, and updateIcon and updateIconByThread reset it to false.
     */
    private boolean mCallByClient = false;
    private HiSpaceUpdateRunnable mHiSpaceUpdateRunnable = new HiSpaceUpdateRunnable();
    private int mUpdateNum;
    /**
     * mUpdateNum is the current count and mOldUpdateNum is the count last drawn; hasToUpdateBitmap
     * compares the two.
     */
    private int mOldUpdateNum = 0;
    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates this updater. That is where host.update and updateFolder run after a background
     * update.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized(this) {
                switch(msg.what) {
                    case MSG_UPDATE:
                        if(mHost == null) {
                            LogHelper.i(TAG+"handleMessage- the host is null!");
                        }else{
                            mHost.update(mBitmap);
                            updateFolder();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Field initializers have already run at this point, so the runnable and handler exist before
     * getLastBitmap restores and draws the saved count.
     */
    public HiSpaceDynamicUpdater(Context context, IDynamicable host) {
        super(context, host);
        mContext = context;
        initMenbers(context);
        setCallFromClient(false);
        getLastBitmap(context);
    }

    private void initMenbers(Context context) {
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(LogHelper.HWDEBUG) LogHelper.i(TAG+"receive action = "+action);
                if(ACTION_LAUNCHER_HISPACE_ICON_CHANGE.equals(action)) {
                    // One runnable is reused for every broadcast; its intent and context are
                    // overwritten before it is posted.
                    if(mHiSpaceUpdateRunnable == null)mHiSpaceUpdateRunnable = new HiSpaceUpdateRunnable();
                    mHiSpaceUpdateRunnable.setCallerIntent(intent);
                    mHiSpaceUpdateRunnable.setUiContext(context);
                    Handler worker = LauncherModel.getWorker();
                    if(worker == null) {
                        LogHelper.w(TAG+" onReceive worker thread is null,we must create an anonymous thread to hispace");
                        Thread updateThread = new Thread(mHiSpaceUpdateRunnable);
                        updateThread.start();
                    }else{
                        worker.post(mHiSpaceUpdateRunnable);
                    }
                }
            }
        };
        mFilter = new IntentFilter();
        mFilter.addAction(ACTION_LAUNCHER_HISPACE_ICON_CHANGE);
    }

    private void obtainDrawData(Intent intent) {
        // Only a count that differs from mUpdateNum is stored, saved and flagged for a folder
        // refresh. For example, with a current count of 2 and a broadcast carrying 5, mUpdateNum
        // becomes 5 and 5 is saved. A missing bundle is logged and leaves the count unchanged.
        Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
        if(bundle != null) {
            int updateNum = bundle.getInt(UPDATE_NUM, 0);
            if(mUpdateNum != updateNum) {
                mUpdateNum = updateNum;
                this.shouldUpdateFolder(true);
                saveUpdateNum();
            }
        } else{
            LogHelper.e(TAG+"ERROR!!  bundleExtra is null at WeatherDynamic!!!!");
        }
    }

    private void positiveUpdate() {
        // Runs updateDirect on the worker thread when one exists, otherwise on the calling thread.
        Handler worker = LauncherModel.getWorker();
        if(worker != null) {
            Runnable thread = new Runnable() {
                @Override
                public void run() {
                    updateDirect();
                }
            };
            worker.post(thread);
        }else{
            updateDirect();
        }
    }

    private int restoreUpdateNum() {
        // Reads the saved count into mUpdateNum, defaulting to 0 if none was saved, and returns
        // it.
        SharedPreferences spf = mContext.getSharedPreferences("dynamic.icon.hispace", Context.MODE_PRIVATE);
        int updateNum = spf.getInt(UPDATE_NUM, 0);
        mUpdateNum = updateNum;
        return updateNum;
    }

    private void saveUpdateNum() {
        SharedPreferences spf = mContext.getSharedPreferences("dynamic.icon.hispace", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(UPDATE_NUM, mUpdateNum);
        // commit writes synchronously and returns only once the write has finished.
        editor.commit();
    }

    private void setCallFromClient(boolean flag) {
        mCallByClient = flag;
    }

    /**
     * Reached from the constructor through getLastBitmap. The restored count is drawn only if it
     * differs from mOldUpdateNum: a saved 4 against the initial 0 draws a 4 badge, while a saved 0
     * draws nothing.
     */
    private void updateBySavedBitmap(Context context) {
        restoreUpdateNum();
        if(!mCallByClient) positiveUpdate();
        updateIcon(context);
        updateFolder();
    }

    private void updateDirect() {
        if(LogHelper.HWDEBUG) {
            LogHelper.i(TAG+"positiveUpdate at HiSpaceDynamicUpdater");
        }
        // Acquires an unstable client for a fixed provider URI, issues one query and releases the
        // client once the query returns. The returned cursor is not read, and any exception is
        // printed and swallowed.
        Uri uri = Uri.parse("content://com.huawei.appmarket.appinfos/item/12");
        ContentProviderClient mContentProviderClient;
        ContentResolver mContentResolver;
        try{
            mContentResolver = mContext.getContentResolver();
            mContentProviderClient = mContentResolver.acquireUnstableContentProviderClient(uri);
            if(mContentProviderClient != null){
                mContentProviderClient.query(uri, null, null, null, null);
                mContentProviderClient.release();
            }else{
                LogHelper.e(TAG+"HiSpaceDynamicUpdater-> ContentProviderClient is null at updateDirect.");
            }
        }catch(RemoteException e) {
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getFlagNum() {
        return mUpdateNum;
    }

    @Override
    protected void getLastBitmap(Context context) {
        updateBySavedBitmap(mContext);
    }

    @Override
    protected boolean hasToUpdateBitmap() {
        // Marks the count as drawn when it has changed. For example, with old 3 and current 5 it
        // sets old to 5 and returns true, and a second call then returns false.
        if(mOldUpdateNum == mUpdateNum) return false;
        mOldUpdateNum = mUpdateNum;
        return true;
    }

    @Override
    protected boolean registerReceiver(Context context) {
        // The client flag is cleared first, so any successful super call triggers a provider
        // query. That includes a call where the receiver is null and nothing was registered.
        setCallFromClient(false);
        boolean registerReceiver = super.registerReceiver(context);
        if(DEBUG) LogHelper.i(TAG + "registerReceiver : " + registerReceiver);
        if(!mCallByClient && registerReceiver)positiveUpdate();
        return registerReceiver;
    }

    @Override
    public void removeHander() {
        // Detaches this updater by dropping pending MSG_UPDATE messages and clearing the handler,
        // receiver, bitmap and host. With the handler null, updateIconByThread returns early, and
        // with the host null, updateBitmap and the base updateIcon only log.
        synchronized(this) {
            if(mUpdateHandler != null) {
                mUpdateHandler.removeMessages(MSG_UPDATE);
                mUpdateHandler = null;
            }
            mIntentReceiver = null;
            mBitmap = null;
            mHost = null;
        }
    }

    @Override
    protected boolean unregisterReceiver(Context context) {
        return super.unregisterReceiver(context);
    }

    @Override
    protected void updateBitmap(Context context) {
        synchronized(this) {
            if(mHost == null) {
                LogHelper.i(TAG+"updateBitmap- the host is null!");
                return;
            }
            // Skips drawing when the host's intent no longer resolves to an activity. Otherwise
            // the count badge is attached to the shortcut info, a BubbleTextView host is re-tagged
            // with it, and mBitmap becomes the cached icon for that intent.
            if(context.getPackageManager().resolveActivity(mHost.getHostInfo().getIntent(), 0) == null){ return; }

            Bitmap bp = Utilities.getNum(context, mUpdateNum);
            ShortcutInfo info = mHost.getHostInfo();
            if(info != null) {
                info.setUnReadNumBitmap(bp);
                if(mHost instanceof BubbleTextView) ((BubbleTextView) mHost).setTag(info);
            }
            mBitmap = IconCache.getInstace().getIcon(mHost.getHostInfo().getIntent());
        }
    }

    @Override
    protected void updateIcon(Context context) {
        super.updateIcon(context);
        setCallFromClient(false);
    }

    /**
     * Background path: the bitmap is rebuilt on the calling thread, while the host is updated
     * through the handler's MSG_UPDATE.
     */
    protected void updateIconByThread(Context context) {
        synchronized(this) {
            if(!hasToUpdateBitmap()) return;
            if(mUpdateHandler == null) return;
            updateBitmap(context);
            mUpdateHandler.sendEmptyMessage(MSG_UPDATE);
            setCallFromClient(false);
        }
    }

    private class HiSpaceUpdateRunnable implements Runnable {
        private Intent callerIntent;
        private Context uiContext;

        @Override
        public void run() {
            // Does nothing until the receiver has set both the intent and the context.
            if((uiContext == null) || (callerIntent == null))return;
            obtainDrawData(callerIntent);
            // Set before updateIconByThread so the update counts as broadcast-driven while it
            // runs.
            setCallFromClient(true);
            updateIconByThread(uiContext);
        }

        public void setCallerIntent(Intent callerIntent) {
            this.callerIntent = callerIntent;
        }

        public void setUiContext(Context uiContext) {
            this.uiContext = uiContext;
        }

    }

}
