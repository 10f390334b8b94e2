/*
 * Provides static key handlers that move focus between launcher item views. Each returns true only
 * when it used the key, so callers can fall back to other handling. The dock handler steps to the
 * previous or next sibling in the parent's child order, and screen orientation picks the axis. The
 * folder handler walks the folder's cell grid from the focused item's cell in the arrow's
 * direction and focuses the first other view it meets.
 */
package com.huawei.android.launcher;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/** Key navigation between item views. */
public class FocusHelper {
    /**
     * No instances; the class holds only static methods.
     */
    private FocusHelper() {
    }

    /**
     * Moves focus along the dock: left/right in portrait, up/down in landscape. Returns true
     * when the key was used.
     */
    static boolean handleHotseatButtonKeyEvent(View v, int keyCode, KeyEvent e, int orientation) {
        // When the dock itself is given, its focused icon becomes the starting view; with no icon
        // focused the key is not used.
        if (v instanceof Hotseat) {
            ViewGroup icons = ((Hotseat) v).getLayout().getShortcutsAndWidgets();
            v = icons.getFocusedChild();
            if (v == null) {
                return false;
            }
        }
        if (e.getAction() != KeyEvent.ACTION_DOWN || !(v.getParent() instanceof ViewGroup)) {
            return false;
        }
        final boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int step;
        // In landscape the dock runs vertically, so up/down stand in for left/right. Example: in
        // portrait, DPAD_RIGHT gives step +1.
        if (keyCode == (land ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT)) {
            step = -1;
        } else if (keyCode == (land ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT)) {
            step = 1;
        } else {
            return false;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        // Neighbours are found by child index, not by cell position; a step past either end leaves
        // the key unused.
        int index = parent.indexOfChild(v) + step;
        if (index >= 0 && index < parent.getChildCount()) {
            parent.getChildAt(index).requestFocus();
            return true;
        }
        return false;
    }
    /**
     * Moves focus between the items of an open folder's grid with the arrow keys. Returns true
     * when the key was used.
     */
    static boolean handleFolderKeyEvent(View v, int keyCode, KeyEvent e) {
        // Only a key-down on a grid item inside a CellLayout's container is handled; anything else
        // returns false.
        if (e.getAction() != KeyEvent.ACTION_DOWN || !(v.getLayoutParams() instanceof CellLayout.LayoutParams)
                || !(v.getParent() instanceof ShortcutAndWidgetContainer)
                || !(v.getParent().getParent() instanceof CellLayout)) {
            return false;
        }
        CellLayout layout = (CellLayout) v.getParent().getParent();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        int dx = 0;
        int dy = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dx = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dx = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dy = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dy = 1;
                break;
            default:
                return false;
        }
        int x = lp.cellX + dx;
        int y = lp.cellY + dy;
        // Empty cells are skipped by going on in the same direction. Example: from (0,1) with
        // DPAD_RIGHT the loop checks (1,1), (2,1) and so on, until it finds a view or reaches the
        // grid edge.
        while (x >= 0 && y >= 0 && x < layout.getCountX() && y < layout.getCountY()) {
            View next = layout.getChildAt(x, y);
            if (next != null && next != v) {
                next.requestFocus();
                return true;
            }
            x += dx;
            y += dy;
        }
        return false;
    }
}
