/*
 * Serves as the launcher's root frame. setup must run before any key or touch event, because
 * dispatchKeyEvent, onInterceptTouchEvent and onTouchEvent all forward to the stored
 * DragController. On a fresh press with no drag running, a touch outside an open folder that is
 * not being renamed closes the folder and consumes the event; otherwise the controller decides.
 * The coordinate helpers walk a view's parent chain to map points and rectangles into this layer,
 * and the hit test and the drop animations build on them. The two animateView methods share
 * mDropAnim and mDropView, so starting a drop animation cancels the one before it. In self-drawn
 * wallpaper mode, the wallpaper is loaded as a bitmap and painted under the children.
 */
package com.huawei.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * The root view of the home screen. It passes touches to the drag controller while a drag runs,
 * closes an open folder on a touch outside it, hosts the drag view and its drop animations, maps
 * views' rectangles to its own coordinates, and draws the wallpaper itself when the settings ask
 * for that.
 */
public class DragLayer extends FrameLayout {
    /**
     * Values for animateView's animationEndStyle. Only ANIMATION_END_REMAIN_VISIBLE keeps the view
     * attached when the animation ends; the other two values both lead to view.remove().
     */
    public static final int ANIMATION_END_DISAPPEAR = 0;
    public static final int ANIMATION_END_FADE_OUT = 1;
    public static final int ANIMATION_END_REMAIN_VISIBLE = 2;

    private Launcher mLauncher;
    private DragController mDragController;
    /**
     * Scratch point that getDescendantRectRelativeToSelf and getViewRectRelativeToSelf overwrite
     * on each call.
     */
    private final int[] mTmpXY = new int[2];
    /**
     * The running drop animation, or null once it has ended; animateView cancels it before
     * starting another.
     */
    private ValueAnimator mDropAnim;
    private View mDropView;
    /**
     * Wallpaper bitmap for self-drawn mode; null when the mode is off, loading failed or no
     * drawable came back.
     */
    private Bitmap mWallpaper;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With splitting off, a second finger's events go to the same target as the first, so the
        // drag controller sees the gesture as one stream.
        setMotionEventSplittingEnabled(false);
    }

    public void setup(Launcher launcher, DragController controller) {
        mLauncher = launcher;
        mDragController = controller;
        // The wallpaper is loaded only when self-drawing is on; otherwise mWallpaper stays null
        // and onDraw paints nothing extra.
        if (Settings.isDrawWallPaperSelfEnabled()) {
            loadWallpaper();
        }
    }

    /** Reads the current wallpaper to draw behind the pages (self-drawn wallpaper mode). */
    public void loadWallpaper() {
        Drawable d = null;
        // Runtime and linking errors from WallpaperManager are logged and leave the drawable null,
        // so setup carries on without a wallpaper.
        try {
            d = WallpaperManager.getInstance(getContext()).getDrawable();
        } catch (RuntimeException e) {
            LogHelper.w("DragLayer loadWallpaper " + e);
        } catch (LinkageError e) {
            LogHelper.w("DragLayer loadWallpaper " + e);
        }
        mWallpaper = d != null ? Utilities.drawableToBitmap(d) : null;
        // A ViewGroup skips onDraw while willNotDraw is set, so drawing is enabled only when there
        // is a bitmap to paint.
        setWillNotDraw(mWallpaper == null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The setting is checked again here, so turning it off hides the wallpaper without
        // reloading it; the bitmap is stretched over the whole layer.
        if (mWallpaper != null && Settings.isDrawWallPaperSelfEnabled()) {
            canvas.drawBitmap(mWallpaper, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The drag controller sees each key first; normal dispatch runs only when the controller
        // did not consume it.
        return mDragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a new press outside a drag can close the folder. Moves, ups and presses during a
        // drag go straight to the controller, as does any event before setup has set mLauncher.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mLauncher != null && !mDragController.isDragging()) {
            Folder folder = mLauncher.getWorkspace().getOpenFolder();
            if (folder != null && !folder.isEditingName()) {
                // The folder's rectangle is mapped into this layer so it can be compared with the
                // event's x and y, which are in this layer's coordinates.
                getDescendantRectRelativeToSelf(folder, mHitRect);
                if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    mLauncher.closeFolder();
                    // Returning true intercepts the gesture, so the press that closed the folder
                    // does not reach the views under it.
                    return true;
                }
            }
        }
        return mDragController.onInterceptTouchEvent(ev);
    }

    /**
     * Reused hit-test rectangle for onInterceptTouchEvent.
     */
    private final Rect mHitRect = new Rect();

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After interception, each touch event of the gesture is handed to the drag controller.
        return mDragController.onTouchEvent(ev);
    }

    /**
     * Maps a descendant's top-left point to this layer's coordinates; returns the descendant's
     * total scale.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        // At each level the point is multiplied by the view's scale, shifted by its left/top and
        // translation, and then the parent's scroll is subtracted. Example: coord (0,0) in a view
        // at left 10 with translationX 5, inside a parent scrolled by 100, gives x = 0 + 10 + 5 -
        // 100 = -85. The returned scale multiplies only the scaleX values.
        float scale = 1.0f;
        float[] pt = {coord[0], coord[1]};
        View v = descendant;
        // The walk stops at this layer, or where the parent is not a View. For a view outside this
        // layer, the result is therefore in the coordinates of the topmost view reached.
        while (v != this && v != null) {
            pt[0] = pt[0] * v.getScaleX() + v.getLeft() + v.getTranslationX();
            pt[1] = pt[1] * v.getScaleY() + v.getTop() + v.getTranslationY();
            scale *= v.getScaleX();
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
            if (v != null) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
        }
        // Rounding rather than truncating keeps fractional translations from pulling the result
        // down by a pixel.
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    public void getLocationInDragLayer(View child, int[] loc) {
        // Starting from (0,0) makes the result the child's top-left corner.
        loc[0] = 0;
        loc[1] = 0;
        getDescendantCoordRelativeToSelf(child, loc);
    }

    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        mTmpXY[0] = 0;
        mTmpXY[1] = 0;
        float scale = getDescendantCoordRelativeToSelf(descendant, mTmpXY);
        // Width and height are the measured sizes times the accumulated scale, truncated to int.
        // Example: a 100x50 view at scale 0.5 that maps to (20,30) gives the rectangle
        // (20,30,70,55).
        r.set(mTmpXY[0], mTmpXY[1], (int) (mTmpXY[0] + scale * descendant.getMeasuredWidth()),
                (int) (mTmpXY[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }

    /** A view's rectangle in this layer (a child drag view by its translation). */
    public void getViewRectRelativeToSelf(View v, Rect r) {
        // Unlike getDescendantRectRelativeToSelf, the size is not scaled here, so the rectangle
        // keeps the view's measured size.
        getLocationInDragLayer(v, mTmpXY);
        r.set(mTmpXY[0], mTmpXY[1], mTmpXY[0] + v.getMeasuredWidth(), mTmpXY[1] + v.getMeasuredHeight());
    }

    /** The view the last drop animation moves (until it ends), or null. */
    public View getAnimatedView() {
        return mDropView;
    }

    /**
     * Moves the drag view from one rectangle to another, scaling it and fading it to finalAlpha,
     * then runs onCompleteRunnable and takes the view away (fadeOut fades it out first).
     */
    public void animateView(final DragView view, final Rect from, final Rect to, final float finalAlpha,
            final float finalScale, int duration, final Interpolator motionInterpolator,
            final Interpolator alphaInterpolator, Runnable onCompleteRunnable, boolean fadeOut) {
        // Start alpha and scale are read from the view now, so the animation continues from
        // wherever the drag left the view.
        final float initialAlpha = view.getAlpha();
        final float initialScale = view.getScaleX();
        ValueAnimator.AnimatorUpdateListener updateCb = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This overload passes no interpolator, so percent follows the animator's default
                // timing from 0 to 1. Position and alpha may reshape it with their own
                // interpolators, while scale always uses it directly.
                float percent = (Float) animation.getAnimatedValue();
                float alphaPercent = alphaInterpolator == null ? percent
                        : alphaInterpolator.getInterpolation(percent);
                float motionPercent = motionInterpolator == null ? percent
                        : motionInterpolator.getInterpolation(percent);
                // Translation is set to the rectangle's top-left in layer coordinates, which is
                // how DragView places itself. Example: from.left 0, to.left 200 and motionPercent
                // 0.25 give translationX 50.
                view.setTranslationX(from.left + (to.left - from.left) * motionPercent);
                view.setTranslationY(from.top + (to.top - from.top) * motionPercent);
                view.setScaleX(initialScale + (finalScale - initialScale) * percent);
                view.setScaleY(initialScale + (finalScale - initialScale) * percent);
                view.setAlpha(initialAlpha + (finalAlpha - initialAlpha) * alphaPercent);
            }
        };
        // fadeOut only selects the end style; any fading comes from finalAlpha and
        // alphaInterpolator.
        animateView(view, updateCb, duration, null, onCompleteRunnable,
                fadeOut ? ANIMATION_END_FADE_OUT : ANIMATION_END_DISAPPEAR, null);
    }

    /** Runs an animation of the drag view driven by updateCb; see ANIMATION_END_*. */
    public void animateView(final DragView view, ValueAnimator.AnimatorUpdateListener updateCb, int duration,
            TimeInterpolator interpolator, final Runnable onCompleteRunnable, final int animationEndStyle,
            View anchorView) {
        // Cancelling makes the old animation's onAnimationEnd fire, so its completion runnable
        // still runs and its view is removed before the new animation takes over.
        if (mDropAnim != null) {
            mDropAnim.cancel();
        }
        mDropView = view;
        // The animator only produces values from 0 to 1 over the duration; updateCb turns each
        // value into view properties.
        mDropAnim = ValueAnimator.ofFloat(0f, 1f);
        mDropAnim.setDuration(duration);
        if (interpolator != null) {
            mDropAnim.setInterpolator(interpolator);
        }
        mDropAnim.addUpdateListener(updateCb);
        mDropAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The runnable runs before the view is removed, so it still sees the drag view in
                // its final place.
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
                if (animationEndStyle != ANIMATION_END_REMAIN_VISIBLE) {
                    view.remove();
                    // mDropView is cleared only if no newer animation has already replaced it.
                    if (mDropView == view) {
                        mDropView = null;
                    }
                }
                mDropAnim = null;
            }
        });
        mDropAnim.start();
    }
}
