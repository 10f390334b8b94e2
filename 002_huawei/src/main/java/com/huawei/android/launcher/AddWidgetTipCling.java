/*
 * A tip overlay that dims the screen except for two highlighted areas: a shrunken copy of the
 * current workspace screen at the top, and the first item on the last page of the apps-customize
 * view below it. An arrow is drawn between the two areas, with a text tip beside it.
 * generateClingParamsData computes every rectangle through initParams and sets the drawable
 * bounds. onLayout then splits the dimmed area at the top of the hand frame and places the text,
 * and dispatchDraw paints the result. If any required view is missing, mAbandShowing is set and
 * both layout and drawing return early.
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

public class AddWidgetTipCling extends Cling {
    private static final String TAG = "AddWidgetTipCling ";
    /**
     * Replaced on each generateClingParamsData call; onLayout and dispatchDraw both read it, so
     * generation must happen before the first layout or draw.
     */
    private AddWidgetClingParamsData mParams;
    private TextView mTextTip;
    private Drawable mTopFrame;
    private Drawable mArrow;
    private Drawable mHandFrame;

    public AddWidgetTipCling(Context context) {
        this(context, null);
    }

    public AddWidgetTipCling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddWidgetTipCling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The three drawables are loaded once and reused by every later generation; only their bounds
     * change.
     */
    private void init(Context context) {
        Resources res = context.getResources();
        mHandFrame = res.getDrawable(R.drawable.add_widget_tips_hand);
        mArrow = res.getDrawable(R.drawable.add_widget_tips_arrow);
        mTopFrame = res.getDrawable(R.drawable.add_widgets_port);
    }

    /**
     * Each drawn frame rect is the matching highlight rect grown by its drawable's nine-patch
     * padding. The two out rects are the dimmed regions, which onLayout fills in later.
     */
    class AddWidgetClingParamsData extends ClingParamsData{
        Rect mHandFrameRect = new Rect();
        Rect mArrowRect;
        Rect mTopFrameRect;
        Rect mHandFrameHighLightRect;
        Rect mTopFrameHighLightRect;
        Rect mTopOutRect;
        Rect mBottomOutRect;

        public AddWidgetClingParamsData() {
            mArrowRect = new Rect();
            mTopFrameRect = new Rect();
            mHandFrameHighLightRect = new Rect();
            mTopFrameHighLightRect = new Rect();
            mTopOutRect = new Rect();
            mBottomOutRect = new Rect();
        }
    }

    /**
     * Writes all frame and arrow rects in screen coordinates. It returns early with mAbandShowing
     * set when the apps view, its last page or that page's first child is absent, which leaves the
     * rest of data at empty rects.
     */
    private void initParams(AddWidgetClingParamsData data) {
        Workspace workspace = mLauncher.getWorkspace();
        int currentScreen = workspace.getCurrentScreen();
        float ratio = mLauncher.getResources().getInteger(R.integer.config_workspaceSmallCardShrinkPercentage) / 100f;
        // For example, a shrink config of 80 gives a ratio of 0.8, so a 1000x1500 screen becomes
        // an 800x1200 frame. Page 0 is used for the size and the current page for the position.
        int clingWidth = (int) (workspace.getChildAt(0).getWidth() * ratio);
        int clingHeight = (int) (workspace.getChildAt(0).getHeight() * ratio);
        int[] location = new int[2];
        // Only the y of this location is kept. x is replaced so the frame is centred in the drag
        // layer, e.g. (1080 - 800) / 2 = 140.
        workspace.getChildAt(currentScreen).getLocationOnScreen(location);
        // top frame
        location[0] = (mLauncher.getDragLayer().getWidth() - clingWidth) / 2;
        int top = location[1];
        int bottom = top + clingHeight;
        int left = location[0];
        int right = left + clingWidth;
        data.mTopFrameRect.set(left, top, right, bottom);
        // Copied before padding is applied, so the highlight stays the unpadded screen area while
        // the drawable grows outward around it.
        data.mTopFrameHighLightRect = new Rect(data.mTopFrameRect);
        //padding
        Rect padding = new Rect();
        // padding stays all zero unless a nine-patch fills it, and the same Rect is reused for the
        // hand frame below.
        if (mTopFrame instanceof NinePatchDrawable) {
            mTopFrame.getPadding(padding);
            data.mTopFrameRect.left -= padding.left;
            data.mTopFrameRect.top -= padding.top;
            data.mTopFrameRect.right += padding.right;
            data.mTopFrameRect.bottom += padding.bottom;
        }
        //hand frame
        AppsCustomizePagedView pagedView = mLauncher.getAppsCustomizePagedView();
        if (null == pagedView) {
            LogHelper.e("AddWidgetTipCling pagedView is NULL");
            mAbandShowing = true;
            return;
        }
        // The target is the first child of the last page in the paged view.
        PagedViewGridLayout pagedGridLayout = (PagedViewGridLayout) pagedView
                .getChildAt(pagedView.getChildCount() - 1);
        if (null == pagedGridLayout) {
            LogHelper.e("AddWidgetTipCling pagedGridLayout is NULL");
            mAbandShowing = true;
            return;
        }
        View child = pagedGridLayout.getChildAt(0);
        if (child == null) {
            LogHelper.e("AddWidgetTipCling child is NULL");
            mAbandShowing = true;
            return;
        }
        child.getLocationOnScreen(location);
        // The x comes from the grid's left padding rather than the child's on-screen x; only the
        // child's y is kept.
        location[0] = pagedGridLayout.getPaddingLeft();
        data.mHandFrameRect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
        data.mHandFrameHighLightRect = new Rect(data.mHandFrameRect);
        if (mHandFrame instanceof NinePatchDrawable) {
            mHandFrame.getPadding(padding);
            data.mHandFrameRect.left -= padding.left;
            data.mHandFrameRect.top -= padding.top;
            data.mHandFrameRect.right += padding.right;
            data.mHandFrameRect.bottom += padding.bottom;
        }
        //arrow
        data.mArrowRect.bottom = data.mHandFrameRect.top;
        data.mArrowRect.top = data.mArrowRect.bottom - mArrow.getIntrinsicHeight();
        // padding here holds whatever was read last: the hand frame's padding if it is a
        // nine-patch, otherwise the top frame's or zeros.
        data.mArrowRect.left = data.mHandFrameHighLightRect.right - padding.right;
        data.mArrowRect.right = data.mArrowRect.left + mArrow.getIntrinsicWidth();
        // A nine-patch arrow is stretched so it spans the whole gap from the top frame's bottom
        // down to the hand frame's top. Otherwise it keeps its intrinsic height.
        if (mArrow instanceof NinePatchDrawable) {
            mArrow.getPadding(padding);
            // stretch the arrow up to the top frame
            data.mArrowRect.top = data.mTopFrameRect.bottom;
        }
    }

    @Override
    protected void generateClingParamsData() {
        super.generateClingParamsData();
        mParams = new AddWidgetClingParamsData();
        initParams(mParams);
        // Bounds are set even when initParams abandoned part-way, but dispatchDraw then returns
        // before drawing.
        mHandFrame.setBounds(mParams.mHandFrameRect);
        mArrow.setBounds(mParams.mArrowRect);
        mTopFrame.setBounds(mParams.mTopFrameRect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mAbandShowing) {
            return;
        }
        // The dimmed highlights are painted first so the frames, the arrow and then the child
        // views (the tip text) appear on top.
        drawHighLight(mParams.mTopOutRect, mParams.mTopFrameHighLightRect, canvas);
        drawHighLight(mParams.mBottomOutRect, mParams.mHandFrameHighLightRect, canvas);
        mHandFrame.draw(canvas);
        mArrow.draw(canvas);
        mTopFrame.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAbandShowing) {
            return;
        }
        // Areas above and below the top of the hand frame
        mParams.mTopOutRect = new Rect(0, 0, getMeasuredWidth(), (int)mParams.mHandFrameHighLightRect.top);
        mParams.mBottomOutRect = new Rect(0, (int)mParams.mHandFrameHighLightRect.top, getMeasuredWidth(), getMeasuredHeight());
        // Both dimmed regions span the full measured width and meet at the hand highlight's top
        // edge.
        mTextTip = (TextView) findViewById(R.id.add_widget_tips);
        // Measured size of the tip text
        int tipWidTotal = mTextTip.getMeasuredWidth();
        int tipHeiTotal = mTextTip.getMeasuredHeight();
        // Laid out once at the origin with its measured size, then repositioned below.
        mTextTip.layout(0, 0, tipWidTotal, tipHeiTotal);
        // Layout the tip between the top frame and the hand frame
        int tipLeft = mParams.mHandFrameHighLightRect.right;
        // Vertically centred in the gap. With a top frame bottom of 500, a hand frame top of 700
        // and a tip height of 40: 500 + (200 / 2) - 20 = 580.
        int tipTop = (int) (mParams.mTopFrameRect.bottom + (mParams.mHandFrameRect.top - mParams.mTopFrameRect.bottom) / 2 - tipHeiTotal / 2);
        mTextTip.layout(tipLeft, tipTop, tipLeft + tipWidTotal, tipTop + tipHeiTotal);
    }
}
