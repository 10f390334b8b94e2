/*
 * A full-screen tip overlay. showCling first calls the generateClingParamsData hook, which is left
 * empty here. It then attaches the view to the launcher's drag layer at match-parent size and
 * fades it in over 200 ms. The fade's listener sets the shared ClingController state to animating
 * at the start and back to none at the end, and only at the end records the tip's key as shown. A
 * touch on the overlay asks the controller to remove it, and drawHighLight paints a dimmed
 * backdrop with a cut-out.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class Cling extends FrameLayout {
    private static final int DURATION = 200;
    protected boolean mAbandShowing;
    private AlphaAnimation mAlphaAnimation;
    private Paint mBgPaint;
    private ClingController mController;
    private String mKey;
    protected Launcher mLauncher;
    private int mLayoutId;
    protected FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(-1, -1);
    protected ViewGroup mViewParent;

    Animation.AnimationListener alphaAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // mKey must be set before the fade ends, because it is the preference key stored as
            // shown here.
            mController.writePreference(mKey, true);
            mController.setClingState(-1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mController.setClingState(1);
        }
    };

    class ClingParamsData {

    }

    public Cling(Context context) {
        this(context, null);
    }

    public Cling(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The context must be the Launcher itself, or the cast fails. The drag layer and controller
     * are fetched once here, so both must exist before any cling is inflated.
     */
    public Cling(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        mLauncher = (Launcher) context;
        mViewParent = mLauncher.getDragLayer();
        mBgPaint = new Paint();
        // Translucent black, used for every dimmed rectangle in drawHighLight.
        mBgPaint.setColor(0x99000000);
        mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setDuration(200L);
        mAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        mController = mLauncher.getClingController();
        mAlphaAnimation.setAnimationListener(alphaAnimationListener);
    }

    /**
     * The XOR keeps only area covered by exactly one rectangle. With src 0,0,100,100 and highlight
     * 40,40,60,60, that is a frame around the hole. The iterator yields rectangles covering the
     * frame, and the hole stays undrawn.
     */
    protected void drawHighLight(Rect src, Rect hightLightRect, Canvas canvas) {
        canvas.save();
        Region region = new Region();
        region.set(src);
        region.op(hightLightRect, Region.Op.XOR);
        RegionIterator regionIterator = new RegionIterator(region);
        Rect newRect = new Rect();
        while (regionIterator.next(newRect)) {
            canvas.drawRect(newRect, mBgPaint);
        }
        canvas.restore();
    }

    protected void generateClingParamsData() {
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mController != null) {
            mController.dismissCling(this);
        }
        return true;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public void showCling() {
        generateClingParamsData();
        // Without a drag layer, nothing is added and no fade runs, so the key is never recorded.
        if (mViewParent != null) {
            mViewParent.addView(this, this.mParams);
            startAnimation(mAlphaAnimation);
        }
    }
}
