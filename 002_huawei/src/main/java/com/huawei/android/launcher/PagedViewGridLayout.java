/*
 * Lays out a picker page as a fixed grid. onMeasure gives every child exactly one cell's size, and
 * onLayout puts child i at column i % cellCountX and row i / cellCountX, so children fill rows
 * left to right in the order they were added. Both passes work out the cell size from the current
 * size minus padding, divided by the cell counts. The Page methods pass straight through to the
 * plain ViewGroup child calls, so a page index is the same as a child index.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A picker page that places its items in reading order on a cellCountX x cellCountY grid. */
public class PagedViewGridLayout extends ViewGroup implements Page {
    private final int mCellCountX;
    private final int mCellCountY;

    public PagedViewGridLayout(Context context, int cellCountX, int cellCountY) {
        super(context);
        // Clamping to at least 1 keeps the divisions in cellWidth and cellHeight from dividing by
        // zero; a count of 0 or less gives a single cell on that axis.
        mCellCountX = Math.max(1, cellCountX);
        mCellCountY = Math.max(1, cellCountY);
    }

    int getCellCountX() {
        return mCellCountX;
    }

    int getCellCountY() {
        return mCellCountY;
    }

    /**
     * Clears the key listener of every child now on the page.
     */
    public void resetChildrenOnKeyListeners() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnKeyListener(null);
        }
    }

    private int cellWidth(int width) {
        // Integer division drops the remainder: width 1003 with padding 20 + 20 and 4 columns
        // gives cells of 240 pixels, and the 3 spare pixels stay empty on the right.
        return (width - getPaddingLeft() - getPaddingRight()) / mCellCountX;
    }

    private int cellHeight(int height) {
        return (height - getPaddingTop() - getPaddingBottom()) / mCellCountY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Padding larger than the size would give a negative cell, so it is clamped to 0 here to
        // keep the exact measure specs valid.
        int cw = Math.max(0, cellWidth(width));
        int ch = Math.max(0, cellHeight(height));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = cellWidth(r - l);
        int ch = cellHeight(b - t);
        for (int i = 0; i < getChildCount(); i++) {
            int x = getPaddingLeft() + (i % mCellCountX) * cw;
            // The row comes only from the index and cellCountX, so children past cellCountX *
            // cellCountY are placed on rows below the last one. With 4 columns, child 9 lands at
            // column 1, row 2.
            int y = getPaddingTop() + (i / mCellCountX) * ch;
            getChildAt(i).layout(x, y, x + cw, y + ch);
        }
    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public View getChildOnPageAt(int index) {
        return getChildAt(index);
    }

    @Override
    public void removeAllViewsOnPage() {
        removeAllViews();
    }

    @Override
    public void removeViewOnPageAt(int index) {
        removeViewAt(index);
    }

    @Override
    public int indexOfChildOnPage(View view) {
        return indexOfChild(view);
    }
}
