/*
 * Lays out launcher items on a grid of mCountX by mCountY cells and keeps an occupancy table,
 * mOccupied, in step with the children of a single inner ShortcutAndWidgetContainer. Each item's
 * cell, span and pixel box live in its CellLayout.LayoutParams. onMeasure divides the padded area
 * evenly into cells and hands the sizes to the container, whose layout the items then follow.
 * Adding and removing items through this class marks or clears their cells, and findCellForSpan
 * and isOccupied read the table. Any path that moves an item must therefore unmark its old cells
 * before changing cellX/cellY and mark the new ones after. Pixel points and cells convert both
 * ways through the cell pitch and the padding.
 */
package com.huawei.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One workspace page (or the dock): a grid of countX by countY cells. The cells share the
 * layout's area evenly; items sit in a ShortcutAndWidgetContainer, placed by their cell and span.
 */
public class CellLayout extends ViewGroup {
    private int mCountX;
    private int mCountY;
    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;
    /**
     * Indexed [column][row]; true where an item covers the cell. It is reallocated whenever the
     * grid size changes, so it always has mCountX by mCountY entries.
     */
    private boolean[][] mOccupied;
    private boolean mIsHotseat;
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mCountX = LauncherModel.getCellCountX();
        mCountY = LauncherModel.getCellCountY();
        // A count of zero or less from the model falls back to a 4 by 4 grid, so the occupancy
        // table is never empty.
        if (mCountX <= 0) mCountX = 4;
        if (mCountY <= 0) mCountY = 4;
        mOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        // The container is the only direct child; item views are added to it, not to this layout.
        addView(mShortcutsAndWidgets);
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public void setGridSize(int x, int y) {
        // Sizes below 1 are raised to 1. The table is replaced, so every current child is marked
        // again from its LayoutParams; cells of a child that now lie outside a smaller grid are
        // skipped by markCellsForRect.
        mCountX = Math.max(1, x);
        mCountY = Math.max(1, y);
        mOccupied = new boolean[mCountX][mCountY];
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            markCellsForView(mShortcutsAndWidgets.getChildAt(i), true);
        }
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    public boolean getIsHotseat() {
        return mIsHotseat;
    }

    /** The item view covering cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    public void setUseTempCoords(boolean useTempCoords) {
        // Switches every child between cellX/cellY and tmpCellX/tmpCellY for the next
        // LayoutParams.setup; the occupancy table is not touched.
        int childCount = mShortcutsAndWidgets.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LayoutParams lp = (LayoutParams) mShortcutsAndWidgets.getChildAt(i).getLayoutParams();
            lp.useTmpCoords = useTempCoords;
        }
    }

    /**
     * Adds an item view at its cells; fails (false) when the cells lie outside the grid.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
            boolean markCells) {
        final LayoutParams lp = params;
        // Only the origin cell is range-checked; a span reaching past the grid is still added, and
        // marking stops at the edge. For example, on a 4 by 4 grid, cellX 3 with span 2 marks
        // column 3 only.
        if (lp.cellX >= 0 && lp.cellX <= mCountX - 1 && lp.cellY >= 0 && lp.cellY <= mCountY - 1) {
            // A negative span means the whole grid width or height.
            if (lp.cellHSpan < 0) lp.cellHSpan = mCountX;
            if (lp.cellVSpan < 0) lp.cellVSpan = mCountY;
            child.setId(childId);
            mShortcutsAndWidgets.addView(child, index, lp);
            // Callers that pass false must mark the cells themselves, for example through
            // markCellsAsOccupiedForView.
            if (markCells) markCellsForView(child, true);
            return true;
        }
        return false;
    }

    @Override
    public void removeAllViews() {
        // The table is cleared in one pass rather than unmarked per child; the container itself
        // stays attached.
        clearOccupiedCells();
        mShortcutsAndWidgets.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        if (mShortcutsAndWidgets.getChildCount() > 0) {
            clearOccupiedCells();
            mShortcutsAndWidgets.removeAllViewsInLayout();
        }
    }

    @Override
    public void removeView(View view) {
        // Cells are unmarked first, while the view still carries its LayoutParams.
        markCellsForView(view, false);
        mShortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        markCellsForView(view, false);
        mShortcutsAndWidgets.removeViewInLayout(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The index counts children of the container, not of this layout; going through removeView
        // frees that child's cells.
        removeView(mShortcutsAndWidgets.getChildAt(index));
    }

    private void clearOccupiedCells() {
        for (int x = 0; x < mCountX; x++) {
            for (int y = 0; y < mCountY; y++) {
                mOccupied[x][y] = false;
            }
        }
    }

    public void markCellsAsOccupiedForView(View view) {
        markCellsForView(view, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        markCellsForView(view, false);
    }

    private void markCellsForView(View view, boolean value) {
        // Null views and views without CellLayout.LayoutParams leave the table unchanged.
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        markCellsForRect(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, value);
    }

    private void markCellsForRect(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // Negative origins are ignored, and the loops stop at the grid edge, so a span past it
        // never indexes out of range. A span of 0 marks nothing.
        if (cellX < 0 || cellY < 0) return;
        for (int x = cellX; x < cellX + spanX && x < mCountX; x++) {
            for (int y = cellY; y < cellY + spanY && y < mCountY; y++) {
                mOccupied[x][y] = value;
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        if (x < mCountX && y < mCountY && x >= 0 && y >= 0) {
            return mOccupied[x][y];
        }
        // Outside the grid this throws instead of answering false, so callers must stay within 0
        // to count minus 1.
        throw new RuntimeException("Position exceeds the bound of this CellLayout");
    }

    /** Finds the first free area of the span, row by row; false when there is none. */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        // Scans rows from the top and, within each row, origins from the left, so the first hit is
        // the top-left-most free area. The bounds keep the span inside the grid: a 2 by 1 span on
        // 4 columns tries x 0 to 2. A span larger than the grid finds nothing and returns false
        // with cellXY unchanged.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY; j++) {
                        if (mOccupied[i][j]) {
                            free = false;
                            // This break leaves only the row loop; the outer loop's free test then
                            // ends the column loop too.
                            break;
                        }
                    }
                }
                if (free) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** Cell under a point in this layout's coordinates. */
    public void pointToCellExact(int x, int y, int[] result) {
        // The pitch is kept at least 1 so the division works before the first measure, when the
        // cell sizes are still 0.
        int cw = Math.max(1, mCellWidth + mWidthGap);
        int ch = Math.max(1, mCellHeight + mHeightGap);
        // Integer division, clamped to the grid. Example: with padding 40 and pitch 250, x 560
        // gives (560 - 40) / 250 = 2. A point in the padding or past the last cell maps to the
        // first or last cell.
        result[0] = Math.max(0, Math.min((x - getPaddingLeft()) / cw, mCountX - 1));
        result[1] = Math.max(0, Math.min((y - getPaddingTop()) / ch, mCountY - 1));
    }

    /** Top-left point of a cell in this layout's coordinates. */
    public void cellToPoint(int cellX, int cellY, int[] result) {
        // The inverse of pointToCellExact, without clamping: cell 2 with padding 40 and pitch 250
        // gives 540.
        result[0] = getPaddingLeft() + cellX * (mCellWidth + mWidthGap);
        result[1] = getPaddingTop() + cellY * (mCellHeight + mHeightGap);
    }

    /**
     * Moves a dock child to another cell, animating its position; the cells it leaves and takes
     * are updated unless the move is temporary.
     */
    public boolean animateHotseatChildToPosition(final View child, int cellX, int cellY, int duration,
            int delay, boolean permanent, boolean adjustOccupied) {
        // Only children of this layout's container are moved.
        if (child == null || child.getParent() != mShortcutsAndWidgets) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Unmark, move, then mark, so the old cells are freed before the new ones are taken.
        markCellsForView(child, false);
        lp.cellX = lp.tmpCellX = cellX;
        lp.cellY = lp.tmpCellY = cellY;
        markCellsForView(child, true);
        final int oldX = lp.x;
        final int oldY = lp.y;
        // setupLp leaves the target position in lp.x/lp.y. It is read here, and the old position
        // is put back so the animation starts where the child is.
        mShortcutsAndWidgets.setupLp(lp);
        final int newX = lp.x;
        final int newY = lp.y;
        // Without a duration, the child jumps straight to the new position on its next layout.
        if (duration <= 0) {
            child.requestLayout();
            return true;
        }
        // While unlocked, LayoutParams.setup leaves x and y alone, so layouts during the animation
        // keep the values set by the listener.
        lp.isLockedToGrid = false;
        lp.x = oldX;
        lp.y = oldY;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(duration);
        va.setStartDelay(delay);
        va.addUpdateListener(new LauncherAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(float a, float b) {
                // Each frame, the position is a weighted mix of the old and new points, using the
                // two weights the listener passes.
                lp.x = (int) (a * oldX + b * newX);
                lp.y = (int) (a * oldY + b * newY);
                child.requestLayout();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Locks the child to the grid again and pins it exactly at the target, so no
                // rounding from the last frame remains.
                lp.isLockedToGrid = true;
                lp.x = newX;
                lp.y = newY;
                child.requestLayout();
            }
        });
        va.start();
        return true;
    }

    /**
     * Rebuilds the dock's occupied cells for its children after its grid changed to count cells
     * (a column in landscape, a row otherwise); with markCells the children's cells are marked.
     */
    public void makeDockCellsForView(CellLayout layout, int count, boolean markCells, boolean isLand) {
        // Acts on the given layout, not necessarily this one. A landscape dock is 1 column of
        // count rows; otherwise it is count columns of 1 row, and a count below 1 gives a single
        // cell. For example, count 5 in portrait gives a 5 by 1 grid.
        int x = isLand ? 1 : Math.max(1, count);
        int y = isLand ? Math.max(1, count) : 1;
        if (layout.mCountX != x || layout.mCountY != y) {
            layout.setGridSize(x, y);
        }
        // setGridSize may already have marked every child, so the table is cleared here and
        // re-marked only when markCells is set.
        layout.clearOccupiedCells();
        if (markCells) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                layout.markCellsForView(c.getChildAt(i), true);
            }
        }
        layout.requestLayout();
    }

    /** The item views of this page. */
    public ArrayList<View> getItemViews() {
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            views.add(mShortcutsAndWidgets.getChildAt(i));
        }
        return views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The spec's size is taken whatever its mode, less the padding on each side.
        int w = widthSize - getPaddingLeft() - getPaddingRight();
        int h = heightSize - getPaddingTop() - getPaddingBottom();
        mWidthGap = 0;
        mHeightGap = 0;
        // Gaps are always 0, so the cells split the padded area evenly and any remainder is left
        // unused: w 1001 over 4 columns gives cells of 250, with 1 px spare.
        mCellWidth = mCountX > 0 ? w / mCountX : w;
        mCellHeight = mCountY > 0 ? h / mCountY : h;
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mWidthGap, mHeightGap);
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container fills the padded area, so the items' lp.x/lp.y are relative to the padded
        // corner, while cellToPoint adds the padding.
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        mShortcutsAndWidgets.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Holds the cell position and span of one item, plus the pixel box that setup computes from
     * them. tmpCellX/tmpCellY replace cellX/cellY while useTmpCoords is set, and setting
     * isLockedToGrid to false freezes x and y.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        public int cellHSpan;
        public int cellVSpan;
        public boolean isLockedToGrid = true;
        public boolean canReorder = true;
        public int x;
        public int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        /**
         * Copies the cell and span but not the tmp coordinates, x, y or the flags, which take
         * their defaults.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.cellX = source.cellX;
            this.cellY = source.cellY;
            this.cellHSpan = source.cellHSpan;
            this.cellVSpan = source.cellVSpan;
        }

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap) {
            if (isLockedToGrid) {
                final int myCellHSpan = cellHSpan;
                final int myCellVSpan = cellVSpan;
                final int myCellX = useTmpCoords ? tmpCellX : cellX;
                final int myCellY = useTmpCoords ? tmpCellY : cellY;
                // Margins shrink the box inside its cells and shift its origin. Example: span 2,
                // cell 250, gap 0, no margins and cellX 1 give width 500 and x 250.
                width = myCellHSpan * cellWidth + ((myCellHSpan - 1) * widthGap) - leftMargin - rightMargin;
                height = myCellVSpan * cellHeight + ((myCellVSpan - 1) * heightGap) - topMargin - bottomMargin;
                x = myCellX * (cellWidth + widthGap) + leftMargin;
                y = myCellY * (cellHeight + heightGap) + topMargin;
            }
        }

        @Override
        public String toString() {
            return "(" + this.cellX + ", " + this.cellY + ")";
        }
    }
}
