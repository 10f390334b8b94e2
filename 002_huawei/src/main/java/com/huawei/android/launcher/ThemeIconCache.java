package com.huawei.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Class description: ThemeIconCache
 * Supply the theme icon cache. This cache map stores theme or default
 * icons or theme bitmaps based on if the theme is enabled: for theme icons,
 * the icon manager stores the theme icons;for default is default icons.
 * It can help to improve the app perf instead of creating many instances.
 */
public final class ThemeIconCache {
    static final String THEME_ICON_NAME = "icons";
    static final String THEME_ICON_PATH = "/data/skin/";
    static final String THEME_FOLDER_ICON_NAME = "portal_ring_inner_holo.png";
    static final String THEME_ANIMATE_FOLDER_ICON_NAME = "portal_ring_inner_holo.png.animate";
    static final String THEME_WALLPAPER_ICON_NAME = "ic_wallpaper.png";
    static final String THEME_WIDGET_ICON_NAME = "ic_widgets.png";
    static final String THEME_THUMBNAIL_ICON_NAME = "ic_thumbnail.png";
    static final String THEME_TRANSITION_ICON_NAME = "ic_transitions.png";
    static final String THEME_STYLE_HOME = "ic_style_home.png";
    static final String THEME_EDIT_HOME = "ic_edit_home.png";
    static final String THEME_ICON_SHADOW = "bg_bubble_text_view_shadow.png";
    static final String TMEME_ICON_MASK = "icon_mask.png";
    static final String TMEME_MASK_SPECIAL = "icon_shortcut_mask.png";
    static final String THEME_TOP_ICON = "icon_shortcut_arrow.png";
    static final String THEME_BOTTOM_ICON = "icon_shortcut.png";
    static String sDrawableNames[] = { THEME_FOLDER_ICON_NAME, THEME_ANIMATE_FOLDER_ICON_NAME,
            THEME_THUMBNAIL_ICON_NAME, THEME_TRANSITION_ICON_NAME, THEME_WALLPAPER_ICON_NAME,
            THEME_WIDGET_ICON_NAME, THEME_STYLE_HOME, THEME_EDIT_HOME, THEME_ICON_SHADOW,
            };
    static String sBitmapNames[] = { TMEME_ICON_MASK, TMEME_MASK_SPECIAL, THEME_TOP_ICON,
            THEME_BOTTOM_ICON, };

    private Context mContext;

    private HashMap<String, Drawable> mDrawableCache
                        = new HashMap<String, Drawable>();

    private HashMap<String, Bitmap> mBitmapCache
                        = new HashMap<String, Bitmap>();

    private static final String TAG = "ThemeIconCache ";
    private static ThemeIconCache sThemeIconCache = null;

    /**
     * Loading happens in the constructor, so the theme file is read once per instance and the maps
     * start filled from it.
     */
    private ThemeIconCache(Context context) {
        mContext = context;
        initBitmapsFromSkin(this, context);
    }

    /**
     * Description: destroy the instance,use in some conditions to free memory.
     */
    public static void destroyIconInstance() {
        // Only drops the reference; the next getActiveInstance builds a new cache and reads the
        // theme file again. Call destroyCache first to detach the drawables.
        sThemeIconCache = null;
    }


    /**
     * Description: get active instance: if the sThemeIconCache is already
     * instanced, return the sThemeIconCache, otherwise create the instance
     * and return.
     *
     * @param context , actually is Launcher.
     * @return ThemeIconCache instance
     */
    public static ThemeIconCache getActiveInstance(Context context) {
        // Not synchronized, so the instance is meant to be created from a single thread.
        if (null != sThemeIconCache) {
            return sThemeIconCache;
        }

        sThemeIconCache = new ThemeIconCache(context);

        return sThemeIconCache;
    }

    /*
     * load bitmap from target theme zip package to bitmap use for
     * outside method call.
     */
    public static Bitmap getBmFromZipEntry(ZipFile skinPack, String resourceName) {
        Bitmap icon = null;
        InputStream is = null;
        ZipEntry entry = skinPack.getEntry(resourceName);

        if (null != entry) {
            try {
                is = skinPack.getInputStream(entry);
                icon = BitmapFactory.decodeStream(is);
                // A stream that does not decode gives a null bitmap, and the exception from this
                // call is caught below, so the method returns null.
                int iconWidth = icon.getWidth();

                // match the length size of built-in icon
                int builtinIconDimension = Utilities.getIconWidth();
                if (iconWidth != builtinIconDimension) {
                    icon = Utilities.createScaledIconBitmap(icon, builtinIconDimension,
                            builtinIconDimension);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return icon;
    }

    /**
     * Description: whether Themeinstance has been init
     *
     * @return boolean
     */
    public static boolean hasThemeIconCacheInstance() {
        if (null != sThemeIconCache) {
            return true;
        }

        return false;
    }

    private static void initBitmapsFromSkin(ThemeIconCache themeIconCache,
            Context context) {
        ZipFile zipZRF = null;
        Bitmap curIcon = null;
        String mapName = null;
        String curName = null;
        try {
            zipZRF = new ZipFile(new File(THEME_ICON_PATH, THEME_ICON_NAME),
                    ZipFile.OPEN_READ);
        } catch (IOException e) {
            LogHelper.e("ThemeIconCache could not open zipfile"
                    + " path = " + THEME_ICON_PATH);
            // Without the theme file both maps stay empty and every lookup falls back to package
            // drawables or null.
            return;
        }

        for (int i = 0; i < sDrawableNames.length; i++) {
            mapName = sDrawableNames[i];
            // The containsKey checks keep any entry already in the maps; in a new instance they
            // are empty.
            if (!themeIconCache.mDrawableCache.containsKey(mapName)) {
                curName = mapName;
                // the animated folder icon is read from the folder icon entry
                if (THEME_ANIMATE_FOLDER_ICON_NAME.equals(curName)) {
                    // The animated folder name has no entry of its own, so both cache keys share
                    // the folder icon image, each wrapped in a separate drawable.
                    curName = THEME_FOLDER_ICON_NAME;
                }
                curIcon = getBmFromZipEntry(zipZRF, curName);

                if (null != curIcon) {
                    Drawable curDrawable = new BitmapDrawable(
                            context.getResources(), curIcon);
                    themeIconCache.mDrawableCache.put(mapName, curDrawable);
                }
            }
        }

        for (int i = 0; i < sBitmapNames.length; i++) {
            mapName = sBitmapNames[i];
            if (!themeIconCache.mBitmapCache.containsKey(mapName)) {
                curIcon = getBmFromZipEntry(zipZRF, mapName);
                if (null != curIcon) {
                    themeIconCache.mBitmapCache.put(mapName, curIcon);
                }
            }

        }

        try {
            if (null != zipZRF) {
                        zipZRF.close();
                   }
            } catch (Exception e) {
                    e.printStackTrace();
            }

    }

    /**
     * Description: destroy cache,unbind the callback,then free memory.
     */
    public void destroyCache() {
        if (!mDrawableCache.isEmpty()) {
            for (Drawable drawable : mDrawableCache.values()) {
                // Detaching the callbacks keeps the cached drawables from holding views that once
                // displayed them.
                drawable.setCallback(null);
            }
            mDrawableCache.clear();
        }

        if (!mBitmapCache.isEmpty()) {
            mBitmapCache.clear();
        }
    }

    /**
     * get theme icon bitmap by name.
     *
     * @param curName, name of icon
     * @return Bitmap
     */
    public Bitmap getThemeBitmapByName(String curName) {
        // Only names in sBitmapNames are ever loaded, so any other name returns null.
        return mBitmapCache.get(curName);
    }

    /**
     * get theme icon drawable by name.
     *
     * @param curName , name of icon
     * @param bmId, id of bitmap
     * @return Drawable
     */
    public Drawable getThemeDrawableByName(String curName, int bmId) {
        if (!mDrawableCache.containsKey(curName)) {
            // Drops everything from the first dot, for example
            // "portal_ring_inner_holo.png.animate" becomes "portal_ring_inner_holo", to match a
            // drawable resource name.
            String resName = curName.replaceAll("\\..*$", "");
            Resources res = mContext.getResources();
            int resId = res.getIdentifier(resName, "drawable", mContext.getPackageName());
            if (resId == 0) {
                // The bmId fallback is not cached, so later calls look the name up again.
                return res.getDrawable(bmId);
            } else {
                Drawable curDrawable = res.getDrawable(resId);
                mDrawableCache.put(curName, curDrawable);
                return curDrawable;
            }
        }
        return mDrawableCache.get(curName);
    }
}
