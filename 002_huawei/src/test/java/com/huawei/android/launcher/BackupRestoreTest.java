/*
 * Robolectric tests of the launcher's content provider. One test inserts favorites through the
 * restore uri and checks how they land in this device's grid. The other saves the settings and
 * reads them back through the settings uri.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Builds a one-cell desktop shortcut row for screen 0 at the given cell, plus a column the
     * favorites schema here need not have; the restore test passes only if the two installed apps'
     * rows are stored despite that column.
     */
    private static ContentValues icon(long id, String pkg, String cls, int cellX, int cellY) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(pkg, cls));
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("title", cls);
        v.put("intent", intent.toUri(0));
        v.put("container", LauncherSettings.Favorites.CONTAINER_DESKTOP);
        v.put("screen", 0);
        v.put("cellX", cellX);
        v.put("cellY", cellY);
        v.put("spanX", 1);
        v.put("spanY", 1);
        v.put("itemType", 0);
        v.put("appWidgetId", -1);
        v.put("someOtherDevicesColumn", "dropped");
        return v;
    }

    @Test
    public void restoredFavoritesArePackedIntoThisDevicesGrid() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        HomeScreenSupport.installApp("com.example.notes", "com.example.notes.Main", "Notes");
        HomeScreenSupport.installApp("com.example.maps", "com.example.maps.Main", "Maps");
        // TOTALCNT is 3, which matches the three inserts made below through this uri.
        Uri restore = Uri.parse("content://" + LauncherSettings.AUTHORITY
                + "/favorites?RECOVER=true&TOTALCNT=3");

        // A 5 x 5 phone's layout: one icon in a cell this 4 x 4 grid lacks, one app not installed here.
        app.getContentResolver().insert(restore, icon(7, "com.example.notes", "com.example.notes.Main", 4, 4));
        // This package is never installed in the test, so its row is the one expected to be left
        // out.
        app.getContentResolver().insert(restore, icon(8, "com.example.gone", "com.example.gone.Main", 1, 0));
        app.getContentResolver().insert(restore, icon(9, "com.example.maps", "com.example.maps.Main", 0, 0));

        Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                null, null, "_id");
        try {
            // Three rows went in and two must remain, because the uninstalled app's row is gone.
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                // Every row must sit inside the 4 x 4 grid, whose indices run from 0 to 3, so the
                // Notes icon sent at (4, 4) must have been moved.
                assertTrue(c.getInt(c.getColumnIndex("cellX")) < 4);
                assertTrue(c.getInt(c.getColumnIndex("cellY")) < 4);
                assertTrue(c.getString(c.getColumnIndex("intent")).contains("com.example."));
            }
        } finally {
            c.close();
        }
    }

    @Test
    public void settingsExportListsThePreferences() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // Saving first makes sure the preferences exist before the provider lists them.
        app.getSettings().save();

        Cursor c = app.getContentResolver().query(LauncherSettings.Settings.CONTENT_URI, null,
                null, null, null);
        boolean hotseat = false;
        boolean localGrid = false;
        try {
            while (c.moveToNext()) {
                String file = c.getString(c.getColumnIndex(LauncherSettings.Settings.FILENAME));
                String name = c.getString(c.getColumnIndex(LauncherSettings.Settings.NAME));
                if ("LAUNCHER_SETTINGS".equals(file) && "HOTSEAT_CELLCOUNTX".equals(name)) {
                    hotseat = true;
                    assertEquals("int", c.getString(c.getColumnIndex(LauncherSettings.Settings.TYPE)));
                    assertEquals(String.valueOf(Settings.getHotSeatCellCountX()),
                            c.getString(c.getColumnIndex(LauncherSettings.Settings.VALUE)));
                }
                // Any row from the LOCAL_CELL_CNT file sets the flag, which is checked only after
                // the loop.
                localGrid |= "LOCAL_CELL_CNT".equals(file);
            }
        } finally {
            c.close();
        }
        assertTrue(hotseat);
        assertTrue(localGrid);
    }
}
