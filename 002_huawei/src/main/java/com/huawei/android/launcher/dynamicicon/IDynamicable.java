/*
 * Host contract: takes redrawn icon bitmaps and exposes its shortcut info.
 */
package com.huawei.android.launcher.dynamicicon;

import android.graphics.Bitmap;

import com.huawei.android.launcher.ShortcutInfo;

public interface IDynamicable {
    void update(Bitmap bp);
    void setInfoIcon(Bitmap bp);
    ShortcutInfo getHostInfo();
}
