/*
 * Reads optional platform extensions through reflection and resource lookup, so the launcher still
 * runs where they are absent. getValuesFromSettingsEx calls a named static getter on
 * SettingsEx$Systemex and falls back to a default, while initHasHwControlsTheme caches whether a
 * theme resource exists for getHasHWControlsTheme to report.
 */
package com.huawei.android.launcher;

import android.content.ContentResolver;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class LauncherHelper {
    /**
     * Stays false until initHasHwControlsTheme runs.
     */
    private static boolean sIsHuaweiHandset = false; 
    private static final String TAG = "LauncherHelper ";

    public static boolean getHasHWControlsTheme() {
        return sIsHuaweiHandset;
    }

    public static Object getValuesFromSettingsEx(ContentResolver cr, String methodName, String key, Object defaultValue) {
        Object result = defaultValue;
        try {
            result = Class.forName("android.provider.SettingsEx$Systemex").getMethod(methodName, ContentResolver.class, String.class).invoke(null, cr, key);
        } catch (InvocationTargetException e) {
            LogHelper.w(TAG + " InvocationTargetException: not set hw_wallpaper_scrollable in hw_default.xml");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The getter can return null for an unset key; that case also yields defaultValue, as
        // every caught failure above does.
        if (result == null) {
            result = defaultValue;
        }
        LogHelper.i(TAG + "getValuesFromSettingsEx: result = " + result);
        return result;
    }
    
    public static void initHasHwControlsTheme(Context context) {
        // getIdentifier returns 0 when no such resource exists.
        if (context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Wallpaper.NoTitleBar", null, null) != 0) {
            sIsHuaweiHandset = true;
        } else {
            sIsHuaweiHandset = false;
        }
    }
}
