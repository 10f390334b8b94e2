/*
 * Places child views at fixed pixel rectangles derived from their cell positions. Each measure
 * pass fills every child's ZoomPagedViewCellLayout.LayoutParams through setupLp and sizes the
 * child to exactly lp.width by lp.height. The layout pass then places it at lp.x, lp.y, shifted
 * right when centering is on. The cell-size, gap and centering setters each request a new layout,
 * so a change shows on the next pass.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The inner layout of a screen-manager page: places each thumbnail at its cell. */
public class ZoomPagedViewCellLayoutChildren extends ViewGroup {
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;
    private boolean mCenterContent;

    public ZoomPagedViewCellLayoutChildren(Context context) {
        super(context);
    }

    public void setCellDimensions(int cellWidth, int cellHeight) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        requestLayout();
    }

    public void setGap(int widthGap, int heightGap) {
        mWidthGap = widthGap;
        mHeightGap = heightGap;
        requestLayout();
    }

    public void setupLp(ZoomPagedViewCellLayout.LayoutParams lp) {
        // Negative gaps are clamped to 0. onMeasure reads lp.width and lp.height right after this
        // call, and onLayout later reads lp.x and lp.y.
        lp.setup(mCellWidth, mCellHeight, Math.max(0, mWidthGap), Math.max(0, mHeightGap),
                getPaddingLeft(), getPaddingTop());
    }

    public void enableCenteredContent(boolean enabled) {
        mCenterContent = enabled;
        requestLayout();
    }

    public void createHardwareLayer() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void destroyHardwareLayer() {
        setLayerType(LAYER_TYPE_NONE, null);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    /** The child whose cell is (x, y), or null. */
    public View getChildAt(int x, int y) {
        // Spans count: a child at cell (1, 0) spanning 2 by 1 answers for (1, 0) and (2, 0). When
        // children overlap, the earliest in child order wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams) child.getLayoutParams();
            setupLp(lp);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
        // The view takes whatever sizes the parent's specs carry, in any mode, without regard to
        // the children's extent.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetX = 0;
        if (mCenterContent && getChildCount() > 0) {
            int maxRight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams) getChildAt(i).getLayoutParams();
                maxRight = Math.max(maxRight, lp.x + lp.width);
            }
            // Splits the spare width evenly. A 1080 px wide view whose children end at 900 gets
            // offsetX 90, and children wider than the view leave the offset at 0 instead of
            // negative.
            offsetX = Math.max(0, (r - l - maxRight) / 2);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams) child.getLayoutParams();
            // Only the horizontal position is shifted; the vertical position is never centered.
            child.layout(offsetX + lp.x, lp.y, offsetX + lp.x + lp.width, lp.y + lp.height);
        }
    }
}
