/*
 * Lets the user pick an application and returns its launch intent to the calling activity. The
 * content view is kept in AddApplicationViewCache and reused by later instances, so onCreate
 * detaches it from any old parent and, when reusing it, points the pager's pages at the new
 * activity. Two buttons switch the pager between the all-apps and downloaded-apps pages, and
 * updateSelectedView styles the active one. Back and any options item set RESULT_CANCELED and
 * finish, and onStop finishes as well.
 */
package com.huawei.android.launcher.simpleui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

public class AddApplication extends Activity implements
        OnClickListener {
    private static final String TAG = "AddApplication ";
    /**
     * These keys must match AddAppViewPager's, since changePage compares against them.
     */
    private static final String ALL_APP_TAG_FLAG = "all apps";
    private static final String ALL_DOWN_LOAD_TAG_FLAG = "download apps";

    private AddAppViewPager mAddAppViewPager;
    private Button mBtnAllApps;
    private Button mBtnDownloadApps;
    private ActionBar mActionBar;

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentType.
     */
    private static final String ADD_APPLICATION_CUREENTTAB = "SimpleFolder_customize_currentTab";
    private String mCurrentType;

    private void onTabChanged(String changeType) {
        mAddAppViewPager.changePage(changeType);
    }

    /**
     * A missing bundle, or a bundle without the saved key, falls back to the all-apps tab.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            setCurrentType(ALL_APP_TAG_FLAG);
        } else {
            mCurrentType = savedInstanceState.getString(ADD_APPLICATION_CUREENTTAB, null);
            if (mCurrentType == null) {
                setCurrentType(ALL_APP_TAG_FLAG);
            } else {
                setCurrentType(mCurrentType);
            }
        }
    }

    private void setupClickListener() {
        mBtnAllApps.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is set first so updateSelectedView styles the buttons for it before the
                // pager switches page.
                mCurrentType = ALL_APP_TAG_FLAG;
                updateSelectedView();
                onTabChanged(mCurrentType);
            }
        });

        mBtnDownloadApps.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentType = ALL_DOWN_LOAD_TAG_FLAG;
                updateSelectedView();
                onTabChanged(mCurrentType);
            }
        });
    }

    private void updateSelectedView() {
        // Anything but the all-apps key, null included, styles the download button as selected;
        // the selected button's text is white (0xffffffff) and the other's black (0xff000000).
        if (mCurrentType != null && mCurrentType.equals(ALL_APP_TAG_FLAG)) {
            mBtnAllApps.setBackgroundResource(R.drawable.sub_tab_selected_left);
            mBtnAllApps.setTextColor(0xffffffff);
            mBtnDownloadApps.setBackgroundResource(R.drawable.subtab_style_right);
            mBtnDownloadApps.setTextColor(0xff000000);
        } else {
            mBtnAllApps.setBackgroundResource(R.drawable.subtab_style_left);
            mBtnAllApps.setTextColor(0xff000000);
            mBtnDownloadApps.setBackgroundResource(R.drawable.sub_tab_selected_right);
            mBtnDownloadApps.setTextColor(0xffffffff);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a SimpleApplicationInfo give a result; that app's intent goes
        // back as EXTRA_SHORTCUT_INTENT with RESULT_OK, and other clicks are ignored.
        Object tag = v.getTag();
        if (tag instanceof SimpleApplicationInfo) {
            SimpleApplicationInfo info = (SimpleApplicationInfo) tag;
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, (info).intent);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        boolean isReUsePreLayout = true;
        // The first instance inflates the layout and stores it in the cache; later instances reuse
        // the stored view.
        View allAppsView = AddApplicationViewCache.getInstance().getAllAppsView();
        if (allAppsView == null) {
            LogHelper.i(TAG + "onCreate use inflate layout");
            allAppsView = getLayoutInflater().inflate(R.layout.add_app, null);
            AddApplicationViewCache.getInstance().setAllAppsView(allAppsView);
            isReUsePreLayout = false;
        } else {
            LogHelper.i(TAG + "onCreate use cached layout");
        }
        // A cached view may still be attached to the earlier activity's hierarchy, and a view can
        // have only one parent, so it is detached before setContentView.
        ViewParent par = allAppsView.getParent();
        if (par != null && (par instanceof ViewGroup)) {
            ((ViewGroup) par).removeView(allAppsView);
        }
        allAppsView.setVisibility(View.VISIBLE);
        setContentView(allAppsView);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mAddAppViewPager = (AddAppViewPager) allAppsView.findViewById(R.id.view_pager);
        // A reused layout was built for an earlier activity, so the pager's pages get this
        // activity as context, recent apps are refreshed and leftover search text is cleared.
        if (isReUsePreLayout) {
            mAddAppViewPager.updateChildContext(this);
            mAddAppViewPager.updateRecentView();
            mAddAppViewPager.clearSearchText();
        }
        mBtnAllApps = (Button) findViewById(R.id.all_apps);
        mBtnDownloadApps = (Button) findViewById(R.id.downloaded_apps);
        setupClickListener();
        // Each creation starts on the all-apps page before any saved tab is applied.
        mCurrentType = ALL_APP_TAG_FLAG;
        onTabChanged(mCurrentType);
        restoreState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(ADD_APPLICATION_CUREENTTAB, mCurrentType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Finishing on stop keeps no stopped instance; the next launch creates a new one, which
        // reuses the cached layout.
        super.onStop();
        finish();
    }

    public void setCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
        updateSelectedView();
    }
}
