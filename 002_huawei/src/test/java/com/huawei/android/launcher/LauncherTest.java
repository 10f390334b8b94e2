/*
 * Drives the full home activity at 360x640 dp. setUp installs the default layout's apps and starts
 * the home, which has loaded and bound its model by the time it returns. The tests read icons from
 * the workspace pages and the dock, tap an icon, swipe, send keys, add a widget, broadcast package
 * and name changes, and change the settings and call-log content that badge icons. After each
 * action they idle the loaders or advance the main looper's clock before asserting, and tearDown
 * idles once more.
 */
package com.huawei.android.launcher;

import static com.huawei.android.launcher.HomeScreenSupport.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LauncherTest {
    private Launcher launcher;
    private Workspace workspace;

    @Before
    public void setUp() {
        HomeScreenSupport.installDefaultApps();
        launcher = HomeScreenSupport.startHome();
        workspace = launcher.getWorkspace();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /**
     * Searches every page and then the dock for the first view whose text equals the title, and
     * returns null if none does. Widgets have no label, so they never match.
     */
    private View findIcon(String title) {
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                if (title.equals(label(c.getChildAt(i)))) {
                    return c.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void savedItemsShowOnTheirPagesCellsAndDock() {
        // The default layout puts the camera at column 0 and the settings app at column 3 of row 3
        // on page 0, and leaves cell (0,0) empty.
        CellLayout page0 = (CellLayout) workspace.getChildAt(0);
        assertEquals("Camera", label(page0.getChildAt(0, 3)));
        assertEquals("Settings", label(page0.getChildAt(3, 3)));
        assertNull(page0.getChildAt(0, 0));
        CellLayout dock = launcher.getHotseat().getLayout();
        // All four of the dock's apps are installed here, so the dock is four cells wide; in
        // LauncherModelTest, with two of them installed, it is two.
        assertEquals(4, dock.getCountX());
        assertEquals("Phone", label(dock.getChildAt(0, 0)));
        assertEquals("Browser", label(dock.getChildAt(3, 0)));
        // The swipe test relies on this start page being 1.
        assertEquals(Settings.getDesktopDefault(), workspace.getCurrentPage());
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        findIcon("Gallery").performClick();
        // The shadow records the intent the click started, so the test can check its target and
        // flags.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Gallery"),
                started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Sends a down event at fromX, five moves in equal steps and an up event at toX, all at
     * mid-height. stepMillis spaces the event times. From 0.8 to 0.1 of the width with steps of 10
     * ms, each move is 0.14 of the width and the up comes 60 ms after the down, which makes a fast
     * fling.
     */
    private void swipe(float fromX, float toX, int stepMillis) {
        long t = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMillis, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 6 * stepMillis, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Advances the main looper 60 frames of 16 ms (960 ms in all) and calls computeScroll after
     * each frame to step the page scroll until it settles.
     */
    private void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            workspace.computeScroll();
        }
    }

    @Test
    public void swipeAndKeysChangeThePageAndTheDotsFollow() {
        int width = workspace.getWidth();
        assertEquals(1, workspace.getCurrentPage());
        swipe(width * 0.8f, width * 0.1f, 10);
        settle();
        // A fling to the left moves one page forward, and the scroll offset of two page widths
        // shows that each page is one width wide.
        assertEquals(2, workspace.getCurrentPage());
        assertEquals(2 * width, workspace.getScrollX());
        assertEquals(2, launcher.getQuickNavigationView().getCurrentScreen());

        // DPAD_LEFT moves back one page, and the dots follow the workspace.
        launcher.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle();
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(1, launcher.getQuickNavigationView().getCurrentScreen());

        // a short, slow drag snaps back to the page it started on
        swipe(width * 0.5f, width * 0.4f, 200);
        settle();
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(width, workspace.getScrollX());
    }

    @Test
    public void widgetItemBindsAHostViewAtItsCells() {
        // The arguments place the widget on page 1 at column 0, row 1, spanning 4 columns and 2
        // rows, so it covers columns 0 to 3 and rows 1 to 2.
        int id = HomeScreenSupport.addWidget(launcher, new ComponentName("com.example.clock", "com.example.clock.Widget"),
                1, 0, 1, 4, 2).appWidgetId;
        // The widget is only saved to the database, so it needs this reload to be bound onto the
        // page.
        HomeScreenSupport.reload();

        CellLayout page1 = (CellLayout) workspace.getChildAt(1);
        // Cell (3,2) is the widget's bottom-right cell. Finding the host view there shows that the
        // span is honored, not just the origin cell.
        View host = page1.getChildAt(3, 2);
        assertTrue(host instanceof AppWidgetHostView);
        assertEquals(id, ((AppWidgetHostView) host).getAppWidgetId());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) host.getLayoutParams();
        assertEquals(0, lp.cellX);
        assertEquals(1, lp.cellY);
        assertEquals(4, lp.cellHSpan);
        assertEquals(2, lp.cellVSpan);
        assertTrue(page1.isOccupied(3, 2));
        // The workspace must map the widget's item back to this same view.
        assertSame(host, workspace.getViewForTag(host.getTag()));
    }

    @Test
    public void installedAppAppearsAndRemovedAppDisappears() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        HomeScreenSupport.installApp("com.example.notes", "com.example.notes.Main", "Notes");
        // Unlike LauncherModelTest, this goes through the application's broadcast delivery, and
        // the idle call below lets the receivers and the model's work run.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        HomeScreenSupport.idle();
        View notes = findIcon("Notes");
        assertNotNull(notes);
        ShortcutInfo info = (ShortcutInfo) notes.getTag();
        // The icon must sit in the page whose index is the item's saved screen.
        assertSame(workspace.getChildAt(info.screen), workspace.getParentCellLayoutForView(notes));

        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        HomeScreenSupport.idle();
        assertNull(findIcon("Notes"));
        // Removing one package leaves the other apps' icons in place.
        assertNotNull(findIcon("Camera"));
    }

    @Test
    public void updateCountsAndMissedCallsBadgeIconsAndStkNameRelabelsItsIcon() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // The setting is written and its URI notified. The main looper is then advanced 600 ms so
        // that delayed work triggered by the change runs, and the loaders are idled after that.
        android.provider.Settings.System.putInt(app.getContentResolver(), "hw_new_app_update", 3);
        app.getContentResolver().notifyChange(
                android.provider.Settings.System.getUriFor("hw_new_app_update"), null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        HomeScreenSupport.idle();
        assertNotNull(((ShortcutInfo) findIcon("Settings").getTag()).getUnReadNumBitmap());
        // Only the settings icon is expected to be badged; the camera icon is not.
        assertNull(((ShortcutInfo) findIcon("Camera").getTag()).getUnReadNumBitmap());

        // two new missed calls in the call log badge the contacts package's icons
        org.robolectric.Robolectric.setupContentProvider(MissedCalls.class, "call_log");
        app.getContentResolver().notifyChange(android.provider.CallLog.Calls.CONTENT_URI, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        HomeScreenSupport.idle();
        assertNotNull(((ShortcutInfo) findIcon("Phone").getTag()).getUnReadNumBitmap());

        HomeScreenSupport.installApp(StkAppReceiver.STK_PACKAGE_NAME, StkAppReceiver.STKLAUNCHER_ACTIVITY_NAME, "SIM Toolkit");
        // The SIM Toolkit app must be installed and bound first, because the rename below relabels
        // an existing icon.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + StkAppReceiver.STK_PACKAGE_NAME)));
        HomeScreenSupport.idle();
        app.getSharedPreferences(StkAppReceiver.STK_APP_NAME_STORAGE, 0).edit()
                .putString(StkAppReceiver.STK_APP_NAME_KEY, "My Operator").commit();
        // setPackage limits delivery to this app's own receivers. The stored name "My Operator"
        // must replace the label "SIM Toolkit".
        app.sendBroadcast(new Intent(Launcher.ACTION_APPNAME_CHANGE_STK).setPackage(app.getPackageName()));
        HomeScreenSupport.idle();
        assertNull(findIcon("SIM Toolkit"));
        assertNotNull(findIcon("My Operator"));
    }

    /** The call log's place: two missed calls not yet seen. */
    public static class MissedCalls extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            // Ignores the URI, projection and selection and always returns the same two rows, with
            // _id values 1 and 2.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_id"});
            c.addRow(new Object[] {1});
            c.addRow(new Object[] {2});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are accepted and ignored; the test only ever queries this provider.
         */
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
