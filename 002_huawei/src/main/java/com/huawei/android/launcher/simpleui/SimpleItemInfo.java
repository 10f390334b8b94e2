/*
 * Holds one item of the simple home with its type, container and grid position, plus a title, a
 * launch intent and an optional icon. onAddToDatabase turns it into content values for the
 * favorites table, encoding the intent as a URI and, for shortcuts, the icon as PNG bytes.
 */
package com.huawei.android.launcher.simpleui;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * An item of the simple home: an app, shortcut, folder, "add" placeholder or widget, with its
 * place on the desktop.
 */
public class SimpleItemInfo {
    public static final int NO_ID = -1;

    public long id = NO_ID;

    /** 0 app, 1 shortcut, 2 folder, 3 placeholder to be added, 4 appwidget. */
    public int itemType;

    /** -100 desktop, -1 in a folder. */
    public long container = NO_ID;

    /**
     * Page index and cell position. A value of -1 means the item is not placed yet.
     */
    public int screen = -1;

    public int cellX = -1;

    public int cellY = -1;

    public int spanX = 1;

    public int spanY = 1;

    /**
     * Stored as DISPLAY_MODE: 1 when set, 0 otherwise.
     */
    public boolean isFixedPosition;

    public CharSequence title;

    public Intent intent;

    public String iconPackage;

    public String iconResource;

    /**
     * Set and read only through setIcon and getIcon. A null value means no icon is held.
     */
    private Bitmap mIcon;

    public SimpleItemInfo() {
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Moves the item to the given page and cell. Span and container are left unchanged.
     */
    public void setShortcutPosition(int page, int x, int y) {
        screen = page;
        cellX = x;
        cellY = y;
    }

    public String getPkgName() {
        // Package and class are read from the intent's component. An intent without a component,
        // or no intent at all, gives null.
        ComponentName cn = intent != null ? intent.getComponent() : null;
        return cn != null ? cn.getPackageName() : null;
    }

    public String getClsName() {
        ComponentName cn = intent != null ? intent.getComponent() : null;
        return cn != null ? cn.getClassName() : null;
    }

    /**
     * Writes the columns of the favorites_simpleui table this item fills.
     */
    public void onAddToDatabase(ContentValues values) {
        values.put(SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE, itemType);
        values.put(SimpleLauncherSettings.SimpleFavorites.CONTAINER, container);
        values.put(SimpleLauncherSettings.SimpleFavorites.SCREEN, screen);
        values.put(SimpleLauncherSettings.SimpleFavorites.CELLX, cellX);
        values.put(SimpleLauncherSettings.SimpleFavorites.CELLY, cellY);
        values.put(SimpleLauncherSettings.SimpleFavorites.SPANX, spanX);
        values.put(SimpleLauncherSettings.SimpleFavorites.SPANY, spanY);
        values.put(SimpleLauncherSettings.SimpleFavorites.DISPLAY_MODE, isFixedPosition ? 1 : 0);
        // The intent column is filled only when an intent is set, and it is stored as toUri(0)
        // text.
        if (intent != null) {
            values.put(SimpleLauncherSettings.BaseLauncherColumns.INTENT, intent.toUri(0));
        }
        // Only shortcuts store their icon, as PNG (the quality value is ignored for PNG) tagged as
        // a bitmap icon. Apps get no icon bytes here.
        if (itemType == SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT && mIcon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put(SimpleLauncherSettings.BaseLauncherColumns.ICON_TYPE,
                    SimpleLauncherSettings.BaseLauncherColumns.ICON_TYPE_BITMAP);
            values.put(SimpleLauncherSettings.BaseLauncherColumns.ICON, out.toByteArray());
        }
    }

    @Override
    public String toString() {
        return "SimpleItem(id=" + id + " type=" + itemType + " screen=" + screen + " cell=" + cellX
                + "," + cellY + " title=" + title + ")";
    }
}
