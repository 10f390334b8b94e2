package com.huawei.android.launcher.limitpowermode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.android.launcher.simpleui.SimpleApplicationInfo;

/**
 * An app tile of the power-saving home, or its Exit tile (built from a component only).
 */
public class LimitPowerModeAppInfo extends SimpleApplicationInfo {

    /** The Exit tile: no package lookup, the intent only names the component. */
    public LimitPowerModeAppInfo(ComponentName componentName) {
        this.componentName = componentName;
        intent = new Intent(Intent.ACTION_MAIN).setComponent(componentName);
    }

    public LimitPowerModeAppInfo(PackageManager pm, ResolveInfo info) {
        super(pm, info, null, null);
    }

    /** True when the package is installed and not part of the system image. */
    public static boolean canUninstall(PackageManager pm, String packageName) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
