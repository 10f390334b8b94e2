/*
 * On the pre-boot broadcast, this receiver picks a launch mode and disables the home component
 * that mode does not use. It acts only while both home components are still in their default
 * state. The mode starts from a system property that defaults to 1, and a value saved in system
 * settings replaces it when present. disableHomeMode and isBothModeEnable read mContext, so
 * onReceive must set it before calling them.
 */
package com.huawei.android.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

public class PreBootCompletedReceiver extends BroadcastReceiver {

    private static final String TAG = "PreBootCompletedReceiver ";
    private static final String SIMPLEUIMODE = "simpleui_mode";
    /**
     * Default passed to the settings lookup, meaning no mode was saved.
     */
    private static final int NONE = -1;
    /**
     * Read once per receiver instance; 1 when the property is absent.
     */
    private int mLaunchMode = SystemProperties.getInt("ro.config.hw_simpleui_enable", 1);
    /**
     * Null until onReceive assigns it.
     */
    private Context mContext;

    public void disableHomeMode(ComponentName componentName) {
        PackageManager packageManager = mContext.getPackageManager();
        // DONT_KILL_APP keeps the app's process running while the state changes.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public boolean isBothModeEnable() {
        PackageManager packageManager = mContext.getPackageManager();
        // An explicit enabled or disabled state on either component returns false, so once one is
        // disabled, later broadcasts change nothing.
        if (packageManager.getComponentEnabledSetting(LauncherApplication.UNIHOME_COMPONENT) ==
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                && packageManager.getComponentEnabledSetting(LauncherApplication.
                SIMPLEHOME_COMPONENT) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return true;
        } else {
            return false;
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("HwLauncher",TAG + "PreBootCompletedReceiver action:==" + action);

        if (Intent.ACTION_PRE_BOOT_COMPLETED.equals(action)) {
            mContext = context;
            if (isBothModeEnable()) {
                int mode = NONE;
                // A mode stored in the settings database overrides the system property
                if (context.getContentResolver() != null) {
                    mode = Settings.System.getInt(context.getContentResolver(),
                            SIMPLEUIMODE, NONE);
                    // Example: with property 1 and a saved 2, the mode becomes 2; with no saved
                    // value, NONE comes back and the property value stands.
                    if (NONE != mode && mode != mLaunchMode) {
                        Log.i("HwLauncher", TAG + "change mLaunchMode from "
                                + mLaunchMode + " to " + mode + " which get" + " from settings databases.");
                        mLaunchMode = mode;
                    }
                }
                Log.i("HwLauncher", TAG +"PreBootCompletedReceiver mLaunchMode "+ mLaunchMode);
                // Modes 0 and 1 keep the normal home, mode 2 keeps the simple home
                if (mLaunchMode == 0 || mLaunchMode == 1) {
                    disableHomeMode(LauncherApplication.SIMPLEHOME_COMPONENT);
                } else if (mLaunchMode == 2) {
                    disableHomeMode(LauncherApplication.UNIHOME_COMPONENT);
                }
            }
        }
    }
}
