package com.huawei.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/** Installs apps with launcher activities and drives the model's threads in the data-layer tests. */
final class DataLayerTestSupport {
    private DataLayerTestSupport() {
    }

    static void installApp(String pkg, String cls, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager spm = shadowOf(pm);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.name = label;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        ai.exported = true;
        spm.installPackage(pi);
        spm.addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
    }

    /** Runs what the worker thread has queued, then what it posted to the UI thread. */
    static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getWorker().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records what the model binds. */
    static class RecordingCallbacks implements LauncherModel.Callbacks {
        final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        final ArrayList<ShortcutInfo> allApps = new ArrayList<ShortcutInfo>();
        final ArrayList<ShortcutInfo> added = new ArrayList<ShortcutInfo>();
        final ArrayList<ShortcutInfo> removed = new ArrayList<ShortcutInfo>();
        boolean finished;

        public boolean setLoadOnResume() {
            return false;
        }

        public int getCurrentWorkspaceScreen() {
            return 0;
        }

        public void startBinding() {
            items.clear();
            finished = false;
        }

        public void bindItems(ArrayList<ItemInfo> list, int start, int end) {
            items.addAll(list.subList(start, end));
        }

        public void bindAppWidget(LauncherAppWidgetInfo info) {
            items.add(info);
        }

        public void finishBindingItems() {
            finished = true;
        }

        public void bindAllApplications(ArrayList<ShortcutInfo> apps) {
            allApps.clear();
            allApps.addAll(apps);
        }

        public void bindAppsAdded(ArrayList<ShortcutInfo> apps) {
            added.addAll(apps);
        }

        public void bindAppsUpdated(ArrayList<ShortcutInfo> apps) {
        }

        public void bindAppsRemoved(ArrayList<ShortcutInfo> apps, boolean permanent) {
            removed.addAll(apps);
        }

        public boolean isAllAppsVisible() {
            return false;
        }

        ShortcutInfo find(String cls) {
            for (ItemInfo item : items) {
                if (item instanceof ShortcutInfo && ((ShortcutInfo) item).getComponent() != null
                        && cls.equals(((ShortcutInfo) item).getComponent().getClassName())) {
                    return (ShortcutInfo) item;
                }
            }
            return null;
        }
    }
}
