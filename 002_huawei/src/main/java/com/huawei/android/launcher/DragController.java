/*
 * Drives one drag at a time from the touch events that the drag layer passes to
 * onInterceptTouchEvent and then onTouchEvent. startDrag builds the shared DragObject and DragView
 * from the last down point. Each move repositions the view, sends enter, over and exit calls to
 * the drop targets as the finger crosses them, and may arm a delayed page scroll near the side
 * edges. On release, the VelocityTracker decides between a fling to the delete target and an
 * ordinary drop, and the source hears the outcome through onDropCompleted. endDrag then resets the
 * state and tells the listeners; cancelDrag, a back key or a cancelled gesture end the drag with
 * no drop.
 */
package com.huawei.android.launcher;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Runs a drag: the drag layer hands it the touch events, it moves the drag view, tells the drop
 * targets under the finger that the drag entered, moved over or left them, and on release drops on
 * the target (or, for an upward fling, on the delete target) and tells the source how it ended.
 */
public class DragController {
    /**
     * Passed on to listeners as dragAction; this class does not act on it.
     */
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;
    /** Upward speed (dp per second) from which a release counts as a fling to delete. */
    private static final float FLING_TO_DELETE_THRESHOLD_Y_VELOCITY = -1500f;
    /** Largest angle from straight up (degrees) of a fling to delete. */
    private static final float MAX_FLING_DEGREES = 35f;

    /** Told when a drag starts and ends. */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Launcher mLauncher;
    /**
     * Searched from last to first in findDropTarget, so a target added later wins where two
     * overlap.
     */
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    private DropTarget mFlingToDeleteDropTarget;
    /**
     * Target under the finger at the last move, or null; used to pair each onDragEnter with an
     * onDragExit.
     */
    private DropTarget mLastDropTarget;
    /**
     * Shared with the source and targets for the whole drag, and replaced on each startDrag.
     */
    private DropTarget.DragObject mDragObject;
    private boolean mDragging;
    /**
     * Drag-layer point of the last down event, which startDrag takes as the grab point.
     */
    private int mMotionDownX;
    private int mMotionDownY;
    private VelocityTracker mVelocityTracker;
    private final float mFlingToDeleteThresholdVelocity;
    private final Rect mRectTemp = new Rect();
    /** Scrolls the pages while the drag rests at a side edge. */
    private static final int SCROLL_DELAY = 500;
    private static final int SCROLL_ZONE_DP = 20;
    /**
     * mScrollState is SCROLL_WAITING_IN_ZONE only while mScrollRunnable is posted and has not yet
     * run or been removed.
     */
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;
    private static final int SCROLL_LEFT = 0;
    private static final int SCROLL_RIGHT = 1;
    private DragScroller mDragScroller;
    private int mScrollState = SCROLL_OUTSIDE_ZONE;
    private final int mScrollZone;
    private final android.os.Handler mHandler = new android.os.Handler();
    private final ScrollRunnable mScrollRunnable = new ScrollRunnable();
    private final int[] mCoordinatesTemp = new int[2];

    public DragController(Launcher launcher) {
        mLauncher = launcher;
        float density = launcher.getResources().getDisplayMetrics().density;
        // Scaled to pixels: at density 2 a fling must be faster than 3000 px per second upward,
        // which is negative y.
        mFlingToDeleteThresholdVelocity = FLING_TO_DELETE_THRESHOLD_Y_VELOCITY * density;
        // At density 2, the edge zone is 40 px wide.
        mScrollZone = (int) (SCROLL_ZONE_DP * density);
    }

    public void setDragScoller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    public boolean isDragging() {
        return mDragging;
    }

    /**
     * Starts dragging a view's picture; the picture keeps the offset between the touch point
     * (the last down event) and the view's top-left corner.
     */
    public void startDrag(View v, Bitmap bmp, DragSource source, Object dragInfo, int dragAction) {
        int[] loc = mCoordinatesTemp;
        mLauncher.getDragLayer().getLocationInDragLayer(v, loc);
        // The view's position in the drag layer sets where the bitmap starts, so the grab offset
        // matches the spot that was touched.
        startDrag(bmp, loc[0], loc[1], source, dragInfo, dragAction);
    }

    /** Starts dragging a bitmap drawn at (dragLayerX, dragLayerY) of the drag layer. */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo,
            int dragAction) {
        // Listeners are called on a copy, so one may remove itself during the call.
        for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
        // The offset from the bitmap's corner to the finger. For example, a down at (300, 500)
        // with the bitmap at (250, 420) gives (50, 80).
        final int registrationX = mMotionDownX - dragLayerX;
        final int registrationY = mMotionDownY - dragLayerY;
        mDragging = true;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragComplete = false;
        mDragObject.xOffset = registrationX;
        mDragObject.yOffset = registrationY;
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        mDragObject.x = mMotionDownX;
        mDragObject.y = mMotionDownY;
        mLauncher.getWorkspace().mIsDragOccuring = true;
        final DragView dragView = mDragObject.dragView = new DragView(mLauncher, b, registrationX,
                registrationY, 1f);
        dragView.show(mMotionDownX, mMotionDownY);
        // Cleared so that the first move below sends onDragEnter to the target under the finger.
        mLastDropTarget = null;
        handleMoveEvent(mMotionDownX, mMotionDownY);
    }

    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    public void setFlingToDeleteDropTarget(DropTarget target) {
        mFlingToDeleteDropTarget = target;
    }

    /** Stops a running drag: the item goes back to where it came from. */
    public void cancelDrag() {
        // With no drag running, only the velocity tracker is released.
        if (mDragging) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            mDragObject.cancelled = true;
            mDragObject.dragComplete = true;
            // A null target with both flags false tells the source that nothing took the item.
            mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
        }
        endDrag();
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            mLauncher.getWorkspace().mIsDragOccuring = false;
            leaveScrollZone();
            DragView dragView = mDragObject.dragView;
            // The drag view is removed unless the drag layer holds it as its animated view.
            if (dragView != null && mLauncher.getDragLayer().getAnimatedView() != dragView) {
                dragView.remove();
            }
            for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
                listener.onDragEnd();
            }
        }
        releaseVelocityTracker();
    }

    /** The delete target finished its fling animation. */
    public void onDeferredEndFling(DropTarget.DragObject d) {
        d.dragSource.onFlingToDeleteCompleted();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mDragging && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            cancelDrag();
        }
        // Returns the state after any cancel, so a back press that cancels the drag reports false.
        return mDragging;
    }

    /** Called by the drag layer; true while dragging so the drag layer takes the events. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Movements are tracked from the down event on, even before a drag starts, so the release
        // velocity covers the whole gesture.
        acquireVelocityTrackerAndAddMovement(ev);
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                // Cleared on each down, so a new gesture starts with no target.
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    handleMoveEvent(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    endDragAt(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        // Returning true once startDrag has run makes the drag layer intercept the rest of the
        // gesture.
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        acquireVelocityTrackerAndAddMovement(ev);
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down during a drag resets the grab point and is handled as a move.
                mMotionDownX = x;
                mMotionDownY = y;
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endDragAt(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDragAt(int x, int y) {
        // The last move runs first, so enter and exit are up to date and the target sees the final
        // point.
        handleMoveEvent(x, y);
        // The velocity is read before endDrag recycles the tracker.
        PointF vec = isFlingingToDelete(mDragObject.dragSource);
        if (vec != null) {
            dropOnFlingToDeleteTarget(x, y, vec);
        } else {
            drop(x, y);
        }
        endDrag();
    }

    private void handleMoveEvent(int x, int y) {
        mDragObject.dragView.move(x, y);
        mDragObject.x = x;
        mDragObject.y = y;
        final DropTarget dropTarget = findDropTarget(x, y);
        if (dropTarget != null) {
            // Crossing from one target to another sends exit to the old one before enter to the
            // new one; onDragOver follows on every move over a target.
            if (mLastDropTarget != dropTarget) {
                if (mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragObject);
                }
                dropTarget.onDragEnter(mDragObject);
            }
            dropTarget.onDragOver(mDragObject);
        } else if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        mLastDropTarget = dropTarget;
        checkScrollZone(x);
    }

    private void checkScrollZone(int x) {
        if (mDragScroller == null) {
            return;
        }
        int width = mLauncher.getDragLayer().getWidth();
        // -1 means outside both edges. Example at width 1080 with a 40 px zone: x below 40 scrolls
        // left, and x above 1040 scrolls right.
        int direction = x < mScrollZone ? SCROLL_LEFT : x > width - mScrollZone ? SCROLL_RIGHT : -1;
        if (direction >= 0) {
            // Only the first move into the zone arms a scroll, and only if the scroller accepts
            // it; moves while waiting change nothing.
            if (mScrollState == SCROLL_OUTSIDE_ZONE
                    && mDragScroller.onEnterScrollArea(x, mDragObject.y, direction)) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                mScrollRunnable.setDirection(direction);
                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
            }
        } else {
            leaveScrollZone();
        }
    }

    /** A drag waiting at a screen edge leaves it: the pending page scroll is called off. */
    private void leaveScrollZone() {
        // Only the waiting state has a posted runnable and an entered scroll area to undo, so
        // calls in any other state do nothing.
        if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mHandler.removeCallbacks(mScrollRunnable);
            mDragScroller.onExitScrollArea();
        }
    }

    private class ScrollRunnable implements Runnable {
        private int mDirection;

        void setDirection(int direction) {
            mDirection = direction;
        }

        public void run() {
            if (mDragScroller != null) {
                if (mDirection == SCROLL_LEFT) {
                    mDragScroller.scrollLeft();
                } else {
                    mDragScroller.scrollRight();
                }
                // After one page scroll the state returns to outside, so the next move still in
                // the zone arms another scroll after SCROLL_DELAY.
                mScrollState = SCROLL_OUTSIDE_ZONE;
                mDragScroller.onExitScrollArea();
            }
        }
    }

    /** The upward velocity of a fling to delete, or null when the release is no such fling. */
    private PointF isFlingingToDelete(DragSource source) {
        // No fling is possible without a delete target, a tracker, or a source that supports it.
        if (mFlingToDeleteDropTarget == null || mVelocityTracker == null
                || !source.supportsFlingToDelete()) {
            return null;
        }
        ViewConfiguration config = ViewConfiguration.get(mLauncher);
        // Velocities are in pixels per second, capped at the system's maximum fling velocity.
        mVelocityTracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
        if (mVelocityTracker.getYVelocity() < mFlingToDeleteThresholdVelocity) {
            PointF vel = new PointF(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
            PointF upVec = new PointF(0f, -1f);
            // The angle between the velocity and straight up, which works out to acos(-vy / |v|).
            // Example: vx 1000 and vy -3000 give cos 0.949, about 18 degrees, so this is a fling;
            // vx 3000 and vy -3000 give 45 degrees, an ordinary drop.
            float theta = (float) Math.acos(((vel.x * upVec.x) + (vel.y * upVec.y))
                    / (vel.length() * upVec.length()));
            if (theta <= Math.toRadians(MAX_FLING_DEGREES)) {
                return vel;
            }
        }
        return null;
    }

    private void dropOnFlingToDeleteTarget(int x, int y, PointF vel) {
        mDragObject.dragComplete = true;
        if (mLastDropTarget != null && mLastDropTarget != mFlingToDeleteDropTarget) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        // The delete target gets an enter and exit pair of its own before onFlingToDelete,
        // whatever was under the finger.
        mFlingToDeleteDropTarget.onDragEnter(mDragObject);
        mFlingToDeleteDropTarget.onDragExit(mDragObject);
        mFlingToDeleteDropTarget.onFlingToDelete(mDragObject, x, y, vel);
        // The source hears of a drop on the delete target with both flags true, against false and
        // the accept result for an ordinary drop.
        mDragObject.dragSource.onDropCompleted((View) mFlingToDeleteDropTarget, mDragObject, true, true);
    }

    private void drop(int x, int y) {
        // The target is looked up again at the release point.
        final DropTarget dropTarget = findDropTarget(x, y);
        mDragObject.x = x;
        mDragObject.y = y;
        boolean accepted = false;
        if (dropTarget != null) {
            // dragComplete is set before the exit and acceptDrop, so the target sees the drag as
            // finished.
            mDragObject.dragComplete = true;
            dropTarget.onDragExit(mDragObject);
            if (dropTarget.acceptDrop(mDragObject)) {
                dropTarget.onDrop(mDragObject);
                accepted = true;
            }
        }
        // With no target there, the source gets null and accepted false.
        mDragObject.dragSource.onDropCompleted((View) dropTarget, mDragObject, false, accepted);
    }

    /** The enabled target under (x, y) of the drag layer (its delegate if it names one). */
    private DropTarget findDropTarget(int x, int y) {
        final Rect r = mRectTemp;
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRect(r);
            // getHitRect is in the parent's coordinates. Shifting it by the view's drag-layer
            // position minus its left and top moves it into drag-layer coordinates, the space of x
            // and y.
            target.getLocationInDragLayer(mCoordinatesTemp);
            r.offset(mCoordinatesTemp[0] - ((View) target).getLeft(),
                    mCoordinatesTemp[1] - ((View) target).getTop());
            if (r.contains(x, y)) {
                // A delegate named by the target receives the drag in its place; disabled targets
                // are skipped above.
                DropTarget delegate = target.getDropTargetDelegate(mDragObject);
                return delegate != null ? delegate : target;
            }
        }
        return null;
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        // Created lazily on the first event and recycled by endDrag, so the next gesture starts
        // with a fresh tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
