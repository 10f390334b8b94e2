/*
 * Launcher item for an application in the all-apps view, holding its component, icon bitmap and
 * first install time.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * An app of the all-apps view (AllAppsView).
 */
public class ApplicationInfo extends ItemInfo {
    public ComponentName componentName;
    public Bitmap iconBitmap;
    public long firstInstallTime;

    public ApplicationInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
    }

    /**
     * Takes the component and icon from the shortcut; firstInstallTime stays 0.
     */
    public ApplicationInfo(ShortcutInfo info) {
        super(info);
        componentName = info.getComponent();
        iconBitmap = info.mIcon;
    }
}
