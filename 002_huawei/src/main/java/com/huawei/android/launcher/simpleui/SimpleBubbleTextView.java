package com.huawei.android.launcher.simpleui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An app tile of the add-application picker and the folder screen: icon above title. Its tag is
 * the app it shows.
 */
public class SimpleBubbleTextView extends TextView {
    public SimpleBubbleTextView(Context context) {
        super(context);
    }

    public SimpleBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyFolderIconFromBubbleTextView(SimpleApplicationInfo info, SimpleIconCache iconCache) {
        Bitmap icon = info.getIcon(iconCache);
        setCompoundDrawablesWithIntrinsicBounds(null,
                icon != null ? new BitmapDrawable(getResources(), icon) : null, null, null);
        setText(info.title);
        setTag(info);
    }
}
