package com.huawei.android.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One row of the favorites table: what it is (itemType) and where it sits (container, screen,
 * cell and span).
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    /** Row id in the favorites table, or NO_ID until it is written. */
    public long id = NO_ID;

    /** 0 app, 1 shortcut, 2 folder, 3 cloud folder, 4 widget, 1000-1002 built-in widgets. */
    public int itemType;

    /** -100 desktop, -101 hotseat, or the id of the folder holding the item. */
    public long container = NO_ID;

    public int screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;

    /** Whether the item must be saved again before it is shown. */
    public boolean requiresDbUpdate = false;

    public CharSequence title;
    public Intent intent;

    /** Id of the item on the app-store server (cloud folders and their items). */
    public String appId;

    /** Download state of a cloud item. */
    public int action;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        id = info.id;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        screen = info.screen;
        itemType = info.itemType;
        container = info.container;
        title = info.title;
        intent = info.intent;
        appId = info.appId;
        action = info.action;
    }

    /**
     * Writes the fields to be saved in the favorites table.
     */
    void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.BaseLauncherColumns.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screen);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        if (appId != null) {
            values.put(LauncherSettings.Favorites.APP_ID, appId);
        }
    }

    static byte[] flattenBitmap(Bitmap bitmap) {
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            LogHelper.w("ItemInfo Could not write icon");
            return null;
        }
    }

    static void writeBitmap(ContentValues values, Bitmap bitmap) {
        if (bitmap != null) {
            values.put(LauncherSettings.Favorites.ICON, flattenBitmap(bitmap));
        }
    }

    /**
     * Called when the item's views go away; subclasses drop what they hold for them.
     */
    void unbind() {
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screen + " cellX=" + cellX + " cellY=" + cellY
                + " spanX=" + spanX + " spanY=" + spanY + ")";
    }
}
