package com.huawei.android.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** The host's wallpaper: getDrawable() hands back the bitmap set with setBitmap (Robolectric's shadow keeps it but doesn't draw it). */
@Implements(WallpaperManager.class)
public class ShadowWallpaperDrawable extends ShadowWallpaperManager {
    @Implementation
    protected Drawable getDrawable() {
        Bitmap b = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return b == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
    }
}
