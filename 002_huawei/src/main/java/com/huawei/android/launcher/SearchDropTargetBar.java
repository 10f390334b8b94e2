package com.huawei.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bar at the top of the home screen: the search bar normally, the drop-target bar (delete)
 * while a drag runs. The delete target may ask to keep the bar until its drop animation ends.
 */
public class SearchDropTargetBar extends FrameLayout implements DragController.DragListener {
    private View mQSBSearchBar;
    private View mDropTargetBar;
    private ButtonDropTarget mDeleteDropTarget;
    private boolean mDeferOnDragEnd = false;

    public SearchDropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(Launcher launcher, DragController dragController) {
        dragController.addDragListener(this);
        dragController.addDragListener(mDeleteDropTarget);
        dragController.addDropTarget(mDeleteDropTarget);
        dragController.setFlingToDeleteDropTarget(mDeleteDropTarget);
        mDeleteDropTarget.setLauncher(launcher);
        mDeleteDropTarget.setSearchDropTargetBar(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mQSBSearchBar = findViewById(R.id.qsb_search_bar);
        mDropTargetBar = findViewById(R.id.drag_target_bar);
        mDeleteDropTarget = (ButtonDropTarget) mDropTargetBar.findViewById(R.id.delete_target_text);
        mDropTargetBar.setVisibility(View.GONE);
    }

    /** Ends any running show/hide animation at once (the bar switches without animation here). */
    public void finishAnimations() {
    }

    public void deferOnDragEnd() {
        mDeferOnDragEnd = true;
    }

    public void onDragStart(DragSource source, Object info, int dragAction) {
        mDropTargetBar.setVisibility(View.VISIBLE);
        if (mQSBSearchBar != null) {
            mQSBSearchBar.setVisibility(View.INVISIBLE);
        }
    }

    public void onDragEnd() {
        if (!mDeferOnDragEnd) {
            mDropTargetBar.setVisibility(View.GONE);
            if (mQSBSearchBar != null) {
                mQSBSearchBar.setVisibility(View.VISIBLE);
            }
        } else {
            mDeferOnDragEnd = false;
        }
    }

    public View getSearchBar() {
        return mQSBSearchBar;
    }
}
