/*
 * Base for updaters that redraw a launcher icon when a broadcast arrives. A subclass fills
 * mIntentReceiver and mFilter, and registerReceiver registers them once and immediately calls
 * updateIcon. updateIcon asks hasToUpdateBitmap whether anything changed, lets updateBitmap
 * rebuild mBitmap and pushes the result to the host. A subclass can set the folder flag so that
 * the next updateFolder asks the Launcher to refresh the host's container.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LogHelper;

public abstract class DynamicUpdater {
    private static final String TAG = "DynamicUpdater ";
    private static final boolean DEBUG = true;

    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    protected boolean mHasRegiested = false;
    private boolean mShouldUpdateFolder = false;
    protected Context mContext;
    protected Bitmap mBitmap;
    protected IDynamicable mHost;
    protected BroadcastReceiver mIntentReceiver;
    protected IntentFilter mFilter;

    public DynamicUpdater(Context context, IDynamicable host) {
        mContext = context;
        mHost = host;
    }

    protected abstract void getLastBitmap(Context context);
    public abstract void removeHander();

    public int getFlagNum() {
        return 0;
    }

    protected Bitmap getNoNumFace(Context context) {
        Bitmap bp = null;
        synchronized(this) {
            bp = mBitmap;
        }
        return bp;
    }

    protected abstract boolean hasToUpdateBitmap();

    protected boolean registerReceiver(Context context) {
        // Returns false when already registered or when registration throws. Returns true without
        // registering when the receiver or filter is still null.
        if(mHasRegiested){ return false; }
        if(mIntentReceiver != null && mFilter != null){
            if(LogHelper.HWDEBUG) LogHelper.i(TAG + "registerReceiver");
            try {
                context.registerReceiver(mIntentReceiver, mFilter, null, null);
                mHasRegiested = true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if(mHasRegiested) updateIcon(context);
        }
        return true;
    }

    public void shouldUpdateFolder(boolean shouldUpdateFolder){
        mShouldUpdateFolder = shouldUpdateFolder;
    }

    protected boolean unregisterReceiver(Context context) {
        // Returns false when not registered or when unregistering throws; in the second case the
        // registered flag stays set.
        if(!mHasRegiested){ return false; }
        if(mIntentReceiver != null) {
            if(LogHelper.HWDEBUG) LogHelper.i(TAG + "unregisterReceiver");
            try {
                context.unregisterReceiver(mIntentReceiver);
                mHasRegiested = false;
            }catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    protected abstract void updateBitmap(Context context);

    protected void updateFolder() {
        // mContext must be a Launcher whenever the flag is set, because of the cast. The flag is
        // cleared at the end, except when a null host causes the early return.
        if(mShouldUpdateFolder) {
            Launcher launcher = (Launcher)mContext;
            if(LogHelper.HWDEBUG) {
                LogHelper.i(TAG+"call updateFolder");
            }
            synchronized(this) {
                if(mHost == null) {
                    LogHelper.i(TAG+"updateFolder-the host is null!");
                    return;
                }
                launcher.updateFolder(mHost.getHostInfo().getContainer());
            }
        }
        shouldUpdateFolder(false);
    }

    protected void updateIcon(Context context) {
        synchronized(this) {
            // The host receives mBitmap only after updateBitmap has rebuilt it, and only when
            // hasToUpdateBitmap reports a change.
            if(hasToUpdateBitmap()) {
                updateBitmap(context);
                if(mHost == null) {
                    LogHelper.i(TAG + "updateIcon-the host is null!");
                } else {
                    mHost.update(mBitmap);
                }
            }
        }
    }
}
