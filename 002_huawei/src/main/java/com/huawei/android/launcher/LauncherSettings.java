package com.huawei.android.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URIs of LauncherProvider's tables.
 */
public class LauncherSettings {
    public static final String AUTHORITY = "com.huawei.android.launcher.settings";

    public interface BaseLauncherColumns extends BaseColumns {
        /** Descriptive name of the item. */
        String TITLE = "title";
        /** The Intent URL of the item (Intent.toUri(0)). */
        String INTENT = "intent";
        /** The type of the item. */
        String ITEM_TYPE = "itemType";

        int ITEM_TYPE_APPLICATION = 0;
        int ITEM_TYPE_SHORTCUT = 1;

        /** Either ICON_TYPE_RESOURCE or ICON_TYPE_BITMAP. */
        String ICON_TYPE = "iconType";
        int ICON_TYPE_RESOURCE = 0;
        int ICON_TYPE_BITMAP = 1;
        String ICON_PACKAGE = "iconPackage";
        String ICON_RESOURCE = "iconResource";
        /** The icon bitmap (PNG). */
        String ICON = "icon";
    }

    /**
     * Favorites: the items of the normal home screen.
     */
    public static final class Favorites implements BaseLauncherColumns {
        public static final String TABLE = "favorites";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE + "?" + LauncherProvider.PARAMETER_NOTIFY + "=true");

        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE + "?" + LauncherProvider.PARAMETER_NOTIFY + "=false");

        /**
         * The content:// style URL of one row.
         */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE + "/" + id + "?"
                    + LauncherProvider.PARAMETER_NOTIFY + "=" + notify);
        }

        /** The container holding the item: a folder's id, or one of the CONTAINER_ values. */
        public static final String CONTAINER = "container";
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";

        public static final int ITEM_TYPE_FOLDER = 2;
        public static final int ITEM_TYPE_LIVE_FOLDER = 3;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        public static final int ITEM_TYPE_WIDGET_CLOCK = 1000;
        public static final int ITEM_TYPE_WIDGET_SEARCH = 1001;
        public static final int ITEM_TYPE_WIDGET_PHOTO_FRAME = 1002;

        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String IS_SHORTCUT = "isShortcut";
        public static final String URI = "uri";
        public static final String DISPLAY_MODE = "displayMode";
        /** Id of a cloud folder (or cloud item) on the app-store server. */
        public static final String APP_ID = "appId";
    }

    /**
     * Settings: a table the backup service reads and writes; one row per preference entry.
     */
    public static final class Settings implements BaseColumns {
        public static final String TABLE = "settings";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE + "?" + LauncherProvider.PARAMETER_NOTIFY + "=false");

        /** Name of the shared-preferences file. */
        public static final String FILENAME = "filename";
        /** int, long, float, boolean or string. */
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String VALUE = "value";
    }
}
