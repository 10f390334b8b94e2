/*
 * Robolectric test of the UNINSTALL_SHORTCUT broadcast on the normal home. setUp installs the
 * default apps plus Clock and Calculator and starts the home. The test writes four shortcuts
 * straight to the database with addShortcut (two on the desktop, one in a folder, one in the dock)
 * and reloads. It then sends one broadcast per shortcut with its title and intent, idling after
 * each. Afterwards it checks the views, the saved rows, the toast text, the dock's width and the
 * folder's contents.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** UNINSTALL_SHORTCUT on the normal home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UninstallShortcutTest {
    private LauncherApplication app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
        HomeScreenSupport.installDefaultApps();
        HomeScreenSupport.installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        HomeScreenSupport.installApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        launcher = HomeScreenSupport.startHome();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /** The row of the item with that id: {cellX, cellY, spanX, spanY}, or null when gone. */
    private static int[] row(long id) {
        // The values come back in the order the column names are given; null means the row was
        // deleted.
        return HomeScreenSupport.savedRow(id, "cellX", "cellY", "spanX", "spanY");
    }

    private ShortcutInfo addShortcut(String title, Intent intent, long container, int screen, int x, int y) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.intent = intent;
        // Only the database row is written here; views appear after the reload. The row id is read
        // back from info.id by the checks.
        LauncherModel.addItemToDatabase(app, info, container, screen, x, y, false);
        return info;
    }

    private static Intent uninstall(String title, Intent intent) {
        // A shortcut is identified by both extras, its launch intent and its title.
        return new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
    }

    @Test
    public void uninstallShortcutRemovesItFromDesktopDockAndFolderAndTheDatabase() {
        // The broadcast needs this permission, so it is granted before any broadcast is sent.
        shadowOf(app).grantPermissions("com.android.launcher.permission.UNINSTALL_SHORTCUT");
        Intent callAnn = new Intent(Intent.ACTION_CALL, Uri.parse("tel:100"));
        Intent callBob = new Intent(Intent.ACTION_CALL, Uri.parse("tel:200"));
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/"));
        long folderId = -1;
        // Keeps the id of the last folder visited, or -1 when there is none; the test relies on
        // the default layout holding a folder.
        for (FolderInfo f : LauncherModel.sFolders.values()) {
            folderId = f.id;
        }
        ShortcutInfo desk = addShortcut("Ann", callAnn, LauncherSettings.Favorites.CONTAINER_DESKTOP, 0, 0, 0);
        // Same title as desk but a different intent, so the first broadcast must leave it in
        // place.
        ShortcutInfo same = addShortcut("Ann", callBob, LauncherSettings.Favorites.CONTAINER_DESKTOP, 0, 1, 0);
        ShortcutInfo inFolder = addShortcut("Site", site, folderId, 0, 2, 0);
        // In the dock, cell (4,0) is the fifth slot of the five-column dock checked below.
        ShortcutInfo inDock = addShortcut("Bob", callBob, LauncherSettings.Favorites.CONTAINER_HOTSEAT, 4, 4, 0);
        // Reloading builds the views for the rows written above.
        HomeScreenSupport.reload();
        CellLayout page0 = (CellLayout) launcher.getWorkspace().getChildAt(0);
        assertNotNull(page0.getChildAt(0, 0));

        // Same title, other intent: only the matching one goes.
        app.sendBroadcast(uninstall("Ann", callAnn));
        HomeScreenSupport.idle();
        assertNull(page0.getChildAt(0, 0));
        assertNotNull(page0.getChildAt(1, 0));
        assertNull(row(desk.id));
        assertNotNull(row(same.id));
        // A toast names the removed shortcut.
        assertEquals("Shortcut \"Ann\" was removed.", ShadowToast.getTextOfLatestToast());

        CellLayout dock = launcher.getHotseat().getLayout();
        assertEquals(5, dock.getCountX());
        app.sendBroadcast(uninstall("Bob", callBob));
        HomeScreenSupport.idle();
        // The dock closes up and keeps its new size.
        assertEquals("Phone(0,0), Contacts(1,0), Messaging(2,0), Browser(3,0)", HomeScreenSupport.describe(dock));
        assertEquals(4, dock.getCountX());
        // The new width is also stored in Settings, so it outlasts this session.
        assertEquals(4, Settings.getHotSeatCellCountX());
        assertNull(row(inDock.id));

        FolderInfo folder = LauncherModel.sFolders.get(folderId);
        CellLayout folderCells = ((FolderIcon) launcher.getWorkspace().getViewForTag(folder)).getFolder().mContent;
        // Three items before the removal, one of them Site at (2,0).
        assertEquals(3, folder.contents.size());
        assertNotNull(folderCells.getChildAt(2, 0));
        app.sendBroadcast(uninstall("Site", site));
        HomeScreenSupport.idle();
        // The folder's model and its cell grid both lose Site, and its saved row is gone too.
        assertEquals(2, folder.contents.size());
        assertNull(folderCells.getChildAt(2, 0));
        assertNull(row(inFolder.id));
    }
}
