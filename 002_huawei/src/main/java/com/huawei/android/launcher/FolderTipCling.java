/*
 * Draws a guide overlay over an open launcher folder, with a highlight around the folder's content
 * and two callout drawables carrying the "rename" and "add more" texts. generateClingParamsData
 * must run first: it finds both text views, creates mParams and measures the open folder's
 * content, name and add-button views on screen into rectangles. onLayout then centres the rename
 * text under the left callout and, through chooseRightTip, places the add-more text above or below
 * the right callout. dispatchDraw paints the highlight, the left callout, the chosen right callout
 * and finally the child texts.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FolderTipCling extends Cling {
    private Drawable mLeft;

    /**
     * Starts true and only chooseRightTip changes it; the value picks both the right callout that
     * dispatchDraw paints and the side of that callout where onLayout puts the add-more text.
     */
    private boolean mIsRightUp = true;

    private Drawable mRightDown;

    private Drawable mRightUp;

    /**
     * Holds the screen rectangles shared by initParams, onLayout and dispatchDraw; each starts
     * empty (all zero) until initParams or onLayout fills it.
     */
    class FolderTipClingParamsData extends ClingParamsData {
        Rect mHighLightRect;
        Rect mLeftRect;
        Rect mOutRect;
        Rect mRightDownRect;
        Rect mRightUpRect;

        public FolderTipClingParamsData() {
            super();
            mLeftRect = new Rect();
            mRightUpRect = new Rect();
            mRightDownRect = new Rect();
            mHighLightRect = new Rect();
            mOutRect = new Rect();
        }
    }

    /**
     * Null until generateClingParamsData runs, so onLayout and dispatchDraw depend on that call
     * having happened first.
     */
    private FolderTipClingParamsData mParams;

    private TextView mPressAddMore;

    private TextView mPressRename;

    public FolderTipCling(Context context) {
        this(context, null);
    }

    public FolderTipCling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderTipCling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        mLeft = resources.getDrawable(R.drawable.folder_left_res);
        mRightUp = resources.getDrawable(R.drawable.folder_right_res);
        mRightDown = resources.getDrawable(R.drawable.folder_right_res_down);
    }

    // The tip goes below the folder once there is no room left for it above.
    private void chooseRightTip(int textHeight) {
        // Up is kept only if the text fits above the callout with at least one more text height to
        // spare: with a text height of 40, a top of 70 gives 30 < 40 and switches to down, while a
        // top of 100 gives 60 and stays up.
        if (mParams.mRightUpRect.top - textHeight < textHeight)
            mIsRightUp = false;
        if (mIsRightUp) {
            mRightUp.setBounds(mParams.mRightUpRect);
            return;
        }
        mRightDown.setBounds(mParams.mRightDownRect);
    }

    private void initParams() {
        Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
        // With no open folder every rectangle stays all zero, so the drawables get empty bounds.
        if (openFolder == null)
            return;
        View contentView = openFolder.findViewById(R.id.linearlayout);
        View nameView = openFolder.findViewById(R.id.folder_name);
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        Rect padding = new Rect();
        // Padding stays all zero unless mLeft is a nine-patch, so a plain drawable hugs the
        // content exactly.
        if ((mLeft instanceof NinePatchDrawable))
            mLeft.getPadding(padding);
        // The left callout spans the folder content vertically, grown by the drawable's padding;
        // the highlight uses the same span without padding.
        mParams.mLeftRect.top = (location[1] - padding.top);
        mParams.mLeftRect.bottom = (location[1] + contentView.getMeasuredHeight() + padding.bottom);
        mParams.mHighLightRect.top = location[1];
        mParams.mHighLightRect.bottom = (location[1] + contentView.getMeasuredHeight());
        // The location array is reused: from here it holds the name view's position, which sets
        // the horizontal extent of the left callout and the highlight's left edge.
        nameView.getLocationOnScreen(location);
        mParams.mLeftRect.left = (location[0] - padding.left);
        mParams.mLeftRect.right = (location[0] + nameView.getMeasuredWidth() + padding.right / 2);
        mParams.mHighLightRect.left = location[0];
        View addButton = openFolder.findViewById(R.id.Button_add);
        // From here location holds the add button's position, which the right callout rectangles
        // below use for their left edge.
        addButton.getLocationOnScreen(location);
        mParams.mHighLightRect.right = (location[0] + addButton.getMeasuredWidth());
        // The same padding object is reused: a nine-patch overwrites every side, while a plain
        // drawable only replaces the top with its height and keeps the sides from the left
        // callout's padding.
        if ((mRightUp instanceof NinePatchDrawable))
            mRightUp.getPadding(padding);
        else
            padding.top = mRightUp.getIntrinsicHeight();
        mParams.mRightUpRect.left = (location[0] - padding.left / 2);
        mParams.mRightUpRect.right = (mParams.mHighLightRect.right + padding.right);
        mParams.mRightUpRect.bottom = (mParams.mHighLightRect.bottom + padding.bottom);
        mParams.mRightUpRect.top = (mParams.mHighLightRect.top - padding.top);
        // The up-callout padding carries over here, and a plain drawable only replaces the bottom
        // with its intrinsic height.
        if ((mRightDown instanceof NinePatchDrawable))
            mRightDown.getPadding(padding);
        else
            padding.bottom = mRightDown.getIntrinsicHeight();
        mParams.mRightDownRect.left = (location[0] - padding.left / 2);
        mParams.mRightDownRect.right = (mParams.mHighLightRect.right + padding.right);
        mParams.mRightDownRect.top = (mParams.mHighLightRect.top - padding.top);
        mParams.mRightDownRect.bottom = (mParams.mHighLightRect.bottom + padding.bottom);
    }

    protected void dispatchDraw(Canvas canvas) {
        // Draw order matters: the highlight goes first so the callouts lie over it, and the
        // children are drawn last so the texts sit on top of everything.
        drawHighLight(mParams.mOutRect, mParams.mHighLightRect, canvas);
        mLeft.draw(canvas);
        if (mIsRightUp) {
            mRightUp.draw(canvas);
        } else {
            mRightDown.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    protected void generateClingParamsData() {
        super.generateClingParamsData();
        mPressRename = ((TextView) findViewById(R.id.press_rename));
        mPressAddMore = ((TextView) findViewById(R.id.tv_press_add_more));
        mParams = new FolderTipClingParamsData();
        initParams();
        // Only the left callout gets its bounds here; the right ones get theirs in chooseRightTip
        // during layout, once the add-more text height is known.
        mLeft.setBounds(mParams.mLeftRect);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The full-view rectangle is rebuilt on every layout so the highlight tracks the measured
        // size.
        mParams.mOutRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Centres the rename text under the left callout: a callout from 100 to 300 has its centre
        // at 200, so an 80-wide text runs from 160 to 240 with its top at the callout's bottom.
        int renameLeft = (mParams.mLeftRect.right - mParams.mLeftRect.left) / 2 + mParams.mLeftRect.left - mPressRename.getMeasuredWidth() / 2;
        int renameTop = mParams.mLeftRect.bottom;
        int renameRight = renameLeft + mPressRename.getMeasuredWidth();
        int renameBottom = renameTop + mPressRename.getMeasuredHeight();
        mPressRename.layout(renameLeft, renameTop, renameRight, renameBottom);
        int addMoreHeight = mPressAddMore.getMeasuredHeight();
        int addMoreWidth = mPressAddMore.getMeasuredWidth();
        chooseRightTip(addMoreHeight);
        int left;
        int top;
        int right;
        int bottom;
        // The add-more text is right-aligned with the chosen callout: with up and a callout top of
        // 500, a 40-high text spans 460 to 500; with down it starts at the callout's bottom.
        if (mIsRightUp) {
            bottom = mParams.mRightUpRect.top;
            right = mParams.mRightUpRect.right;
            top = bottom - addMoreHeight;
            left = right - addMoreWidth;
        } else {
            top = mParams.mRightDownRect.bottom;
            right = mParams.mRightDownRect.right;
            left = right - addMoreWidth;
            bottom = top + addMoreHeight;
        }
        mPressAddMore.layout(left, top, right, bottom);
    }
}
