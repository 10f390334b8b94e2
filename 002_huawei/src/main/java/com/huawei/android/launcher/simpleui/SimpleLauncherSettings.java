package com.huawei.android.launcher.simpleui;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URIs for the simple-UI launcher provider; the string values are the
 * stored column names, so renaming one breaks existing rows and queries.
 */
public class SimpleLauncherSettings {

    /**
     * The columns needed by application to represent items that are launched
     * directly from the Launcher's root view, such as applications, shortcuts.
     */
    interface BaseLauncherColumns extends BaseColumns {
        /**
         * Descriptive name of the item.
         * <P>
         * Type: TEXT
         * </P>
         */
        static final String TITLE = "title";

        /**
         * The Intent URL of the item.
         * <P>
         * Type: TEXT
         * </P>
         */
        static final String INTENT = "intent";

        /**
         * The type of the item.
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String ITEM_TYPE = "itemType";

        /**
         * The type of icon: either {@link #ICON_TYPE_RESOURCE} or {@link #ICON_TYPE_BITMAP}.
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String ICON_TYPE = "iconType";

        /**
         * The icon bitmap.
         * <P>
         * Type: BLOB
         * </P>
         */
        static final String ICON = "icon";

        /**
         * The icon package name, if the item is a resource.
         * <P>
         * Type: TEXT
         * </P>
         */
        static final String ICON_PACKAGE = "iconPackage";

        /**
         * The icon resource name, if the item is a resource.
         * <P>
         * Type: TEXT
         * </P>
         */
        static final String ICON_RESOURCE = "iconResource";

        /**
         * The desktop item type: contains an application.
         */
        static final int ITEM_TYPE_APPLICATION = 0;

        /**
         * The desktop item type: contains an shortcut.
         */
        static final int ITEM_TYPE_SHORTCUT = 1;

        /**
         * The desktop item type: contains an folder.
         */
        static final int ITEM_TYPE_FOLDER = 2;

        /**
         * The icon type: contains resource information.
         */
        static final int ICON_TYPE_RESOURCE = 0;

        /**
         * The icon type: contains bitmap data.
         */
        static final int ICON_TYPE_BITMAP = 1;        
    }

    /**
     * Favorite of Launcher
     */

    public static final class SimpleFavorites implements BaseLauncherColumns {
     
        /**
         * Same value as the inherited ITEM_TYPE_FOLDER, so code reading either constant sees
         * folders the same way.
         */
        static final int ITEM_TYPE_FOLDER = 2;        

        /**
         * The content:// style URL for the delete favorites table
         */
        static final Uri CONTENT_URI_SD_CARD = Uri
            .parse("content://com.huawei.android.launcher.settings/simple_delete_favorites?notify=true");

        /**
         * The container holding the favorite
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String CONTAINER = "container";

        /**
         * Negative so it can never collide with the folder container values 1 and 2 below.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_FOLDER_OTHER = 1;
        public static final int CONTAINER_FOLDER_DOWNLOAD = 2;

        /**
         * The screen holding the favorite (if container is CONTAINER_DESKTOP)
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String SCREEN = "screen";

        /**
         * The X coordinate of the cell holding the favorite
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String CELLX = "cellX";

        /**
         * The Y coordinate of the cell holding the favorite
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String CELLY = "cellY";

        /**
         * The X span of the cell holding the favorite
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String SPANX = "spanX";

        /**
         * The Y span of the cell holding the favorite
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String SPANY = "spanY";

        /**
         * Item type values 0 to 4 share one itemType column; a new type needs a value not already
         * used here or in the base columns.
         */
        public static final int ITEM_TYPE_NEED_ADDED = 3;

        /**
         * The favorite is a widget Type
         */
        public static final int ITEM_TYPE_APPWIDGET = 4;

        /**
         * Built-in widget types sit at 1000 and above, apart from the small item-type range.
         */
        static final int ITEM_TYPE_WIDGET_SEARCH = 1001;
        static final int ITEM_TYPE_WIDGET_PHOTO_FRAME = 1002;
        static final int ITEM_TYPE_WIDGET_CLOCK = 1000;

        /**
         * If the favorite's item type is Type.ITEM_TYPE_APPWIDGET, this field
         * points to the appWidgetId of the bound AppWidget app.
         * <P>
         * Type: INTEGER
         * </P>
         */
        static final String APPWIDGET_ID = "appWidgetId";
        
       
        /**
         * To get uri by id from Favorite table
         * 
         * @param id
         *            , open
         * @return Uri
         */
        static Uri getContentUri(long id, boolean open) {
            // The id becomes a path segment and the flag becomes the notify query value, e.g. id 5
            // with open false gives ".../favorites_simpleui/5?notify=false".
            return Uri.parse("content://com.huawei.android.launcher.settings/favorites_simpleui/" + id + "?"
                + "notify" + "=" + open);
        }

        /**
         * To get uri by id from the delete favorites table
         * 
         * @param id
         *            , open
         * @return Uri
         */
        static Uri getDeleteContentUri(long id, boolean open) {
            // Same shape as getContentUri but against the delete favorites table, e.g. id 7 with
            // open true gives ".../simple_delete_favorites/7?notify=true".
            return Uri.parse("content://com.huawei.android.launcher.settings/simple_delete_favorites/" + id + "?"
                + "notify" + "=" + open);
        }

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
            .parse("content://com.huawei.android.launcher.settings/favorites_simpleui?notify=true");

        /**
         * The content:// style URL for this table.When this Uri is used, no
         * notification is sent if the content changes.
         */
        static final Uri CONTENT_URI_NO_NOTIFICATION = Uri
            .parse("content://com.huawei.android.launcher.settings/favorites_simpleui?notify=false");

        /**
         * This Uri is for icon matching
         */
        static final Uri ICON_MATCH_CONTENT_URI = Uri
            .parse("content://com.huawei.android.launcher.settings/simple_favorites_icon_match?notify=true");

        /**
         * Column name only; its meaning is defined where it is read and written.
         */
        static final String DISPLAY_MODE = "displayMode";

        static final String URI = "uri";
    }
}
