/*
 * Describes one launchable activity for the simple home. It is built from a package-manager query
 * result and holds a launch intent, a label, the install time and an icon loaded through
 * SimpleIconCache. The component name may be set directly or derived lazily from the intent.
 * getIcon(SimpleIconCache) fills in a missing icon, trying a preset icon before the app's own.
 */
package com.huawei.android.launcher.simpleui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.huawei.android.launcher.GetOemName;

import java.util.HashMap;

/**
 * An application of the simple home, on the desktop or in one of its folders.
 */
public class SimpleApplicationInfo extends SimpleItemInfo {
    public ComponentName componentName;

    public long firstInstallTime;

    /** True when the app shows a preset big icon (iconPackage/iconResource). */
    public boolean isPresetApp;

    public SimpleApplicationInfo() {
    }

    public SimpleApplicationInfo(PackageManager pm, ResolveInfo info, SimpleIconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        final String packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);
        // Starts with container NO_ID (-1).
        container = NO_ID;
        itemType = SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
        setActivity(componentName,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // Falls back to 0 when the package has vanished since the query.
            firstInstallTime = pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            firstInstallTime = 0;
        }
        // The optional label cache is keyed by component. A hit skips the OEM label lookup, and a
        // newly found non-null label is stored for later.
        CharSequence label = labelCache != null ? labelCache.get(componentName) : null;
        if (label == null) {
            label = GetOemName.getOemName(info, pm);
            if (labelCache != null && label != null) {
                labelCache.put(componentName, label);
            }
        }
        title = label;
        if (iconCache != null) {
            setIcon(iconCache.getIcon(intent, info));
        }
    }

    /**
     * Builds the MAIN/LAUNCHER intent that starts the component with the given flags, replacing
     * any earlier intent.
     */
    final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    /**
     * True for apps the user installed (not part of the system image); updated system apps stay
     * system apps.
     */
    public boolean isBelongToDownloadFolder(PackageManager pm) {
        ComponentName cn = getComponentName();
        if (cn == null) {
            return false;
        }
        try {
            ApplicationInfo ai = pm.getApplicationInfo(cn.getPackageName(), 0);
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public ComponentName getComponentName() {
        // Derives the component from the intent once and keeps it in componentName.
        if (componentName == null && intent != null) {
            componentName = intent.getComponent();
        }
        return componentName;
    }

    /**
     * The icon to show: the preset icon for preset apps, else the app's own one from the cache.
     */
    public Bitmap getIcon(SimpleIconCache iconCache) {
        Bitmap icon = getIcon();
        // Only loads when no icon is set. The result is stored even when null, so a later call
        // with a cache tries again.
        if (icon == null && iconCache != null) {
            if (isPresetApp) {
                icon = iconCache.getPresetIcon(iconPackage, iconResource);
            }
            if (icon == null && intent != null) {
                icon = iconCache.getIcon(intent);
            }
            setIcon(icon);
        }
        return icon;
    }
}
