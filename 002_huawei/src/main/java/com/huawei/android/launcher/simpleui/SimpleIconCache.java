/*
 * Loads each component's icon and title and remembers them, keyed by ComponentName. On a miss it
 * resolves the intent through the package manager (unless a ResolveInfo is supplied), renders the
 * icon into a square bitmap of the system app icon size, and stores the entry. remove and flush
 * evict entries so the next lookup reloads them. Access to the map is serialised on the map
 * itself.
 */
package com.huawei.android.launcher.simpleui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.huawei.android.launcher.GetOemName;

import java.util.HashMap;

/**
 * Icons and titles of the simple home's apps, kept per component until removed or flushed.
 */
public class SimpleIconCache {
    private static class CacheEntry {
        Bitmap icon;
        String title;
    }

    private final PackageManager mPackageManager;

    /**
     * Side length in pixels of every bitmap this cache produces.
     */
    private final int mIconSize;

    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();

    public SimpleIconCache(Context context) {
        mPackageManager = context.getPackageManager();
        mIconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    public Bitmap getIcon(Intent intent) {
        return getIcon(intent, null);
    }

    public Bitmap getIcon(Intent intent, ResolveInfo info) {
        CacheEntry entry = getEntry(intent, info);
        return entry != null ? entry.icon : null;
    }

    public String getTitle(Intent intent) {
        CacheEntry entry = getEntry(intent, null);
        return entry != null ? entry.title : null;
    }

    /** A preset big icon named by package and resource name, or null. */
    public Bitmap getPresetIcon(String iconPackage, String iconResource) {
        // iconResource goes to getIdentifier with no type or package, so it must be a fully
        // qualified name. Any failure, including an unknown package, yields null.
        if (iconPackage == null || iconResource == null) {
            return null;
        }
        try {
            Resources res = mPackageManager.getResourcesForApplication(iconPackage);
            int id = res.getIdentifier(iconResource, null, null);
            if (id == 0) {
                return null;
            }
            return toBitmap(res.getDrawable(id));
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    private CacheEntry getEntry(Intent intent, ResolveInfo info) {
        if (intent == null) {
            return null;
        }
        // Only explicit intents are cached. An intent without a component gets null.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            return null;
        }
        synchronized (mCache) {
            CacheEntry entry = mCache.get(cn);
            if (entry != null) {
                return entry;
            }
            // A supplied ResolveInfo is used only on a miss. A hit returns the stored entry even
            // if info differs.
            if (info == null) {
                info = mPackageManager.resolveActivity(intent, 0);
            }
            entry = new CacheEntry();
            if (info != null) {
                entry.title = GetOemName.getOemName(info, mPackageManager);
                entry.icon = toBitmap(info.loadIcon(mPackageManager));
            } else {
                entry.title = cn.getClassName();
                entry.icon = toBitmap(mPackageManager.getDefaultActivityIcon());
            }
            mCache.put(cn, entry);
            return entry;
        }
    }

    private Bitmap toBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        // Draws the drawable scaled to fill the square. A new bitmap is created on every call.
        Bitmap b = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, mIconSize, mIconSize);
        d.draw(c);
        return b;
    }
}
