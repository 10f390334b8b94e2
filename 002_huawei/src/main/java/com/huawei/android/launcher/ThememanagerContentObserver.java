/*
 * Reacts to a change of the observed content by dropping any theme icon cache, rereading theme.xml
 * through Settings and telling the registered client that the wallpaper changed. It then schedules
 * a reset of the workspace wallpaper offset on its own handler after a short delay, so repeated
 * changes collapse into one reset. The client is optional and is set separately.
 */
package com.huawei.android.launcher;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public class ThememanagerContentObserver extends ContentObserver {

    private static final int MSG_SETWALLPAPER_OFFSET = 100;
    private static final int DELAYED_TIME = 500;
    private IWallpaperChangedNotice mClient;
    private Launcher mContext;
    /**
     * Created without a looper, so it runs on the thread that builds the observer; the offset is
     * reset only when the workspace exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SETWALLPAPER_OFFSET) {
                Workspace ws = mContext.getWorkspace();
                if (ws != null) {
                    ws.setWallpaperOffset();
                }
            }
        }
    };

    public ThememanagerContentObserver(Launcher launcher, Handler handler) {
        super(handler);
        mContext = launcher;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A new theme: its icons are read again on next use, and its theme.xml now.
        if (ThemeIconCache.hasThemeIconCacheInstance()) {
            ThemeIconCache.getActiveInstance(mContext).destroyCache();
            ThemeIconCache.destroyIconInstance();
        }
        Settings.readThemeXml();
        if (mClient != null)
            mClient.wallpaperChanged();

        // Dropping the pending message first makes bursts collapse: changes at 0 ms and 300 ms
        // give one offset reset at 800 ms instead of two.
        mHandler.removeMessages(MSG_SETWALLPAPER_OFFSET);
        mHandler.sendEmptyMessageDelayed(MSG_SETWALLPAPER_OFFSET, DELAYED_TIME);
    }

    public void setWallpaperChangedClient(IWallpaperChangedNotice client) {
        mClient = client;
    }

    public interface IWallpaperChangedNotice {
        public void wallpaperChanged();
    }
}
