/*
 * Image view that acts as the all-apps handle, reading its orientation from a styled attribute
 * that defaults to 1. When normal focus search finds no target and all apps is hidden, it hands
 * the move to the workspace and returns a focus target itself. setLauncher must be called before
 * focus search or touch events, which both use mLauncher.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class HandleView extends ImageView {
    private static final int ORIENTATION_HORIZONTAL = 1;
    private Launcher mLauncher;
    private int mOrientation = 1;

    public HandleView(Context context) {
        super(context);
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyle, 0);
        // Index 0 is the first attribute of the HandleView styleable; 1 matches
        // ORIENTATION_HORIZONTAL.
        mOrientation = array.getInt(0, 1);
        array.recycle();
        setContentDescription(context.getString(R.string.all_apps_button_label));
    }

    public View focusSearch(int direction) {
        View view = super.focusSearch(direction);
        if ((view == null) && (!this.mLauncher.isAllAppsVisible())) {
            Workspace workspace = this.mLauncher.getWorkspace();
            // Lets the workspace act on the move, such as switching screens, before a focus target
            // is chosen.
            workspace.dispatchUnhandledMove(null, direction);
            // 130 is View.FOCUS_DOWN: in the orientation equal to 1, moving down keeps focus on
            // this handle, and every other direction or orientation sends focus to the workspace.
            if ((this.mOrientation == 1) && (direction == 130))
                return this;
            return workspace;
        }
        return view;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN; refusing it while all apps shows means the handle receives none
        // of that gesture.
        if ((event.getAction() == 0) && (this.mLauncher.isAllAppsVisible()))
            return false;
        return super.onTouchEvent(event);
    }

    void setLauncher(Launcher launcher) {
        this.mLauncher = launcher;
    }
}
