/*
 * Item record that holds a shortcut activity's info and names its package in its text form.
 */
package com.huawei.android.launcher;

import android.content.pm.ActivityInfo;

class PendingAddShortcutInfo extends PendingAddItemInfo {
    ActivityInfo shortcutActivityInfo;

    public PendingAddShortcutInfo(ActivityInfo shortcutActivityInfo) {
        this.shortcutActivityInfo = shortcutActivityInfo;
    }

    @Override
    public String toString() {
        // Throws if the object was built with null activity info.
        return "Shortcut: " + shortcutActivityInfo.packageName;
    }
}
