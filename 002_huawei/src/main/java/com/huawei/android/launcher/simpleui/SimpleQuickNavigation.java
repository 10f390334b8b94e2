/*
 * Draws a row of page-indicator dots, one per child of the attached workspace, which is either the
 * launcher's main workspace or a folder's, and highlights the dot at the current screen index.
 * Resources are loaded at construction, and setSimple or setSimpleFolder must be called before
 * anything is drawn. Until one of them is called, onDraw returns early. The highlighted index
 * comes from the attached workspace and is later replaced only through setCurrentScreen.
 */
package com.huawei.android.launcher.simpleui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.android.launcher.R;

public class SimpleQuickNavigation extends ImageView {
    private int mIdcSpaceWidth;
    private int mStartPos;
    /**
     * Holds only the x of the dot being drawn; startPosY is the fixed vertical offset shared by
     * every dot.
     */
    private float startPosX;
    private float startPosY;
    private int mCurrentScreen;
    private int screenCount;
    private Paint mPaint;
    private Bitmap mNormalPoint;
    private Bitmap mSelectPoint;
    private SimpleUILauncher mSimple;
    private SimpleFolder mSimpleFolder;
    private SimpleWorkspace mWorkspace;
    private SimpleWorkspace mFolderWorkspace;
    
    public static interface NaviPointLayoutChange {
        void layoutNavigationPoint(int left, int top, int right, int bottom);
    }
    
    public SimpleQuickNavigation(Context context) {
        super(context);
    }

    public SimpleQuickNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SimpleQuickNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Reads the dot's vertical offset and the spacing between dot origins from dimension
     * resources. The casts require both dot drawables to be bitmap drawables.
     */
    private void initialize(Context context) {
        startPosY = this.getContext().getResources().getDimension(R.dimen.point_navigation_start_y_simple);
        mIdcSpaceWidth = (int) this.getContext().getResources().getDimension(R.dimen.point_navigation_space_long);
        mPaint = new Paint();
        Drawable normalDrawable = context.getResources().getDrawable(R.drawable.navigation_spot_off);
        Drawable selectDrawable = context.getResources().getDrawable(R.drawable.navigation_spot_on);
        mNormalPoint = ((BitmapDrawable) normalDrawable).getBitmap();
        mSelectPoint = ((BitmapDrawable) selectDrawable).getBitmap();
    }

    /**
     * For example, start 80 and spacing 30 put dot 2 at x = 140.
     */
    private int position(int start, int i) {
        return start + i * mIdcSpaceWidth;
    }

    // Left offset that centers the row of points horizontally
    private int startPosition() {
        // The row spans the last dot's left edge plus one dot width. For example, 5 screens, a
        // 20px dot and spacing 30 give 20 + 4*30 = 140, so in a 300px view the row starts at (300
        // - 140) >> 1 = 80.
        int end = position(mNormalPoint.getWidth(), screenCount - 1);
        return ((getWidth() - end) >> 1);
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mWorkspace == null && mFolderWorkspace == null) {
            return;
        }
        super.onDraw(canvas);

        // If both workspaces are set, the main one decides the count. The count is refreshed
        // before startPosition runs, which reads it.
        screenCount = (mWorkspace == null ? mFolderWorkspace.getChildCount() : mWorkspace.getChildCount());

        mPaint.setAntiAlias(true);

        mStartPos = startPosition();

        for (int i = 0; i < screenCount; ++i) {
            int x = position(mStartPos, i);
            startPosX = x;
            // An index outside 0..screenCount-1 leaves every dot drawn as unselected.
            if (i == mCurrentScreen) {
                canvas.drawBitmap(mSelectPoint, startPosX, startPosY, mPaint);
            } else {
                canvas.drawBitmap(mNormalPoint, startPosX, startPosY, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ImageView still sees the event, but returning false means this view consumes no gesture.
        super.onTouchEvent(event);
        return false;

    }

    public void setCurrentScreen(int currentScreen) {
        mCurrentScreen = currentScreen;
    }

    
    /**
     * mSimple and its workspace must be non-null.
     */
    public void setSimple(SimpleUILauncher simple) {
    mSimple = simple;
    mWorkspace = mSimple.getWorkspace();
    mCurrentScreen = mWorkspace.getCurrentScreen();
    }
    
    /**
     * If setSimple was called earlier, mWorkspace stays set, so the main workspace still decides
     * the dot count.
     */
    public void setSimpleFolder(SimpleFolder folder) {
    mSimpleFolder = folder;
    mFolderWorkspace = mSimpleFolder.getWorkspace();
    mCurrentScreen = mFolderWorkspace.getCurrentScreen();
    }
}
