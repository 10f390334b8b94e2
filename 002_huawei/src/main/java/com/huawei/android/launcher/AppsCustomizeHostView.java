package com.huawei.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppsCustomizeHostView extends LinearLayout implements LauncherTransitionable
, SearchView.OnQueryTextListener {

    public static final int ONE_PAGE = 1;
    public static final int FIRST_PAGE = 1;
    public static final int TAB_ONE = 0;
    public static final int TAB_TWO = 1;
    public static final int TAB_THREE = 2;
    public static final int TAB_FOUR = TAB_THREE + 1;
    private static final String APPS_TAB_TAG = "APPS";
    private static final String WIDGETS_TAB_TAG = "All widgets";
    private static final String DOWNLOADED_TAB_TAG = "Downloaded";
    private static final String PRE_INSTALLED_TAB_TAG = "Pre-installed";
    private static final String SHORTCUTS_TAB_TAG = "Shortcuts";
    private AppsCustomizePagedView mAppsCustomizePane;
    private boolean mInTransition;
    private FrameLayout mAnimationBuffer;

    private final PackageManager mPackageManager;
    private Launcher mLauncher;
    private FrameLayout mContent;
    private Animator mLauncherTransition;
    private boolean mIsInSearchMode;
    private SearchView mSearchWidget;
    private String mCurrentType;
    private TextView mPageCount;
    private ImageView mArrowLeft;
    private ImageView mArrowRight;
    private LinearLayout mBtnGroup;
    private Button mBtnAllWidgets;
    private Button mBtnDownloadWidgets;

    private TextView mNoMatch;
    private TextView mNoDownLoadView;

    /**
     * Search works on parallel lists: mAllWidgetsTitles.get(i) is the title of mAllWidgets.get(i),
     * so both must come from the pane together and have at least the same length.
     */
    private ArrayList<Object> mAllWidgets;
    private ArrayList<String> mAllWidgetsTitles;
    private ArrayList<Object> mSearchResults;

    private int mCurrentPage = 0;
    private int mCurrentTab;
    private boolean mIsBottom = true;

    private boolean mResetAfterTransition;

    private ImageView mSearchWidgetBg;
    private View mSearchButton;

    public AppsCustomizeHostView(Context context) {
        this(context, null);
    }

    public AppsCustomizeHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsCustomizeHostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCurrentType = WIDGETS_TAB_TAG;
        mIsInSearchMode = false;
        mLauncher = (Launcher) context;

        mPackageManager = context.getPackageManager();
    }

    @Override
    public int getDescendantFocusability() {
        // A hidden host gives no focus to its children, so key focus cannot reach widgets that are
        // not on screen.
        return (VISIBLE == getVisibility()) ?
                super.getDescendantFocusability() : FOCUS_BLOCK_DESCENDANTS;
    }
    
    private void onTabChangedEnd(AppsCustomizePagedView.ContentType type) {
        mAppsCustomizePane.setContentType(type);
    }

    private void onTabChangedStart() {
        mAppsCustomizePane.hideScrollingIndicator(false);
    }

    private void reloadCurrentPage() {
        if (!LauncherApplication.isScreenLarge()) {
            mAppsCustomizePane.flashScrollingIndicator(true);
        }
        mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane.getCurrentPage());
        mAppsCustomizePane.requestFocus();
    }

    // Switches the content type without the tab change animation.
    private void setContentTypeImmediate(AppsCustomizePagedView.ContentType type) {
        onTabChangedStart();
        onTabChangedEnd(type);
    }

    /*
     * This is to call different functions when different tab becomes active
     */
    public void onTabChanged(final String tabTag) {

        final AppsCustomizePagedView.ContentType type = getContentTypeForTabTag(tabTag);
        final int duration = getResources().getInteger(R.integer.config_tabTransitionDuration);

        // The old pages are moved into the animation buffer and faded out while the
        // new content fades in; this is posted so that it runs after layout.
        post(new Runnable() {

            @Override
            public void run() {
                // Before the first layout the pane has no size, so there is nothing to fade out;
                // the tab is only reloaded here and the content type is not switched.
                if (mAppsCustomizePane.getMeasuredWidth() <= 0 || mAppsCustomizePane.getMeasuredHeight() <= 0) {
                    reloadCurrentPage();
                } else {
                    // Determine the currently visible pages, which are the ones to fade out.
                    final int[] visiblePageRange = new int[2];
                    mAppsCustomizePane.getVisiblePages(visiblePageRange);
                    if (visiblePageRange[0] == -1 && visiblePageRange[1] == -1) {
                        // If there are not visible pages, quickly switch the tab with no animation
                        reloadCurrentPage();
                        return;
                    }
                    ArrayList<View> visibleViews = new ArrayList<View>();
                    for (int i = visiblePageRange[0]; i <= visiblePageRange[1]; i++) {
                        View v = mAppsCustomizePane.getPageAt(i);
                        visibleViews.add(v);
                    }
                    // We want the layer (outgoing) view to appear in the new page's scroll position as
                    // the new view exposes more of the old contents, so we set the scroll position here
                    // prior to switch the tab.
                    mAnimationBuffer.scrollTo(mAppsCustomizePane.getScrollX(), 0);
                    // Pages are moved in reverse order. Removing a page from the pane does not
                    // then shift the index of a page still to be moved, although the list already
                    // holds the views themselves.
                    for (int i = visibleViews.size() - 1; i >= 0; --i) {
                        final View outgoingView = visibleViews.get(i);
                        if (outgoingView instanceof PagedViewCellLayout) {
                            ((PagedViewCellLayout) outgoingView).resetChildrenOnKeyListeners();
                        } else if (outgoingView instanceof PagedViewGridLayout) {
                            ((PagedViewGridLayout) outgoingView).resetChildrenOnKeyListeners();
                        }
                        // Keep the previews while the view is detached and moved to the buffer.
                        PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(false);
                        mAppsCustomizePane.removeView(outgoingView);
                        PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(true);
                        mAnimationBuffer.setAlpha(1f);
                        mAnimationBuffer.setVisibility(View.VISIBLE);
                        //The view of page will be added in the normal place.
                        final FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(outgoingView.getWidth(),
                                outgoingView.getHeight());
                        // The left and top margins place the page in the buffer where it sat in
                        // the pane. Together with the buffer scroll set above, the old page stays
                        // on screen while it fades.
                        p.setMargins(outgoingView.getLeft(), outgoingView.getTop(), 0, 0);
                        mAnimationBuffer.addView(outgoingView, p);
                    }
                    // Toggle the new content after removing the old content.
                    onTabChangedStart();
                    onTabChangedEnd(type);
                    // Setup and start the animation
                    ObjectAnimator outAnim = ObjectAnimator.ofFloat(mAnimationBuffer, "alpha", 0f);
                    outAnim.addListener(new AnimatorListenerAdapter() {

                        // Both cancel and end clear the buffer, so no outgoing page stays in it if
                        // the fade is cut short.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mAnimationBuffer.setVisibility(View.GONE);
                            mAnimationBuffer.removeAllViews();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAnimationBuffer.setVisibility(View.GONE);
                            mAnimationBuffer.removeAllViews();
                        }
                    });
                    ObjectAnimator inAnim = ObjectAnimator.ofFloat(mAppsCustomizePane, "alpha", 1f);
                    inAnim.addListener(new AnimatorListenerAdapter() {

                        // Pages next to the current one are loaded only once the new content is
                        // fully shown.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reloadCurrentPage();
                        }
                    });
                    // The "no downloads" text fades in with the tab change when it is shown. The
                    // download button set its alpha to 0 first, which hides any flicker before the
                    // fade starts.
                    if (mNoDownLoadView.getVisibility() == VISIBLE) {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(mNoDownLoadView, "alpha", 0f, 1f);
                        alpha.setDuration(duration);
                        alpha.start();
                    } else {
                        mNoDownLoadView.setAlpha(1f);
                    }

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(outAnim, inAnim);
                    animSet.setDuration(duration);
                    animSet.start();
                }
            }
        });
    }

    /**
     * Unknown tags fall back to the widgets type, so a tag that is not recognised never causes an
     * error. A null tag throws a NullPointerException.
     */
    public AppsCustomizePagedView.ContentType getContentTypeForTabTag(String tag) {
        if (tag.equals(APPS_TAB_TAG)) {
            return AppsCustomizePagedView.ContentType.Applications;
        } else if (tag.equals(WIDGETS_TAB_TAG)) {
            return AppsCustomizePagedView.ContentType.Widgets;
        } else if (tag.equals(DOWNLOADED_TAB_TAG)) {
            return AppsCustomizePagedView.ContentType.Download;
        } else if (tag.equals(PRE_INSTALLED_TAB_TAG)) {
            return AppsCustomizePagedView.ContentType.Pre_installed;
        } else if (tag.equals(SHORTCUTS_TAB_TAG)) {
            return AppsCustomizePagedView.ContentType.Shortcuts;
        }
        return AppsCustomizePagedView.ContentType.Widgets;
    }

    /**
     * This is the inverse of getContentTypeForTabTag; types that have no tag map to the widgets
     * tag.
     */
    public String getTabTagForContentType(AppsCustomizePagedView.ContentType type) {
        String tag = WIDGETS_TAB_TAG;
        if (type == AppsCustomizePagedView.ContentType.Applications) {
            tag = APPS_TAB_TAG;
        } else if (type == AppsCustomizePagedView.ContentType.Widgets) {
            tag = WIDGETS_TAB_TAG;
        } else if (type == AppsCustomizePagedView.ContentType.Download) {
            tag = DOWNLOADED_TAB_TAG;
        } else if (type == AppsCustomizePagedView.ContentType.Pre_installed) {
            tag = PRE_INSTALLED_TAB_TAG;
        } else if (type == AppsCustomizePagedView.ContentType.Shortcuts) {
            tag = SHORTCUTS_TAB_TAG;
        }
        return tag;
    }

    boolean isTransitioning() {
        return mInTransition;
    }

    public void setCurrentTabFromContent(AppsCustomizePagedView.ContentType type) {
        final String newTab = getTabTagForContentType(type);
        mCurrentType = newTab;
        updateSelectedView();
    }

    /**
     * A reset asked for during a launcher transition is held back and carried out in
     * onLauncherTransitionStart.
     */
    void reset() {
        if (mInTransition) {
            // Defer to after the transition to reset
            mResetAfterTransition = true;
        } else {
            mAppsCustomizePane.reset();
        }
    }

    void selectAppsTab() {
        setContentTypeImmediate(AppsCustomizePagedView.ContentType.Applications);
        mCurrentType = APPS_TAB_TAG;
        updateSelectedView();
    }

    void selectWidgetsTab() {
        setContentTypeImmediate(AppsCustomizePagedView.ContentType.Widgets);
        mCurrentType = WIDGETS_TAB_TAG;
        updateSelectedView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Load the all apps pane
        mAppsCustomizePane =
                (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        mContent = (FrameLayout) findViewById(R.id.content_framelayout);
        mAnimationBuffer = (FrameLayout) findViewById(R.id.animation_buffer);
        mBtnGroup = (LinearLayout) findViewById(R.id.btn_group);
        mBtnAllWidgets = (Button) findViewById(R.id.all_widgets);
        mBtnDownloadWidgets = (Button) findViewById(R.id.downloaded_widgets);
        mSearchWidget = (SearchView) findViewById(R.id.search_widget);
        mSearchWidgetBg = (ImageView) findViewById(R.id.search_widget_bg);
        mPageCount = (TextView) findViewById(R.id.pageCount);
        mArrowLeft = (ImageView) findViewById(R.id.arrow_left);
        mArrowRight = (ImageView) findViewById(R.id.arrow_right);
        mNoMatch = (TextView) findViewById(R.id.no_results);
        mNoDownLoadView = (TextView) findViewById(R.id.no_downloads);

        mSearchWidget.setOnSearchClickListener(new SearchClickListener());
        mSearchWidget.setOnCloseListener(new SearchCloseListener());
        mSearchWidget.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLauncher.invisibleSmallCardNavigationView();
                }
            }
        });
        mSearchWidget.setOnQueryTextListener(this);

        mSearchButton = mSearchWidget.findViewById(android.content.res.Resources.getSystem().getIdentifier("search_button", "id", "android"));

        // The background image opens search by clicking the search view's own button only if that
        // button exists. Otherwise the search view stays visible and the image is used only as a
        // background.
        if (mSearchButton != null) {
            mSearchWidgetBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSearchButton != null) {
                        mSearchButton.performClick();
                        mSearchWidget.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            mSearchWidget.setVisibility(View.VISIBLE);
            mSearchWidgetBg.setBackgroundResource(R.drawable.ic_launcher_search_bg);
        }

        setupClickListener();

        mAllWidgets = new ArrayList<Object>();
        mAllWidgetsTitles = new ArrayList<String>();
        mSearchResults = new ArrayList<Object>();
    }

    @Override
    public void onLauncherTransitionEnd(Launcher l, Animator animation, boolean toWorkspace) {
        // setIconified(true) is called twice, so that both the query is cleared and the view
        // collapses.
        if (mIsInSearchMode) {
            mSearchWidget.setIconified(true);
            mSearchWidget.setIconified(true);
        }
        mInTransition = false;

        // A hardware layer is only enabled when an animation was given, so it is dropped only in
        // that case.
        if (animation != null) {
            // Drop the hardware layer once the transition is over
            disableHardwareLayer();
        }
        if (!toWorkspace) {
            // Only load the associated pages if we're not transitioning somewhere else
            mAppsCustomizePane.showAllAppsCling();
            mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane.getCurrentPage());
            if (!LauncherApplication.isScreenLarge()) {
                mAppsCustomizePane.hideScrollingIndicator(false);
            }
        }
    }

    @Override
    public boolean onLauncherTransitionStart(Launcher l, Animator animation, boolean toWorkspace) {
        mInTransition = true;
        final boolean shouldLoadAssociatedPages = animation != null;

        // The animation is delayed until the next layout if the content was hidden
        boolean delayAnim = false;
        // The held-back transition is cleared on every start, so onLayout only ever starts the
        // animation handed over by the latest call.
        mLauncherTransition = null;
        if (animation != null) {
            // If the content was GONE it has no layout yet. The animation is stored and onLayout
            // starts it after the first layout, and the return value tells the caller the start is
            // deferred.
            if (mContent.getVisibility() == View.GONE) {
                mLauncherTransition = animation;
                delayAnim = true;
            }
        }
        mContent.setVisibility(View.VISIBLE);
        if (!toWorkspace) {
            mAppsCustomizePane.loadAssociatedPages(
                    mAppsCustomizePane.getCurrentPage(), true);
        }
        // When the start is deferred, the hardware layer is built in onLayout instead, just before
        // the animation starts.
        if (shouldLoadAssociatedPages && !delayAnim) {
            enableAndBuildHardwareLayer();
        }
        if (!toWorkspace && !LauncherApplication.isScreenLarge()) {
            mAppsCustomizePane.showScrollingIndicator(false);
        }

        if (mResetAfterTransition) {
            mAppsCustomizePane.reset();
            mResetAfterTransition = false;
        }
        return delayAnim;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This runs only for a transition that onLauncherTransitionStart deferred. The field is
        // cleared so later layouts do not start it again.
        if (mLauncherTransition != null) {
            enableAndBuildHardwareLayer();
            mLauncherTransition.start();
            mLauncherTransition = null;
        }
    }

    public void enableAndBuildHardwareLayer() {
        // Layers are HW-only, so they are only enabled when the window is HW accelerated.
        if (isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
            // force building the layer, so you don't get a blip early in an animation
            // when the layer is created on demand
            buildLayer();
        }
    }

    public void disableHardwareLayer() {
        setLayerType(LAYER_TYPE_NONE, null);
    }

    private void setupClickListener() {
        mBtnAllWidgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = WIDGETS_TAB_TAG;
                updateSelectedView();
                onTabChanged(mCurrentType);
            }
        });

        mBtnDownloadWidgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = DOWNLOADED_TAB_TAG;
                // The alpha is set to 0 before the view may become visible, so the fade in
                // onTabChanged starts from transparent.
                mNoDownLoadView.setAlpha(0f); // set alpha 0,avoid flickered
                updateSelectedView();
                onTabChanged(mCurrentType);
            }
        });
    }

    private void updateSelectedView() {
        if (mCurrentType != null && mCurrentType.equals(WIDGETS_TAB_TAG)) {
            mBtnAllWidgets.setBackgroundResource(R.drawable.sub_tab_selected_left);
            mBtnAllWidgets.setTextColor(getResources().getColor(R.color.widget_selected_tab_text_color));
            mBtnDownloadWidgets.setBackgroundResource(R.drawable.subtab_style_right);
            mBtnDownloadWidgets.setTextColor(getResources().getColor(R.color.widget_normal_tab_text_color));
        } else {
            mBtnAllWidgets.setBackgroundResource(R.drawable.subtab_style_left);
            mBtnAllWidgets.setTextColor(getResources().getColor(R.color.widget_normal_tab_text_color));
            mBtnDownloadWidgets.setBackgroundResource(R.drawable.sub_tab_selected_right);
            mBtnDownloadWidgets.setTextColor(getResources().getColor(R.color.widget_selected_tab_text_color));
        }

        setNoDownloadViewVisibity();
    }

    public void setNoDownloadViewVisibity() {
        if (DOWNLOADED_TAB_TAG.equals(mCurrentType)) {
            if (0 < mAppsCustomizePane.getDownloadWidgetsSize()) {
                mNoDownLoadView.setVisibility(GONE);
            } else {
                mNoDownLoadView.setVisibility(VISIBLE);
            }
        } else {
            mNoDownLoadView.setVisibility(GONE);
        }
    }

    /**
     * SearchWidget click listener
     */
    private class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // The tab and page from before search are saved here, and onClose restores them when
            // the query is empty.
            mNoDownLoadView.setVisibility(GONE);
            mIsInSearchMode = true;
            mIsBottom = false;
            mCurrentPage = mAppsCustomizePane.getCurrentPage();
            mCurrentTab = getCurrentTab();
            mAppsCustomizePane.invalidatePageData(TAB_ONE);
            mAppsCustomizePane.setPageCountAndArrow(ONE_PAGE, ONE_PAGE);
            mLauncher.invisibleSmallCardNavigationView();

            mSearchWidgetBg.setVisibility(View.GONE);
            mBtnGroup.setVisibility(View.INVISIBLE);
            if (null != mSearchButton) {
                mSearchWidget.setVisibility(View.VISIBLE);
            }
            if (!LauncherApplication.isScreenLarge()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSearchWidget.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // The search view is centred with equal margins on both sides. onClose puts the
                // right gravity and margin back.
                params.leftMargin = params.rightMargin;
                mSearchWidget.setLayoutParams(params);
            }
            reLayoutQueriedWidgets();
        }
    }

    /**
     * The pane is moved up by the top padding of its first child, but only while topMargin is not
     * negative, so this shift is not applied again once the margin is below zero.
     * exitReLayoutQueriedWidgets resets the margin to 0.
     */
    public void reLayoutQueriedWidgets() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAppsCustomizePane.getLayoutParams();
        View childView = mAppsCustomizePane.getChildAt(0);
        if (null != childView && layoutParams.topMargin >= 0) {
            int firstRectTopSize = childView.getPaddingTop();
            layoutParams.topMargin -= firstRectTopSize;
            mAppsCustomizePane.setLayoutParams(layoutParams);
        }
    }

    public void clearSearchWidgetFocus() {
        if (null != mSearchWidget) {
            mSearchWidget.clearFocus();
        }

    }

    public void closeSearch() {
        mSearchWidget.setIconified(true);
        mSearchWidget.setIconified(true);
    }

    /**
     * Any tag other than widgets, for example downloaded, counts as the second tab.
     */
    int getCurrentTab() {
        return WIDGETS_TAB_TAG.equals(mCurrentType) ? TAB_ONE : TAB_TWO;
    }

    public String getCurrentType() {
        return mCurrentType;
    }

    public ImageView getSearchWidgetBg() {
        return mSearchWidgetBg;
    }

    public ImageView getmArrowLeft() {
        return mArrowLeft;
    }

    public ImageView getmArrowRight() {
        return mArrowRight;
    }

    public TextView getmPageCount() {
        return mPageCount;
    }

    public boolean getIsInSearchMode() {
        return mIsInSearchMode;
    }

    public void setIsInSearchMode(boolean isInSearchMode) {
        mIsInSearchMode = isInSearchMode;
    }

    public void setCurrentType(String CurrentType) {
        mCurrentType = CurrentType;
        updateSelectedView();
    }

    public boolean getIsBottom() {
        return mIsBottom;
    }

    public void setIsBottom(boolean isBottom) {
        mIsBottom = isBottom;
    }

    private class SearchCloseListener implements SearchView.OnCloseListener {
        @Override
        public boolean onClose() {
            // This returns false so that SearchView still runs its own close handling.
            setNoDownloadViewVisibity();
            if (mIsInSearchMode) {
                mIsInSearchMode = false;
                mNoMatch.setVisibility(View.GONE);
                if (!LauncherApplication.isScreenLarge()) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSearchWidget.getLayoutParams();
                    params.gravity = Gravity.RIGHT;
                    params.rightMargin = mLauncher.getResources().
                            getDimensionPixelSize(R.dimen.search_view_margin_right);
                    mSearchWidget.setLayoutParams(params);
                }
                CharSequence searchText = mSearchWidget.getQuery();
                // Only an empty query brings back the tabs and the saved page. With text still
                // entered, search mode ends but the search results stay on screen.
                if (null == searchText || "".equals(searchText.toString())) {
                    mIsBottom = true;
                    mLauncher.visibleSmallCardNavigationView();
                    mLauncher.updateQuickNaviViewPosition(false);
                    mAppsCustomizePane.setSearchResults(new ArrayList<Object>());
                    mAppsCustomizePane.invalidatePageData(mCurrentPage);
                    mPageCount.setVisibility(View.VISIBLE);
                    // After return the arrows show the first-page state, with the left arrow
                    // hidden and the right one shown.
                    mArrowLeft.setVisibility(View.INVISIBLE);
                    mArrowRight.setVisibility(View.VISIBLE);
                    mAppsCustomizePane.backToTab(mCurrentPage, mCurrentTab);
                    mBtnGroup.setVisibility(View.VISIBLE);

                    mSearchWidgetBg.setVisibility(View.VISIBLE);
                    if (null != mSearchButton) {
                        mSearchWidget.setVisibility(View.GONE);
                    }
                }
                exitReLayoutQueriedWidgets();
            }
            return false;
        }
    }

    public void exitReLayoutQueriedWidgets() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAppsCustomizePane.getLayoutParams();
        layoutParams.topMargin = 0;
        mAppsCustomizePane.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        boolean result = false;
        // The page count shown here is one-based: page index 0 is shown as page 1.
        if (null != query) {
            int page = mAppsCustomizePane.getCurrentPage();
            int pageCount = mAppsCustomizePane.getNumSearchResults();
            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService is assumed to return the input method manager here; a null would
            // throw.
            imm.hideSoftInputFromWindow(getWindowToken(), 0); // hide
            if (!LauncherApplication.isScreenLarge()) {
                mLauncher.visibleSmallCardNavigationView();
                mAppsCustomizePane.setPageCountAndArrow(page + 1, pageCount);
            }
            clearSearchWidgetFocus();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null or empty query clears the old results and hides the "no match" text, but it does
        // not change the page count or the arrows.
        if (TextUtils.isEmpty(query) || "".equals(query)) {
            if (TextUtils.isEmpty(query) && null != mSearchResults) {
                mSearchResults.clear();
                mNoMatch.setVisibility(View.GONE);
                mAppsCustomizePane.setSearchResults(mSearchResults);
            }
        } else {
            mAllWidgets = mAppsCustomizePane.getWidgets();
            mAllWidgetsTitles = mAppsCustomizePane.getAllWidgetTitles();

            if (null != mSearchResults) {
                mSearchResults.clear();
            }

            // The loop runs over the widget count and reads the title list at the same index, so a
            // title list shorter than the widget list would throw IndexOutOfBoundsException.
            int size = mAllWidgets.size();
            Locale locale = Locale.getDefault();
            for (int i = 0; i < size; i++) {
                // A title matches when the lowercased query occurs anywhere in it, using the
                // default locale for both sides. For example, "clo" matches "Clock" and "World
                // Clock".
                if (0 <= mAllWidgetsTitles.get(i).toLowerCase(locale).indexOf(query.toLowerCase(locale))) {
                    if (null != mSearchResults) {
                        mSearchResults.add(mAllWidgets.get(i));
                    }
                }
            }

            if (null != mSearchResults && 0 == mSearchResults.size()) {
                mNoMatch.setVisibility(View.VISIBLE);
            } else {
                mNoMatch.setVisibility(View.GONE);
            }
            if (null != mSearchResults) {
                // Matches are sorted by name before being handed to the pane, so the result order
                // does not depend on the order of the widget list.
                Collections.sort(mSearchResults, new LauncherModel.WidgetAndShortcutNameComparator(mPackageManager));
                mAppsCustomizePane.setSearchResults(mSearchResults);
            }
            // After every non-empty query the pager shows the first page of the new results,
            // whatever page was shown before.
            mAppsCustomizePane.setPageCountAndArrow(ONE_PAGE, mAppsCustomizePane.getNumSearchResults());
        }

        // A query change that arrives outside search mode collapses the search view instead of
        // leaving a half-open search.
        if (!mIsInSearchMode) {
            mIsInSearchMode = false;
            closeSearch();
        }
        return true;
    }

    public void backToBottom() {
        mIsBottom = true;
        closeSearch();
        mPageCount.setVisibility(View.VISIBLE);
        mBtnGroup.setVisibility(View.VISIBLE);

        mLauncher.visibleSmallCardNavigationView();
    }

    public void onResume() {
        if (getVisibility() == VISIBLE) {
            mContent.setVisibility(View.VISIBLE);

            // The first call loads the pages right away, as in the transition start; the second
            // loads the nearby pages.
            mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane.getCurrentPage(), true);
            mAppsCustomizePane.loadAssociatedPages(mAppsCustomizePane.getCurrentPage());
        }
    }

    /**
     * Widget pages are cleared and the content is hidden to free memory. onResume or a transition
     * start shows the content again.
     */
    public void onTrimMemory() {
        mContent.setVisibility(View.GONE);
        mAppsCustomizePane.clearAllWidgetPages();
    }
}
