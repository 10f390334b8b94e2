/*
 * Draws an application's icon above its title and, after the normal text drawing, paints two
 * overlays: the item's unread-count bitmap and, when enabled, a selection drawable.
 * applyFromShortcutInfo sets the icon, text and tag from the item. draw positions both overlays
 * against the top compound drawable's bounds and keeps them inside the view.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An application icon: the icon above its label, with an unread-count badge at the top right
 * and, when chosen in a picker, a check mark at the bottom right.
 */
public class BubbleTextView extends TextView {
    protected ShortcutInfo info;
    private Drawable mSelectedLabel;
    private boolean mDrawSelectedLabel;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /** Shows the item's icon and title and keeps the item as tag. */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        this.info = info;
        Bitmap b = info.getIcon(iconCache);
        // A null icon bitmap leaves the view without a top drawable; draw then uses the view width
        // and half its height instead.
        setCompoundDrawablesWithIntrinsicBounds(null, b != null ? new FastBitmapDrawable(b) : null, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }

    public ShortcutInfo getInfo() {
        return info;
    }

    public void setSelectedLabel(Drawable d) {
        mSelectedLabel = d;
        invalidate();
    }

    public void setDrawSelectedLabel(boolean draw) {
        mDrawSelectedLabel = draw;
        invalidate();
    }

    public boolean isDrawSelectedLabel() {
        return mDrawSelectedLabel;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Scroll offsets are added so the overlays stay in place when the text content scrolls.
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        Bitmap badge = info != null ? info.getUnReadNumBitmap() : null;
        Drawable top = getCompoundDrawables()[1];
        // The icon is centred, so its right edge is at (width + iconWidth) / 2: a 100 px view with
        // a 60 px icon gives 80.
        int iconRight = top != null ? (getWidth() + top.getBounds().width()) / 2 : getWidth();
        if (badge != null) {
            // Centres the badge on the icon's right edge but keeps it inside the view: a badge 30
            // wide at iconRight 80 gives min(65, 70) = 65.
            float left = Math.min(iconRight - badge.getWidth() / 2f, getWidth() - badge.getWidth());
            canvas.drawBitmap(badge, scrollX + left, scrollY + getPaddingTop(), null);
        }
        if (mDrawSelectedLabel && mSelectedLabel != null) {
            int w = mSelectedLabel.getIntrinsicWidth();
            int h = mSelectedLabel.getIntrinsicHeight();
            // A drawable without an intrinsic size is drawn as a 20 dp square.
            if (w <= 0 || h <= 0) {
                w = h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getResources().getDisplayMetrics());
            }
            int iconBottom = getPaddingTop() + (top != null ? top.getBounds().height() : getHeight() / 2);
            // Same horizontal rule as the badge, but the mark sits with its bottom on the icon's
            // bottom edge.
            int l = Math.min(iconRight - w / 2, getWidth() - w);
            mSelectedLabel.setBounds(scrollX + l, scrollY + iconBottom - h, scrollX + l + w, scrollY + iconBottom);
            mSelectedLabel.draw(canvas);
        }
    }
}
