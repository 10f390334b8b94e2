/*
 * Pages through child views laid side by side, each one page step (this view's width plus
 * mPageSpacing) apart, and moves between them by drag, fling, arrow keys or focus leaving a page.
 * Touch first passes through onInterceptTouchEvent, which uses determineScrollingStart to decide
 * whether to take the gesture; onTouchEvent then drags with scrollBy and, on release, picks a
 * target page for snapToPage. Each snap records mNextPage and starts the Scroller; computeScroll
 * advances it every frame and, once it ends, commits mNextPage to mCurrentPage and notifies the
 * PageSwitchListener. Subclasses fill pages through syncPages and syncPageItems, which run only
 * after setDataIsReady.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A horizontal pager: each child is one page as large as this view. Pages are switched by
 * swiping, by snapToPage and by left/right focus moves past a page's edge.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * Sentinel for mNextPage meaning no snap is pending; getNextPage then reports mCurrentPage
     * instead.
     */
    protected static final int INVALID_PAGE = -1;
    /**
     * Snap durations are in milliseconds, as passed to Scroller.startScroll.
     */
    protected static final int PAGE_SNAP_ANIMATION_DURATION = 550;
    protected static final int MAX_PAGE_SNAP_DURATION = 750;
    protected static final float NANOTIME_DIV = 1000000000.0f;
    /**
     * Velocities are in pixels per second, because onTouchEvent computes them over 1000 ms. Above
     * 250 a release counts as a fling; above 1500 the snap time also follows the speed.
     */
    private static final int MIN_SNAP_VELOCITY = 1500;
    private static final int MIN_FLING_VELOCITY = 250;
    /**
     * Fraction of the page width a drag must exceed to change page without a fling.
     */
    private static final float RETURN_TO_ORIGINAL_PAGE_THRESHOLD = 0.33f;

    /**
     * Only REST and SCROLLING are assigned in this class; any state other than REST makes
     * onInterceptTouchEvent take the gesture.
     */
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    protected static final int TOUCH_STATE_PREV_PAGE = 2;
    protected static final int TOUCH_STATE_NEXT_PAGE = 3;

    protected int mCurrentPage;
    protected int mNextPage = INVALID_PAGE;
    protected int mTouchSlop;
    protected int mPagingTouchSlop;
    protected int mMaximumVelocity;
    protected int mPageSpacing;
    protected int mCellCountX;
    protected int mCellCountY;
    protected Scroller mScroller;
    protected boolean mFadeInAdjacentScreens = true;
    protected boolean mAllowLongPress = true;
    protected boolean mIsDataReady;
    protected boolean mIsPageMoving;
    protected int mTouchState = TOUCH_STATE_REST;
    protected float mDownMotionX;
    protected float mDownMotionY;
    protected float mLastMotionX;
    protected float mLastMotionY;
    /**
     * Last requested scroll x before clamping. Drags and snaps start from it, so it can lie
     * outside 0..mMaxScrollX.
     */
    protected int mUnboundedScrollX;
    /**
     * Largest bounded scroll x, set in onLayout to the last page's offset.
     */
    protected int mMaxScrollX;
    protected PageSwitchListener mPageSwitchListener;

    /**
     * Obtained on the first touch event and recycled on up or cancel, so one tracker spans one
     * gesture.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mScrollIndicatorShown;

    public interface PageSwitchListener {
        void onPageSwitch(View newPage, int newPageIndex);
    }

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing attributes fall back to 0: no spacing and zero cell counts.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagedView, defStyle, 0);
        mPageSpacing = a.getDimensionPixelSize(R.styleable.PagedView_pageSpacing, 0);
        mCellCountX = a.getInt(R.styleable.PagedView_cellCountX, 0);
        mCellCountY = a.getInt(R.styleable.PagedView_cellCountY, 0);
        a.recycle();
        setHapticFeedbackEnabled(false);
        init();
    }

    protected void init() {
        mScroller = new Scroller(getContext(), new ScrollInterpolator());
        mCurrentPage = 0;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Computes (t-1)^5 + 1, a quintic ease-out: t=0 gives 0, t=0.5 gives 0.96875, t=1 gives 1, so
     * a snap moves fast at first and settles gently.
     */
    private static class ScrollInterpolator implements Interpolator {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    }

    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        mPageSwitchListener = pageSwitchListener;
        if (mPageSwitchListener != null) {
            // The new listener hears about the current page at once. With no children getPageAt
            // returns null, so it gets a null view.
            mPageSwitchListener.onPageSwitch(getPageAt(mCurrentPage), mCurrentPage);
        }
    }

    /** Marks the data as loaded; pages are (re)built from now on. */
    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    protected boolean isDataReady() {
        return mIsDataReady;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * Maps a child index to a page index; identity here, a hook for subclasses.
     */
    protected int indexToPage(int index) {
        return index;
    }

    /** Width of one page step. */
    protected int getPageStep() {
        // Example: width 720 and spacing 20 give a step of 740, so page 2 starts at scroll x 1480.
        return getMeasuredWidth() + mPageSpacing;
    }

    public int getChildOffset(int index) {
        return index * getPageStep();
    }

    protected int getScrollForPage(int index) {
        return getChildOffset(index);
    }

    protected void updateCurrentPageScroll() {
        int newX = getScrollForPage(mCurrentPage);
        scrollTo(newX, 0);
        // Setting the final x and force-finishing keeps getFinalX equal to the real position, so
        // the next ACTION_DOWN sees no remaining scroll.
        mScroller.setFinalX(newX);
        mScroller.forceFinished(true);
    }

    /** Jumps to a page without animation. */
    protected void setCurrentPage(int currentPage) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // With no pages mCurrentPage is left as is; only a running animation is stopped.
        if (getChildCount() == 0) {
            return;
        }
        // Clamps into range: 5 with three pages becomes 2, and -1 becomes 0.
        mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        updateCurrentPageScroll();
        notifyPageSwitchListener();
        invalidate();
    }

    protected void notifyPageSwitchListener() {
        if (mPageSwitchListener != null) {
            mPageSwitchListener.onPageSwitch(getPageAt(mCurrentPage), mCurrentPage);
        }
    }

    protected void pageBeginMoving() {
        // The flag makes onPageBeginMoving fire once per movement, however many snaps or drags
        // start it.
        if (!mIsPageMoving) {
            mIsPageMoving = true;
            onPageBeginMoving();
        }
    }

    protected void pageEndMoving() {
        // Only the first call after a begin runs onPageEndMoving.
        if (mIsPageMoving) {
            mIsPageMoving = false;
            onPageEndMoving();
        }
    }

    protected boolean isPageMoving() {
        return mIsPageMoving;
    }

    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    public void setAllowLongPress(boolean allowLongPress) {
        mAllowLongPress = allowLongPress;
    }

    public boolean allowLongPress() {
        return mAllowLongPress;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Adds to the unbounded position rather than getScrollX. Example: at x 0, a drag of -30
        // leaves the view at 0 with an unbounded x of -30; a following +20 only brings that to
        // -10, so the view still does not move.
        scrollTo(mUnboundedScrollX + x, getScrollY() + y);
    }

    /** Scrolls to x; when bounded the position is kept inside the first and last page. */
    public void scrollTo(int x, int y, boolean bounded) {
        // Stored before clamping so later deltas go on from the requested position.
        mUnboundedScrollX = x;
        if (bounded) {
            // Example: with mMaxScrollX 1480, x 1600 becomes 1480 and x -50 becomes 0.
            x = Math.max(0, Math.min(x, mMaxScrollX));
        }
        super.scrollTo(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        scrollTo(x, y, true);
    }

    /**
     * Returns true while the scroller is running or when it has just committed a pending snap;
     * false means nothing happened.
     */
    protected boolean computeScrollHelper() {
        if (mScroller.computeScrollOffset()) {
            if (getScrollX() != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            }
            // Invalidating schedules another draw, which calls computeScroll again until the
            // scroller finishes.
            invalidate();
            return true;
        } else if (mNextPage != INVALID_PAGE) {
            // Clamped again because pages may have been removed while the animation ran.
            mCurrentPage = Math.max(0, Math.min(mNextPage, getPageCount() - 1));
            mNextPage = INVALID_PAGE;
            notifyPageSwitchListener();
            // A finger still dragging keeps the page moving, so the end hook waits until touch
            // returns to rest.
            if (mTouchState == TOUCH_STATE_REST) {
                pageEndMoving();
            }
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        computeScrollHelper();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Every child gets exactly this view's size less padding, making each page as large as the
        // pager's content area.
        int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int childHeight = heightSize - getPaddingTop() - getPaddingBottom();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        // Uses the laid-out width rather than getPageStep's measured width; the two agree when
        // layout matches measurement.
        final int step = (right - left) + mPageSpacing;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int x = i * step + getPaddingLeft();
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // Example: three pages with step 740 allow scrolling from 0 to 1480.
        mMaxScrollX = childCount > 0 ? (childCount - 1) * step : 0;
        // Realigns to the current page only when idle, so a layout during a drag or snap does not
        // jump the view.
        if (mScroller.isFinished() && mNextPage == INVALID_PAGE && mTouchState == TOUCH_STATE_REST
                && childCount > 0) {
            mCurrentPage = Math.max(0, Math.min(mCurrentPage, childCount - 1));
            super.scrollTo(getScrollForPage(mCurrentPage), 0);
            // super.scrollTo skips this class's override, so the unbounded position must be synced
            // by hand.
            mUnboundedScrollX = getScrollX();
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Focus leaving the first or last page is passed on to the default handling instead of
        // snapping.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentPage() > 0) {
                snapToPage(getCurrentPage() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentPage() < getPageCount() - 1) {
                snapToPage(getCurrentPage() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentPage() > 0) {
            scrollLeft();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getCurrentPage() < getPageCount() - 1) {
            scrollRight();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void scrollLeft() {
        // While a snap runs, stepping starts from its target, so repeated presses move one page
        // further each time instead of repeating the same snap.
        if (mScroller.isFinished()) {
            if (mCurrentPage > 0) snapToPage(mCurrentPage - 1);
        } else {
            if (mNextPage > 0) snapToPage(mNextPage - 1);
        }
    }

    public void scrollRight() {
        if (mScroller.isFinished()) {
            if (mCurrentPage < getChildCount() - 1) snapToPage(mCurrentPage + 1);
        } else {
            if (mNextPage < getChildCount() - 1) snapToPage(mNextPage + 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is added to the tracker here as well, since events this method intercepts
        // never reach onTouchEvent.
        acquireVelocityTrackerAndAddMovement(ev);
        if (getChildCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        // Once scrolling, moves are taken at once without rechecking the slop.
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            determineScrollingStart(ev);
            break;
        case MotionEvent.ACTION_DOWN: {
            final float x = ev.getX();
            final float y = ev.getY();
            mDownMotionX = x;
            mDownMotionY = y;
            mLastMotionX = x;
            mLastMotionY = y;
            mAllowLongPress = true;
            // A down during a snap with less than the touch slop left counts as at rest: the
            // scroller is stopped and children get the touch. Farther from the target, the finger
            // catches the moving pager and scrolling goes on.
            final int xDist = Math.abs(mScroller.getFinalX() - mScroller.getCurrX());
            final boolean finishedScrolling = (mScroller.isFinished() || xDist < mTouchSlop);
            if (finishedScrolling) {
                mTouchState = TOUCH_STATE_REST;
                mScroller.abortAnimation();
            } else {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTouchState = TOUCH_STATE_REST;
            mAllowLongPress = false;
            releaseVelocityTracker();
            break;
        default:
            break;
        }
        // Returning true takes the rest of the gesture from the children.
        return mTouchState != TOUCH_STATE_REST;
    }

    protected void determineScrollingStart(MotionEvent ev) {
        determineScrollingStart(ev, 1.0f);
    }

    /** Starts a scroll once the finger has moved mostly sideways past the (scaled) slop. */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        final float x = ev.getX();
        final float y = ev.getY();
        final int xDiff = (int) Math.abs(x - mLastMotionX);
        final int yDiff = (int) Math.abs(y - mLastMotionY);
        final int touchSlop = Math.round(touchSlopScale * mTouchSlop);
        boolean xPaged = xDiff > mPagingTouchSlop;
        boolean xMoved = xDiff > touchSlop;
        boolean yMoved = yDiff > touchSlop;
        if (xMoved || xPaged || yMoved) {
            if (xPaged && xDiff > yDiff) {
                mTouchState = TOUCH_STATE_SCROLLING;
                // Resetting the last x makes the first drag delta start here, so the page does not
                // jump by the slop distance.
                mLastMotionX = x;
                pageBeginMoving();
            }
            cancelCurrentPageLongPress();
        }
    }

    protected void cancelCurrentPageLongPress() {
        // The flag makes the cancel happen at most once per gesture; ACTION_DOWN in
        // onInterceptTouchEvent sets it again.
        if (mAllowLongPress) {
            mAllowLongPress = false;
            final View currentPage = getPageAt(mCurrentPage);
            if (currentPage != null) {
                currentPage.cancelLongPress();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTrackerAndAddMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mDownMotionX = mLastMotionX = ev.getX();
            mDownMotionY = mLastMotionY = ev.getY();
            // A down that caught a moving pager already has scrolling state from
            // onInterceptTouchEvent, so the movement hooks are started here.
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                pageBeginMoving();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                final float x = ev.getX();
                // A finger moving left makes deltaX positive and scrolls toward the next page.
                // When the difference truncates to 0 the last x stays, so slow sub-pixel moves
                // build up until they count.
                final int deltaX = (int) (mLastMotionX - x);
                if (deltaX != 0) {
                    mLastMotionX = x;
                    scrollBy(deltaX, 0);
                    invalidate();
                }
            } else {
                determineScrollingStart(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity is in pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                final int deltaX = (int) (ev.getX() - mDownMotionX);
                final int pageWidth = getMeasuredWidth();
                // Example: width 720 gives a threshold of 237.6. A 250 px drag to the right on
                // page 2 goes to page 1; a 100 px drag at 300 px/s also does, as a fling; at 200
                // px/s it returns to page 2.
                boolean isSignificantMove = Math.abs(deltaX) > pageWidth * RETURN_TO_ORIGINAL_PAGE_THRESHOLD;
                boolean isFling = Math.abs(velocityX) > MIN_FLING_VELOCITY;
                int finalPage;
                if ((isSignificantMove || isFling) && deltaX > 0 && mCurrentPage > 0) {
                    finalPage = mCurrentPage - 1;
                } else if ((isSignificantMove || isFling) && deltaX < 0
                        && mCurrentPage < getChildCount() - 1) {
                    finalPage = mCurrentPage + 1;
                } else {
                    finalPage = mCurrentPage;
                }
                // Only a fling above 1500 px/s uses the speed-based duration; slower releases take
                // the fixed 550 ms.
                if (isFling && Math.abs(velocityX) > MIN_SNAP_VELOCITY) {
                    snapToPageWithVelocity(finalPage, velocityX);
                } else {
                    snapToPage(finalPage);
                }
            } else {
                // Reached when the gesture never became a scroll.
                onUnhandledTap(ev);
            }
            mTouchState = TOUCH_STATE_REST;
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_STATE_SCROLLING) {
                // A cancelled drag settles on the page whose start is nearest the current scroll.
                snapToDestination();
            }
            mTouchState = TOUCH_STATE_REST;
            releaseVelocityTracker();
            break;
        default:
            break;
        }
        return true;
    }

    /** A tap that no child took; nothing by default. */
    protected void onUnhandledTap(MotionEvent ev) {
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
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

    protected int getPageNearestToCenterOfScreen() {
        int step = getPageStep();
        // A step of 0, as before the first measure, would divide by zero, so the current page is
        // kept.
        if (step <= 0) {
            return mCurrentPage;
        }
        // Example: step 740 and scroll x 1000 give 1.35, so page 1; scroll x 1200 gives 1.62, so
        // page 2.
        int page = Math.round((float) getScrollX() / step);
        return Math.max(0, Math.min(page, getChildCount() - 1));
    }

    protected void snapToDestination() {
        snapToPage(getPageNearestToCenterOfScreen(), PAGE_SNAP_ANIMATION_DURATION);
    }

    protected void snapToPageWithVelocity(int whichPage, int velocity) {
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int delta = getScrollForPage(whichPage) - mUnboundedScrollX;
        // Duration is 4 times the time the fling speed needs to cover the distance, capped at 750
        // ms and raised to at least 200 ms. Example: 300 px at 3000 px/s gives 400 ms; 740 px at
        // 2000 px/s gives 1480, capped to 750.
        int duration = Math.min(MAX_PAGE_SNAP_DURATION,
                4 * Math.round(1000 * Math.abs((float) delta / Math.max(1, Math.abs(velocity)))));
        snapToPage(whichPage, delta, Math.max(duration, 200));
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    protected void snapToPage(int whichPage, int duration) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        int newX = getScrollForPage(whichPage);
        // Starting from the unbounded position means a snap after an overscroll also winds back
        // the accumulated excess.
        final int sX = mUnboundedScrollX;
        final int delta = newX - sX;
        snapToPage(whichPage, delta, duration);
    }

    protected void snapToPage(int whichPage, int delta, int duration) {
        // mNextPage is set first, since loadAssociatedPages reads it and computeScrollHelper
        // commits it when the animation ends.
        mNextPage = whichPage;
        View focusedChild = getFocusedChild();
        // Focus is cleared only from the page being left, so a snap to the same page keeps it.
        if (focusedChild != null && whichPage != mCurrentPage
                && focusedChild == getPageAt(mCurrentPage)) {
            focusedChild.clearFocus();
        }
        pageBeginMoving();
        loadAssociatedPages(mNextPage);
        // A running snap is aborted so the new one starts cleanly from the unbounded position.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(mUnboundedScrollX, 0, delta, 0, duration);
        invalidate();
    }

    /**
     * Fills range[0] and range[1] with the first and last page showing. Example: step 740 and
     * scroll x 1000 give 1 and 2; scroll x 1480 gives 2 and 2. With no pages both are -1.
     */
    public void getVisiblePages(int[] range) {
        final int pageCount = getChildCount();
        if (pageCount > 0) {
            // Raised to at least 1 so the division and modulo below never divide by zero.
            int step = Math.max(1, getPageStep());
            int first = Math.max(0, Math.min(getScrollX() / step, pageCount - 1));
            int last = first;
            if (getScrollX() % step != 0 && first + 1 < pageCount) {
                last = first + 1;
            }
            range[0] = first;
            range[1] = last;
        } else {
            range[0] = -1;
            range[1] = -1;
        }
    }

    protected void loadAssociatedPages(int page) {
        loadAssociatedPages(page, false);
    }

    /** Fills the pages around the given one; all pages by default. */
    protected void loadAssociatedPages(int page, boolean immediateAndOnly) {
        if (!mIsDataReady) {
            return;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!immediateAndOnly || i == page) {
                syncPageItems(i, i == page && immediateAndOnly);
            }
        }
    }

    /** Rebuilds the pages, then reloads their content around the given page. */
    public void invalidatePageData(int currentPage) {
        // Before setDataIsReady this does nothing, not even changing the current page.
        if (!mIsDataReady) {
            return;
        }
        // Pages are rebuilt before setCurrentPage so its clamp uses the new page count.
        syncPages();
        // A negative index keeps the current page.
        if (currentPage > -1) {
            setCurrentPage(currentPage);
        }
        loadAssociatedPages(mCurrentPage);
        requestLayout();
    }

    public void invalidatePageData() {
        invalidatePageData(-1);
    }

    /**
     * Creates or removes page views to match the data.
     */
    public abstract void syncPages();

    /**
     * Fills one page's items; immediate asks for them to appear at once.
     */
    public abstract void syncPageItems(int page, boolean immediate);

    public void showScrollingIndicator(boolean immediately) {
        // Only records that the indicator is shown; the flag is all isScrollingIndicatorShown
        // reports.
        mScrollIndicatorShown = true;
    }

    public void hideScrollingIndicator(boolean immediately) {
        mScrollIndicatorShown = false;
    }

    public void flashScrollingIndicator(boolean animated) {
        // An animated flash maps to a non-immediate show.
        showScrollingIndicator(!animated);
    }

    protected boolean isScrollingIndicatorShown() {
        return mScrollIndicatorShown;
    }
}
