package com.huawei.android.launcher.simpleui;

import android.view.View;

import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

/**
 * add applications cache
 */
public class AddApplicationViewCache {
    private static final String TAG = "AddApplicationViewCache ";

    /**
     * Lazily created on first getInstance() call, with no locking, so it is meant for use from a
     * single thread.
     */
    private static AddApplicationViewCache mAddApplicationViewCache = null;

    private View mAllAppsView = null;

    /**
     * get instance , for single instance.
     *
     * @return object
     */
    public static AddApplicationViewCache getInstance() {
        if (mAddApplicationViewCache == null) {
            mAddApplicationViewCache = new AddApplicationViewCache();
        }
        return mAddApplicationViewCache;
    }

    /**
     * clear cache
     */
    public void clear() {
        LogHelper.i(TAG + "clear()");
        // Dropping the reference lets the cached view be collected; later update calls become
        // no-ops until setAllAppsView is called again.
        mAllAppsView = null;
    }

    /**
     * get all apps view
     *
     * @return view
     */
    public View getAllAppsView() {
        return mAllAppsView;
    }

    /**
     * save all apps view
     *
     * @param v view
     */
    public void setAllAppsView(View v) {
        LogHelper.i(TAG + "setup AllAppsView");
        mAllAppsView = v;
    }

    /**
     * add or remove an app in the all apps view
     *
     * @param currentApp info
     * @param removeApp true or false
     */
    public void updateAllAppsView(SimpleApplicationInfo currentApp, boolean removeApp) {
        if (mAllAppsView != null) {
            // The view pager is found under R.id.view_pager on each call; if the cached view lacks
            // that child, the update is silently skipped.
            AddAppViewPager viewPager = (AddAppViewPager) mAllAppsView.findViewById(R.id.view_pager);
            if (viewPager != null) {
                viewPager.updateCurrentPage(currentApp, removeApp);
            }
        }
    }

    /**
     * reload the data of the all apps view.
     */
    public void updateAllAppsViewData() {
        if (mAllAppsView != null) {
            AddAppViewPager viewPager = (AddAppViewPager) mAllAppsView.findViewById(R.id.view_pager);
            if (viewPager != null) {
                viewPager.updateAllAppsViewData();
            }
        }
    }
}
