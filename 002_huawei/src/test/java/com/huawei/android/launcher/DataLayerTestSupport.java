/*
 * Supplies a LauncherModel.Callbacks implementation that keeps what the model hands it in plain
 * lists, so data-layer tests can start a load and then check the bound items, the all-apps list,
 * added and removed apps and whether binding finished. It reports that no load is pending on
 * resume, that page 0 is current and that all apps are hidden.
 */
package com.huawei.android.launcher;

import java.util.ArrayList;

/** The data-layer tests' part: what the model binds. */
final class DataLayerTestSupport {
    private DataLayerTestSupport() {
    }

    /** Records what the model binds. */
    static class RecordingCallbacks implements LauncherModel.Callbacks {
        /**
         * Cleared on each startBinding. allApps is replaced on each bindAllApplications, while
         * added and removed keep growing across calls for the life of the object.
         */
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
            // subList treats end as exclusive, so start 0 and end 3 copy the first three entries.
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

        /**
         * Returns the first bound shortcut whose component class name matches, or null when none
         * does. Widgets and shortcuts without a component are skipped.
         */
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
