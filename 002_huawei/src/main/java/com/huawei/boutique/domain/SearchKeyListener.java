/*
 * Dialog key listener that swallows the search key so it has no effect, and dismisses the dialog
 * on back. Every other key is left to the dialog.
 */
package com.huawei.boutique.domain;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

public class SearchKeyListener implements OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // onKey fires for both down and up events, so back dismisses on the first event it sees.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
