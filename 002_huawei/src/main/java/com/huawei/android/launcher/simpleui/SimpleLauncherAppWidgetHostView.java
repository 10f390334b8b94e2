package com.huawei.android.launcher.simpleui;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;

/**
 * A widget on the simple home. In edit mode it takes the touches itself, so a tap goes to its
 * click listener (the launcher) instead of the widget's content.
 */
public class SimpleLauncherAppWidgetHostView extends AppWidgetHostView {
    private SimpleUILauncher.State mState = SimpleUILauncher.State.NORMAL;

    public SimpleLauncherAppWidgetHostView(Context context) {
        super(context);
    }

    public void setState(SimpleUILauncher.State state) {
        mState = state;
        if (state != SimpleUILauncher.State.EDIT) {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public SimpleUILauncher.State getState() {
        return mState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mState == SimpleUILauncher.State.EDIT || super.onInterceptTouchEvent(ev);
    }
}
