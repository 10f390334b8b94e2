package com.huawei.android.launcher.multiwaveview;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Reaches the framework's hidden assist-intent lookup.
 */
public class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * The assist intent aimed at the activity that answers it, or null when no activity does.
     * The assist context extras (inclContext) are the system's to gather; none are added here.
     */
    public static Intent getAssistIntent(SearchManager sm, Context context, boolean inclContext) {
        Intent intent = null;
        if (sm != null) {
            try {
                intent = (Intent) SearchManager.class.getMethod("getAssistIntent", boolean.class)
                        .invoke(sm, false);
            } catch (Exception e) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_ASSIST);
        }
        if (intent.getComponent() == null) {
            ResolveInfo ri = context.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null || ri.activityInfo == null) {
                return null;
            }
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
        return intent;
    }
}
