/*
 * Adds a component name to the item record; it stays null until assigned.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;

class PendingAddItemInfo extends ItemInfo {
    ComponentName componentName;
}
