package com.huawei.android.launcher;

import android.view.MotionEvent;

/**
 * Watches two-finger gestures and reports a pinch once per gesture: fingers moving apart
 * give onTouchLarge, moving together give onTouchSmall.
 */
public class MultiTouchIntercepter {
    public interface MultiTouchListener {
        void onTouchLarge();

        void onTouchSmall();
    }

    /** Relative change of the finger distance that counts as a pinch. */
    private static final float PINCH_RATIO = 0.2f;

    private final MultiTouchListener mListener;
    private float mStartDistance = -1;
    private boolean mReported;

    public MultiTouchIntercepter(MultiTouchListener listener) {
        mListener = listener;
    }

    /** Feeds an event; returns true while a multi-touch gesture is being tracked. */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (ev.getPointerCount() == 2) {
                mStartDistance = distance(ev);
                mReported = false;
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mStartDistance <= 0 || ev.getPointerCount() < 2) {
                return false;
            }
            if (!mReported) {
                float d = distance(ev);
                if (d > mStartDistance * (1 + PINCH_RATIO)) {
                    mReported = true;
                    mListener.onTouchLarge();
                } else if (d < mStartDistance * (1 - PINCH_RATIO)) {
                    mReported = true;
                    mListener.onTouchSmall();
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean was = mStartDistance > 0;
            endMultiTouch();
            return was;
        default:
            return mStartDistance > 0;
        }
    }

    public boolean isMultiTouching() {
        return mStartDistance > 0;
    }

    public void endMultiTouch() {
        mStartDistance = -1;
        mReported = false;
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
