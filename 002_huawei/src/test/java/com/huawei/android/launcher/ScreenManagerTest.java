/*
 * Robolectric test of the screen manager that onTouchSmall opens. The manager shows one thumbnail
 * per workspace page plus a trailing add thumbnail in a paged pane. tap sends a down and an up at
 * a point inside a thumbnail and then runs settle. The tests add and delete pages, set the home
 * page by tapping a thumbnail's bottom strip, and reorder pages by long-pressing a thumbnail and
 * releasing it over another cell. They then check the workspace, Settings and the items' saved
 * screen numbers.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenManagerTest {
    private Launcher launcher;
    private Workspace workspace;
    private ZoomPagedViewCellLayout pane;

    @Before
    public void setUp() {
        HomeScreenSupport.installDefaultApps();
        launcher = HomeScreenSupport.startHome();
        workspace = launcher.getWorkspace();
        pane = launcher.getScreenEditPane();
        workspace.onTouchSmall(); // a pinch-in opens the screen manager
        settle();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    private void settle() {
        // Twenty 16 ms steps, 320 ms in all, let the screen-manager animations and posted work
        // run.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private ScreenView thumb(int i) {
        return (ScreenView) pane.getChildOnPageAt(i);
    }

    /** Touches the thumbnail at the given point of its own area (down and up there). */
    private void tap(ScreenView v, int x, int y) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        long t = SystemClock.uptimeMillis();
        // raw coordinates are the screen ones the thumbnail tests its zones with
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + x, loc[1] + y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, loc[0] + x, loc[1] + y, 0);
        // MotionEvent.obtain sets both the raw and the local coordinates; offsetLocation shifts
        // only the local ones, so the view gets coordinates relative to itself while
        // getRawX/getRawY stay on screen.
        down.offsetLocation(-loc[0], -loc[1]);
        up.offsetLocation(-loc[0], -loc[1]);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        settle();
    }

    private static int savedScreen(long id) {
        // Reads only the screen column, so index 0 is the saved page number.
        return HomeScreenSupport.savedRow(id, "screen")[0];
    }

    @Test
    public void thumbnailsAddAndDeletePages() {
        int pages = workspace.getChildCount();
        assertEquals(Workspace.State.SCREEN_EDIT, workspace.getState());
        // One thumbnail more than pages: the last one is the add thumbnail, and the default page's
        // thumbnail is flagged as home.
        assertEquals(pages + 1, pane.getPageChildCount());
        assertTrue(thumb(pages).isAddScreen());
        assertTrue(thumb(workspace.getDefaultPage()).isIsDefaultScreen());
        assertTrue(thumb(0).isHasContent());

        // Tapping the add thumbnail appends an empty page, stores the new count in Settings, and
        // turns the old add slot into a real page's thumbnail.
        tap(thumb(pages), 5, 5);
        assertEquals(pages + 1, workspace.getChildCount());
        assertEquals(pages + 1, Settings.getDesktopScreen());
        ScreenView added = thumb(pages);
        assertFalse(added.isAddScreen());
        assertFalse(added.isHasContent());

        // the delete corner removes an empty page, but not one with items
        Rect corner = added.getDeleteCornerBound();
        // The tap lands on the centre of the delete corner of the empty page just added.
        tap(added, corner.centerX(), corner.centerY());
        assertEquals(pages, workspace.getChildCount());
        assertEquals(pages, Settings.getDesktopScreen());
        // Page 0 holds items, so tapping its delete corner leaves the page count as it was.
        corner = thumb(0).getDeleteCornerBound();
        tap(thumb(0), corner.centerX(), corner.centerY());
        assertEquals(pages, workspace.getChildCount());
    }

    @Test
    public void homeStripSetsTheHomePage() {
        ScreenView v = thumb(2);
        // Horizontally centred and 2 px above the bottom edge, the tap falls on the thumbnail's
        // home strip.
        tap(v, v.getWidth() / 2, v.getHeight() - 2);
        assertEquals(2, workspace.getDefaultPage());
        assertEquals(2, Settings.getDesktopDefault());
        assertTrue(thumb(2).isIsDefaultScreen());
    }

    @Test
    public void dragAThumbnailToReorderPages() {
        View page0 = workspace.getChildAt(0);
        View item = ((CellLayout) page0).getShortcutsAndWidgets().getChildAt(0);
        int home = workspace.getDefaultPage();
        ScreenView first = thumb(0);
        // The long click starts dragging thumbnail 0; only an up event is sent afterwards to drop
        // it.
        assertTrue(first.performLongClick());
        // released over the third thumbnail's cell
        int[] paneLoc = new int[2];
        pane.getLocationOnScreen(paneLoc);
        // estimateCellPosition gives the centre of cell (2,0) relative to the pane; adding the
        // pane's screen position gives the raw point of the drop.
        int[] center = pane.estimateCellPosition(2, 0);
        long t = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, paneLoc[0] + center[0], paneLoc[1] + center[1], 0);
        first.dispatchTouchEvent(up);
        settle();
        HomeScreenSupport.idle();

        // The same page view now sits at index 2, its tag and its first item's saved row both say
        // screen 2, and nothing was recreated.
        assertSame(page0, workspace.getChildAt(2));
        assertEquals(2, ((ScreenInfo) first.getTag()).screen);
        assertEquals(2, savedScreen(((ItemInfo) item.getTag()).id));
        // Moving page 0 to slot 2 shifts pages 1 and 2 down by one. A home of 0 follows the moved
        // page to 2, a home of 1 becomes 0, a home of 2 becomes 1, and a home of 3 stays 3.
        assertEquals(home == 0 ? 2 : home - (home <= 2 ? 1 : 0), workspace.getDefaultPage());
    }
}
