/*
 * Draws a horizontal row of page-indicator dots, one per workspace child, centered in the view.
 * The dot for the current page uses the larger bitmap. setLauncher must supply the workspace
 * first, and until it does onDraw draws nothing. The measured height is the tallest of the four
 * dot drawables, and the width comes from the parent. In the spring-loaded state with an added
 * screen, the last dot can use the side bitmaps instead. setPaintAlpha fades the dots, and the
 * snap flag lasts only until the next draw.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

public class QuickNavigationView extends ImageView {
    /**
     * Index of the page whose dot is drawn large. setLauncher fills it from the workspace's
     * current page, and setCurrentScreen can change it later.
     */
    private int mCurrentScreen;
    /**
     * Distance between the left edges of neighbouring dots. It is chosen again on every draw from
     * the child count.
     */
    private int mIdcSpaceWidth;
    private Launcher mLauncher;
    /**
     * Starts at 0, so the chain of Math.max calls in initialize leaves the tallest intrinsic
     * height of the four dot drawables.
     */
    private int mHeight;
    private Bitmap mNormalPoint;
    private Bitmap mSelectPoint;
    /**
     * Left edge of the first dot, recomputed on each draw by startPosition.
     */
    private int mStartPos;
    private Bitmap mSideNormalPoint;
    private Bitmap mSideSelectPoint;
    private Paint mNumberPaint;
    private int mTextSize;
    private Workspace mWorkspace;
    /**
     * Set by setSnap and cleared at the end of every onDraw, so a true value is only seen until
     * the next draw.
     */
    private boolean mIsSnap = false;
    /**
     * Stays 0, so every dot is drawn against the top edge of the view.
     */
    private float startPosY;
    private Paint mPaint;
    private float startPosX;

    public QuickNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context-only constructor skips this step, so that form of the view never gets its
        // paints, bitmaps or height.
        initialize(context);
    }

    public QuickNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public QuickNavigationView(Context context) {
        super(context);
    }

    private void initialize(Context context) {
        mTextSize = (int) this.getContext().getResources()
                .getDimension(R.dimen.point_navigation_textsize);
        startPosY = 0;

        mPaint = new Paint();
        mNumberPaint = new Paint();


        final Drawable normalPoint = context.getResources().getDrawable(
                R.drawable.navigation_spot_small);
        mHeight = Math.max(mHeight, normalPoint.getIntrinsicHeight());

        final Drawable selectPoint = context.getResources().getDrawable(
                R.drawable.navigation_spot_big);
        mHeight = Math.max(mHeight, selectPoint.getIntrinsicHeight());

        final Drawable sideNormalPoint = context.getResources().getDrawable(
                R.drawable.navigation_spot_add_small);
        mHeight = Math.max(mHeight, sideNormalPoint.getIntrinsicHeight());

        final Drawable sideSelectPoint = context.getResources().getDrawable(
                R.drawable.navigation_spot_add_big);
        mHeight = Math.max(mHeight, sideSelectPoint.getIntrinsicHeight());

        // Each cast assumes the drawable resource decodes to a BitmapDrawable. Any other drawable
        // type throws ClassCastException here.
        mNormalPoint = ((BitmapDrawable) normalPoint).getBitmap();

        mSelectPoint = ((BitmapDrawable) selectPoint).getBitmap();
        mSideNormalPoint = ((BitmapDrawable) sideNormalPoint).getBitmap();
        mSideSelectPoint = ((BitmapDrawable) sideSelectPoint).getBitmap();
    }

    /**
     * Example: startPos 100, spacing 30, index 2 gives 160.
     */
    private int position(int startPos, int index) {
        return startPos + index * mIdcSpaceWidth;
    }

    private int startPosition() {
        int startPos;
        int length;
        // Width of the whole row: the spacing between the first and last dot plus one normal dot's
        // width. Example: 5 children, spacing 30 and a 10px dot give 4*30+10 = 130.
        length = ((mWorkspace.getChildCount() - 1) * mIdcSpaceWidth) + mNormalPoint.getWidth();
        // Halves the spare width to center the row. Example: a view 330 wide with a row of 130
        // gives (330-130)>>1 = 100. The result is negative when the row is wider than the view.
        startPos = (getWidth() - length) >> 1;
        return startPos;

    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public boolean isSnap() {
        return mIsSnap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.buildLayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a workspace there is no page count to draw from.
        if (mWorkspace == null) {
            return;
        }
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mNumberPaint.setAntiAlias(true);

        mNumberPaint.setColor(0xff555555);
        mNumberPaint.setTextSize(mTextSize);

        // More than 10 pages use point_navigation_space, and 10 or fewer use
        // point_navigation_space_long. This must run before startPosition, which reads
        // mIdcSpaceWidth.
        if (mWorkspace.getChildCount() > 10) {
            mIdcSpaceWidth = (int) this.getContext().getResources()
                    .getDimension(R.dimen.point_navigation_space);
        } else {
            mIdcSpaceWidth = (int) this.getContext().getResources()
                    .getDimension(R.dimen.point_navigation_space_long);
        }

        mStartPos = startPosition();
        if (mWorkspace.getState() == Workspace.State.NORMAL) {
            for (int i = 0; i < mWorkspace.getChildCount(); i++) {
                startPosX = position(mStartPos, i);
                if (i == mCurrentScreen) {
                    canvas.drawBitmap(mSelectPoint, startPosX, startPosY, mPaint);
                } else {
                    canvas.drawBitmap(mNormalPoint, startPosX, startPosY, mPaint);
                }
            }
        } else if (mWorkspace.getState() == Workspace.State.SPRING_LOADED && mWorkspace.isScreenAdded()) {
            // Same layout as the normal state, but the last dot may be drawn with the side
            // bitmaps.
            for (int i = 0; i < mWorkspace.getChildCount(); i++) {
                startPosX = position(mStartPos, i);
                // The current page gets the big dot only if it is not the last child. The last
                // child is handled by the next branch.
                if (i == mCurrentScreen && i < mWorkspace.getChildCount() - 1) {
                    canvas.drawBitmap(mSelectPoint, startPosX, startPosY, mPaint);
                } else if (mWorkspace.getChildCount() <= Workspace.getMaxScreen() + 1
                        && i == mWorkspace.getChildCount() - 1) {
                    // The last child uses the side bitmaps while the child count is at most
                    // getMaxScreen()+1. Example: with a max of 9, 10 children give the last dot
                    // the side bitmap, but 11 children give it a normal dot.
                    if (i == mCurrentScreen) {
                        canvas.drawBitmap(mSideSelectPoint, startPosX, startPosY, mPaint);
                    } else {
                        canvas.drawBitmap(mSideNormalPoint, startPosX, startPosY, mPaint);
                    }
                } else {
                    canvas.drawBitmap(mNormalPoint, startPosX, startPosY, mPaint);
                }
            }
        } else {
            // Every other workspace state draws the same as the normal state.
            for (int i = 0; i < mWorkspace.getChildCount(); i++) {
                startPosX = position(mStartPos, i);
                if (i == mCurrentScreen) {
                    canvas.drawBitmap(mSelectPoint, startPosX, startPosY, mPaint);
                } else {
                    canvas.drawBitmap(mNormalPoint, startPosX, startPosY, mPaint);
                }
            }
        }
        mIsSnap = false;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is ignored: the view is always exactly as tall as its tallest dot
        // bitmap.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning false declines the gesture, so the view does not receive its later events.
        return false;
    }

    public void setCurrentScreen(int currentScreen) {
        mCurrentScreen = currentScreen;
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
        if (mLauncher == null) {
            // Clearing the workspace makes onDraw return early until a launcher is set again.
            mWorkspace = null;
            return;
        }

        mWorkspace = mLauncher.getWorkspace();
        mCurrentScreen = mWorkspace.getCurrentPage();
    }

    public void setPaintAlpha(float f) {
        // f is scaled from a 0..1 fraction to a 0..255 alpha. Example: 0.5 gives 127. invalidate
        // then redraws the dots with the new alpha.
        mPaint.setAlpha((int) (f * 255));
        mNumberPaint.setAlpha((int) (f * 255));
        invalidate();
    }

    public void setSnap(boolean isSnap) {
        mIsSnap = isSnap;
    }

}
