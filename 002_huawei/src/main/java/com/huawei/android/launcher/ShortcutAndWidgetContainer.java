/*
 * Positions home-screen icons and widgets by grid cell. setCellDimensions stores the cell size and
 * gaps, and each child's CellLayout.LayoutParams turns its cell and span into pixel x, y, width
 * and height through lp.setup. onMeasure recomputes every child's params from the stored fields,
 * and onLayout only reads the pixel values that pass left behind, so the cell dimensions must be
 * set before measuring. getChildAt(x, y) works in cell coordinates, not pixels.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The single child of a CellLayout that holds its icons and widgets, placed by cell. */
public class ShortcutAndWidgetContainer extends ViewGroup {
    /**
     * All four fields stay 0 until setCellDimensions is called.
     */
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
    }

    /** The child whose cell rectangle covers (x, y), or null. */
    public View getChildAt(int x, int y) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // When useTmpCoords is set, the temporary cell is hit-tested instead of the stored
            // one.
            int cx = lp.useTmpCoords ? lp.tmpCellX : lp.cellX;
            int cy = lp.useTmpCoords ? lp.tmpCellY : lp.cellY;
            // Spans are half-open, so a 2 x 1 child at cell (1, 0) covers x 1 and 2 and only y 0.
            // Children are checked in child order, so when two overlap the earlier one is
            // returned.
            if (cx <= x && x < cx + lp.cellHSpan && cy <= y && y < cy + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public void setupLp(CellLayout.LayoutParams lp) {
        lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // The params are recomputed on every measure pass, so a change to the cell size or to
            // a child's cell takes effect at the next layout.
            lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are still measured above but are skipped here.
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows a child's pressed state on touch at once, instead of first waiting
        // to see whether a scroll starts.
        return false;
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }
}
