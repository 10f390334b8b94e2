/*
 * Button subclass with no added behaviour: each constructor passes its arguments to Button, so it
 * can be named in layouts.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FolderRefreshButton extends Button {

    public FolderRefreshButton(Context context) {
        super(context);
    }

    public FolderRefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderRefreshButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
