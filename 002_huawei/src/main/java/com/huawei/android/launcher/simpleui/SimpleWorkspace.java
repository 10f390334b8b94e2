/*
 * Hosts the pages of a simplified home screen as a horizontally paged view whose children are
 * SimpleCellLayout grids, and keeps the owning context's quick-navigation indicator in step with
 * the current page. Touches are filtered before PagedView sees them: gestures with two or more
 * pointers are intercepted, the down position is recorded, and steeper swipes need a larger touch
 * slop or never scroll. changeStateAnimated scales and shifts every page between the normal and
 * edit layouts with one ValueAnimator. That animator reads per-page start and end values from
 * shared arrays, which are filled just before it starts. Other methods place, find, refresh and
 * remove app bubbles by cell position or component, and the current page survives restarts through
 * SavedState.
 */
package com.huawei.android.launcher.simpleui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.BaseSavedState;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.huawei.android.launcher.LauncherAnimatorUpdateListener;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.MultiTouchIntercepter;
import com.huawei.android.launcher.PagedView;
import com.huawei.android.launcher.R;

import java.util.ArrayList;

public class SimpleWorkspace extends PagedView implements MultiTouchIntercepter.MultiTouchListener {
    /**
     * Swipes steeper than 60 degrees from horizontal never start a page scroll.
     */
    static final float MAX_SWIPE_ANGLE = (float) (Math.PI / 3);

    /**
     * Swipes between 30 degrees and MAX_SWIPE_ANGLE still scroll, but with a touch slop that grows
     * with the angle.
     */
    static final float START_DAMPING_TOUCH_SLOP_ANGLE = (float) (Math.PI / 6);

    /**
     * Scales the extra slop for steep swipes: at the 60 degree limit the slop multiplier reaches 1
     * + 4 = 5.
     */
    static final float TOUCH_SLOP_DAMPING_FACTOR = 4;

    private static final String TAG = "SimpleWorkspace";

    /**
     * Message code posted by mHandler once a state change animation has ended.
     */
    private static final int FINISH_CHANGE_STATE_ANI = 2;

    public static final int DEFAULT_SCREEN = 0;

    private static int TOUCH_STATE_REST = 0;

    // 记录上一次手指按下时的横坐标
    private float mXDown;

    // 记录上一次手指按下时的纵坐标
    private float mYDown;

    /**
     * Built with this view as its listener, so onTouchLarge and onTouchSmall receive its
     * callbacks; the stroke is ended on every up event in onInterceptTouchEvent.
     */
    private MultiTouchIntercepter mMultiToucher;

    private int mDefaultScreen = DEFAULT_SCREEN;

    // 记录oldscale, newscale方便动画计算
    private float[] mOldScaleXs;

    private float[] mOldScaleYs;

    private float[] mNewScaleXs;

    private float[] mNewScaleYs;

    private float[] mOldTranslationYs;

    private float[] mNewTranslationYs;

    /**
     * Negative, so pages move upward in edit mode; derived from a dimension resource in
     * initWorkspace.
     */
    private float mEditModeTranslationY;

    /**
     * Reused across state changes, so its listeners are cleared before new ones are added.
     */
    private ValueAnimator mAnimWithInterpolator;

    private SimpleUILauncher mSimpleUILauncher;

    private SimpleIconCache mSimpleIconCache;

    /**
     * Fraction that pages scale to in edit mode, for example a resource value of 80 gives 0.8.
     */
    private float mEditModeShrinkFactor;

    private long mDuration;

    private Paint mPaint = new Paint();

    /**
     * Page count captured when an animation starts; the update listener loops to this bound rather
     * than the live child count.
     */
    private int mScreenCount;

    /**
     * False from the start of changeStateAnimated until its AnimatorSet ends.
     */
    private boolean mChangeStateAnimatingIsEnd = true;

    private int mTouchState = TOUCH_STATE_REST;

    private Context mContext;

    private boolean mIsSwitchingState = false;

    /**
     * Runs on the thread that created the view and refreshes bubble text once a state change has
     * settled.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FINISH_CHANGE_STATE_ANI:
                // The context can be a SimpleFolder or null after clearChildren, so the launcher
                // call is guarded by a type check.
                if (mContext instanceof SimpleUILauncher) {
                    ((SimpleUILauncher) mContext).invalidateBubbleTextViews();
                }
                break;
            default:
                break;
            }
        }
    };

    public SimpleWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must run before the drawing cache settings so that slop, cached resources and the
        // starting page are set up first.
        initWorkspace();
        setChildrenDrawnWithCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
    }

    private void initWorkspace() {
        Resources res = getContext().getResources();
        // Starts on the default screen; onRestoreInstanceState may replace this later.
        mCurrentPage = mDefaultScreen;
        mMultiToucher = new MultiTouchIntercepter(this);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mSimpleIconCache = LauncherApplication.getActiveInstance().getSimpleIconCache();
        // Resource is a percentage, so 80 becomes 0.8.
        mEditModeShrinkFactor = res.getInteger(R.integer.config_simpleWorkspaceEditmodeShrinkPercentage) / 100f;
        mEditModeTranslationY = -1 * res.getDimensionPixelSize(R.dimen.simple_workspace_shrink_translation_y);
        setDataIsReady();
        mFadeInAdjacentScreens = false;
        mDuration = res.getInteger(R.integer.config_workspaceUnshrinkTime);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a height change moves the navigation points, and only contexts that implement
        // NaviPointLayoutChange are told.
        if (h != oldh) {
            if (mContext instanceof SimpleQuickNavigation.NaviPointLayoutChange) {
                ((SimpleQuickNavigation.NaviPointLayoutChange) mContext).layoutNavigationPoint(w, h, oldw, oldh);
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setLauncher(SimpleUILauncher launcher) {
        mSimpleUILauncher = launcher;
    }

    @Override
    public void syncPages() {
        // ignore
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Updates the navigation indicator directly, then scrolls to page 0.
     */
    public void snapToDefaultScreen() {
        if (mContext instanceof SimpleUILauncher) {
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().
                setCurrentScreen(mDefaultScreen);
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().
                invalidate();
        } else if (mContext instanceof SimpleFolder) {
            ((SimpleFolder) mContext).getSimpleQuickNavigation().
                setCurrentScreen(mDefaultScreen);
            ((SimpleFolder) mContext).getSimpleQuickNavigation().
                invalidate();
        }
        this.snapToPage(mDefaultScreen);
    }

    @Override
    protected void loadAssociatedPages(int page, boolean immediateAndOnly) {
        // ignore
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        // ignore
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every inflated child is cast to ViewGroup and given a hardware layer, so the pages are
        // drawn from GPU layers while they scale and scroll.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup child = (ViewGroup) getChildAt(i);
            child.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch with two or more pointers is taken from the children straight away so the
        // multi-touch handling can own it.
        if (ev.getPointerCount() >= 2) {
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            LogHelper.i(TAG + TAG + " onInterceptTouchEvent MotionEvent.ACTION_DOWN..................");
            // The down position is the reference point for the angle test in
            // determineScrollingStart.
            mXDown = ev.getX();
            mYDown = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            LogHelper.i(TAG + TAG + " onInterceptTouchEvent MotionEvent.ACTION_UP...................");
            // mTouchState never leaves TOUCH_STATE_REST in the code shown, so every up event here
            // reports an unhandled tap.
            if (mTouchState == TOUCH_STATE_REST) {
                onUnhandledTap(ev);
            }
            mMultiToucher.endMultiTouch();
            setAllowLongPress(false);
            // Up events return before reaching PagedView, so the children still receive the
            // release.
            return false;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public void onTouchLarge() {
    }

    @Override
    public void onTouchSmall() {
    }

    /**
     * Callers can poll this to avoid starting a new change of state while one is still animating.
     */
    public boolean getChangeStateAnimatingIsEnd() {
        return mChangeStateAnimatingIsEnd;
    }

    public int getCurrentScreen() {
        return mCurrentPage;
    }

    /**
     * Sets the page index only; it neither scrolls nor updates the navigation indicator.
     */
    void setCurrentScreen(int currentScreen) {
        mCurrentPage = currentScreen;
    }

    @Override
    protected void setCurrentPage(int currentPage) {
        super.setCurrentPage(currentPage);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the page so onRestoreInstanceState can put both the view and the indicator back
        // on it.
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = mCurrentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // -1 is the default in SavedState and means no page was saved, so the current page is
        // kept.
        if (savedState.currentScreen != -1) {
            mCurrentPage = savedState.currentScreen;
            if (mContext instanceof SimpleUILauncher) {
                ((SimpleUILauncher) mContext).getSimpleQuickNavigation().
                    setCurrentScreen(mCurrentPage);
            } else if (mContext instanceof SimpleFolder) {
                ((SimpleFolder) mContext).getSimpleQuickNavigation().
                    setCurrentScreen(mCurrentPage);
            }
        }
    }

    /**
     * Replaces a placeholder with a real bubble, but only when the info's saved screen and cell
     * still hold an item of type 3; any other occupant or an empty cell leaves the layout alone
     * and returns false.
     */
    public boolean addItemInfoToOriPisition(SimpleApplicationInfo mSimpleBubbleInfo) {
        SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(mSimpleBubbleInfo.screen);
        if (cellLayout != null) {
            View child = cellLayout.getChildAt(
                mSimpleBubbleInfo.cellX,
                mSimpleBubbleInfo.cellY);
            if (child != null) {
                Object tag = child.getTag();
                if (tag instanceof SimpleItemInfo) {
                    SimpleItemInfo sii = (SimpleItemInfo) tag;
                    // item type 3: bubble placeholder
                    if (sii.itemType == 3) {
                        cellLayout.removeView(child);
                        // The placeholder is also dropped from the model's shared favourites list
                        // so it is not restored again.
                        SimpleLauncherModel.sFavoriteItems.remove(sii);
                        int cellWeight = 1;
                        int cellHeight = 1;
                        View view = mSimpleUILauncher.createBubbleView(
                                R.layout.simple_bubble_view,
                                cellLayout, mSimpleBubbleInfo);
                        // insert is false, so addViewInScreen marks the single cell as occupied.
                        addViewInScreen(view, mSimpleBubbleInfo.screen,
                                mSimpleBubbleInfo.cellX,
                                mSimpleBubbleInfo.cellY, cellWeight, cellHeight, false);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void addViewInScreen(View view, int screen, int x, int y,
            int spanX, int spanY, boolean insert) {
        // A missing page is logged with its grid position and the call does nothing.
        SimpleCellLayout cl = (SimpleCellLayout) getChildAt(screen);
        if (cl == null) {
            LogHelper.w(TAG + "add view to screen failed layout "
                            + screen
                            + " is null, layout count= "
                            + getChildCount()
                            + " isInFolder=" + insert
                            + " x="
                            + x
                            + " y="
                            + y);
            return;
        }
        ViewGroup.LayoutParams genericLp = view.getLayoutParams();
        SimpleCellLayout.LayoutParams lp;
        // Existing SimpleCellLayout params are reused and overwritten in place; any other params
        // type is replaced.
        if (genericLp == null || !(genericLp instanceof SimpleCellLayout.LayoutParams)) {
            lp = cl.new LayoutParams(x, y, spanX, spanY);
        } else {
            lp = (SimpleCellLayout.LayoutParams) genericLp;
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        }
        // Negative spans in both directions free the view from the grid, and the occupancy loops
        // below then run zero times.
        if (spanX < 0 && spanY < 0) {
            lp.isLockedToGrid = false;
        }
        // Cells are marked occupied only when the add succeeded and insert is false; for x=1, y=0,
        // spanX=2, spanY=1 that marks cells (1,0) and (2,0).
        if (cl.addViewToCellLayout(view, -1, lp, true) && !insert) {
            for (int i = x; i < x + spanX; i++) {
                for (int j = y; j < y + spanY; j++) {
                    cl.setOccupied(i, j);
                }
            }
        }
        view.setHapticFeedbackEnabled(false);
        if (mContext instanceof SimpleUILauncher) {
            view.setOnLongClickListener((SimpleUILauncher) mContext);
        }
        requestLayout();
    }

    /**
     * Does nothing unless the context is a SimpleUILauncher, which is where the mode is stored.
     */
    public void changeState(SimpleUILauncher.State state) {
        if (!(mContext instanceof SimpleUILauncher)) {
            return;
        }
        ((SimpleUILauncher) mContext).setMode(state);
    }

    /**
     * Allocates fresh arrays for the current child count; it must run before the arrays are filled
     * for a new animation.
     */
    void initAnimationArrays() {
        final int childCount = getChildCount();
        mOldScaleXs = new float[childCount];
        mOldScaleYs = new float[childCount];
        mNewScaleXs = new float[childCount];
        mNewScaleYs = new float[childCount];
        mOldTranslationYs = new float[childCount];
        mNewTranslationYs = new float[childCount];
    }

    public void changeStateAnimated(final SimpleUILauncher.State state) {
        // Cleared before anything else, so callers see the change as in progress from this point
        // until the AnimatorSet ends.
        mChangeStateAnimatingIsEnd = false;
        changeState(state);
        // EDIT shrinks and lifts the pages; any other state returns them to scale 1 and
        // translation 0.
        final float shrinkfactor = state == SimpleUILauncher.State.EDIT ? mEditModeShrinkFactor
                : 1.0f;
        final float translationY = state == SimpleUILauncher.State.EDIT ? mEditModeTranslationY
                : 0;
        mScreenCount = getChildCount();
        initAnimationArrays();
        for (int i = 0; i < mScreenCount; i++) {
            final SimpleCellLayout cl = (SimpleCellLayout) getChildAt(i);
            // Pivot at the page centre so the shrink happens around its middle.
            cl.setPivotY(cl.getHeight() / 2f);
            cl.setPivotX(cl.getWidth() / 2f);
            // Start values come from each page's current scale and offset, so a change that
            // interrupts another resumes from where the pages are rather than jumping.
            mOldScaleXs[i] = cl.getScaleX();
            mOldScaleYs[i] = cl.getScaleY();
            mOldTranslationYs[i] = cl.getTranslationY();
            mNewScaleXs[i] = shrinkfactor;
            mNewScaleYs[i] = shrinkfactor;
            mNewTranslationYs[i] = translationY;

        }
        // Duration is set only when the animator is first created; later calls reuse it with its
        // listeners removed so callbacks from earlier changes don't pile up.
        if (mAnimWithInterpolator == null) {
            mAnimWithInterpolator = ValueAnimator.ofFloat(0f, 1f).setDuration(mDuration);
        } else {
            mAnimWithInterpolator.removeAllListeners();
            mAnimWithInterpolator.removeAllUpdateListeners();
        }
        Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                    if (mContext instanceof SimpleUILauncher) {
                        // Bubble text is refreshed 100 ms later through mHandler instead of right
                        // away.
                        mHandler.sendEmptyMessageDelayed(FINISH_CHANGE_STATE_ANI, 100);
                        if (mContext instanceof SimpleUILauncher) {
                            ((SimpleUILauncher)mContext).getSimpleQuickNavigation().
                                    setVisibility(View.VISIBLE);
                            ((SimpleUILauncher)mContext).layoutNavigationPoint();
                        }
                    }
                    // Only the view at cell (0,0) of each page is checked; if it is a widget host
                    // it gets the new state, and in EDIT it also gets the launcher as its click
                    // listener.
                    final int childCount = getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(i);
                        View view = cellLayout.getChildAt(0, 0);
                        if (view instanceof SimpleLauncherAppWidgetHostView) {
                            SimpleLauncherAppWidgetHostView simpleHostView
                                    = (SimpleLauncherAppWidgetHostView) view;
                            simpleHostView.setState(state);
                            if (state == SimpleUILauncher.State.EDIT) {
                                simpleHostView.setOnClickListener(mSimpleUILauncher);
                            }
                        }
                    }
            }
        };
        mAnimWithInterpolator.addListener(animatorListener);
        mAnimWithInterpolator.addUpdateListener(new LauncherAnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(float a, float b) {
                    // Each page's scale and offset is a weighted blend of its stored old and new
                    // values using the two weights the listener passes in; pages removed since the
                    // start are logged and skipped.
                    for (int i = 0; i < mScreenCount; i++) {
                        final SimpleCellLayout cl = (SimpleCellLayout) getChildAt(i);
                        if (cl == null) {
                            LogHelper.w(TAG + "cl is null");
                            continue;
                        }
                        cl.setScaleX(a * mOldScaleXs[i] + b * mNewScaleXs[i]);
                        cl.setScaleY(a * mOldScaleYs[i] + b * mNewScaleYs[i]);
                        cl.setTranslationY(a * mOldTranslationYs[i] + b * mNewTranslationYs[i]);
                    }
                }
            });

        // The launcher's edit fade animator, when present, runs in the same set so both animations
        // share one start and one end.
        ValueAnimator editFadeAnimator = mSimpleUILauncher.getEditAnimtor();
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                    // Set only when the whole set ends, so a longer fade animator keeps the flag
                    // false until it finishes too.
                    mChangeStateAnimatingIsEnd = true;
                }
        });
        if (editFadeAnimator != null) {
            animSet.playTogether(mAnimWithInterpolator, editFadeAnimator);
        } else {
            animSet.play(mAnimWithInterpolator);
        }
        animSet.start();
    }

    /**
     * Empties every page and drops the context, so afterwards every context-dependent branch in
     * this class is skipped.
     */
    public void clearChildren() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(i);
            if (cellLayout != null) {
                cellLayout.removeAllViews();
            }
        }
        mContext = null;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Scans every page and child, matches package and class ignoring case, and returns the first
     * bubble found or null.
     */
    public View getIconView(String pkgName, String cls) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(i);
            final int cellCount = cellLayout.getChildCount();
            for (int j = 0; j < cellCount; j++) {
                View v = cellLayout.getChildAt(j);
                if (v instanceof SimpleBubbleView) {
                    // Every SimpleBubbleView is assumed to carry a SimpleItemInfo tag.
                    SimpleItemInfo sai = (SimpleItemInfo) v.getTag();
                    String itemPkg = sai.getPkgName();
                    if (itemPkg != null && itemPkg.equalsIgnoreCase(pkgName)) {
                        String itemCls = sai.getClsName();
                        if (itemCls != null && itemCls.equalsIgnoreCase(cls)) {
                            return v;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * For each app whose bubble can't be found and refreshed in place, the model is asked to
     * refresh, so N unmatched apps give N refresh calls.
     */
    void updateApplications(ArrayList<SimpleApplicationInfo> apps) {
        final int N = apps.size();
        for (int i = 0; i < N; i++) {
            SimpleApplicationInfo itemInfo = apps.get(i);
            boolean isUpdate = updateSimpleApplicationInfo(itemInfo);
            if (!isUpdate) {
                mSimpleUILauncher.getSimpleModel().refreshApp();
            }
        }
    }

    /**
     * Looks only at cells x 0..1 and y 0..3 of each page, refreshes the first main-action item of
     * type 0 whose component matches, and returns true; false means no such bubble was found.
     */
    public boolean updateSimpleApplicationInfo(SimpleApplicationInfo info) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SimpleCellLayout simpleCellLayout = (SimpleCellLayout) getChildAt(i);
            for (int j = 0 ; j < 2; j++) {
                for (int k = 0; k < 4; k++) {
                    View child = simpleCellLayout.getChildAt(j, k);
                    Object tag = null;
                    if (child != null) {
                        tag = child.getTag();
                    } else {
                        // Empty cells are expected in a sparse grid; they are logged and skipped.
                        LogHelper.w(TAG + "Method updateSimpleApplicationInfo:"
                                  + " The view returned from simpleCellLayout.getChildAt is null.");
                        continue;
                    }
                    if (tag instanceof SimpleApplicationInfo) {
                        SimpleApplicationInfo appInfo = (SimpleApplicationInfo) tag;
                        if (appInfo.intent == null) {
                            continue;
                        }
                        ComponentName cn = appInfo.intent.getComponent();
                        if (appInfo.itemType == 0
                                && Intent.ACTION_MAIN.equals(
                                        appInfo.intent.getAction())
                                && cn != null && info.componentName.equals(cn)) {
                            // Icon and title are reloaded from the icon cache by the item's own
                            // intent, not taken from the passed info.
                            appInfo.setIcon(mSimpleIconCache.getIcon(appInfo.intent));
                            appInfo.setTitle(mSimpleIconCache.getTitle(appInfo.intent));
                            // Preset apps keep the icon already on their bubble; only the title is
                            // pushed to the view.
                            if (!info.isPresetApp) {
                                ((SimpleBubbleView) child).setAppIcon(appInfo.getIcon(mSimpleIconCache));
                            }
                            ((SimpleBubbleView) child).setAppTitle(appInfo.title.toString());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void determineScrollingStart(MotionEvent ev) {
        // While a state switch runs, scrolling can't start.
        if (mIsSwitchingState) {
            // Do not start scrolling if we are animating
            return;
        }
        float dx = Math.abs(ev.getX() - mXDown);
        float dy = Math.abs(ev.getY() - mYDown);
        // A purely vertical move (dx of 0) never starts a scroll, which also avoids dividing by
        // zero.
        if (Float.compare(dx, 0f) != 0) {
            // Angle of the move from horizontal: dx=10, dy=10 gives atan(1), about 0.785 radians
            // or 45 degrees.
            float slope = (float) Math.atan(dy / dx);
            // steeper swipes need a larger touch slop; too steep ones never scroll
            if (!(slope > MAX_SWIPE_ANGLE)) {
                if (slope > START_DAMPING_TOUCH_SLOP_ANGLE) {
                    // For the 45 degree case (0.785 - 0.524) / 0.524 = 0.5, sqrt gives about
                    // 0.707, and the slop multiplier is 1 + 4 * 0.707, about 3.83.
                    float extaDis = (float) Math.sqrt((slope - START_DAMPING_TOUCH_SLOP_ANGLE)
                            / START_DAMPING_TOUCH_SLOP_ANGLE);
                    super.determineScrollingStart(ev,
                            1.0f + TOUCH_SLOP_DAMPING_FACTOR * extaDis);
                } else {
                    super.determineScrollingStart(ev);
                }
            }
        }
    }

    /**
     * Holds only the current page on top of the superclass state; -1 means none was stored.
     */
    public static class SavedState extends BaseSavedState {
        int currentScreen = -1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order writeToParcel writes: superclass state first, then the
            // page.
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void focusableViewAvailable(View focused) {
        // Passes focus on only if the newly focusable view sits inside the current page, found by
        // walking up its parents; it stops at this view or at a parent that is not a View.
        View current = getChildAt(mCurrentPage);
        View v = focused;
        while (true) {
            if (v == current) {
                super.focusableViewAvailable(focused);
                return;
            }
            if (v == this) {
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) v.getParent();
            } else {
                return;
            }
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Left and right focus moves that reach the edge of a page flip to the neighbouring page;
        // at the first or last page the move goes to the superclass.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToPage(getCurrentScreen() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < getChildCount() - 1) {
                snapToPage(getCurrentScreen() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }
    
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Any page other than the current one, or a scroll still in motion, causes a snap to the
        // child's page and consumes the request.
        int page = indexOfChild(child);
        if (page != mCurrentPage || !mScroller.isFinished()) {
            snapToPage(page);
            return true;
        }
        return false;
    }

    @Override
    protected void snapToPage(int whichPage, int delta, int duration){
        // The page index and the navigation indicator are updated before the scroll starts, so
        // getCurrentScreen already reports the target while the snap animates.
        setCurrentScreen(whichPage);
        if (mContext instanceof SimpleUILauncher) {
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().setCurrentScreen(whichPage);
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().invalidate();
        } else if (mContext instanceof SimpleFolder) {
            ((SimpleFolder) mContext).getSimpleQuickNavigation().setCurrentScreen(whichPage);
            ((SimpleFolder) mContext).getSimpleQuickNavigation().invalidate();
        }
        super.snapToPage(whichPage, delta, duration);
    }

    /**
     * Scans each page's full grid and removes the first non-placeholder app whose component equals
     * the info's, freeing its cell; returns false when nothing matched.
     */
    public boolean removeItemFromWorkspace(SimpleApplicationInfo info) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SimpleCellLayout simpleCellLayout = (SimpleCellLayout) getChildAt(i);
            int countX = simpleCellLayout.getCountX();
            int countY = simpleCellLayout.getCountY();
            for (int j = 0; j < countX; j++) {
                for (int k = 0; k < countY; k++) {
                    View child = simpleCellLayout.getChildAt(j, k);
                    Object tag = null;
                    if (child != null) {
                        tag = child.getTag();
                    } else {
                        continue;
                    }
                    if (tag instanceof SimpleApplicationInfo) {
                        SimpleItemInfo ii = (SimpleItemInfo) tag;
                        if (ii.itemType != 3) {
                            // The intent of a matching app item is assumed to be non-null here,
                            // unlike in updateSimpleApplicationInfo.
                            ComponentName cn = ii.intent.getComponent();
                            if (cn != null) {
                                if (cn.equals(info.intent.getComponent())) {
                                    simpleCellLayout.removeView(child);
                                    simpleCellLayout.setOccupied(j, k, false);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll goes through PagedView's three-argument scrollTo with the flag set to true.
        super.scrollTo(x, y, true);
    }
}
