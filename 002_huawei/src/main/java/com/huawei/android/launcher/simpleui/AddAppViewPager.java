/*
 * Two-page pager holding an all-apps page and a downloaded-apps page, each inflated once in init()
 * and kept in mPagerList for the adapter to attach and detach. Swipes are blocked: each
 * intercepted touch clears canScroll, so scrollTo ignores drags, and pages change through
 * changePage(), which first sets the flag again. Leaving the all-apps page saves its search text
 * and coming back restores it. findScrollView finds and caches the scrolling view of each page,
 * and the update methods pass calls on to those cached views.
 */
package com.huawei.android.launcher.simpleui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class AddAppViewPager extends ViewPager {
    private static final String TAG = "AddAppViewPager";
    /**
     * Page keys shared with AddApplication; they pick both the page and which cached view
     * findScrollView returns.
     */
    private static final String ALL_APP_TAG_FLAG = "all apps";
    private static final String ALL_DOWN_LOAD_TAG_FLAG = "download apps";
    private static final long UPDATE_LAYOUT_DELAY = 1000;
    private static final int PAGE_ALL_APP = 0;
    private static final int PAGE_DOWNLOAD = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<View> mPagerList;
    /**
     * The order here fixes the indices PAGE_ALL_APP and PAGE_DOWNLOAD used to read mPagerList.
     */
    private int[] mLayouts = {R.layout.all_apps, R.layout.download_apps};
    private DownLoadAppView mDownLoadAppView;
    private AllAppScrollView mAllAppScrollView;
    private CharSequence mSearchWidgetText;
    /**
     * Set by changePage and cleared on each intercepted touch; while false, scrollTo does nothing.
     */
    private boolean canScroll;

    public AddAppViewPager(Context context) {
        this(context, null);
    }

    public AddAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LogHelper.i(TAG + "init");
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPagerList = new ArrayList<View>();
        for (int i = 0; i < mLayouts.length; i++) {
            // Inflated without a parent so the adapter can add each page to the pager later.
            View parentView = mInflater.inflate(mLayouts[i], null);
            mPagerList.add(parentView);
        }
        setAdapter(new AddAppPagerAdapter());
        // Both fields are still null here, so these calls search the inflated pages and cache what
        // they find.
        mAllAppScrollView = (AllAppScrollView) findScrollView(ALL_APP_TAG_FLAG);
        mDownLoadAppView = (DownLoadAppView) findScrollView(ALL_DOWN_LOAD_TAG_FLAG);
    }

    public void changePage(String changeLevel) {
        // Enabled before setCurrentItem so the jump it makes through scrollTo is not dropped.
        canScroll = true;
        // Any key other than the all-apps key, null included, selects the download page.
        if (changeLevel != null && changeLevel.equals(ALL_APP_TAG_FLAG)) {
            setCurrentItem(PAGE_ALL_APP, false);
            // The search text saved on leaving the page is put back only when it is non-empty.
            if (mAllAppScrollView != null && mSearchWidgetText != null &&
                    mSearchWidgetText.length() != 0) {
                mAllAppScrollView.setSearchWidgetText(mSearchWidgetText);
            }
        } else {
            setCurrentItem(PAGE_DOWNLOAD, false);
            if (mAllAppScrollView != null) {
                // The text cleared from the search widget is kept so it can be restored on the way
                // back to all apps.
                mSearchWidgetText = mAllAppScrollView.clearSearchWidget();
            }
            if (mDownLoadAppView != null) {
                // Looked up through this pager, so the empty-state label has to sit in one of the
                // pages attached to it.
                TextView content = (TextView) findViewById(R.id.no_download_apps);
                mDownLoadAppView.checkIsEmpty(content);
            }
        }
    }

    public void clearSearchText() {
        mAllAppScrollView.clearSearchWidget();
        // Dropping the saved text stops the next return to all apps from restoring it.
        mSearchWidgetText = null;
    }

    /**
     * Returns the cached view for a key, or finds it in its inflated page and caches it; a null or
     * unknown key gives null. For the all-apps key a scroll view inside the page is returned, for
     * the download key the page root itself.
     */
    public View findScrollView(String scrollViewId) {
        if (scrollViewId != null) {
            if (mAllAppScrollView != null &&
                    scrollViewId.equals(ALL_APP_TAG_FLAG)) {
                return mAllAppScrollView;
            }
            if (mDownLoadAppView != null &&
                    scrollViewId.equals(ALL_DOWN_LOAD_TAG_FLAG)) {
                return mDownLoadAppView;
            }
            if (scrollViewId.equals(ALL_APP_TAG_FLAG)) {
                LinearLayout mViewLayout = (LinearLayout) mPagerList.get(PAGE_ALL_APP);
                if (mViewLayout != null) {
                    mAllAppScrollView = (AllAppScrollView) mViewLayout
                            .findViewById(R.id.all_apps_scroll_view);
                    return mAllAppScrollView;
                }
            } else if (scrollViewId.equals(ALL_DOWN_LOAD_TAG_FLAG)) {
                LinearLayout mViewLayout = (LinearLayout) mPagerList.get(PAGE_DOWNLOAD);
                if (mViewLayout != null) {
                    mDownLoadAppView = (DownLoadAppView) mViewLayout;
                    return mDownLoadAppView;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every intercepted touch, from the down event on, turns scrolling off, so dragging cannot
        // move the pager.
        canScroll = false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    public void updateAllAppsViewData() {
        if (mAllAppScrollView != null) {
            mAllAppScrollView.updateAllAppsViewData();
        }
    }

    public void updateChildContext(Context context) {
        if (mAllAppScrollView == null) {
            mAllAppScrollView = (AllAppScrollView) findScrollView(ALL_APP_TAG_FLAG);
        }
        mAllAppScrollView.setContext(context);
        if (mDownLoadAppView == null) {
            mDownLoadAppView = (DownLoadAppView) findScrollView(ALL_DOWN_LOAD_TAG_FLAG);
        }
        mDownLoadAppView.setContext(context);
    }

    /**
     * The update runs UPDATE_LAYOUT_DELAY (1000 ms) later on a Handler bound to the calling
     * thread's Looper, so the caller's thread must have one; both pages get the same info and
     * isAdd.
     */
    public void updateCurrentPage(final SimpleApplicationInfo info, final boolean isAdd) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAllAppScrollView != null) {
                    mAllAppScrollView.updateCurrentView(info, isAdd);
                }
                if (mDownLoadAppView != null) {
                    mDownLoadAppView.updateDownLoadApp(info, isAdd);
                }
            }
        }, UPDATE_LAYOUT_DELAY);
    }

    public void updateRecentView() {
        if (mAllAppScrollView != null) {
            mAllAppScrollView.updateRecentApps();
        }
    }

    /**
     * Serves the views inflated in init(): instantiateItem attaches the stored page and returns it
     * as the key, isViewFromObject matches by identity, and destroyItem detaches the page so it
     * can be attached again without a new inflate.
     */
    class AddAppPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPagerList.get(position));
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPagerList.get(position));
            return mPagerList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view == object) {
                return true;
            }
            return false;
        }
    }
}
