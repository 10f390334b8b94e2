/*
 * Keeps the launcher activities of installed packages for the simple home and records which
 * entries each package event added, removed or refreshed. addPackage, removePackage and
 * updatePackage query the package manager for MAIN/LAUNCHER activities, change data, and append
 * the affected entries to the matching change list. The change lists grow until clear() empties
 * them along with data. Icons and titles come from the shared SimpleIconCache, whose entries
 * updatePackage evicts so they are reloaded.
 */
package com.huawei.android.launcher.simpleui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activities known to the simple home, with the changes of the last package event
 * (added, removed, modified) kept apart for binding.
 */
public class SimpleAllAppsList {
    /**
     * Every app currently known. The three lists below only collect changes and are not pruned
     * when data changes.
     */
    public ArrayList<SimpleApplicationInfo> data = new ArrayList<SimpleApplicationInfo>();

    public ArrayList<SimpleApplicationInfo> added = new ArrayList<SimpleApplicationInfo>();

    public ArrayList<SimpleApplicationInfo> removed = new ArrayList<SimpleApplicationInfo>();

    public ArrayList<SimpleApplicationInfo> modified = new ArrayList<SimpleApplicationInfo>();

    /**
     * Passed to every SimpleApplicationInfo built here. Evicting an entry from it forces the next
     * lookup to reload icon and title.
     */
    private final SimpleIconCache mIconCache;

    public SimpleAllAppsList(SimpleIconCache iconCache) {
        mIconCache = iconCache;
    }

    private void add(SimpleApplicationInfo info) {
        // Deduplicates by component, so an activity already in data is neither added again nor
        // reported in added.
        if (findActivity(data, info.componentName) != null) {
            return;
        }
        data.add(info);
        added.add(info);
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
    }

    /** Adds every launcher activity of the package. */
    public void addPackage(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : findActivitiesForPackage(context, packageName)) {
            add(new SimpleApplicationInfo(pm, info, mIconCache, null));
        }
    }

    /** Removes every app of the package. */
    public void removePackage(String packageName) {
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            SimpleApplicationInfo info = data.get(i);
            ComponentName cn = info.getComponentName();
            if (cn != null && packageName.equals(cn.getPackageName())) {
                removed.add(info);
                data.remove(i);
            }
        }
    }

    /** Brings the package's apps up to date: drops gone activities, refreshes and adds others. */
    public void updatePackage(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        // An empty query means the package has no launcher activities left, so it is treated as a
        // full removal.
        if (matches.size() > 0) {
            // This first pass drops this package's entries whose component is no longer among the
            // matches. Example: data holds A and C and the matches are A and B. C goes to removed
            // here, then below A is refreshed into modified and B is added.
            for (int i = data.size() - 1; i >= 0; i--) {
                final SimpleApplicationInfo info = data.get(i);
                final ComponentName cn = info.getComponentName();
                if (cn != null && packageName.equals(cn.getPackageName())
                        && !findActivity(matches, cn)) {
                    removed.add(info);
                    mIconCache.remove(cn);
                    data.remove(i);
                }
            }
            for (ResolveInfo ri : matches) {
                ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName,
                        ri.activityInfo.name);
                SimpleApplicationInfo info = findActivity(data, cn);
                if (info == null) {
                    add(new SimpleApplicationInfo(pm, ri, mIconCache, null));
                } else {
                    // Evicts the stale entry so getIcon rebuilds icon and label from ri instead of
                    // returning the cached ones. getTitle then reads the entry that getIcon just
                    // created.
                    mIconCache.remove(cn);
                    info.setIcon(mIconCache.getIcon(info.intent, ri));
                    info.title = mIconCache.getTitle(info.intent);
                    modified.add(info);
                }
            }
        } else {
            removePackage(packageName);
        }
    }

    /**
     * Resolves the package's MAIN/LAUNCHER activities. A null result becomes an empty list so
     * callers can iterate without a check.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    /**
     * Whether the query results contain the component, matched by class name and package name.
     */
    private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
        for (ResolveInfo info : apps) {
            if (info.activityInfo.name.equals(component.getClassName())
                    && info.activityInfo.packageName.equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the entry whose component equals the given one, or null. A null component never
     * matches.
     */
    private static SimpleApplicationInfo findActivity(ArrayList<SimpleApplicationInfo> apps,
            ComponentName component) {
        for (SimpleApplicationInfo info : apps) {
            if (component != null && component.equals(info.getComponentName())) {
                return info;
            }
        }
        return null;
    }
}
