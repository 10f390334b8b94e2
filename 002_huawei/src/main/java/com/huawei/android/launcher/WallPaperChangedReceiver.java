/*
 * Answers any broadcast it receives, once a launcher has been set, by scheduling a wallpaper
 * reload on the main thread half a second later. The reload runs only while self-drawn wallpaper
 * is enabled in Settings, and it invalidates the drag layer afterward.
 */
package com.huawei.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class WallPaperChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "WallPaperChangedReceiver";

    private static final long CHANGE_WALLPAPER_DELAY = 500;

    private Launcher mLauncher;

    public static final int LOAD_WALLPAPER = 1;

    Handler mWallpaperHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_WALLPAPER:
                // mLauncher is checked again here because setLauncher may have changed it during
                // the delay.
                if (mLauncher != null && Settings.isDrawWallPaperSelfEnabled()) {
                    mLauncher.getDragLayer().loadWallpaper();
                    mLauncher.getDragLayer().invalidate();
                }
                break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("HwLauncher", "WallPaperChangedReceiverintent=" + intent.toString()
            + "," + "mLauncher != null ? " + (mLauncher != null));
        if (mLauncher != null) {
            // Pending loads are not removed first, so each broadcast queues a reload of its own.
            mWallpaperHandler.sendEmptyMessageDelayed(LOAD_WALLPAPER, CHANGE_WALLPAPER_DELAY);
        }
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}
