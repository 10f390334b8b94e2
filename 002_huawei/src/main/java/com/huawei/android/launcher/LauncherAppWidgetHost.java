/*
 * Widget host for the home screen: every widget view it creates is a plain AppWidgetHostView, and
 * stopping listening also drops the views it has made.
 */
package com.huawei.android.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/** The home screen's widget host: creates the host views of its widgets. */
public class LauncherAppWidgetHost extends AppWidgetHost {
    /**
     * Host id; LauncherApplication uses the same value, 1024, for its own host.
     */
    public static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new AppWidgetHostView(context);
    }

    @Override
    public void stopListening() {
        super.stopListening();
        clearViews();
    }
}
