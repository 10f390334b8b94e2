/*
 * Forwards each touch it receives to the view given to setStatusBar, and consumes the touch itself
 * when none is set, so touches in its area do not reach the views below it.
 */
package com.huawei.android.launcher.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class StatusBarTouchProxy extends FrameLayout {
    private View mStatusBar;

    public StatusBarTouchProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mStatusBar != null) {
	    return mStatusBar.dispatchTouchEvent(event);
	} else {
	    return true;
	}
    }

    public void setStatusBar(View v) {
        mStatusBar = v;
    }
}
