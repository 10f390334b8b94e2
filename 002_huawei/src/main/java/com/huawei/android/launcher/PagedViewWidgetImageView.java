/*
 * An image view that ignores layout requests whenever outside code clears its public flag.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class PagedViewWidgetImageView extends ImageView {
    public boolean mAllowRequestLayout = true;

    public PagedViewWidgetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        // When the flag is false the request is dropped, not queued for later.
        if (mAllowRequestLayout) {
            super.requestLayout();
        }
    }
}
