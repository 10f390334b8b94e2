package com.huawei.android.launcher.simpleui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.android.launcher.LauncherApplication;

/**
 * An app widget on the simple home; its intent names the widget's provider (which may be null
 * when the id is not bound).
 */
public class SimpleLauncherAppWidgetInfo extends SimpleItemInfo {
    public int appWidgetId = -1;

    /** The view showing the widget, once bound. */
    public SimpleLauncherAppWidgetHostView hostView;

    public SimpleLauncherAppWidgetInfo(int appWidgetId) {
        this.appWidgetId = appWidgetId;
        itemType = SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_APPWIDGET;
        ComponentName provider = null;
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app != null) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(app).getAppWidgetInfo(appWidgetId);
            provider = info != null ? info.provider : null;
        }
        intent = new Intent().setComponent(provider);
    }

    public SimpleLauncherAppWidgetInfo(ComponentName provider) {
        itemType = SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_APPWIDGET;
        intent = new Intent().setComponent(provider);
    }
}
