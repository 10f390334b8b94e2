/*
 * Drives real touch input through the launcher's drag layer under Robolectric, then checks both
 * the views and the saved favourites rows. Each test starts from the default apps on page 0.
 * Helpers turn a view or a cell into drag-layer coordinates and send down, long-press, move and up
 * events. They then advance the main looper so drop animations and database writes finish. Covered
 * are moves between cells, pages and the dock, drops on the delete target, fling-to-uninstall, and
 * folders: creating, opening, renaming, filling from the add-apps dialog and collapsing when one
 * item is left.
 */
package com.huawei.android.launcher;

import static com.huawei.android.launcher.HomeScreenSupport.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Long-press drags on the home screen: moving, the dock, delete and uninstall, folders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DragDropFolderTest {
    private LauncherApplication app;
    private Launcher launcher;
    private Workspace workspace;
    private DragLayer dragLayer;
    private CellLayout page0;
    private CellLayout dock;

    @Before
    public void setUp() {
        // Apps are installed before the home activity starts, so the first load already finds
        // them.
        HomeScreenSupport.installDefaultApps();
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
        launcher = HomeScreenSupport.startHome();
        workspace = launcher.getWorkspace();
        dragLayer = launcher.getDragLayer();
        page0 = (CellLayout) workspace.getChildAt(0);
        dock = launcher.getHotseat().getLayout();
        // The default layout's apps are on the first page.
        workspace.setCurrentPage(0);
        // Lets the page switch settle before any test reads cell positions.
        frames(50);
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /**
     * Advances the main looper's clock by the given time so delayed posts and animations run, then
     * lets HomeScreenSupport finish other pending work. Callers use 50 ms after a long press and
     * 600 ms after a drop.
     */
    private static void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        HomeScreenSupport.idle();
    }

    private Rect rectOf(View v) {
        // The rectangle is in the drag layer's own coordinates, the same space as the touch events
        // sent to dragLayer below.
        Rect r = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(v, r);
        return r;
    }

    private Point cellCenter(CellLayout layout, int x, int y) {
        Rect r = rectOf(layout);
        int[] p = new int[2];
        layout.cellToPoint(x, y, p);
        // Adds half a cell to the point cellToPoint gives, then shifts it by the layout's place in
        // the drag layer, which yields the cell centre in touch coordinates.
        return new Point(r.left + p[0] + layout.getCellWidth() / 2, r.top + p[1] + layout.getCellHeight() / 2);
    }

    /** Presses the item, long-presses it, moves slowly to the target point (from deleteTarget if
     * given) and lifts the finger there. */
    private void drag(View item, Point to, View deleteTarget) {
        Rect r = rectOf(item);
        long t = SystemClock.uptimeMillis();
        // The down event goes to the item's centre before the long press, as a real finger would.
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // Fails the test unless a long-click listener handled the press.
        assertTrue(item.performLongClick());
        frames(50);
        // When a delete target is given, the passed point is ignored, so callers pass null for it.
        if (deleteTarget != null) {
            Rect d = rectOf(deleteTarget);
            to = new Point(d.centerX(), d.centerY());
        }
        // The move comes one second after the down and the up two seconds after it, so the drag is
        // slow. The fling test below uses 10 ms steps instead.
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, to.x, to.y, 0));
        // Leaves time for the drop animation and the database write before callers check views and
        // rows.
        frames(600);
    }

    private View deleteTarget() {
        return launcher.findViewById(R.id.delete_target_text);
    }

    /** container, screen, cellX, cellY of the saved row, or null when there is none. */
    private static int[] row(long id) {
        // The array follows the column order given here, so its four entries read container,
        // screen, cellX, cellY.
        return HomeScreenSupport.savedRow(id, "container", "screen", "cellX", "cellY");
    }

    private String title(long id) {
        // Looks up the row by _id and returns null when moveToFirst finds nothing. The cursor is
        // closed in finally in both cases.
        Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION,
                new String[] {"title"}, "_id=?", new String[] {String.valueOf(id)}, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void dragMovesAnIconToAnotherCellAndToTheDockAndSavesIt() {
        View camera = page0.getChildAt(0, 3);
        ItemInfo cameraInfo = (ItemInfo) camera.getTag();
        drag(camera, cellCenter(page0, 2, 1), null);
        // The dropped view carries the same ItemInfo object, so the item was moved rather than
        // recreated.
        assertSame(cameraInfo, page0.getChildAt(2, 1).getTag());
        assertNull(page0.getChildAt(0, 3));
        assertEquals("[-100, 0, 2, 1]", java.util.Arrays.toString(row(cameraInfo.id)));

        // The dock is full: the browser leaves it for the desktop, then the camera takes its place.
        View browser = dock.getChildAt(3, 0);
        // Dock cell (3, 0) must be empty before the camera is dropped onto it below.
        drag(browser, cellCenter(page0, 0, 0), null);
        assertEquals("Browser", label(page0.getChildAt(0, 0)));
        drag(page0.getChildAt(2, 1), cellCenter(dock, 3, 0), null);
        assertEquals("Camera", label(dock.getChildAt(3, 0)));
        // In the dock the saved screen value equals cellX, 3 here, while cellY stays 0.
        assertEquals("[-101, 3, 3, 0]", java.util.Arrays.toString(row(cameraInfo.id)));
        // After the last drop, no drag may be left in progress.
        assertFalse(launcher.getDragController().isDragging());
    }

    @Test
    public void dragRestingAtTheRightEdgeMovesToTheNextPage() {
        View camera = page0.getChildAt(0, 3);
        ItemInfo info = (ItemInfo) camera.getTag();
        Rect r = rectOf(camera);
        long t = SystemClock.uptimeMillis();
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        assertTrue(camera.performLongClick());
        // Two pixels in from the right edge keeps the point inside the drag layer.
        int edge = dragLayer.getWidth() - 2;
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, edge, r.centerY(), 0));
        // Eighty 16 ms steps give 1.28 s of looper time for the edge hold to turn the page and for
        // the scroll to run.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            workspace.computeScroll(); // Robolectric does not draw, which would scroll the pages
        }
        assertEquals(1, workspace.getCurrentPage());
        CellLayout page1 = (CellLayout) workspace.getChildAt(1);
        Point to = cellCenter(page1, 1, 1);
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 3500, MotionEvent.ACTION_UP, to.x, to.y, 0));
        frames(600);
        assertSame(info, page1.getChildAt(1, 1).getTag());
        // The saved screen is 1, so the drop was recorded on the page the drag moved to.
        assertEquals("[-100, 1, 1, 1]", java.util.Arrays.toString(row(info.id)));
    }

    @Test
    public void shortcutAndWidgetDraggedToDeleteLeaveScreenAndDatabase() {
        // Unlike the gallery app below, this shortcut's intent names no component. Dropping it on
        // delete removes it outright.
        ShortcutInfo web = new ShortcutInfo();
        web.itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
        web.title = "Web";
        web.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/"));
        LauncherModel.addItemToDatabase(app, web, LauncherSettings.Favorites.CONTAINER_DESKTOP, 0, 0, 0, false);
        HomeScreenSupport.addWidget(launcher, new ComponentName("com.example.clock", "com.example.clock.Widget"),
                0, 0, 1, 2, 1);
        // Both items were written straight to the database, so a reload is needed to bind them as
        // views.
        HomeScreenSupport.reload();
        frames(50);

        View shortcut = page0.getChildAt(0, 0);
        assertEquals("Web", label(shortcut));
        long shortcutId = ((ItemInfo) shortcut.getTag()).id;
        // Inside drag, the null target point is replaced by the delete target's centre.
        drag(shortcut, null, deleteTarget());
        assertNull(page0.getChildAt(0, 0));
        assertNull(row(shortcutId));

        View host = page0.getChildAt(1, 1);
        assertTrue(host instanceof AppWidgetHostView);
        long hostId = ((ItemInfo) host.getTag()).id;
        drag(host, null, deleteTarget());
        assertNull(page0.getChildAt(1, 1));
        assertNull(row(hostId));
        // The drag target bar holding the delete target is hidden again once the last drag ends.
        assertEquals(View.GONE, launcher.findViewById(R.id.drag_target_bar).getVisibility());
    }

    @Test
    public void installedAppDraggedToDeleteAsksForUninstallAndGoesBack() {
        View gallery = page0.getChildAt(1, 3);
        ItemInfo info = (ItemInfo) gallery.getTag();
        drag(gallery, null, deleteTarget());
        // Dropping an installed app on delete starts ACTION_DELETE for its package instead of
        // removing the item.
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.android.gallery3d", uninstall.getData().getSchemeSpecificPart());
        // The icon returns to its own cell with the same info and stays visible, and its saved row
        // is unchanged.
        View back = page0.getChildAt(1, 3);
        assertNotNull(back);
        assertSame(info, back.getTag());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("[-100, 0, 1, 3]", java.util.Arrays.toString(row(info.id)));
    }

    @Test
    public void installedAppFlungUpAsksForUninstallAndGoesBack() {
        View gallery = page0.getChildAt(1, 3);
        ItemInfo info = (ItemInfo) gallery.getTag();
        Rect r = rectOf(gallery);
        long t = SystemClock.uptimeMillis();
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        assertTrue(gallery.performLongClick());
        // Three moves of 60 px up, 10 ms apart, then a lift 200 px above the start at 40 ms make a
        // fast upward fling rather than a drop on a target.
        for (int i = 1; i <= 3; i++) {
            dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    r.centerX(), r.centerY() - 60 * i, 0));
        }
        dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.centerX(), r.centerY() - 200, 0));
        frames(600);
        assertEquals(Intent.ACTION_DELETE, shadowOf(launcher).getNextStartedActivity().getAction());
        assertSame(info, page0.getChildAt(1, 3).getTag());
        // No drag view may remain animating in the drag layer once the fling has been handled.
        assertNull(launcher.getDragLayer().getAnimatedView());
        assertEquals("[-100, 0, 1, 3]", java.util.Arrays.toString(row(info.id)));
    }

    /** Drops the camera on the gallery: a folder of both in the gallery's cell. */
    private FolderIcon makeFolder() {
        View camera = page0.getChildAt(0, 3);
        drag(camera, cellCenter(page0, 1, 3), null);
        View v = page0.getChildAt(1, 3);
        assertTrue(v instanceof FolderIcon);
        return (FolderIcon) v;
    }

    @Test
    public void iconDroppedOnIconMakesAFolderThatOpensAndIsRenamed() {
        ShortcutInfo gallery = (ShortcutInfo) page0.getChildAt(1, 3).getTag();
        ShortcutInfo camera = (ShortcutInfo) page0.getChildAt(0, 3).getTag();
        FolderIcon icon = makeFolder();
        FolderInfo folderInfo = icon.getFolderInfo();
        assertNull(page0.getChildAt(0, 3));
        assertEquals(2, folderInfo.contents.size());
        // The folder is saved in the gallery's old cell. Both apps' rows now give the folder's id
        // as their container.
        assertEquals("[-100, 0, 1, 3]", java.util.Arrays.toString(row(folderInfo.id)));
        assertEquals(folderInfo.id, row(gallery.id)[0]);
        assertEquals(folderInfo.id, row(camera.id)[0]);
        // The model's folder registry maps the new id to the same FolderInfo that the icon shows.
        assertSame(folderInfo, LauncherModel.sFolders.get(folderInfo.id));

        // Opening attaches the folder view to the drag layer. Closing it with back detaches it
        // again, which the last assertion checks.
        icon.performClick();
        Folder folder = workspace.getOpenFolder();
        assertSame(icon.getFolder(), folder);
        assertSame(dragLayer, folder.getParent());
        assertEquals(2, folder.getItemCount());

        FolderEditText name = (FolderEditText) folder.findViewById(R.id.folder_name);
        // The click puts the name field into editing before the text is set. The done action then
        // commits the name, and idle lets the database write finish.
        name.performClick();
        name.setText("Games");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeScreenSupport.idle();
        assertEquals("Games", title(folderInfo.id));
        assertEquals("Games", label(icon.findViewById(R.id.folder_icon_name)));

        launcher.onBackPressed();
        assertNull(workspace.getOpenFolder());
        assertNull(folder.getParent());
    }

    /** Scrolls the app to view and taps it; the grid then redraws its rows. */
    private static void tap(GridView grid, int position) {
        grid.setSelection(position);
        frames(20);
        // No view is passed, so the grid's item click listener gets only the position and id.
        grid.performItemClick(null, position, position);
        frames(20);
    }

    @Test
    public void addAppsDialogFillsTheFolderUpToItsLimit() {
        // Twelve more apps fill the first page's upper rows.
        for (int i = 0; i < 12; i++) {
            ComponentName cn = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            HomeScreenSupport.installApp(cn.getPackageName(), cn.getClassName(), "App " + i);
            ShortcutInfo info = new ShortcutInfo();
            info.title = "App " + i;
            info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn);
            LauncherModel.addItemToDatabase(app, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, 0,
                    i % 4, i / 4, false);
        }
        // The reload binds the new rows. The folder is made only after that, so makeFolder finds
        // the camera and gallery in row 3.
        HomeScreenSupport.reload();
        frames(50);
        FolderIcon icon = makeFolder();
        FolderInfo folderInfo = icon.getFolderInfo();
        icon.performClick();
        workspace.getOpenFolder().findViewById(R.id.Button_add).performClick();
        // The add button opens an AlertDialog whose grid lists the apps. The grid's parent
        // FolderAdd holds the app list and the selection state.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.folder_contentall);
        FolderAdd folderAdd = (FolderAdd) grid.getParent();
        int max = folderInfo.getFolderMaxItems(launcher);
        int dockItem = -1;
        // Desktop entries are tapped only while the selected count is below max, so the loop stops
        // adding exactly at the limit. The last dock entry seen is kept for the over-limit tap.
        for (int i = 0; i < folderAdd.getmApps().size(); i++) {
            ItemInfo item = folderAdd.getmApps().get(i);
            if (item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                dockItem = i;
            } else if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                    && folderAdd.getmExistShortcutIndexs().size() < max) {
                tap(grid, i);
            }
        }
        assertEquals(max, folderAdd.getmExistShortcutIndexs().size());
        // One tap past the limit must show the limit toast and leave that entry unselected.
        tap(grid, dockItem);
        assertEquals(launcher.getString(R.string.folder_items_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(folderAdd.getmSelectedRecord().get(dockItem));

        // Confirming moves the chosen apps into the folder. Each one then has no workspace view,
        // and its row gives the folder as container.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeScreenSupport.idle();
        assertEquals(max, folderInfo.contents.size());
        assertEquals(max, workspace.getOpenFolder().getItemCount());
        for (ShortcutInfo item : folderInfo.contents) {
            assertNull(workspace.getViewForTag(item));
            assertEquals(folderInfo.id, row(item.id)[0]);
        }
    }

    @Test
    public void folderLeftWithOneItemCollapsesToIt() {
        FolderIcon icon = makeFolder();
        FolderInfo folderInfo = icon.getFolderInfo();
        icon.performClick();
        Folder folder = workspace.getOpenFolder();
        View first = folder.getItemsInReadingOrder().get(0);
        ShortcutInfo moved = (ShortcutInfo) first.getTag();
        drag(first, cellCenter(page0, 0, 0), null);

        // Dragging one of two items out closes the folder and collapses it. The remaining shortcut
        // takes the folder's cell, and the folder's row and registry entry are removed.
        assertNull(workspace.getOpenFolder());
        assertSame(moved, page0.getChildAt(0, 0).getTag());
        // contents.get(0) is read after the drop, when the folder holds only the item left behind.
        ShortcutInfo last = folderInfo.contents.get(0);
        View replaced = page0.getChildAt(1, 3);
        assertFalse(replaced instanceof FolderIcon);
        assertSame(last, replaced.getTag());
        assertNull(row(folderInfo.id));
        assertNull(LauncherModel.sFolders.get(folderInfo.id));
        assertEquals("[-100, 0, 1, 3]", java.util.Arrays.toString(row(last.id)));
        assertEquals("[-100, 0, 0, 0]", java.util.Arrays.toString(row(moved.id)));
    }
}
