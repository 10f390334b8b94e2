/*
 * Keeps a calendar app's launcher icon showing the current date. A broadcast receiver listens for
 * date, time, minute-tick, time-zone and locale changes and calls updateIcon from the base type.
 * hasToUpdateBitmap reports whether the day of month or day of week has moved since the last
 * check. updateBitmap then composites two drawable layers named after those values, stores the
 * result in mBitmap and IconCache, and pushes it to the host view. mBitmap and mHost are shared
 * with removeHander, and both methods guard them by locking this object.
 */
package com.huawei.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.huawei.android.launcher.IconCache;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.ShortcutInfo;
import com.huawei.android.launcher.Utilities;

import java.util.Calendar;

public class CalenderDynamicUpdater extends DynamicUpdater {
    public static final String PACKAGE = "com.android.calendar";

    public static final String MAINACTIVITY = "com.android.calendar.AllInOneActivity";

    private static final boolean DEBUG = false;

    private static final String TAG = "CalenderDynamicUpdater ";

    private static final String TAG_DAY_OF_WEEK = "day";

    private static final String TAG_DAY_OF_MONTH = "calendar";

    /**
     * Holds a Calendar.DAY_OF_WEEK value from 1 to 7; it starts at 0, as does mDayOfMonth, so the
     * first updateCalender call always reports a change.
     */
    private int mDayOfWeek;

    private int mDayOfMonth;

    public CalenderDynamicUpdater(Context context, IDynamicable host) {
        super(context, host);
        // The receiver and filter are created here; getLastBitmap restores nothing in this class.
        initMenbers(context);
        getLastBitmap(context);
    }

    private void initMenbers(Context context) {
        mContext = context;
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Matches exactly the five actions registered in mFilter below.
                if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                        || Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                    if(LogHelper.HWDEBUG) LogHelper.i(TAG + "date changed!!!!!!");
                    updateIcon(context);

                    if(LogHelper.HWDEBUG) LogHelper.i(TAG + "Calender update and call updateFolder");
                }
            }
        };
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // TIME_TICK arrives every minute, so the receiver runs often; updateCalender filters out
        // ticks that leave the date unchanged.
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
    }

    private DynamicIconData[] prepareData() {
        // On the 5th of the month this gives "calendar5".
        String drawableName = TAG_DAY_OF_MONTH + mDayOfMonth;
        // Both layers use offset 0,0, so each is drawn from the bitmap's top-left corner.
        DynamicIconData dayOfMonthData = new DynamicIconData(drawableName, 0, 0);
        String localSource;
        // A default country of CN or an empty country picks the "_ch" set. For example, Tuesday
        // (DAY_OF_WEEK 3) gives "day3_ch", and otherwise "day3_en".
        if (DynamicIcon.isChinaLocal()) {
            localSource = "_ch";
        } else {
            localSource = "_en";
        }
        drawableName = TAG_DAY_OF_WEEK + mDayOfWeek + localSource;
        DynamicIconData dayOfWeekData = new DynamicIconData(drawableName, 0, 0);
        // Day of month comes first because DynamicIconDrawer sizes the bitmap from the first
        // layer.
        return new DynamicIconData[] {
                dayOfMonthData, dayOfWeekData
        };
    }

    private boolean updateCalender() {
        Calendar calendar = Calendar.getInstance();
        int newDayOfMonth = calendar.get(Calendar.DATE);
        int newDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Returns false while both fields match, so repeated ticks within one day trigger no
        // redraw.
        if (mDayOfMonth == newDayOfMonth && mDayOfWeek == newDayOfWeek) {
            return false;
        }
        mDayOfMonth = newDayOfMonth;
        mDayOfWeek = newDayOfWeek;
        // Marks the folder for a refresh, since the date face changed.
        shouldUpdateFolder(true);
        return true;
    }

    @Override
    protected boolean hasToUpdateBitmap() {
        if (updateCalender()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeHander() {
        // Takes the same lock as updateBitmap, so the host and bitmap are not cleared while an
        // update is in progress.
        synchronized (this) {
            mIntentReceiver = null;
            mBitmap = null;
            mHost = null;
        }
    }

    @Override
    protected void updateBitmap(Context context) {
        synchronized (this) {
            // The host is null after removeHander; the update is then abandoned.
            if (mHost == null) {
                LogHelper.i(TAG + "updateBitmap-the host is null!");
                return;
            }
            if(LogHelper.HWDEBUG) LogHelper.i(TAG + "date is: mDayOfMonth:" + mDayOfMonth + "\r\n" + "mDayOfWeek:" + mDayOfWeek);
            // The drawer returns null when the first layer's drawable cannot be resolved.
            Bitmap dynamicIcon = DynamicIconDrawer.createBitmap(context, PACKAGE, prepareData());
            if (dynamicIcon != null) {
                mBitmap = Utilities.createIconBitmap(new BitmapDrawable(context.getResources(), dynamicIcon), context, null);
            } else {
                // Without a composite, the icon falls back to the cached icon for the host's
                // intent.
                mBitmap = IconCache.getInstace().getIcon(mHost.getHostInfo().getIntent());
            }
            ShortcutInfo info = mHost.getHostInfo();
            if(info != null){
                ComponentName cn = info.getComponent();
                if(cn != null){
                    // The cache and the shortcut info are updated only when the host info has a
                    // component to key on.
                    IconCache.getInstace().updateIcon(cn, mBitmap);
                    mHost.setInfoIcon(mBitmap);
                }
            }
            if(LogHelper.HWDEBUG) LogHelper.i(TAG + "calender update folder at CalenderDynamicUpdater");
            updateFolder();
        }
    }

    /**
     * This updater restores no saved bitmap.
     */
    @Override
    protected void getLastBitmap(Context context) {
    }
}
