/*
 * Stand-in for the framework's wallpaper description, which the host's android-all (SDK 35) lacks
 * while Robolectric's WallpaperManager shadow names it: without it WallpaperManager can't load.
 * The home never sets a description; the shadow only reads the crop hints of one it is given.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    private final SparseArray<Rect> mCropHints = new SparseArray<Rect>();

    public SparseArray<Rect> getCropHints() {
        return mCropHints;
    }
}
