/*
 * Robolectric test of the tips (Cling views) that ClingController shows over the drag layer. A
 * finger goes down, a long press on the first icon of page 0 starts a drag, and the finger lifts.
 * The first long press shows a LongPressTipCling and records its keys in ClingController's
 * preferences, and the touch that follows removes the tip and ends the drag. A second long press
 * shows no tip, because the saved keys say it was already shown. The back key also closes a tip
 * and resets the controller's state to -1.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TipsTest {
    private Launcher launcher;

    @Before
    public void setUp() {
        HomeScreenSupport.installDefaultApps();
        launcher = HomeScreenSupport.startHome();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    private View anIcon() {
        // Page 0 is made current first; the icon taken is the first child of that page's item
        // container.
        launcher.getWorkspace().setCurrentScreen(0);
        return ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets().getChildAt(0);
    }

    private Cling shownTip() {
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            // Returns the first Cling among the drag layer's children, or null when no tip is
            // shown.
            if (dragLayer.getChildAt(i) instanceof Cling) {
                return (Cling) dragLayer.getChildAt(i);
            }
        }
        return null;
    }

    private void touch(int action) {
        long t = SystemClock.uptimeMillis();
        // A single event of the given action at (10,10), sent through the activity so the
        // launcher's own touch handling sees it.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void longPressTipShowsOnceAndATouchDismissesIt() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ClingController.PREF_NAME, Context.MODE_PRIVATE);
        // the finger goes down, is held on an icon (a drag starts), then lifts
        touch(MotionEvent.ACTION_DOWN);
        // onLongClick returns true when it takes the press and starts a drag.
        assertTrue(launcher.onLongClick(anIcon()));
        HomeScreenSupport.idle();
        Cling tip = shownTip();
        assertTrue(tip instanceof LongPressTipCling);
        // an installed app on a middle page: uninstall, remove and next-page hints all shown
        assertTrue(prefs.getBoolean(ClingController.KEY_LONG_PRESS_LEFT, false));
        assertTrue(prefs.getBoolean(ClingController.KEY_LONG_PRESS_MIDDLE, false));
        assertTrue(prefs.getBoolean(ClingController.KEY_LONG_PRESS, false));
        // Other tips are still unshown, so the all-tips flag stays false.
        assertFalse(prefs.getBoolean(ClingController.KEY_ALLTIPS_SHOWN, false));
        touch(MotionEvent.ACTION_UP);
        // The up touch both removes the tip and ends the drag that the long press started.
        assertNull(shownTip());
        assertFalse(launcher.getDragController().isDragging());

        touch(MotionEvent.ACTION_DOWN);
        assertTrue(launcher.onLongClick(anIcon()));
        HomeScreenSupport.idle();
        // The saved long-press keys stop the tip from appearing a second time.
        assertNull(shownTip());
        touch(MotionEvent.ACTION_UP);
        // a new home reads what was shown from the preferences
        assertTrue(new ClingController(launcher).hasShownTips(ClingController.KEY_LONG_PRESS));
        assertFalse(new ClingController(launcher).hasShownTips(ClingController.KEY_OPEN_FOLDER));
    }

    @Test
    public void backKeyClosesTheTip() {
        // No down touch precedes this long press, and the tip still appears.
        launcher.onLongClick(anIcon());
        HomeScreenSupport.idle();
        assertNotNull(shownTip());
        launcher.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        assertNull(shownTip());
        // -1 is the controller's state when no tip is showing.
        assertEquals(-1, launcher.getClingController().getClingState());
    }
}
