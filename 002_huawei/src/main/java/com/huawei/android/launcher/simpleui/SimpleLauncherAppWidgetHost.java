package com.huawei.android.launcher.simpleui;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The widget host of the simple and power-saving homes; its views are
 * SimpleLauncherAppWidgetHostViews.
 */
public class SimpleLauncherAppWidgetHost extends AppWidgetHost {
    public SimpleLauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
            AppWidgetProviderInfo appWidget) {
        return new SimpleLauncherAppWidgetHostView(context);
    }
}
