/*
 * Text field for a folder's name that reports to the Folder given through setFolder. Back, seen
 * before the input method handles it, ends editing, and a touch release asks the launcher to
 * handle the soft keyboard. setFolder must be called before these events arrive.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class FolderEditText extends EditText {
    private Folder mFolder;

    public FolderEditText(Context context) {
        super(context);
    }

    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Finish editing the folder name on back
            mFolder.doneEditingFolderName(true);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mFolder.mLauncher.dealSoftInputOnFocus(this, true);
        }
        return super.onTouchEvent(event);
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }
}
