/*
 * Robolectric test of how the normal home handles the resize broadcast a MeWidget sends. setUp
 * installs the default apps and starts the home. The test places a widget and reloads, then sends
 * three broadcasts: a start-edit, an end-edit with new spans and an occupancy grid, and an
 * end-edit with spans of zero. After each broadcast it idles so the receiver's work finishes, then
 * checks the page's views, the widget's saved database row and the model's lookup by app widget
 * id.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A MeWidget's resize broadcast on the normal home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeWidgetResizeTest {
    private LauncherApplication app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
        HomeScreenSupport.installDefaultApps();
        launcher = HomeScreenSupport.startHome();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /** The row of the item with that id: {cellX, cellY, spanX, spanY}, or null when gone. */
    private static int[] row(long id) {
        // The values come back in the order the column names are given, so index 0 is cellX and
        // index 3 is spanY.
        return HomeScreenSupport.savedRow(id, "cellX", "cellY", "spanX", "spanY");
    }

    private static Intent resize(int id, int spanX, int spanY, int[] occupied) {
        // Builds an end-edit broadcast for the widget; occupied is a flat grid with one entry per
        // cell of the page, row by row, where 1 marks a cell the widget now covers.
        return new Intent(MeWidgetResizeReceiver.INTENT_ACTION)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_INTENT_TYPE, MeWidgetResizeReceiver.INTENT_TYPE_END_EDIT)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_ID, id)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_SPANX, spanX)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_SPANY, spanY)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_OCCUPIED, occupied);
    }

    @Test
    public void meWidgetResizeMovesAndResizesTheWidgetThenSpanZeroRemovesIt() {
        // Judged by the checks below, the widget ends up on page 1 with its top-left cell at
        // (0,1).
        int id = HomeScreenSupport.addWidget(launcher, new ComponentName("com.example.me", "com.example.me.MeWidget"),
                1, 0, 1, 4, 2).appWidgetId;
        // Reloading rebuilds the model and the page views from the database, so the widget's row
        // id and host view can be found.
        HomeScreenSupport.reload();
        // rowId is the database row's id, which is not the app widget id; row() needs it to read
        // the saved cells.
        long rowId = LauncherModel.findWidgetById(id).id;
        CellLayout page1 = (CellLayout) launcher.getWorkspace().getChildAt(1);

        // Editing starts: the widget leaves the page meanwhile.
        assertTrue(page1.getChildAt(0, 1) instanceof AppWidgetHostView);
        // A start-edit carries only the widget id, with no spans or grid.
        app.sendBroadcast(new Intent(MeWidgetResizeReceiver.INTENT_ACTION)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_INTENT_TYPE, MeWidgetResizeReceiver.INTENT_TYPE_START_EDIT)
                .putExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_ID, id));
        HomeScreenSupport.idle();
        // The cell the widget covered before is now empty.
        assertNull(page1.getChildAt(0, 1));

        // It ends with 2x2 cells from (1,2) of the 4x4 page (occupied is row by row).
        int[] occupied = new int[16];
        // Each index is cellY * 4 + cellX, so (1,2) gives 9, (2,2) gives 10, (1,3) gives 13 and
        // (2,3) gives 14.
        occupied[9] = occupied[10] = occupied[13] = occupied[14] = 1;
        app.sendBroadcast(resize(id, 2, 2, occupied));
        HomeScreenSupport.idle();
        // (2,3) is the bottom-right cell of the new 2x2 block, so finding the host there shows the
        // span grew out from its new origin.
        View host = page1.getChildAt(2, 3);
        assertTrue(host instanceof AppWidgetHostView);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) host.getLayoutParams();
        assertEquals(1, lp.cellX);
        assertEquals(2, lp.cellY);
        assertEquals(2, lp.cellHSpan);
        assertEquals(2, lp.cellVSpan);
        // The widget's old cell stays empty, so it was moved rather than copied.
        assertNull(page1.getChildAt(0, 1));
        assertEquals("[1, 2, 2, 2]", java.util.Arrays.toString(row(rowId)));

        // Span 0 means the user took the widget away.
        app.sendBroadcast(resize(id, 0, 0, new int[16]));
        HomeScreenSupport.idle();
        // (1,2) was the widget's origin after the resize.
        assertNull(page1.getChildAt(1, 2));
        assertNull(row(rowId));
        // The model no longer resolves the app widget id, and row() returned null, so both the
        // view and the saved row are gone.
        assertNull(LauncherModel.findWidgetById(id));
    }
}
