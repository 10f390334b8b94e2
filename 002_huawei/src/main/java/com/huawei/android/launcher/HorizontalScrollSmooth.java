/*
 * Turns raw touch positions into a queue of per-frame horizontal scroll deltas, then eases the
 * view onto a target page once the finger lifts. Touch samples enter through setInputPoints into a
 * history list capped at 20 entries. onLinearFix consumes the newest sample and appends one or two
 * output points to mEvaluatePoints. Callers take points from getEvaluationPointsList and drop the
 * head with removeOutPutPoint. Before a page animation begins, the screen width, unbounded scroll
 * position and next page must be set and startAnimation(true) called, because the remaining
 * distance is derived from those values.
 */
package com.huawei.android.launcher;

import java.util.ArrayList;

public class HorizontalScrollSmooth implements ScrollSmooth {
    private static final boolean DEBUG = false;
    private static final String TAG = "HorizontalScrollSmooth";
    protected static final int INITTIME = 16;
    protected static final double ININTPOINT = 0.0d;
    protected static final int MAX_POINTX_LIST = 20;
    /**
     * Output queue: each entry's mPointX is a scroll delta in pixels, not a coordinate, and its
     * mAction is the output state (0 down, 1 move, 2 easing, 3 finished).
     */
    protected final ArrayList<InfoPointX> mEvaluatePoints;
    /**
     * Pending touch samples, capped at 20 entries; a move step clears the list and re-adds one
     * point so the next step has a reference sample.
     */
    protected final ArrayList<InfoPointX> mHistoryPointsRecords;
    public AttribAccquire mAttribAccquire;
    protected int mCurrentScreenWidth;
    protected float mDisposePoint;
    protected float mFinalDeltaX;
    protected boolean mInterpolation;
    protected boolean mIsBeginAnimation;
    protected float mLastMotionX;
    protected float mLastMotionXRemainder;
    protected int mMoveCompensate;
    protected int mNextPage;
    protected int mOutputState;
    protected SmoothInterpolator mSmoothInterpolator;
    protected int mUnboundedScrollX;
    private double mComputeCurrentX;
    private int mComputeTime;
    private InfoPointX mInfoAfterDispose;
    private int mMaxScrollTime;
    private int mMinScrollTime;
    private float mOffsetX;
    private float mPreFinalDeltaX;
    private double mPrePointX;
    private int mTotalDistanceRemained;
    private int mTotalRemainedX;
    private float mUpScrollTime;

    /**
     * Only x and the action are stored; the pointY and disposePoint arguments are accepted but
     * ignored.
     */
    public static class InfoPointX {
        protected int mAction;
        protected float mPointX;

        public InfoPointX(float pointX, float pointY, int action) {
            this.mPointX = pointX;
            this.mAction = action;
        }

        public InfoPointX(float pointX, float pointY, int action, float disposePoint) {
            this.mPointX = pointX;
            this.mAction = action;
        }
    }

    public class AttribAccquire {
        public void saveInputInfoPointX(float pointX, float pointY, int action) {
            InfoPointX tempInfoPointX = new InfoPointX(pointX, pointY, action);
            // While the history is full, further samples are dropped silently rather than
            // replacing older ones.
            if (HorizontalScrollSmooth.this.mHistoryPointsRecords.size() < 20) {
                HorizontalScrollSmooth.this.mHistoryPointsRecords.add(tempInfoPointX);
            }
        }
    }

    public HorizontalScrollSmooth() {
        this.mSmoothInterpolator = new SmoothInterpolator();
        this.mInterpolation = true;
        this.mInfoAfterDispose = null;
        this.mHistoryPointsRecords = new ArrayList<>();
        this.mEvaluatePoints = new ArrayList<>();
        this.mAttribAccquire = new AttribAccquire();
        // Both easing durations are read once here, so later changes in Settings do not affect
        // this instance.
        this.mMaxScrollTime = Settings.getSmoothMaxScrollTime();
        this.mMinScrollTime = Settings.getSmoothMinScrollTime();
    }

    /**
     * Produces the next output delta. With no pending samples it continues the easing curve.
     * Otherwise it branches on the newest sample's action. An action value other than 0, 1 or 2
     * leaves mFinalDeltaX unchanged, and that value is still appended.
     */
    public void onLinearFix() {
        int n = this.mHistoryPointsRecords.size();
        float lPointClear = 0.0f;
        if (n == 0) {
            if (this.mIsBeginAnimation) {
                // Distance to the target page's left edge; for example, page 2 at width 1080 with
                // scroll 1900 gives 2160 - 1900 = 260 pixels.
                int deltaX = (this.mNextPage * this.mCurrentScreenWidth) - this.mUnboundedScrollX;
                this.mTotalDistanceRemained = deltaX;
                this.mTotalRemainedX = deltaX;
                computeUpScrollTime(this.mTotalRemainedX);
                // Clearing the flag makes this setup run only once per animation; later calls just
                // step the curve.
                startAnimation(false);
            }
            computeCurveEvaluate();
            this.mTotalDistanceRemained -= (int) this.mFinalDeltaX;
        } else {
            switch (((InfoPointX) this.mHistoryPointsRecords.get(n - 1)).mAction) {
                case 0:
                    this.mFinalDeltaX = 0.0f;
                    this.mPreFinalDeltaX = this.mFinalDeltaX;
                    this.mOutputState = 0;
                    break;
                case 1:
                    float pointX = ((InfoPointX) this.mHistoryPointsRecords.get(n - 1)).mPointX;
                    // The delta is positive when the finger moves left; for example, last 500 with
                    // remainder 0.3 and a new x of 420 gives 80.3.
                    this.mFinalDeltaX = (this.mLastMotionX + this.mLastMotionXRemainder) - pointX;
                    this.mLastMotionX = pointX;
                    // While the compensation counter is still at or above zero, one extra pixel is
                    // added in the direction of motion.
                    if (Settings.isMoveCompensate() && this.mMoveCompensate >= 0) {
                        this.mFinalDeltaX += 1.0f * Math.signum(this.mFinalDeltaX);
                        this.mMoveCompensate--;
                    }
                    // Keeps only the fractional part, so sub-pixel motion carries into the next
                    // move instead of being lost.
                    this.mLastMotionXRemainder = this.mFinalDeltaX - ((float) ((int) this.mFinalDeltaX));
                    lPointClear = 0.0f;
                    this.mDisposePoint = ((InfoPointX) this.mHistoryPointsRecords.get(n - 1)).mPointX;
                    this.mHistoryPointsRecords.clear();
                    // A large jump is split: 2/5 of it becomes a separate output point, appended
                    // before the reduced delta. For example, 80.3 becomes 32.12 and 48.18.
                    if (this.mInterpolation && Math.abs(this.mFinalDeltaX) > 80.0f) {
                        lPointClear = 2.0f * this.mFinalDeltaX / 5.0f;
                        this.mFinalDeltaX -= lPointClear;
                    }
                    this.mPreFinalDeltaX = this.mFinalDeltaX;
                    this.mOutputState = 1;
                    // Re-adds the consumed position as a move sample, so the history is never
                    // empty between moves.
                    setInputPoints(this.mDisposePoint, 0.0f, this.mOutputState);
                    break;
                case 2:
                    // On finger up with an animation pending, the curve starts from the current
                    // scroll toward the target page. Its first step is averaged with the last move
                    // delta to avoid a jump in speed.
                    if (this.mIsBeginAnimation) {
                        this.mHistoryPointsRecords.clear();
                        this.mComputeTime = INITTIME;
                        this.mPrePointX = 0.0d;
                        this.mTotalRemainedX = (-this.mUnboundedScrollX) + (this.mNextPage * this.mCurrentScreenWidth);
                        this.mTotalDistanceRemained = this.mTotalRemainedX;
                        computeUpScrollTime(this.mTotalRemainedX);
                        this.mFinalDeltaX = computeCurveEvaluate();
                        this.mComputeTime = INITTIME;
                        this.mFinalDeltaX = (this.mFinalDeltaX + this.mPreFinalDeltaX) / 2.0f;
                        this.mPrePointX = 0.0d;
                        // The first step is taken from the total before the remaining distance is
                        // stored, so the curve that follows covers only what is left.
                        this.mTotalRemainedX = (int) (((float) this.mTotalRemainedX) - this.mFinalDeltaX);
                        this.mTotalDistanceRemained = this.mTotalRemainedX;
                        startAnimation(false);
                        computeUpScrollTime(this.mTotalRemainedX);
                        this.mOutputState = 2;
                        break;
                    }
                    // The up sample is not cleared here, so each later call keeps stepping the
                    // curve through this branch.
                    computeCurveEvaluate();
                    this.mTotalDistanceRemained -= (int) this.mFinalDeltaX;
                    break;
            }
        }
        // The split-off part of a large move is queued first, so output order matches the motion.
        if (lPointClear != 0.0f) {
            this.mInfoAfterDispose = new InfoPointX(lPointClear, 0.0f, this.mOutputState, this.mDisposePoint);
            this.mEvaluatePoints.add(this.mInfoAfterDispose);
        }
        this.mInfoAfterDispose = new InfoPointX(this.mFinalDeltaX, 0.0f, this.mOutputState, this.mDisposePoint);
        this.mEvaluatePoints.add(this.mInfoAfterDispose);
    }

    public void reset() {
        this.mEvaluatePoints.clear();
        this.mHistoryPointsRecords.clear();
        this.mTotalDistanceRemained = 0;
        this.mPreFinalDeltaX = 0.0f;
        this.mUpScrollTime = 0.0f;
        this.mPrePointX = 0.0d;
        this.mOffsetX = 0.0f;
        this.mTotalRemainedX = 0;
        this.mComputeTime = INITTIME;
    }

    /**
     * Cubic ease-out: with f = elapsed/duration - 1, the result is (f³ + 1) × distance. It is 0 at
     * elapsed 0 and the full distance at elapsed = duration; at half time f = -0.5, giving 0.875 ×
     * distance. A zero duration is replaced from computeUpScrollTime, which also updates
     * mUpScrollTime.
     */
    protected float getSmoothModulus(int lUnBoundedX, float lRestScrollTime, int lUntouchScrollX) {
        if (lRestScrollTime == 0.0f) {
            lRestScrollTime = computeUpScrollTime(lUntouchScrollX);
        }
        float lFZoom = (((float) lUnBoundedX) / lRestScrollTime) - 1.0f;
        return (((lFZoom * lFZoom) * lFZoom) * ((float) lUntouchScrollX)) + ((float) lUntouchScrollX);
    }

    protected float computeUpScrollTime(int lTotalX) {
        // Any distance over half a screen gets the long duration, so the first check chooses the
        // same value as the second. For example, at width 1080, 600 gets the maximum and 400 gets
        // the minimum.
        if (Math.abs(lTotalX) > this.mCurrentScreenWidth) {
            this.mUpScrollTime = (float) this.mMaxScrollTime;
        } else {
            if (Math.abs(lTotalX) > this.mCurrentScreenWidth / 2) {
                this.mUpScrollTime = (float) this.mMaxScrollTime;
            } else {
                this.mUpScrollTime = (float) this.mMinScrollTime;
            }
        }
        return this.mUpScrollTime;
    }

    protected float computeCurveEvaluate() {
        // Nothing left to cover: emits a zero delta and reports finished.
        if (Math.abs(this.mTotalDistanceRemained) <= 0) {
            this.mOutputState = 3;
            this.mFinalDeltaX = (float) this.mTotalDistanceRemained;
        } else if (((float) this.mComputeTime) <= this.mUpScrollTime) {
            // The target position comes from the interpolated fraction of elapsed time, and the
            // delta is its change since the previous step; time advances by 16 per call.
            this.mComputeCurrentX = (double) (((float) this.mTotalRemainedX) * this.mSmoothInterpolator.getInterpolation(((float) this.mComputeTime) / this.mUpScrollTime));
            this.mFinalDeltaX = (float) (this.mComputeCurrentX - this.mPrePointX);
            this.mPrePointX = this.mComputeCurrentX;
            // Adds the fraction carried from the previous step and keeps the new fractional part
            // for the next call.
            this.mFinalDeltaX += this.mOffsetX;
            float lAbsoluteX = (float) ((int) this.mFinalDeltaX);
            this.mOffsetX = this.mFinalDeltaX - lAbsoluteX;
            this.mComputeTime += INITTIME;
            // Snaps to the exact remainder on overshoot or within 2 pixels, so the curve lands on
            // the page edge.
            if (Math.abs(this.mFinalDeltaX) >= Math.abs((float) this.mTotalDistanceRemained) || Math.abs(this.mTotalDistanceRemained) <= 2) {
                this.mFinalDeltaX = (float) this.mTotalDistanceRemained;
            }
            this.mOutputState = 2;
        } else {
            // Once time has run out, whatever distance remains is emitted in one step.
            this.mFinalDeltaX = (float) this.mTotalDistanceRemained;
            this.mOutputState = 3;
        }
        return this.mFinalDeltaX;
    }

    public void setCurrentScreenWidth(int currentScreenWidth) {
        this.mCurrentScreenWidth = currentScreenWidth;
    }

    public void setBeginMovingPoint(float down, float downRemainder, int moveCompensate) {
        this.mLastMotionX = down;
        this.mLastMotionXRemainder = downRemainder;
        this.mMoveCompensate = moveCompensate;
    }

    public void setUnboundedScrollX(int unboundedScrollX) {
        this.mUnboundedScrollX = unboundedScrollX;
    }

    public void setNextPage(int nextpage) {
        this.mNextPage = nextpage;
    }

    public void startAnimation(boolean flag) {
        this.mIsBeginAnimation = flag;
    }

    public void setInputPoints(float pointX, float pointY, int action) {
        this.mAttribAccquire.saveInputInfoPointX(pointX, pointY, action);
    }

    public ArrayList<InfoPointX> getEvaluationPointsList() {
        // Computes a new point only when the queue is empty, so repeated calls without
        // removeOutPutPoint return the same pending points.
        if (this.mEvaluatePoints.size() == 0) {
            onLinearFix();
        }
        return this.mEvaluatePoints;
    }

    public void clearAllInput() {
        this.mHistoryPointsRecords.clear();
    }

    public void removeOutPutPoint() {
        // Requires a non-empty queue; on an empty list ArrayList.remove throws
        // IndexOutOfBoundsException.
        this.mEvaluatePoints.remove(0);
    }
}
