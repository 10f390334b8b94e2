/*
 * Shows an app as a text label with its icon drawn above it, both filled from a ShortcutInfo.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** An application icon with its label in the picker. */
public class PagedViewIcon extends TextView {
    private Bitmap mIcon;
    /**
     * Never assigned in this class, so getHolographicOutline returns null.
     */
    private Bitmap mHolographicOutline;

    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        // getIcon loads the icon through the cache when the item has none yet. If the result is
        // still null, the view keeps whatever top drawable it had before.
        mIcon = info.getIcon(iconCache);
        if (mIcon != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), mIcon), null, null);
        }
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }

    /** The pressed-state outline; this picker draws none (null). */
    public Bitmap getHolographicOutline() {
        return mHolographicOutline;
    }
}
