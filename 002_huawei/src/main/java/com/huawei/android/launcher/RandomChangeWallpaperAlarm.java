/*
 * Keeps a repeating wakeup alarm that fires a private broadcast, and turns each firing into a
 * set-desktop-wallpaper broadcast. Two launcher preferences control it: "random_change" switches
 * it on or off, and "random_change_every_time" sets the interval in milliseconds. A preference
 * listener cancels or reschedules the alarm when either value changes. When an alarm fires while
 * the launcher is stopped, the alarm is cancelled and isWaiting is set. The next updateGUI call
 * then restarts the schedule. registerSharedPreListener and unRegisterSharedPreListener must be
 * called in pairs.
 */
package com.huawei.android.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.SystemClock;

public class RandomChangeWallpaperAlarm {
    private static final String TAG = "RandomChangeWallpaperAlarm ";

    private static final String RANDOM_CHANGE_WALLPAPER_ACTION = "com.huawei.android.launcher.random_change_wallpaper_action";

    /**
     * Default interval of 300000 ms, which is 5 minutes.
     */
    private static final int DEFAULT_RANDOM_TIME = 300000;

    // value of the "update_wallpaper_type" extra for a random wallpaper change
    public static final String UPDATE_WALLPAPER_TYPE_RANDOM = "random";

    private Launcher mLauncher;

    private SharedPreferences mLauncherSharedPreferences;
    private AlarmManager mAlarmManager;
    private OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
    private RandomChangeBroadcastReceiver mRandomChangeBroadcastReceiver;
    private PendingIntent mPendingIntent;

    private long mTriggerAtMillis;
    private long mIntervalMillis;
    /**
     * True after an alarm arrived while the launcher was stopped and the alarm was cancelled.
     */
    private boolean isWaiting = false;

    private boolean isRandomChangeWallpaper;

    public RandomChangeWallpaperAlarm(Launcher l, SharedPreferences launcherSharedPreferences) {
        mLauncher = l;
        mLauncherSharedPreferences = launcherSharedPreferences;
        mAlarmManager = (AlarmManager) mLauncher.getSystemService(Context.ALARM_SERVICE);
        isRandomChangeWallpaper = mLauncherSharedPreferences.getBoolean("random_change",
                false);
        // The preference holds the interval as an int of milliseconds, widened here to long.
        mIntervalMillis = (long) mLauncherSharedPreferences.getInt("random_change_every_time",
                DEFAULT_RANDOM_TIME);
        receiverInit();
    }

    private void receiverInit() {
        // Built once and reused by cancelAlarm and setWallpaperChangeAlarm.
        mPendingIntent = getPendingIntent();

        mRandomChangeBroadcastReceiver = new RandomChangeBroadcastReceiver();
        mSharedPreferenceChangeListener = new SharedPreferenceChangeListener();
    }

    public void cancelAlarm() {
        mAlarmManager.cancel(mPendingIntent);
    }

    public PendingIntent getPendingIntent() {
        Intent intent = new Intent(RANDOM_CHANGE_WALLPAPER_ACTION);
        // Each call builds an Intent with the same action and request code 0, so it matches the
        // same PendingIntent. That lets the listener's fresh copies cancel or replace the alarm
        // set with mPendingIntent.
        return PendingIntent.getBroadcast(mLauncher, 0, intent, 0);
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    /**
     * Both the preference listener and the receiver are registered here. unregisterReceiver throws
     * if the receiver was never registered, so the unregister call must follow this one.
     */
    public void registerSharedPreListener() {
        mLauncherSharedPreferences.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        IntentFilter intentFilter = new IntentFilter(RANDOM_CHANGE_WALLPAPER_ACTION);
        mLauncher.registerReceiver(mRandomChangeBroadcastReceiver, intentFilter);
    }

    public void setWallpaperChangeAlarm() {
        if (isRandomChangeWallpaper) {
            // The first firing comes one interval from now, then repeats. Example: now 1000000 and
            // interval 300000 give 1300000, 1600000 and so on. Nothing is scheduled while the
            // feature is off.
            mTriggerAtMillis = SystemClock.elapsedRealtime();
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, mTriggerAtMillis + mIntervalMillis,
                    mIntervalMillis, mPendingIntent);
        }
    }

    public void unRegisterSharedPreListener() {
        mLauncherSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        mLauncher.unregisterReceiver(mRandomChangeBroadcastReceiver);
    }

    public void updateGUI(String updateWallpaperType) {
        LogHelper.i("RandomChangeWallpaperAlarm send changWallpaper receiver isWaiting="+isWaiting);
        Intent broadcast = new Intent("com.huawei.android.thememanager.setdesktopwallpaper");
        broadcast.putExtra("update_wallpaper_type", updateWallpaperType);

        // The gallery path extra is added only when "Album_Path" has been stored.
        String path = mLauncherSharedPreferences.getString("Album_Path", null);
        if (path != null) {
            broadcast.putExtra("update_wallpaper_gallery", path);
        }
        mLauncher.sendBroadcast(broadcast);

        // restart the alarm that was cancelled while the launcher was stopped
        if (isWaiting) {
            // Cleared before rescheduling, so a later stopped-state alarm can set it again.
            isWaiting = false;
            setWallpaperChangeAlarm();
        }
    }

    private class RandomChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RANDOM_CHANGE_WALLPAPER_ACTION.equals(intent.getAction())) {
                // While the launcher is running, the wallpaper change is requested at once.
                if (!mLauncher.getStop()) {
                    updateGUI(UPDATE_WALLPAPER_TYPE_RANDOM);
                    return;
                }
                isWaiting = true;

                // launcher is stopped: hold the alarm until the wallpaper is updated again
                cancelAlarm();
                LogHelper.i("RandomChangeWallpaperAlarm not send changWallpaper receiver wait onStart");
            }
        }
    }

    private class SharedPreferenceChangeListener implements OnSharedPreferenceChangeListener {
        
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Turning the feature on starts a fresh schedule from now. Turning it off cancels the
            // pending alarm.
            if ("random_change".equals(key)) {
                PendingIntent pi = getPendingIntent();

                isRandomChangeWallpaper = sharedPreferences.getBoolean(key, false);
                if (!isRandomChangeWallpaper) {
                    mAlarmManager.cancel(pi);
                    return;
                }
                mTriggerAtMillis = SystemClock.elapsedRealtime();
                mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, mTriggerAtMillis + mIntervalMillis,
                        mIntervalMillis, pi);
            } else if ("random_change_every_time".equals(key) && isRandomChangeWallpaper) {
                // An interval change reschedules only while the feature is on. The new interval is
                // read and used as both the first delay and the repeat period.
                PendingIntent pi = getPendingIntent();
                mTriggerAtMillis = SystemClock.elapsedRealtime();
                mIntervalMillis = (long) sharedPreferences.getInt(key, DEFAULT_RANDOM_TIME);
                mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, mTriggerAtMillis + mIntervalMillis,
                        mIntervalMillis, pi);
            }
        }
    }
}
