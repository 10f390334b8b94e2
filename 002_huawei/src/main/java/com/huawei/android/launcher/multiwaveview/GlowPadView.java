/*
 * Draws a ring of target icons around a central handle and turns a drag from the handle onto a
 * target into a trigger callback. Target positions are computed from the view's center,
 * mOuterRadius and each target's index. Touch handling keeps the grab state, finger position and
 * highlighted target, and onDraw reads them to dim unselected targets and draw the handle under
 * the finger. ping grows the ring from half to full size through mPingAnimator, and it can be held
 * back with suspendAnimations until resumeAnimations.
 */
package com.huawei.android.launcher.multiwaveview;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

import java.util.ArrayList;

/**
 * A handle in the middle and targets on a ring around it: the user grabs the handle and lets go
 * on a target to trigger it. Targets come from the targetDrawables array, the first one straight
 * above the handle, the others following round the ring.
 */
public class GlowPadView extends View {
    private static final String TAG = "GlowPadView ";

    public interface OnTriggerListener {
        int NO_HANDLE = 0;
        int CENTER_HANDLE = 1;

        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }

    private static final int PING_DURATION = 1200;

    private OnTriggerListener mOnTriggerListener;
    /**
     * mTargets and mTargetResIds are parallel lists with one index per target. Replacing a
     * drawable leaves the stored resource id unchanged, so later lookups still match the one from
     * the XML array.
     */
    private final ArrayList<Drawable> mTargets = new ArrayList<Drawable>();
    private final ArrayList<Integer> mTargetResIds = new ArrayList<Integer>();
    private Drawable mHandle;
    private Drawable mOuterRing;
    private final Drawable mDefaultHandle;
    private float mOuterRadius;
    private boolean mGrabbed;
    /**
     * Index of the target under the finger while grabbed, or -1 for none. onDraw uses it to keep
     * that target at full alpha.
     */
    private int mActiveTarget = -1;
    private float mFingerX;
    private float mFingerY;
    private boolean mAnimationsSuspended;
    /**
     * Set when ping is called while animations are suspended. Any number of such calls leaves a
     * single pulse for resumeAnimations.
     */
    private boolean mPingPending;
    /**
     * Set by each frame of mPingAnimator from 0.5 to 1 over PING_DURATION ms, and applied to the
     * ring's drawn radius.
     */
    private float mRingScale = 1f;
    private final ValueAnimator mPingAnimator = ValueAnimator.ofFloat(0.5f, 1f);
    private final Paint mStylePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowPadView(Context context) {
        this(context, null);
    }

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowPadView);
        mDefaultHandle = a.getDrawable(R.styleable.GlowPadView_handleDrawable);
        mHandle = mDefaultHandle;
        mOuterRing = a.getDrawable(R.styleable.GlowPadView_outerRingDrawable);
        // Without the attribute the radius defaults to 96 dp, which is 192 px at a density of 2.
        mOuterRadius = a.getDimension(R.styleable.GlowPadView_outerRadius, TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()));
        TypedValue outValue = new TypedValue();
        // targetDrawables names an array resource. Each entry adds its resource id (0 when the
        // entry has none) and its drawable at the same index.
        if (a.getValue(R.styleable.GlowPadView_targetDrawables, outValue)) {
            TypedArray array = getResources().obtainTypedArray(outValue.resourceId);
            for (int i = 0; i < array.length(); i++) {
                mTargetResIds.add(array.getResourceId(i, 0));
                mTargets.add(array.getDrawable(i));
            }
            array.recycle();
        }
        a.recycle();
        mStylePaint.setStyle(Paint.Style.STROKE);
        mStylePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        // Transparent by default, so onDraw skips the extra circle until a voice assistant color
        // is set.
        mStylePaint.setColor(Color.TRANSPARENT);
        mPingAnimator.setDuration(PING_DURATION);
        mPingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRingScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    /** Pulses the ring once to show where the targets are (after resumeAnimations if suspended). */
    public void ping() {
        if (mAnimationsSuspended) {
            mPingPending = true;
            return;
        }
        mPingPending = false;
        mPingAnimator.start();
    }

    public void suspendAnimations() {
        mAnimationsSuspended = true;
    }

    public void resumeAnimations() {
        mAnimationsSuspended = false;
        if (mPingPending) {
            ping();
        }
    }

    /**
     * Replaces each target showing existingResId by the icon the component's activity names in
     * its meta-data under name. Returns whether a target was replaced.
     */
    public boolean replaceTargetDrawablesIfPresent(ComponentName component, String name,
            int existingResId) {
        // Entries without a resource id are stored as 0, so an existingResId of 0 would match
        // them; it is refused instead.
        if (existingResId == 0) {
            return false;
        }
        boolean replaced = false;
        try {
            PackageManager pm = getContext().getPackageManager();
            ActivityInfo info = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getInt gives 0 for a missing key, so a missing entry, like missing meta-data,
            // replaces nothing and returns false.
            int iconResId = metaData != null ? metaData.getInt(name) : 0;
            if (iconResId != 0) {
                Resources res = pm.getResourcesForActivity(component);
                Drawable icon = res.getDrawable(iconResId);
                for (int i = 0; i < mTargets.size(); i++) {
                    // Every matching index gets the same Drawable instance; bounds and alpha are
                    // set on it again before each draw.
                    if (mTargetResIds.get(i) == existingResId) {
                        mTargets.set(i, icon);
                        replaced = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.w(TAG + "no activity " + component);
        } catch (Resources.NotFoundException e) {
            LogHelper.w(TAG + "no icon " + name + " in " + component);
        }
        // Redraws even when nothing was replaced or a lookup failed.
        invalidate();
        return replaced;
    }

    /** Shows the voice assistant's look: its handle drawable and a ring in its color. */
    public void setVoiceAssistantStyle(Drawable handle, int color) {
        mHandle = handle;
        mStylePaint.setColor(color);
        invalidate();
    }

    /** Back to the plain handle; the ring takes color (a transparent one draws none). */
    public void unsetVoiceAssistantStyle(int color) {
        mHandle = mDefaultHandle;
        mStylePaint.setColor(color);
        invalidate();
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        return getHeight() / 2f;
    }

    private float targetX(int i) {
        // Places target i at angle pi/2 + i * 2pi / n. With a 400 by 400 view and a 192 px radius,
        // target 0 sits at (200, 8), straight above the center.
        return centerX() + mOuterRadius * (float) Math.cos(targetAngle(i));
    }

    private float targetY(int i) {
        // Subtracts because screen y grows downward. Targets therefore go counterclockwise: with
        // four targets they fall top, left, bottom, right.
        return centerY() - mOuterRadius * (float) Math.sin(targetAngle(i));
    }

    private double targetAngle(int i) {
        // Math.max(1, ...) keeps the divisor nonzero when there are no targets.
        return Math.PI / 2 + i * 2 * Math.PI / Math.max(1, mTargets.size());
    }

    private static float halfSize(Drawable d, float fallback) {
        // A drawable without intrinsic size reports a width of -1 or 0, which falls back to the
        // given value.
        return d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() / 2f : fallback;
    }

    /** The target under the finger, or -1. */
    private int targetAt(float x, float y) {
        for (int i = 0; i < mTargets.size(); i++) {
            // The hit radius is the larger of the icon's half width and a third of mOuterRadius.
            // With a 192 px radius, a small icon is still hit within 64 px of its center.
            float r = Math.max(halfSize(mTargets.get(i), 0f), mOuterRadius / 3);
            if (Math.hypot(x - targetX(i), y - targetY(i)) <= r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The handle uses the same rule around the view's center. Returning false for a miss
            // leaves the rest of that gesture to other views.
            if (Math.hypot(x - centerX(), y - centerY()) <= Math.max(halfSize(mHandle, 0f), mOuterRadius / 3)) {
                mGrabbed = true;
                mFingerX = x;
                mFingerY = y;
                if (mOnTriggerListener != null) {
                    mOnTriggerListener.onGrabbed(this, OnTriggerListener.CENTER_HANDLE);
                    mOnTriggerListener.onGrabbedStateChange(this, OnTriggerListener.CENTER_HANDLE);
                }
                invalidate();
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mGrabbed) {
                mFingerX = x;
                mFingerY = y;
                // Recomputed on each move, so sliding off a target puts it back to -1 and removes
                // the highlight.
                mActiveTarget = targetAt(x, y);
                invalidate();
            }
            return mGrabbed;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mGrabbed) {
                return false;
            }
            // Only a real lift can trigger. A cancelled gesture still reports the release and the
            // state change, with no trigger.
            int target = event.getActionMasked() == MotionEvent.ACTION_UP ? targetAt(x, y) : -1;
            mGrabbed = false;
            mActiveTarget = -1;
            invalidate();
            if (mOnTriggerListener != null) {
                // The trigger goes first, so a listener that starts something knows it before
                // the handle is reported released.
                if (target != -1) {
                    mOnTriggerListener.onTrigger(this, target);
                }
                mOnTriggerListener.onReleased(this, OnTriggerListener.CENTER_HANDLE);
                mOnTriggerListener.onGrabbedStateChange(this, OnTriggerListener.NO_HANDLE);
                // Called at once, since no release animation runs here.
                mOnTriggerListener.onFinishFinalAnimation();
            }
            return true;
        default:
            // Other actions are claimed only while the handle is grabbed.
            return mGrabbed;
        }
    }

    private static void drawAt(Canvas canvas, Drawable d, float cx, float cy, float half, int alpha) {
        if (d == null) {
            return;
        }
        int h = (int) half;
        // Bounds form a square of side 2 * half centered on (cx, cy), truncated to whole pixels.
        d.setBounds((int) cx - h, (int) cy - h, (int) cx + h, (int) cy + h);
        d.setAlpha(alpha);
        d.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scales the ring drawable by mRingScale, so a ping grows it from half to full radius.
        drawAt(canvas, mOuterRing, centerX(), centerY(), mOuterRadius * mRingScale, 255);
        // The stroke circle shares that scaled radius and is skipped while its color is fully
        // transparent.
        if (Color.alpha(mStylePaint.getColor()) != 0) {
            canvas.drawCircle(centerX(), centerY(), mOuterRadius * mRingScale, mStylePaint);
        }
        for (int i = 0; i < mTargets.size(); i++) {
            Drawable t = mTargets.get(i);
            // Targets without intrinsic size use a quarter of mOuterRadius as half size. While the
            // handle is grabbed, every target but the active one is dimmed to alpha 160.
            drawAt(canvas, t, targetX(i), targetY(i), halfSize(t, mOuterRadius / 4),
                    !mGrabbed || i == mActiveTarget ? 255 : 160);
        }
        if (mGrabbed) {
            // While grabbed the handle follows the finger and is not held inside the ring.
            drawAt(canvas, mHandle, mFingerX, mFingerY, halfSize(mHandle, mOuterRadius / 4), 255);
        } else {
            drawAt(canvas, mHandle, centerX(), centerY(), halfSize(mHandle, mOuterRadius / 4), 255);
        }
    }
}
