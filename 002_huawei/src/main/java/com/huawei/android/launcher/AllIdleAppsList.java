/*
 * Keeps the master list data of launcher shortcuts plus three change lists (added, removed,
 * modified) that record changes since the last clear(), the only method that empties them.
 * addPackage, removePackage and updatePackage ask PackageManager for a package's MAIN/LAUNCHER
 * activities and reconcile data with the result. updatePackage first collects stale entries, then
 * reuses them for newly found activities before creating fresh ones, so a renamed activity is
 * reported as modified rather than as one removal plus one addition. Icon-cache entries are
 * dropped for every removed or refreshed component so titles and icons are reloaded.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the list of all applications for the all apps view.
 */
class AllIdleAppsList {
    public static final int DEFAULT_APPLICATIONS_NUMBER = 42;

    private static final String CALL_LOG = "com.android.contacts.activities.CallLogActivity";
    private static final String MAIN_ACTION = "android.intent.action.MAIN";

    private static final String CONTACT_PACKAGE = "com.android.contacts";
    private static final String TAG = "AllIdleAppsList ";
    /** The list off all the shortcutInfos. */
    public ArrayList<ShortcutInfo> data;
    /** The list of shortcutInfos that have been added. */
    public ArrayList<ShortcutInfo> added;
    public ArrayList<ShortcutInfo> removed;
    public ArrayList<ShortcutInfo> modified;

    private IconCache mIconCache;
    /**
     * Matches on each entry's componentName field, whereas the public overloads below match on
     * getComponent() or on class name alone.
     */
    private static boolean findActivity(ArrayList<ShortcutInfo> apps,
                                        ComponentName componentName) {
        final int N = apps.size();
        for (int i = 0; i < N; i++) {
            final ShortcutInfo info = apps.get(i);
            if (info.componentName.equals(componentName)) {
                return true;
            }
        }
        return false;
    }

    public AllIdleAppsList(IconCache iconCache) {
        data = new ArrayList<ShortcutInfo>(DEFAULT_APPLICATIONS_NUMBER);
        added = new ArrayList<ShortcutInfo>(DEFAULT_APPLICATIONS_NUMBER);
        removed = new ArrayList<ShortcutInfo>();
        modified = new ArrayList<ShortcutInfo>();
        mIconCache = iconCache;
    }

    /**
     * Returns the first entry whose intent component has both the given package and class, or null
     * when none does.
     */
    private ShortcutInfo findApplicationInfoLocked(String packageName, String className) {
        for (ShortcutInfo info: data) {
            final ComponentName component = info.intent.getComponent();
            if (packageName.equals(component.getPackageName())
                    && className.equals(component.getClassName())) {
                return info;
            }
        }
        return null;
    }
    /**
     * Reuses the first pending-delete shortcut for the given activity and updates it in the database.
     */
    private void refreshDelShortcut(ArrayList<ShortcutInfo> delList,
                                    String packageName, ResolveInfo info, Context context) {
        ShortcutInfo newInfo = delList.get(0);
        newInfo.componentName = new ComponentName(packageName, info.activityInfo.name);
        //new Intent-format
        Intent tmpIntent = newInfo.intent;
        tmpIntent.setComponent(newInfo.componentName);
        tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Taking it out of delList keeps the final cleanup in updatePackage from deleting the
        // reused entry.
        delList.remove(newInfo);

        // The cache is keyed by the new component, so the stale entry is dropped before
        // getTitleAndIcon reloads the title and icon.
        mIconCache.remove(newInfo.componentName);
        mIconCache.getTitleAndIcon(newInfo, info, null);

        modified.add(newInfo);
        LauncherModel.updateItemInDatabase(context, newInfo);
    }

    public void add(ShortcutInfo info) {
        // Duplicates by component are ignored, so repeated adds are no-ops.
        if (findActivity(data, info.componentName)) {
            return;
        }
        data.add(info);
        added.add(info);
    }

    /**
     * Unlike add, the entry is not recorded in added, so it joins data without being reported as a
     * new app.
     */
    public void addHide(ShortcutInfo info) {
        if (findActivity(data, info.componentName)) {
            return;
        }
        data.add(info);
    }
    public void addPackage(Context context, String packageName) {
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        if (matches.size() > 0) {
            for (ResolveInfo info : matches) {
                ComponentName name = new ComponentName(packageName, info.activityInfo.name);
                // Activities HiddenIconsManager reports as hidden are skipped entirely.
                if (!HiddenIconsManager.getInstance().isHiddenIcon(name)) {
                    add(new ShortcutInfo(context.getPackageManager(), info, mIconCache, null));
                }
            }
        }
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
    }

    /**
     * Queries activities with MAIN action and LAUNCHER category limited to this package. A null
     * result becomes an empty list, so callers can call size() without a null check.
     */
    public List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(MAIN_ACTION, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    public boolean findActivity(ComponentName comn) {
        for (ShortcutInfo info: data) {
            if (info.getComponent().equals(comn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only class names, so the package of comn is ignored; callers pass matches already
     * limited to one package.
     */
    public boolean findActivity(List<ResolveInfo> installedList, ComponentName comn) {
        final String className = comn.getClassName();
        for (ResolveInfo info : installedList) {
            if (info.activityInfo.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void removePackage(String packageName) {
        final List<ShortcutInfo> data = this.data;
        // Iterating from the end keeps the indexes of unvisited entries unchanged as items are
        // removed.
        for (int i = data.size() - 1; i >= 0; i--) {
            final ShortcutInfo info = data.get(i);
            final ComponentName component = info.intent.getComponent();
            if (packageName.equals(component.getPackageName())) {
                removed.add(info);
                data.remove(i);
            }
        }
        mIconCache.flush();
    }

    /**
     * With matches, it refreshes existing entries, reuses or creates entries for new activities,
     * and deletes stale ones. With no matches, it removes every entry of the package except for
     * the "com.android.stk" package. Example: if activity A is replaced by B, A goes to delList, B
     * has no entry, so A's entry is repointed to B.
     */
    public void updatePackage(Context context, String packageName) {
        ShortcutInfo info = null;
        ComponentName component = null;
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        ArrayList <ShortcutInfo> delList = new ArrayList<ShortcutInfo>();

        if (matches.size() > 0) {
            // Find disabled/removed activities and add them to the delete list.
            for (int i = data.size() - 1; i >= 0; i--) {
                info = data.get(i);
                component = info.intent.getComponent();
                if (packageName.equals(component.getPackageName())) {
                    // An entry whose class is no longer among the package's launcher activities is
                    // stale.
                    if (!findActivity(matches, component)) {
                        try {
                            // The call log entry is never queued for deletion. If reading its
                            // class name throws, the exception is logged and the entry is still
                            // queued.
                            if (info.componentName.getClassName().equals(CALL_LOG)) {
                                if (LogHelper.HWDEBUG) {
                                    LogHelper.i(TAG +
                                        "Calllog can not make delete object continue");
                                }
                                continue;
                            }
                        } catch (Exception  e) {
                            LogHelper.e(TAG + "componetName Exception");
                        }
                        delList.add(info);
                    }
                }
            }

            // Now add new activities and also update changed ones.
            for (int i = 0, N = matches.size(); i < N; i++) {
                final ResolveInfo info2 = matches.get(i);
                // The lookup uses the package from the resolved activity rather than the
                // packageName argument.
                ShortcutInfo applicationInfo = findApplicationInfoLocked(
                        info2.activityInfo.applicationInfo.packageName, info2.activityInfo.name);
                if (applicationInfo == null) {
                    // Stale entries are consumed one per new activity before any fresh
                    // ShortcutInfo is built.
                    if (delList.size() > 0) {
                        refreshDelShortcut(delList, packageName, info2, context);
                    } else {
                        ComponentName name = new ComponentName(packageName, info2.activityInfo.name);
                        if (!HiddenIconsManager.getInstance().isHiddenIcon(name)) {
                            ShortcutInfo shortcutInfo = new ShortcutInfo(context.getPackageManager(), info2, mIconCache, null);
                            // With missed-call notification on, a call activity's intent is
                            // swapped for the one from Utilities.getCallIntent; the same swap is
                            // applied to existing entries below.
                            if (Settings.isMissedCallNotify() && shortcutInfo != null) {
                                ComponentName com = shortcutInfo.componentName;
                                if (Utilities.isCallClass(com.getClassName()) && Utilities.isCallPackage(com.getPackageName())) {
                                    Intent intent = Utilities.getCallIntent(shortcutInfo.intent, context);
                                    shortcutInfo.intent = intent;
                                }
                            }
                            add(shortcutInfo);
                        }
                    }
                } else if (applicationInfo != null) {
                    if (Settings.isMissedCallNotify() && Utilities.isCallClass(applicationInfo.componentName.getClassName()) && Utilities.isCallPackage(applicationInfo.componentName.getPackageName())) {
                        Intent intent = Utilities.getCallIntent(applicationInfo.intent, context);
                        applicationInfo.intent = intent;
                    }
                    mIconCache.remove(applicationInfo.componentName);
                    String oldTitle = applicationInfo.title != null ? applicationInfo.title.toString() : null;
                    mIconCache.getTitleAndIcon(applicationInfo, info2, null);
                    String newTitle = applicationInfo.title != null ? applicationInfo.title.toString() : null;
                    // The database is written only when both titles exist and differ ignoring
                    // case. The entry is added to modified either way.
                    if (oldTitle != null && newTitle != null && !oldTitle.equalsIgnoreCase(newTitle)) {
                        LauncherModel.updateItemInDatabase(context, applicationInfo);
                    }

                    modified.add(applicationInfo);
                }
            }
        } else {
            // Remove all data for this package.
            for (int i = data.size() - 1; i >= 0; i--) {
                final ShortcutInfo applicationInfo = data.get(i);
                component = applicationInfo.intent.getComponent();
                // Entries of "com.android.stk" are kept even when the package has no launcher
                // activities.
                if (packageName.equals(component.getPackageName()) && !("com.android.stk".equalsIgnoreCase(packageName))) {
                    // Contacts entries get their intent action reset to MAIN before they are
                    // reported as removed.
                    if (CONTACT_PACKAGE.equalsIgnoreCase(component.getPackageName())) {
                        applicationInfo.intent.setAction("android.intent.action.MAIN");
                    }
                    removed.add(applicationInfo);
                    mIconCache.remove(component);
                    data.remove(i);
                }
            }
        }

        // Remove all the activities that remain in delList.
        if (delList.size() > 0) {
            int nSize = delList.size();
            for (int i=0; i<nSize; ++i) {
                ShortcutInfo shortcutInfo = delList.get(i);
                removed.add(shortcutInfo);
                mIconCache.remove(shortcutInfo.getComponent());
                data.remove(shortcutInfo);
            }
        }
    }
}
