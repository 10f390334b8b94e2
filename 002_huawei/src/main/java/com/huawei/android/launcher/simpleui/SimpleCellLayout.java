/*
 * Lays children out on a fixed grid whose size depends on the hosting context: 4 columns inside
 * SimpleFolder, 2 otherwise, and always 4 rows, with a gap between cells. Each child carries this
 * grid's LayoutParams, which give its start cell and span. onMeasure sizes each child to fill its
 * span exactly, and onLayout places it by cell. An occupancy table is kept in step when views are
 * added with markCells, removed, or all cleared.
 */
package com.huawei.android.launcher.simpleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.launcher.R;

/**
 * One page of the simple home (2 x 4 big cells) or of the simple folder screen (4 x 4 cells).
 * Children sit in cells given by their LayoutParams.
 */
public class SimpleCellLayout extends ViewGroup {
    private final int mCountX;

    private final int mCountY;

    /**
     * Pixel gap between neighbouring cells, both across and down.
     */
    private final int mGap;

    /**
     * Occupancy indexed [x][y]. It is only updated through markCells, setOccupied and the remove
     * overrides, not by a plain addView.
     */
    private final boolean[][] mOccupied;

    public SimpleCellLayout(Context context) {
        this(context, null);
    }

    public SimpleCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final boolean inFolder = context instanceof SimpleFolder;
        mCountX = inFolder ? 4 : 2;
        mCountY = 4;
        mGap = context.getResources().getDimensionPixelSize(R.dimen.workspace_cell_gap_simple);
        mOccupied = new boolean[mCountX][mCountY];
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /** The child covering cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        // Linear scan. A child covers cell (x, y) when x lies in [cellX, cellX + cellHSpan) and y
        // lies in [cellY, cellY + cellVSpan).
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y
                    && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public boolean addViewToCellLayout(View child, int index, LayoutParams params, boolean markCells) {
        // A start cell outside the grid returns false without adding. Only the start cell is
        // checked here, and markCells clips spans to the grid.
        if (params.cellX < 0 || params.cellX > mCountX - 1 || params.cellY < 0
                || params.cellY > mCountY - 1) {
            return false;
        }
        // A negative span means the full width (or height) of the grid.
        if (params.cellHSpan < 0) {
            params.cellHSpan = mCountX;
        }
        if (params.cellVSpan < 0) {
            params.cellVSpan = mCountY;
        }
        addView(child, index, params);
        if (markCells) {
            markCells(params, true);
        }
        return true;
    }

    /**
     * Clips to the grid, so a span running past the edge marks only the cells that exist.
     */
    private void markCells(LayoutParams lp, boolean value) {
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                mOccupied[x][y] = value;
            }
        }
    }

    public void setOccupied(int x, int y) {
        setOccupied(x, y, true);
    }

    public void setOccupied(int x, int y, boolean occupied) {
        if (x >= 0 && x < mCountX && y >= 0 && y < mCountY) {
            mOccupied[x][y] = occupied;
        }
    }

    public boolean isOccupied(int x, int y) {
        return x >= 0 && x < mCountX && y >= 0 && y < mCountY && mOccupied[x][y];
    }

    @Override
    public void removeView(View view) {
        // Frees the cells of the view's span before detaching it.
        if (view != null && view.getLayoutParams() instanceof LayoutParams) {
            markCells((LayoutParams) view.getLayoutParams(), false);
        }
        super.removeView(view);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        for (int x = 0; x < mCountX; x++) {
            for (int y = 0; y < mCountY; y++) {
                mOccupied[x][y] = false;
            }
        }
    }

    private int cellWidth() {
        // The width left after padding and gaps, split evenly. Example: 1080 px wide, no padding,
        // gap 20 and 4 columns give (1080 - 60) / 4 = 255.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mGap * (mCountX - 1)) / mCountX;
    }

    private int cellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mGap * (mCountY - 1)) / mCountY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered, whatever the measure mode. Cell sizes derive from this
        // measured size, and negative results are clamped to 0.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        final int cellW = Math.max(0, cellWidth());
        final int cellH = Math.max(0, cellHeight());
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A span covers its cells plus the gaps between them. For example, 2 cells of 255 with
            // a gap of 20 give 530.
            int w = lp.cellHSpan * cellW + (lp.cellHSpan - 1) * mGap;
            int h = lp.cellVSpan * cellH + (lp.cellVSpan - 1) * mGap;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int cellW = Math.max(0, cellWidth());
        final int cellH = Math.max(0, cellHeight());
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each cell step is one cell plus one gap, so column 2 starts at padding + 2 * (cellW
            // + gap).
            int left = getPaddingLeft() + lp.cellX * (cellW + mGap);
            int top = getPaddingTop() + lp.cellY * (cellH + mGap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted, which the casts in onMeasure and onLayout
        // rely on.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign params are replaced by a 1 x 1 span at cell (0, 0), dropping their values.
        return new LayoutParams(0, 0, 1, 1);
    }

    /**
     * Cell position and span of a child.
     */
    public class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;

        public int cellY;

        public int cellHSpan;

        public int cellVSpan;

        public boolean isLockedToGrid = true;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
