/*
 * Contract for an all-applications view: setup with a launcher and drag controller, zoom control
 * with a Watcher told the zoom level, visibility and animation queries, and bulk set, add, update
 * and remove of ApplicationInfo lists.
 */
package com.huawei.android.launcher;

import java.util.ArrayList;

/**
 * Interface for the "all applications" view.
 */
public interface AllAppsView {

    public interface Watcher {
        void zoomed(float zoom);
    }

    void setup(Launcher launcher, DragController dragController);

    void dumpState();

    void surrender();

    void zoom(float zoom, boolean animate);

    boolean isVisible();

    boolean isAnimating();

    void setApps(ArrayList<ApplicationInfo> apps);

    void addApps(ArrayList<ApplicationInfo> apps);

    void updateApps(ArrayList<ApplicationInfo> apps);

    void removeApps(ArrayList<ApplicationInfo> apps);

    void reset();
}
