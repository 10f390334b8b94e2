/*
 * Resolves the label shown for an activity. An integer "oem_name" in the activity's meta-data is
 * read as a string resource id in the owning app's resources, and the activity's own label is used
 * whenever that id is missing, not positive or cannot be loaded. The ResolveInfo overload just
 * forwards its activityInfo.
 */
package com.huawei.android.launcher;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class GetOemName {
    public static String getOemName(ResolveInfo info, PackageManager manager) {
        return getOemName(info.activityInfo, manager);
    }

    public static String getOemName(ActivityInfo info, PackageManager manager) {
        Bundle metaData = info.metaData;
        String oemName = null;
        if (metaData != null) {
            // Bundle.getInt gives 0 for a missing key, so activities without the entry skip the
            // lookup through the check below.
            int resId = metaData.getInt("oem_name");
            if (resId > 0) {
                try {
                    oemName = manager.getResourcesForApplication(info.applicationInfo).getString(resId);
                } catch (NameNotFoundException e) {
                    LogHelper.w("GetOemName.getOemName: the applicationinfo not found, the acitity is "
                            + info.loadLabel(manager).toString());
                    e.printStackTrace();
                    // On any failure oemName is left null, so the method still returns the normal
                    // label instead of throwing.
                    oemName = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    oemName = null;
                }
            }
            if (oemName != null && LogHelper.HWDEBUG) {
                LogHelper.d("GetOemName.getOemName:the oem text:" + oemName + ", the real text:"
                        + info.loadLabel(manager).toString());
            }
        } else if (LogHelper.HWDEBUG) {
            LogHelper.d("GetOemName.getOemName:metadata is null and the app is "
                    + info.loadLabel(manager).toString());
        }
        if (oemName != null)
            return oemName;
        return info.loadLabel(manager).toString();
    }
}
