/*
 * Fills a widget-provider tile from its inflated children: the preview image, the provider label,
 * and the cell span formatted as a size text. A class-wide switch, on by default, decides whether
 * the preview drawable is dropped when the tile is detached from its window.
 */
package com.huawei.android.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A widget provider in the picker: its preview, name and size in cells. */
public class PagedViewWidget extends LinearLayout {
    /**
     * Static, so one call to setDeletePreviewsWhenDetachedFromWindow changes the behaviour of
     * every tile at once.
     */
    private static boolean sDeletePreviewsWhenDetachedFromWindow = true;
    private PagedViewWidgetImageView mPreview;

    public PagedViewWidget(Context context) {
        this(context, null);
    }

    public PagedViewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setDeletePreviewsWhenDetachedFromWindow(boolean value) {
        sDeletePreviewsWhenDetachedFromWindow = value;
    }

    /**
     * span holds the width in cells at index 0 and the height at index 1; both go into the size
     * text.
     */
    void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, Drawable preview, int[] span) {
        // The views are looked up on every call, so this must run after the tile's layout has been
        // inflated. The cast needs the preview view to be a PagedViewWidgetImageView.
        mPreview = (PagedViewWidgetImageView) findViewById(R.id.widget_preview);
        mPreview.setImageDrawable(preview);
        ((TextView) findViewById(R.id.widget_name)).setText(info.label);
        ((TextView) findViewById(R.id.widget_dims)).setText(
                getResources().getString(R.string.widget_dims_format, span[0], span[1]));
        setContentDescription(info.label);
        setTag(info);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mPreview is set only once applyFromAppWidgetProviderInfo has run, so a tile that was
        // never filled skips this step.
        if (sDeletePreviewsWhenDetachedFromWindow && mPreview != null) {
            mPreview.setImageDrawable(null);
        }
    }
}
