/*
 * Checks the model's data layer without a home activity. setUp installs the dialer and the camera
 * and puts recording callbacks where the launcher would be, so the model's bind calls land in
 * lists the tests can read. Each test starts the loader or hands the model a package broadcast. It
 * then runs the worker and main loopers through HomeScreenSupport.idle, and only after that
 * compares the callbacks' records, the all-apps list, the item map and the saved favorites rows.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
    /**
     * Component class names shared by installApp, rowsFor and callbacks.find, so all three refer
     * to the same activity.
     */
    private static final String DIALER = "com.android.contacts.activities.DialtactsActivity";
    private static final String CAMERA = "com.android.camera.Camera";

    private LauncherApplication app;
    /**
     * Set on the application in setUp, before any load starts, so that every bind of the model
     * goes to this recorder.
     */
    private DataLayerTestSupport.RecordingCallbacks callbacks;

    @Before
    public void setUp() {
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // These two apps are installed in every test. The counts below build on them: 3 apps once
        // the browser or the notes app is added, and 2 again after the notes app is removed.
        HomeScreenSupport.installApp("com.android.contacts", DIALER, "Phone");
        HomeScreenSupport.installApp("com.android.camera", CAMERA, "Camera");
        callbacks = new DataLayerTestSupport.RecordingCallbacks();
        app.setLauncher(callbacks);
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /**
     * Counts favorites rows whose saved intent text holds "component=<short form>;". For the
     * camera this is the pattern "%component=com.android.camera/.Camera;%". The trailing ";" keeps
     * a longer class name that begins the same way from matching.
     */
    private int rowsFor(String pkg, String cls) {
        String component = new ComponentName(pkg, cls).flattenToShortString();
        return HomeScreenSupport.countRows(LauncherSettings.Favorites.CONTENT_URI, "intent LIKE ?",
                "%component=" + component + ";%");
    }

    @Test
    public void firstRunLoadsTheDefaultLayoutAndBindsIt() {
        HomeScreenSupport.installApp("com.android.browser", "com.android.browser.BrowserActivity", "Browser");
        // The load runs on the model's worker thread, so the idle call that follows is what lets
        // the load and its bind finish before the asserts.
        app.getModel().startLoader(true);
        HomeScreenSupport.idle();

        // Installed apps of the default layout are saved where the layout puts them; others are left out.
        assertEquals(1, rowsFor("com.android.contacts", DIALER));
        // Messaging is in the default layout but is not installed here, so no row is saved for it.
        assertEquals(0, rowsFor("com.android.mms", "com.android.mms.ui.ConversationList"));
        assertTrue(callbacks.finished);
        ShortcutInfo dialer = callbacks.find(DIALER);
        assertNotNull(dialer);
        assertEquals(LauncherSettings.Favorites.CONTAINER_HOTSEAT, dialer.container);
        ShortcutInfo camera = callbacks.find(CAMERA);
        assertEquals(0, camera.screen);
        assertEquals(0, camera.cellX);
        // The camera is expected at page 0, column 0, row 3, the same place LauncherTest reads it
        // from.
        assertEquals(3, camera.cellY);
        assertEquals("Camera", camera.title.toString());
        // The dock closes the gaps of apps left out: the browser (fourth in the layout) is second.
        ShortcutInfo browser = callbacks.find("com.android.browser.BrowserActivity");
        assertEquals(LauncherSettings.Favorites.CONTAINER_HOTSEAT, browser.container);
        assertEquals(1, browser.cellX);
        // Only two of the dock's apps (Phone and Browser) are installed, so the saved dock is
        // expected to be two cells wide.
        assertEquals(2, LauncherModel.getDateBaseHotSeatCellCountX());
        // Three apps: the dialer and camera from setUp, plus the browser installed above.
        assertEquals(3, callbacks.allApps.size());
    }

    @Test
    public void installedAndRemovedPackagesChangeAppsAndSavedItems() {
        app.getModel().startLoader(true);
        HomeScreenSupport.idle();

        HomeScreenSupport.installApp("com.example.notes", "com.example.notes.Main", "Notes");
        // Calls the model's receiver directly instead of sending a broadcast, so delivery does not
        // depend on any registered receiver.
        app.getModel().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.notes")));
        HomeScreenSupport.idle();
        assertEquals(1, callbacks.added.size());
        ShortcutInfo notes = callbacks.added.get(0);
        assertEquals(LauncherSettings.Favorites.CONTAINER_DESKTOP, notes.container);
        assertEquals(1, rowsFor("com.example.notes", "com.example.notes.Main"));
        // The dialer, the camera and the new notes app.
        assertEquals(3, app.getModel().getAllAppsList().data.size());

        // The package is taken out of the package manager before the removal broadcast, the order
        // in which the system would do it.
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        app.getModel().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.notes")));
        HomeScreenSupport.idle();
        assertEquals(1, callbacks.removed.size());
        assertEquals(0, rowsFor("com.example.notes", "com.example.notes.Main"));
        assertEquals(2, app.getModel().getAllAppsList().data.size());
        // The removed item's id must no longer be in the model's id-to-item map.
        assertNull(LauncherModel.sItemsIdMap.get(notes.id));
    }
}
