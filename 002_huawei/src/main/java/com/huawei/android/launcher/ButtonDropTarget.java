/*
 * Drop-target button that refuses every drop and leaves the drop, fling and drag-start hooks
 * empty. It swaps the drag view's paint to mHoverPaint on enter and back to null on exit, and
 * reports isDropEnabled from mActive. getIconRect and getLocationInDragLayer use mLauncher's drag
 * layer, so setLauncher must run before them.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A labelled button of the drop-target bar that takes drops; while a drag hovers over it the drag
 * view is drawn with the hover paint.
 */
public class ButtonDropTarget extends TextView implements DropTarget, DragController.DragListener {
    protected final int mTransitionDuration;
    protected Launcher mLauncher;
    protected SearchDropTargetBar mSearchDropTargetBar;
    /** Whether the current drag may be dropped here. */
    protected boolean mActive;
    /**
     * A plain Paint; nothing in this class changes it.
     */
    protected final Paint mHoverPaint = new Paint();

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTransitionDuration = context.getResources().getInteger(R.integer.config_dropTargetBgTransitionDuration);
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setSearchDropTargetBar(SearchDropTargetBar searchDropTargetBar) {
        mSearchDropTargetBar = searchDropTargetBar;
    }

    public boolean acceptDrop(DragObject d) {
        return false;
    }

    public void onDrop(DragObject d) {
    }

    public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {
    }

    public void onDragEnter(DragObject d) {
        d.dragView.setPaint(mHoverPaint);
    }

    public void onDragOver(DragObject d) {
    }

    /**
     * Clearing to null on exit undoes the hover paint set in onDragEnter.
     */
    public void onDragExit(DragObject d) {
        d.dragView.setPaint(null);
    }

    public void onDragStart(DragSource source, Object info, int dragAction) {
    }

    public boolean isDropEnabled() {
        return mActive;
    }

    public void onDragEnd() {
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    /** Where a drag view of the given size lands centred on this button's icon of the given size. */
    Rect getIconRect(int itemWidth, int itemHeight, int drawableWidth, int drawableHeight) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        Rect to = new Rect();
        dragLayer.getViewRectRelativeToSelf(this, to);
        // Centres the drawable in the padded width: a 100 px button with 10 px padding each side
        // and a 40 px drawable gives left = to.left + 10 + (80 - 40) / 2 = to.left + 30.
        int left = to.left + getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - drawableWidth) / 2;
        int top = to.top + getPaddingTop();
        to.set(left, top, left + drawableWidth, top + drawableHeight);
        // Shifts by half the size difference so a larger drag view is centred on the icon: a 60 px
        // item over a 40 px drawable moves left by 10.
        to.offset(-(itemWidth - drawableWidth) / 2, -(itemHeight - drawableHeight) / 2);
        return to;
    }

    public DropTarget getDropTargetDelegate(DragObject d) {
        return null;
    }

    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }
}
