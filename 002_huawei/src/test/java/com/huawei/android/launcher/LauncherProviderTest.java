/*
 * Exercises the launcher content provider through the application's content resolver. The first
 * test inserts favorites rows, then updates and deletes them by id URIs, and checks the notify
 * flag against the URIs the resolver shadow records as notified. The second test inserts into the
 * simple UI's favorites table and its deleted-favorites table, drawing one id in between, and
 * checks that the three ids rise in order, which shows the two tables share one id sequence.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    /**
     * Base URI used to address the simple-UI tables by name; the tests append "?notify=false" to
     * it.
     */
    private static final String SIMPLE = "content://" + LauncherSettings.AUTHORITY + "/";

    /**
     * Builds the smallest row the tests need: a title, item type 1 and the desktop container.
     */
    private static ContentValues item(String title) {
        ContentValues v = new ContentValues();
        v.put(LauncherSettings.Favorites.TITLE, title);
        v.put(LauncherSettings.Favorites.ITEM_TYPE, 1);
        v.put(LauncherSettings.Favorites.CONTAINER, LauncherSettings.Favorites.CONTAINER_DESKTOP);
        return v;
    }

    @Test
    public void rowsByIdAndNotifyParameter() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri a = cr.insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, item("a"));
        Uri b = cr.insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, item("b"));
        // The test reads the new row's id from the second path segment of the URI that insert
        // returns.
        long idA = Long.parseLong(a.getPathSegments().get(1));
        long idB = Long.parseLong(b.getPathSegments().get(1));
        assertNotEquals(idA, idB);
        // Clears the record of notified URIs, so that only notifications from the update and
        // delete below are counted.
        shadowOf(cr).getNotifiedUris().clear();

        ContentValues renamed = new ContentValues();
        renamed.put(LauncherSettings.Favorites.TITLE, "b2");
        // An id URI built with false updates the row without notifying anyone; the delete with
        // true must give exactly one notification.
        assertEquals(1, cr.update(LauncherSettings.Favorites.getContentUri(idB, false), renamed, null, null));
        assertTrue(shadowOf(cr).getNotifiedUris().isEmpty());
        assertEquals(1, cr.delete(LauncherSettings.Favorites.getContentUri(idA, true), null, null));
        assertEquals(1, shadowOf(cr).getNotifiedUris().size());

        // Row a is gone, so the one row left is b, carrying its new title.
        Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b2", c.getString(c.getColumnIndex(LauncherSettings.Favorites.TITLE)));
        } finally {
            c.close();
        }
    }

    @Test
    public void simpleTablesShareOneIdSequence() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        LauncherProvider provider = app.getLauncherProvider();
        // Called before any insert into the simple tables.
        provider.getDatabaseHelper().checkSimpleTable();
        Uri home = cr.insert(Uri.parse(SIMPLE + "favorites_simpleui?notify=false"), item("x"));
        // This id is drawn between the two inserts. The test expects homeId < next < deletedId,
        // which would fail if each table counted its ids on its own.
        long next = provider.generateSimpleNewId();
        Uri deleted = cr.insert(Uri.parse(SIMPLE + "simple_delete_favorites?notify=false"), item("y"));
        long homeId = Long.parseLong(home.getPathSegments().get(1));
        long deletedId = Long.parseLong(deleted.getPathSegments().get(1));
        assertTrue(next > homeId);
        assertTrue(deletedId > next);
    }
}
