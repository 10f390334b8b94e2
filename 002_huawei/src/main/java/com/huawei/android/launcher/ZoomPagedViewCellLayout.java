/*
 * Lays out a fixed grid of preview cells for one page of a paged view. One inner children layout,
 * added in the constructor, holds the cell views. This outer group measures itself, works out the
 * gaps between cells from the free space unless fixed gaps were set, passes cell size and gaps
 * down, and stretches the inner layout across its padded area. The nested LayoutParams turns a
 * cell position and span into pixel bounds. Callers add views by grid coordinates, map between
 * cells and pixel points, and can animate a child to a new cell, with one tracked animator per
 * child.
 */
package com.huawei.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.HashMap;

public class ZoomPagedViewCellLayout extends ViewGroup implements Page {
    static final String TAG = "PagedViewCellLayout";
    /**
     * Holds the animator now moving each child, keyed by its LayoutParams, so a second move of the
     * same child cancels the first; an entry is removed when its animation ends.
     */
    private HashMap<ZoomPagedViewCellLayout.LayoutParams, ObjectAnimator> mReorderAnimators;
    private int mHeightGap;
    /**
     * Scratch buffer reused for every cell that findNearestArea scans, so the scan does not
     * allocate per cell.
     */
    private final int[] mTempXY;
    private int mWidthGap;
    protected ZoomPagedViewCellLayoutChildren mChildren;
    private int mCellCountX;
    private int mCellCountY;
    private int mCellHeight;
    private int mCellWidth;
    /**
     * Upper bound applied to the gaps that onMeasure computes from free space.
     */
    private int mMaxGap;
    /**
     * Cell sizes that onMeasure uses to derive the gaps; mCellWidth and mCellHeight start equal to
     * these.
     */
    private int mOriginalCellHeight;
    private int mOriginalCellWidth;
    /**
     * A value of -1 means no fixed gap was set, so onMeasure computes the gaps on every pass;
     * setGap stores non-negative fixed gaps here.
     */
    private int mOriginalHeightGap;
    private int mOriginalWidthGap;
    
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        @ViewDebug.ExportedProperty
        public int cellHSpan;
        @ViewDebug.ExportedProperty
        public int cellVSpan;
        @ViewDebug.ExportedProperty
        public int cellX;
        @ViewDebug.ExportedProperty
        public int cellY;
        /**
         * When true, setup recomputes x, y, width and height from the cell fields; when false,
         * setup leaves them alone so an animator can drive x and y.
         */
        public boolean isLockedToGrid;
        private Object mTag;
        @ViewDebug.ExportedProperty
        int x;
        @ViewDebug.ExportedProperty
        int y;

        public LayoutParams() {
            // -1 is MATCH_PARENT for both dimensions; setup replaces width and height once the
            // params are locked to the grid.
            super(-1, -1);
            this.isLockedToGrid = true;
            this.cellHSpan = 1;
            this.cellVSpan = 1;
        }

        public LayoutParams(final int cellX, final int cellY, final int cellHSpan, final int cellVSpan) {
            super(-1, -1);
            this.isLockedToGrid = true;
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(final Context context, final AttributeSet attributeSet) {
            super(context, attributeSet);
            this.isLockedToGrid = true;
            this.cellHSpan = 1;
            this.cellVSpan = 1;
        }

        public LayoutParams(final ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
            this.isLockedToGrid = true;
            this.cellHSpan = 1;
            this.cellVSpan = 1;
        }

        /**
         * Copies only the cell position and spans; the tag and the x and y pixel values start at
         * their defaults, and the copy is locked to the grid.
         */
        public LayoutParams(final ZoomPagedViewCellLayout.LayoutParams layoutParams) {
            super(layoutParams);
            this.isLockedToGrid = true;
            this.cellX = layoutParams.cellX;
            this.cellY = layoutParams.cellY;
            this.cellHSpan = layoutParams.cellHSpan;
            this.cellVSpan = layoutParams.cellVSpan;
        }

        public int getHeight() {
            return this.height;
        }

        public Object getTag() {
            return this.mTag;
        }

        public int getWidth() {
            return this.width;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public void setHeight(final int height) {
            this.height = height;
        }

        public void setTag(final Object mTag) {
            this.mTag = mTag;
        }

        public void setWidth(final int width) {
            this.width = width;
        }

        public void setX(final int x) {
            this.x = x;
        }

        public void setY(final int y) {
            this.y = y;
        }

        /**
         * Example: span 2, cellWidth 100, widthGap 10 and no margins gives width 2*100 + 10*1 =
         * 210; cellX 1 gives x = 1*(100+10) = 110. Margins shrink the size and shift the origin
         * inward.
         */
        public void setup(final int cellWidth, final int cellHeight, final int widthGap, final int heightGap, final int hStartPadding, final int vStartPadding) {
            if (this.isLockedToGrid) {
                final int cellHSpan = this.cellHSpan;
                final int cellVSpan = this.cellVSpan;
                final int cellX = this.cellX;
                final int cellY = this.cellY;
                this.width = cellHSpan * cellWidth + widthGap * (cellHSpan - 1) - this.leftMargin - this.rightMargin;
                this.height = cellVSpan * cellHeight + heightGap * (cellVSpan - 1) - this.topMargin - this.bottomMargin;
                // Only on large screens is the cell origin offset by the start paddings passed in.
                if (!LauncherApplication.isScreenLarge()) {
                    this.x = cellX * (cellWidth + widthGap) + this.leftMargin;
                    this.y = cellY * (cellHeight + heightGap) + this.topMargin;
                } else {
                    this.x = hStartPadding + cellX * (cellWidth + widthGap) + this.leftMargin;
                    this.y = vStartPadding + cellY * (cellHeight + heightGap) + this.topMargin;
                }
            }
        }

        public String toString() {
            return "(" + this.cellX + ", " + this.cellY + ", " + this.cellHSpan + ", " + this.cellVSpan + ")";
        }
    }
    
    public ZoomPagedViewCellLayout(final Context context) {
        this(context, null);
    }

    public ZoomPagedViewCellLayout(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public ZoomPagedViewCellLayout(Context context, final AttributeSet set, 
            final int defStyle) {
        super(context, set, defStyle);
        this.mTempXY = new int[2];
        this.mReorderAnimators = new HashMap<ZoomPagedViewCellLayout.LayoutParams, ObjectAnimator>();
        this.setAlwaysDrawnWithCacheEnabled(false);
        final Resources resources = context.getResources();
        this.mCellWidth = this.getResources().getDimensionPixelSize(R.dimen.zoom_show_width);
        // When the navigation bar property is set, the cell height is reduced by a dimension
        // reserved for the bar.
        this.mCellHeight = resources.getDimensionPixelSize(R.dimen.zoom_show_heigth) - this.getPreviewCellHeightByNaviBar();
        this.mOriginalCellWidth = this.mCellWidth;
        this.mOriginalCellHeight = this.mCellHeight;
        this.mCellCountX = this.getResources().getInteger(R.integer.zooms_customize_cellCountX);
        this.mCellCountY = this.getResources().getInteger(R.integer.zooms_customize_cellCountY);
        // Gaps start at -1 so the first measure pass computes them from the available space.
        this.mHeightGap = -1;
        this.mWidthGap = -1;
        this.mOriginalHeightGap = -1;
        this.mOriginalWidthGap = -1;
        this.mMaxGap = resources.getDimensionPixelSize(R.dimen.zoom_customize_max_gap);
        this.mChildren = new ZoomPagedViewCellLayoutChildren(context);
        this.mChildren.setCellDimensions(this.mCellWidth, this.mCellHeight);
        this.mChildren.setGap(this.mWidthGap, this.mHeightGap);
        // The inner layout is the only child added here; onMeasure and onLayout size every direct
        // child to this group's padded area.
        this.addView(this.mChildren);
    }

    /**
     * Returns 0 when the system property is false or absent, so the cell height keeps its full
     * resource value.
     */
    private int getPreviewCellHeightByNaviBar() {
    	
        int previewCellHeight = 0; 
        if (SystemProperties.getBoolean("ro.config.hw_navigationbar", false)) {
            previewCellHeight = this.mContext.getResources()
            		.getDimensionPixelSize(R.dimen.zoom_show_heigth_by_navibar);
        }
        
        return previewCellHeight;
    }

    public boolean addViewToCellLayout(final View view, final int index, final int childId, final ZoomPagedViewCellLayout.LayoutParams layoutParams) {
        // Accepts cellX from 0 to mCellCountX - 1 and cellY from 0 to mCellCountY inclusive; any
        // other position is rejected with false and nothing is added.
        if (layoutParams.cellX < 0 || layoutParams.cellX > this.mCellCountX - 1 || layoutParams.cellY < 0 || layoutParams.cellY > this.mCellCountY) {
            return false;
        }
        // A negative span is taken as a span over the whole row, and below as a span over the
        // whole column.
        if (layoutParams.cellHSpan < 0) {
            layoutParams.cellHSpan = this.mCellCountX;
        }
        if (layoutParams.cellVSpan < 0) {
            layoutParams.cellVSpan = this.mCellCountY;
        }
        view.setId(childId);
        this.mChildren.addView(view, index, layoutParams);
        return true;
    }

    /**
     * Returns false when the view is not in the inner layout; otherwise it moves the view's cell
     * and its ScreenInfo tag to the new cell and animates the pixel position from the old spot to
     * the new one over duration after delay.
     */
    public boolean animateChildToPosition(final View view, final int cellX, final int cellY, final int duration, final int delay) {
        final ZoomPagedViewCellLayoutChildren mChildren = this.getChildrenLayout();
        if (mChildren.indexOfChild(view) == -1) {
            return false;
        }
        final ZoomPagedViewCellLayout.LayoutParams lp = (ZoomPagedViewCellLayout.LayoutParams)view.getLayoutParams();
        final ScreenInfo screenInfo = (ScreenInfo)view.getTag();
        // Cancelling a running move first makes its end listener skip relocking, and removing it
        // here stops the map from holding a stale animator.
        if (this.mReorderAnimators.containsKey(lp)) {
            this.mReorderAnimators.get(lp).cancel();
            this.mReorderAnimators.remove(lp);
        }
        final int x = lp.x;
        final int y = lp.y;
        // Locks the params so that setupLp recomputes lp.x and lp.y for the new cell; those values
        // are read next as the animation target.
        lp.isLockedToGrid = true;
        screenInfo.cellX = cellX;
        lp.cellX = cellX;
        screenInfo.cellY = cellY;
        lp.cellY = cellY;
        mChildren.setupLp(lp);
        // Unlocks before later layout passes so they keep the x and y values the animator writes
        // instead of snapping to the grid.
        lp.isLockedToGrid = false;
        final int x2 = lp.x;
        final int y2 = lp.y;
        // Restores the old position so the view starts from where it was instead of jumping to the
        // target.
        lp.x = x;
        lp.y = y;
        view.requestLayout();
        // The animator sets the "x" and "y" properties through the int setX and setY setters on
        // LayoutParams.
        final ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(lp, new PropertyValuesHolder[] { PropertyValuesHolder.ofInt("x", new int[] { x, x2 }), PropertyValuesHolder.ofInt("y", new int[] { y, y2 }) });
        ofPropertyValuesHolder.setDuration(duration);
        this.mReorderAnimators.put(lp, ofPropertyValuesHolder);
        // Each frame changes only the params, so a layout request is needed for the view to be
        // placed at the new x and y.
        ofPropertyValuesHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                view.requestLayout();
            }
        });
        ofPropertyValuesHolder.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            {
                this.cancelled = false;
            }

            public void onAnimationCancel(final Animator animator) {
                this.cancelled = true;
            }

            // Only an animation that finished normally relocks the params to the grid; a cancelled
            // one leaves them unlocked at the position reached. The map entry is removed in both
            // cases.
            public void onAnimationEnd(final Animator animator) {
                if (!this.cancelled) {
                    lp.isLockedToGrid = true;
                }
                if (ZoomPagedViewCellLayout.this.mReorderAnimators.containsKey(lp)) {
                    ZoomPagedViewCellLayout.this.mReorderAnimators.remove(lp);
                }
            }

            public void onAnimationStart(final Animator animator) {
            }
        });
        ofPropertyValuesHolder.setStartDelay(delay);
        ofPropertyValuesHolder.start();
        // A row index one past the last row wraps to the first row of the tag
        if (screenInfo.cellY == this.mCellCountY) {
            screenInfo.cellY = 0;
        }
        return true;
    }

    /**
     * The size and maximum-count arguments are not used; the cell counts stay as they are and only
     * a new layout is requested.
     */
    public void calculateCellCount(final int width, final int height, final int maxCellCountX, final int maxCellCountY) {
        this.requestLayout();
    }

    public void cancelLongPress() {
        super.cancelLongPress();
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            this.getChildAt(i).cancelLongPress();
        }
    }

    /**
     * Takes the pixel center of the cell from estimateCellPosition.
     */
    public void cellToCenterPoint(final int cellX, final int cellY, final int[] result, final Launcher launcher) {
        final int[] estimateCellPosition = this.estimateCellPosition(cellX, cellY);
        result[0] = estimateCellPosition[0];
        result[1] = estimateCellPosition[1];
    }

    /**
     * Gives the top-left corner of the cell, measured from the padding edge.
     */
    void cellToPoint(final int cellX, final int cellY, final int[] result) {
        final int paddingLeft = this.getPaddingLeft();
        final int paddingTop = this.getPaddingTop();
        result[0] = paddingLeft + cellX * (this.mCellWidth + this.mWidthGap);
        result[1] = paddingTop + cellY * (this.mCellHeight + this.mHeightGap);
    }

    protected boolean checkLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof ZoomPagedViewCellLayout.LayoutParams;
    }

    void createHardwareLayers() {
        this.mChildren.createHardwareLayer();
    }

    void destroyHardwareLayers() {
        this.mChildren.destroyHardwareLayer();
    }

    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void enableCenteredContent(final boolean centeredContent) {
        this.mChildren.enableCenteredContent(centeredContent);
    }

    public int estimateCellHSpan(final int width) {
        // Example: width 330 with no padding, gap 10 and cell width 100 gives (330 + 10) / 110 = 3
        // cells; the result is at least 1.
        return Math.max(1, (width - (this.mPaddingLeft + this.mPaddingRight) + this.mWidthGap) / (this.mCellWidth + this.mWidthGap));
    }

    public int estimateCellHeight(final int vSpan) {
        return vSpan * this.mCellHeight;
    }

    /**
     * Example: no padding, cell width 100, gap 10 and cellX 2 gives 200 + 20 + 50 = 270, the
     * horizontal center of the third column.
     */
    public int[] estimateCellPosition(final int cellX, final int cellY) {
        final int[] position = new int[2];
        position[0] = this.mPaddingLeft + cellX * this.mCellWidth + cellX * this.mWidthGap + this.mCellWidth / 2;
        position[1] = this.mPaddingTop + cellY * this.mCellHeight + cellY * this.mHeightGap + this.mCellHeight / 2;
        return position;
    }

    public int estimateCellVSpan(final int height) {
        return Math.max(1, (height - (this.mPaddingTop + this.mPaddingBottom) + this.mHeightGap) / (this.mCellHeight + this.mHeightGap));
    }

    public int estimateCellWidth(final int hSpan) {
        return hSpan * this.mCellWidth;
    }

    /**
     * Returns the cell whose center is closest to the given point, written into result or into a
     * new array when result is null.
     */
    int[] findNearestArea(int pixelX, int pixelY, final int spanX, final int spanY, final View view, final boolean ignoreOccupied, final int[] result, final Launcher launcher) {
        // Moves the point back by half the extra span so it lines up with the center of the span's
        // first cell; for spanX 3 and cells 110 apart the shift is 110 pixels.
        pixelX = (int)(pixelX - (this.mCellWidth + this.mWidthGap) * (spanX - 1) / 2.0f);
        pixelY = (int)(pixelY - (this.mCellHeight + this.mHeightGap) * (spanY - 1) / 2.0f);
        int[] bestXY;
        if (result != null) {
            bestXY = result;
        } else {
            bestXY = new int[2];
        }
        double bestDistance = Double.MAX_VALUE;
        final int mCellCountX = this.mCellCountX;
        final int mCellCountY = this.mCellCountY;
        for (int i = 0; i < mCellCountY; ++i) {
            for (int j = 0; j < mCellCountX; ++j) {
                final int[] mTempXY = this.mTempXY;
                this.cellToCenterPoint(j, i, mTempXY, launcher);
                final double sqrt = Math.sqrt(Math.pow(mTempXY[0] - pixelX, 2.0) + Math.pow(mTempXY[1] - pixelY, 2.0));
                // Using less-or-equal means a tie goes to the cell scanned later, that is, further
                // along the row or on a lower row.
                if (sqrt <= bestDistance) {
                    bestDistance = sqrt;
                    bestXY[0] = j;
                    bestXY[1] = i;
                }
            }
        }
        // The distance stays at its start value only when the grid has no cells, and then the
        // result is -1, -1.
        if (bestDistance == Double.MAX_VALUE) {
            bestXY[0] = -1;
            bestXY[1] = -1;
        }
        return bestXY;
    }

    public int[] findNearestArea(final int pixelX, final int pixelY, final int spanX, final int spanY, final int[] result, final Launcher launcher) {
        return this.findNearestArea(pixelX, pixelY, spanX, spanY, null, false, result, launcher);
    }

    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet set) {
        return new ZoomPagedViewCellLayout.LayoutParams(this.getContext(), set);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        return new ZoomPagedViewCellLayout.LayoutParams(layoutParams);
    }

    /**
     * Adding one cell before dividing rounds up by one whole cell; for width 250 and a smallest
     * cell side of 100 this gives (250 + 100) / 100 = 3.
     */
    public int[] getCellCountForDimensions(final int width, final int height) {
        final int min = Math.min(this.mCellWidth, this.mCellHeight);
        return new int[] { (width + min) / min, (height + min) / min };
    }

    public int getCellCountX() {
        return this.mCellCountX;
    }

    public int getCellCountY() {
        return this.mCellCountY;
    }

    public int getCellHeight() {
        return this.mCellHeight;
    }

    public int getCellWidth() {
        return this.mCellWidth;
    }

    public View getChildAt(final int cellX, final int cellY) {
        return this.mChildren.getChildAt(cellX, cellY);
    }

    @Override
    public View getChildOnPageAt(final int index) {
        return this.mChildren.getChildAt(index);
    }

    public ZoomPagedViewCellLayoutChildren getChildrenLayout() {
        return this.mChildren;
    }

    int getContentHeight() {
        int height;
        if (this.mCellCountY > 0) {
            // A gap of -1, not yet computed, is counted as 0 so the height is never reduced.
            height = this.mCellCountY * this.mCellHeight + (-1 + this.mCellCountY) * Math.max(0, this.mHeightGap);
        } else {
            height = 0;
        }
        return height;
    }

    int getContentWidth() {
        // Adds the horizontal padding to the grid width from getWidthBeforeFirstLayout.
        return this.getWidthBeforeFirstLayout() + (this.mPaddingLeft + this.mPaddingRight);
    }

    @Override
    public int getPageChildCount() {
        return this.mChildren.getChildCount();
    }

    int getWidthBeforeFirstLayout() {
        int width;
        if (this.mCellCountX > 0) {
            width = this.mCellCountX * this.mCellWidth + (-1 + this.mCellCountX) * Math.max(0, this.mWidthGap);
        } else {
            width = 0;
        }
        return width;
    }

    @Override
    public int indexOfChildOnPage(final View view) {
        return this.mChildren.indexOfChild(view);
    }

    void onDragChild(final View view) {
    }

    /**
     * Only the default branch exists, so every touch action goes to the superclass decision.
     */
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        boolean intercept = false;
        switch (motionEvent.getAction()) {
            default: {
                intercept = super.onInterceptTouchEvent(motionEvent);
                return intercept;
            }
        }
    }

    /**
     * Every direct child fills the area inside the padding, so the inner layout places the cells
     * itself.
     */
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            this.getChildAt(i).layout(this.mPaddingLeft, this.mPaddingTop, right - left - this.mPaddingRight, bottom - top - this.mPaddingBottom);
        }
    }

    /**
     * Derives the gaps when none are fixed, then measures each direct child at exactly the padded
     * size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean heightSpecValid = true;
        boolean widthSpecValid = true;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Mode 0 is UNSPECIFIED; the gap arithmetic needs a definite size in both directions.
        if (widthMode == 0 || heightMode == 0) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }
        final int widthGapCount = -1 + this.mCellCountX;
        final int heightGapCount = -1 + this.mCellCountY;
        int width;
        int height;
        // Example: width 720 with no padding, 3 columns of 200 leave 120 pixels, giving gaps of 60
        // capped at mMaxGap; a single column or row gets a gap of 0.
        if (this.mOriginalWidthGap < 0 || this.mOriginalHeightGap < 0) {
            final int availableHeight = heightSize - this.mPaddingTop - this.mPaddingBottom;
            final int freeWidth = widthSize - this.mPaddingLeft - this.mPaddingRight - this.mCellCountX * this.mOriginalCellWidth;
            final int freeHeight = availableHeight - this.mCellCountY * this.mOriginalCellHeight;
            this.mWidthGap = Math.min(this.mMaxGap, (widthGapCount > 0) ? (freeWidth / widthGapCount) : 0);
            this.mHeightGap = Math.min(this.mMaxGap, (heightGapCount > 0) ? (freeHeight / heightGapCount) : 0);
            this.mChildren.setGap(this.mWidthGap, this.mHeightGap);
            width = widthSize;
            height = heightSize;
        } else {
            // Fixed gaps from setGap are used as they are; setGap has already passed them to the
            // inner layout.
            this.mWidthGap = this.mOriginalWidthGap;
            this.mHeightGap = this.mOriginalHeightGap;
            width = widthSize;
            height = heightSize;
        }
        // Integer.MIN_VALUE is the AT_MOST mode; the size then shrinks to fit the grid, its gaps
        // and the padding instead of taking the full size given.
        if (widthMode == Integer.MIN_VALUE) {
            width = this.mPaddingLeft + this.mPaddingRight + this.mCellCountX * this.mCellWidth + widthGapCount * this.mWidthGap;
            height = this.mPaddingTop + this.mPaddingBottom + this.mCellCountY * this.mCellHeight + heightGapCount * this.mHeightGap;
            this.setMeasuredDimension(width, height);
        }
        for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            // 1073741824 is the EXACTLY mode, so each child gets exactly the padded width and
            // height.
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(width - this.mPaddingLeft - this.mPaddingRight, 1073741824);
            final int measureSpec2 = View.MeasureSpec.makeMeasureSpec(height - this.mPaddingTop - this.mPaddingBottom, 1073741824);
            if (View.MeasureSpec.getMode(measureSpec) == 0) {
                widthSpecValid = false;
            }
            if (View.MeasureSpec.getMode(measureSpec2) == 0) {
                heightSpecValid = false;
            }
            if (heightSpecValid && widthSpecValid) {
                child.measure(measureSpec, measureSpec2);
            }
        }
        // This call sets the final size for this pass and replaces the one set in the AT_MOST
        // branch.
        this.setMeasuredDimension(width, height);
    }

    /**
     * Also claims touches above a line just below the last child; this keeps the gesture when it
     * starts over the cells even if no child handled it.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        final int pageChildCount = this.getPageChildCount();
        if (pageChildCount > 0) {
            int bottom = this.getChildOnPageAt(pageChildCount - 1).getBottom();
            // Example: 5 children in 3 columns fill 2 rows; with 3 rows in the grid, half a cell
            // height is added below the last child.
            if ((int)Math.ceil(this.getPageChildCount() / (float)this.getCellCountX()) < this.getCellCountY()) {
                bottom += this.mCellHeight / 2;
            }
            onTouchEvent = (onTouchEvent || motionEvent.getY() < bottom);
        }
        return onTouchEvent;
    }

    public void removeAllViewsOnPage() {
        // The inner layout's hardware layer is destroyed along with the views.
        this.mChildren.removeAllViews();
        this.destroyHardwareLayers();
    }

    @Override
    public void removeViewOnPageAt(final int index) {
        this.mChildren.removeViewAt(index);
    }

    public void resetChildrenOnKeyListeners() {
        for (int childCount = this.mChildren.getChildCount(), i = 0; i < childCount; ++i) {
            this.mChildren.getChildAt(i).setOnKeyListener(null);
        }
    }

    /**
     * Only the inner layout's alpha changes; this group's own alpha is not set.
     */
    public void setAlpha(final float alpha) {
        this.mChildren.setAlpha(alpha);
    }

    /**
     * Takes effect on the next measure; gaps are recomputed then unless fixed gaps were set.
     */
    public void setCellCount(final int mCellCountX, final int mCellCountY) {
        this.mCellCountX = mCellCountX;
        this.mCellCountY = mCellCountY;
        this.requestLayout();
    }

    protected void setChildrenDrawingCacheEnabled(final boolean childrenDrawingCacheEnabled) {
        this.mChildren.setChildrenDrawingCacheEnabled(childrenDrawingCacheEnabled);
    }

    /**
     * Fixes both gaps: storing them as the original gaps makes onMeasure use them as they are and
     * not derive them from free space.
     */
    public void setGap(final int mWidthGap, final int mHeightGap) {
        this.mWidthGap = mWidthGap;
        this.mOriginalWidthGap = mWidthGap;
        this.mHeightGap = mHeightGap;
        this.mOriginalHeightGap = mHeightGap;
        this.mChildren.setGap(mWidthGap, mHeightGap);
    }

}
