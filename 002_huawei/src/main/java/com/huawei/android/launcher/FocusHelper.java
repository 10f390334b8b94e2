package com.huawei.android.launcher;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/** Key navigation between item views. */
public class FocusHelper {
    private FocusHelper() {
    }

    /**
     * Moves focus along the dock: left/right in portrait, up/down in landscape. Returns true
     * when the key was used.
     */
    static boolean handleHotseatButtonKeyEvent(View v, int keyCode, KeyEvent e, int orientation) {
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
        if (keyCode == (land ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT)) {
            step = -1;
        } else if (keyCode == (land ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT)) {
            step = 1;
        } else {
            return false;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        int index = parent.indexOfChild(v) + step;
        if (index >= 0 && index < parent.getChildCount()) {
            parent.getChildAt(index).requestFocus();
            return true;
        }
        return false;
    }
}
