/*
 * Sends key events for folder views on to FocusHelper's folder key handling and returns its
 * result.
 */
package com.huawei.android.launcher;

import android.view.KeyEvent;
import android.view.View;

class FolderKeyEventListener implements View.OnKeyListener {

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return FocusHelper.handleFolderKeyEvent(v, keyCode, event);
    }

}
