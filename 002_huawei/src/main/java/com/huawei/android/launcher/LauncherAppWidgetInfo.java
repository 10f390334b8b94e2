package com.huawei.android.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;

/**
 * A widget on the home screen.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    /** Id the AppWidgetManager gave this widget. */
    public int appWidgetId = -1;

    /** The widget's provider, when known before the widget is bound. */
    public ComponentName providerName;

    /** The view showing the widget, while it is on screen. */
    public AppWidgetHostView hostView = null;

    public LauncherAppWidgetInfo(int appWidgetId) {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
        this.appWidgetId = appWidgetId;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        if (intent != null) {
            values.put(LauncherSettings.BaseLauncherColumns.INTENT, intent.toUri(0));
        }
    }

    @Override
    void unbind() {
        super.unbind();
        hostView = null;
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + appWidgetId + " " + super.toString() + ")";
    }
}
