/*
 * Widget entry for the limit-power-mode workspace whose intent starts out as a bare intent
 * targeting only the widget's provider component.
 */
package com.huawei.android.launcher.limitpowermode;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.android.launcher.simpleui.SimpleLauncherAppWidgetInfo;

public class LimitPowerModeAppWidgetInfo extends SimpleLauncherAppWidgetInfo {

    public LimitPowerModeAppWidgetInfo(ComponentName componentName) {
        super(componentName);
        intent = new Intent();
        intent.setComponent(componentName);
    }

}
