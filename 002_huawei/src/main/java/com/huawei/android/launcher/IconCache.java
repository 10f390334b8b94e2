package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Cache of application icons and titles, keyed by activity. One instance lives in
 * LauncherApplication; getInstace() returns it.
 */
public class IconCache {
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;

    private static IconCache sInstance;

    private static class CacheEntry {
        public Bitmap icon;
        public String title;
    }

    private final Bitmap mDefaultIcon;
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, CacheEntry> mCache =
            new HashMap<ComponentName, CacheEntry>(INITIAL_ICON_CACHE_CAPACITY);

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mDefaultIcon = makeDefaultIcon();
        sInstance = this;
    }

    /**
     * The application's cache (made on first use when the application has not made it yet).
     */
    public static IconCache getInstace() {
        if (sInstance == null && LauncherApplication.getActiveInstance() != null) {
            sInstance = LauncherApplication.getActiveInstance().getIconCache();
        }
        return sInstance;
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mPackageManager.getDefaultActivityIcon();
    }

    private Bitmap makeDefaultIcon() {
        Drawable d = getFullResDefaultActivityIcon();
        int size = Utilities.getIconWidth();
        Bitmap b = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        if (d != null) {
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
            d.draw(c);
        }
        c.setBitmap(null);
        return b;
    }

    /**
     * Drops the entry of this activity.
     */
    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    /**
     * Empties the cache.
     */
    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /**
     * Fills the title and icon of an application item from the cache, loading them when absent.
     */
    public void getTitleAndIcon(ShortcutInfo application, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            CacheEntry entry = cacheLocked(application.getComponent(), info, labelCache);
            application.title = entry.title;
            application.setIcon(entry.icon);
            application.usingFallbackIcon = isDefaultIcon(entry.icon);
        }
    }

    /**
     * The icon of the activity an intent launches, or the default icon.
     */
    public Bitmap getIcon(Intent intent) {
        if (intent == null) {
            return mDefaultIcon;
        }
        synchronized (mCache) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                return mDefaultIcon;
            }
            CacheEntry cached = mCache.get(component);
            if (cached != null) {
                return cached.icon;
            }
            final ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                return mDefaultIcon;
            }
            return cacheLocked(component, resolveInfo, null).icon;
        }
    }

    public Bitmap getIcon(ComponentName component, ResolveInfo resolveInfo,
            HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            if (resolveInfo == null || component == null) {
                return null;
            }
            return cacheLocked(component, resolveInfo, labelCache).icon;
        }
    }

    /**
     * Replaces the cached icon of an activity (dynamic icons: calendar date, weather).
     */
    public void updateIcon(ComponentName component, Bitmap icon) {
        if (component == null || icon == null) {
            return;
        }
        synchronized (mCache) {
            CacheEntry entry = mCache.get(component);
            if (entry == null) {
                entry = new CacheEntry();
                mCache.put(component, entry);
            }
            entry.icon = icon;
        }
    }

    public boolean isDefaultIcon(Bitmap icon) {
        return mDefaultIcon == icon;
    }

    public Bitmap getDefaultIcon() {
        return mDefaultIcon;
    }

    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        CacheEntry entry = mCache.get(componentName);
        if (entry == null) {
            entry = new CacheEntry();
            mCache.put(componentName, entry);

            if (labelCache != null && labelCache.containsKey(componentName)) {
                entry.title = labelCache.get(componentName).toString();
            } else {
                entry.title = GetOemName.getOemName(info, mPackageManager);
                if (labelCache != null && entry.title != null) {
                    labelCache.put(componentName, entry.title);
                }
            }
            if (entry.title == null) {
                entry.title = info.activityInfo.name;
            }
            Drawable d = null;
            try {
                d = info.activityInfo.loadIcon(mPackageManager);
            } catch (RuntimeException e) {
                LogHelper.w("IconCache could not load icon of " + componentName);
            }
            entry.icon = d != null ? Utilities.createIconBitmap(d, mContext, ThemeIconCache.getActiveInstance(mContext)
                    .getThemeBitmapByName(ThemeIconCache.TMEME_ICON_MASK)) : mDefaultIcon;
        }
        return entry;
    }
}
