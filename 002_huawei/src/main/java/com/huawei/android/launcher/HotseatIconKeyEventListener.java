/*
 * Routes key presses on dock icons to FocusHelper, passing the view's current screen orientation.
 */
package com.huawei.android.launcher;

import android.view.KeyEvent;
import android.view.View;

class HotseatIconKeyEventListener implements View.OnKeyListener {
    HotseatIconKeyEventListener() {
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return FocusHelper.handleHotseatButtonKeyEvent(v, keyCode, event, v.getResources().getConfiguration().orientation);
    }
}
