/*
 * Activity that shows one folder of the simple home, either the downloaded apps or the other apps,
 * as chosen by an intent extra. It reads the model's static list for that folder and lays each app
 * out as a tile at its stored page and cell, across as many 4 x 4 pages as needed. It rebuilds the
 * whole layout whenever the model calls back. It registers with the model after the first bind and
 * unregisters on destroy, and tapping a tile starts the app.
 */
package com.huawei.android.launcher.simpleui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

import java.util.ArrayList;

/**
 * The folder screen of the simple home: the other apps or the downloaded apps on pages of 4 x 4,
 * with page dots. A tap starts the app.
 */
public class SimpleFolder extends Activity implements SimpleLauncherModel.FolderCallbacks,
        View.OnClickListener {
    private static final String TAG = "SimpleFolder ";

    /**
     * Number of cells on one 4 x 4 folder page, used to work out the page count.
     */
    private static final int CELLS_PER_PAGE = 16;

    private SimpleLauncherModel mModel;

    private SimpleWorkspace mWorkspace;

    private SimpleQuickNavigation mNavigation;

    private LayoutInflater mInflater;

    private int mFolderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = ((LauncherApplication) getApplication()).getSimpleModel();
        mInflater = getLayoutInflater();
        // A missing extra defaults to the other-apps folder.
        mFolderType = getIntent().getIntExtra(SimpleUILauncher.EXTRA_FOLDER_TYPE,
                SimpleLauncherSettings.SimpleFavorites.CONTAINER_FOLDER_OTHER);
        setContentView(R.layout.simple_folder);
        ((TextView) findViewById(R.id.folder_icon_name)).setText(isDownloadFolder()
                ? R.string.download_apps : R.string.other_apps);
        mWorkspace = (SimpleWorkspace) findViewById(R.id.workspace_simple_folder);
        mNavigation = (SimpleQuickNavigation) findViewById(R.id.paged_view_indicator);
        bindApps();
        mNavigation.setSimpleFolder(this);
        // Registering after bindApps means model callbacks find the pages already built.
        mModel.initializeFolder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyFolderCallbacks();
    }

    private boolean isDownloadFolder() {
        return mFolderType == SimpleLauncherSettings.SimpleFavorites.CONTAINER_FOLDER_DOWNLOAD;
    }

    /** The apps shown here: the model's list of this folder. */
    ArrayList<SimpleApplicationInfo> getApps() {
        return isDownloadFolder() ? SimpleLauncherModel.sDownloadApps : SimpleLauncherModel.sOtherApps;
    }

    public SimpleWorkspace getWorkspace() {
        return mWorkspace;
    }

    public SimpleQuickNavigation getSimpleQuickNavigation() {
        return mNavigation;
    }

    /** Lays the apps out on as many pages as they need, each at the position the model gave it. */
    private void bindApps() {
        // Iterates a copy, so the shared static list is not walked directly while views are
        // created.
        final ArrayList<SimpleApplicationInfo> apps = new ArrayList<SimpleApplicationInfo>(getApps());
        // Rounds up, with at least one page: 17 apps give (17 + 15) / 16 = 2 pages, and 0 apps
        // give 1.
        final int pages = Math.max(1, (apps.size() + CELLS_PER_PAGE - 1) / CELLS_PER_PAGE);
        // Existing pages are reused: surplus ones are dropped, the rest are emptied, and missing
        // ones are inflated.
        while (mWorkspace.getChildCount() > pages) {
            mWorkspace.removeViewAt(mWorkspace.getChildCount() - 1);
        }
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            ((SimpleCellLayout) mWorkspace.getChildAt(i)).removeAllViews();
        }
        while (mWorkspace.getChildCount() < pages) {
            mWorkspace.addView(mInflater.inflate(R.layout.simple_folder_cellllayout, mWorkspace, false));
        }
        final SimpleIconCache iconCache = LauncherApplication.getActiveInstance().getSimpleIconCache();
        for (SimpleApplicationInfo app : apps) {
            SimpleCellLayout page = (SimpleCellLayout) mWorkspace.getChildAt(app.screen);
            // An app whose stored screen has no page, such as -1 or beyond the last page, gets no
            // tile.
            if (page == null) {
                continue;
            }
            SimpleBubbleTextView tile = (SimpleBubbleTextView) mInflater.inflate(
                    R.layout.simple_folder_application, page, false);
            tile.applyFolderIconFromBubbleTextView(app, iconCache);
            tile.setOnClickListener(this);
            mWorkspace.addViewInScreen(tile, app.screen, app.cellX, app.cellY, 1, 1, false);
        }
        // Keeps the current page in range after pages were dropped, moving both the workspace and
        // the page dots to the last page.
        if (mWorkspace.getCurrentScreen() >= pages) {
            mWorkspace.setCurrentScreen(pages - 1);
            mNavigation.setCurrentScreen(pages - 1);
        }
        mNavigation.invalidate();
    }

    @Override
    public void reloadApps() {
        bindApps();
    }

    @Override
    public void bindAppsChanged() {
        bindApps();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SimpleApplicationInfo) {
            Intent intent = ((SimpleApplicationInfo) tag).intent;
            try {
                // Launches a copy of the app's intent with NEW_TASK added. A missing or forbidden
                // activity is only logged.
                startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException | SecurityException e) {
                LogHelper.w(TAG + "cannot start " + intent, e);
            }
        }
    }
}
