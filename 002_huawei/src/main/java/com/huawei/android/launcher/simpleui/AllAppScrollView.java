/*
 * Shows the add-application screen as one scrolling page with a recently used grid, an all-apps
 * grid and a search-result grid. The all-apps list is copied from SimpleLauncherModel's other and
 * download lists, and the recent list comes from ActivityManager recent tasks. Each list is bound
 * to an AppsAdapter, and each grid's height is set from its row count times the cell height.
 * Typing in the SearchView filters mAllApps into mSearchResultApps and swaps which grids are
 * visible, while clearing or closing the search restores the default sections. onFinishInflate
 * must run before any update or search method because those methods use the views it looks up, and
 * the hosting context must be an AddApplication.
 */
package com.huawei.android.launcher.simpleui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * display all apps pages .
 */
public class AllAppScrollView extends ScrollView implements SearchView.OnQueryTextListener {
    private static final String TAG = "AllAppScrollView ";

    /**
     * Resource name looked up at runtime in init. If it resolves, it gives the label color; if
     * not, the app's own color is used.
     */
    private static final String HW_TEXT_COLOR = "@androidhwext:color/emui_blue_light";

    /**
     * Upper bound passed to getRecentTasks. It is larger than the display limit because some tasks
     * do not resolve to a usable app and are skipped.
     */
    private static final int MAX_RECENT_TASKS = 21;

    /**
     * loadRecentApps stops once this many recent apps have been collected.
     */
    private static final int RECENT_MAX_DISPLAY_ITEM = 8;

    private Context mContext;

    private ArrayList<SimpleApplicationInfo> mRecentApps = new ArrayList<SimpleApplicationInfo>();

    /**
     * Copy of the model's other apps followed by its download apps. It is changed locally by
     * updateAllApps and rebuilt by setContentApps.
     */
    private ArrayList<SimpleApplicationInfo> mAllApps = new ArrayList<SimpleApplicationInfo>();

    /**
     * Filled on each non-empty query with the mAllApps entries whose title contains the query
     * text.
     */
    private ArrayList<SimpleApplicationInfo> mSearchResultApps = new ArrayList<SimpleApplicationInfo>();

    private AppsAdapter mRecentAppsAdapter;

    private AppsAdapter mAllAppsAdapter;

    private GridView mRecentlyUsedGridView;

    private GridView mAllAppsGridView;

    private GridView mSearchResultGridView;

    private AppsAdapter mSearchResultAppsAdapter;

    private LauncherApplication mLauncherApp;

    private int mTextColor;

    private TextView mRecentTextView;

    private TextView mAllTextView;

    private TextView mEmptyResultText;

    private Handler mHandler = null;

    private View mSearchBg;

    private SearchView mSearchWidget;

    private int mCellWidth;

    private int mCellHeight;

    public AllAppScrollView(Context context) {
        this(context, null);
    }

    public AllAppScrollView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public AllAppScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Runs before inflation finishes, so only the lists and resources are ready here. The
        // views are looked up later in onFinishInflate.
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mLauncherApp = LauncherApplication.getActiveInstance();
        Resources res = context.getResources();
        // init cell width and height
        mCellWidth = res.getDimensionPixelSize(R.dimen.add_app_cell_width);
        mCellHeight = res.getDimensionPixelSize(R.dimen.add_app_cell_height);

        // getIdentifier returns 0 when the name does not resolve, which selects the fallback color
        // below.
        int hwTextColor = res.getIdentifier(HW_TEXT_COLOR, null, null);
        if (hwTextColor != 0) {
        mTextColor = res.getColor(hwTextColor);
        } else {
            mTextColor = res.getColor(R.color.simple_home_add_application);
        }

        setContentApps();
        // The handler is bound to the thread that builds the view, so runnables posted by
        // updateAllAppsViewData run on that thread's queue.
        mHandler = new Handler();
    }

    /**
     * Rebuilds mAllApps from the model's static lists, other apps first and then download apps.
     */
    private void setContentApps() {
        mAllApps.clear();
        // The size is read once before the loop. If the model clears or shrinks the list
        // meanwhile, get throws, and the catch stops copying that list instead of failing.
        int otherapplicationCount = SimpleLauncherModel.sOtherApps.size();
        for (int i = 0; i < otherapplicationCount; i++) {
            try {
                SimpleApplicationInfo app = SimpleLauncherModel.sOtherApps.get(i);
                mAllApps.add(app);
            } catch (IndexOutOfBoundsException ex) {
                // The simple launch model has cleaned up data.
                LogHelper.w(TAG + "setContentApps() the clearItems() in simplelunchermodel.java has been called ");
                break;
            }
        }
        int downloadApplicationCount = SimpleLauncherModel.sDownloadApps.size();
        for (int j = 0; j < downloadApplicationCount; j++) {
            try {
                SimpleApplicationInfo downloadApp = SimpleLauncherModel.sDownloadApps.get(j);
                mAllApps.add(downloadApp);
            } catch (IndexOutOfBoundsException ex) {
                // The simple launch model has cleaned up data.
                LogHelper.w(TAG + "setContentApps() the clearItems() in simplelunchermodel.java has been called ");
                break;
            }
        }
    }

    private void updateAllApps(SimpleApplicationInfo currentApp, boolean removeApp) {
        if (removeApp) {
            mAllApps.remove(currentApp);
        } else {
            // Adding skips apps already present, so a repeated add does not duplicate a grid cell.
            // Removing an absent app leaves the list unchanged.
            if (!mAllApps.contains(currentApp)) {
                mAllApps.add(currentApp);
            }
        }

        updateAllAppsLayout();
    }

    /**
     * Resizes the all-apps grid to the current row count and binds a fresh adapter. A new adapter
     * is used because auto-notify is off and the list may have been replaced.
     */
    private void updateAllAppsLayout() {
        LinearLayout.LayoutParams layoutParamsAll = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();
        layoutParamsAll.height = Utilities.getValidRows(mAllApps.size()) * mCellHeight;
        // The width holds four cells, which keeps the grid at a fixed column count whatever the
        // screen width.
        layoutParamsAll.width = 4 * mCellWidth;
        mAllAppsGridView.setLayoutParams(layoutParamsAll);
        mAllAppsAdapter = new AppsAdapter(getContext(), mAllApps);
        // Auto-notify is off, so changes to the list only appear when a new adapter is set or
        // notifyDataSetChanged is called.
        mAllAppsAdapter.setNotifyOnChange(false);
        mAllAppsGridView.setAdapter(mAllAppsAdapter);
        // Scrolls back to the top after the height change so the user is not left at an offset
        // that may no longer exist.
        scrollTo(0, 0);
    }

    /**
     * Sizes both default grids from their list sizes without replacing the adapters. It is used
     * once, after onFinishInflate binds them.
     */
    private void updateLayoutHeight() {
        LinearLayout.LayoutParams layoutParamsRecent = (LinearLayout.LayoutParams) mRecentlyUsedGridView.getLayoutParams();
        layoutParamsRecent.height = Utilities.getValidRows(mRecentApps.size()) * mCellHeight;
        layoutParamsRecent.width = 4 * mCellWidth;
        mRecentlyUsedGridView.setLayoutParams(layoutParamsRecent);

        LinearLayout.LayoutParams layoutParamsAll = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();
        layoutParamsAll.height = Utilities.getValidRows(mAllApps.size()) * mCellHeight;
        layoutParamsAll.width = 4 * mCellWidth;
        mAllAppsGridView.setLayoutParams(layoutParamsAll);
        scrollTo(0, 0);
    }

    private void updateRecentLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecentlyUsedGridView.getLayoutParams();
        int rowNum = Utilities.getValidRows(mRecentApps.size());
        LogHelper.i(TAG + "recentRows = " + rowNum);
        layoutParams.height = rowNum * mCellHeight;
        layoutParams.width = 4 * mCellWidth;
        mRecentlyUsedGridView.setLayoutParams(layoutParams);
        mRecentAppsAdapter = new AppsAdapter(getContext(), mRecentApps);
        mRecentAppsAdapter.setNotifyOnChange(false);
        mRecentlyUsedGridView.setAdapter(mRecentAppsAdapter);

        // With no recent apps, the section title is hidden. While a search result grid is showing,
        // the title keeps its current visibility so it does not reappear over the results.
        if (mRecentApps.size() == 0) {
            mRecentTextView.setVisibility(View.GONE);
        } else {
            if (mSearchResultGridView != null && mSearchResultGridView.getVisibility() != View.GONE) {

            } else {
                mRecentTextView.setVisibility(View.VISIBLE);
            }
        }

        scrollTo(0, 0);
    }

    /**
     * Returns the query that was typed before collapsing the widget, so a caller can restore it
     * later with setSearchWidgetText. It returns null when the widget has not been inflated yet.
     */
    public CharSequence clearSearchWidget() {
        CharSequence searchText = null;
        if (mSearchWidget != null) {
            searchText = mSearchWidget.getQuery();

            // On a SearchView, the first setIconified(true) clears any query text and the second
            // then collapses the widget to its icon.
            mSearchWidget.setIconified(true);
            mSearchWidget.setIconified(true);
        }
        if (searchText != null) {
            return searchText;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is handled before the input method sees it. If the search is collapsed, the
        // AddApplication activity finishes with RESULT_CANCELED; otherwise the search is cleared
        // and collapsed. Either way the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mSearchWidget.isIconified()) {
                AddApplication activity = (AddApplication) mContext;
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return true;
            } else {
                mSearchWidget.setIconified(true);
                mSearchWidget.setIconified(true);
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Fills mRecentApps from up to MAX_RECENT_TASKS recent tasks, in the order the system returns
     * them. It keeps only tasks that resolve to an activity and for which SimpleLauncherModel
     * gives an entry, and it stops at RECENT_MAX_DISPLAY_ITEM.
     */
    public void loadRecentApps() {
        mRecentApps.clear();
        PackageManager pm = mContext.getPackageManager();

        final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(MAX_RECENT_TASKS, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

        int numTasks = recentTasks.size();
        for (int i = 0; i < numTasks; i++) {
            final ActivityManager.RecentTaskInfo info = recentTasks.get(i);

            // A copy is made so that changing the component and flags does not touch the task's
            // own base intent. origActivity, when set, replaces the component so that aliases
            // resolve to the activity that actually started.
            Intent intent = new Intent(info.baseIntent);
            if (info.origActivity != null) {
                intent.setComponent(info.origActivity);
            }
            // Flags are set as for relaunching a task from history. RESET_TASK_IF_NEEDED is
            // cleared, and NEW_TASK and LAUNCHED_FROM_HISTORY are added.
            intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. A task
            // whose app is gone resolves to null and is skipped.
            final ResolveInfo resolved = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolved != null) {
                SimpleApplicationInfo recentAppInfo = SimpleLauncherModel.getRecentShortcutInfo(resolved);
                if (recentAppInfo != null) {
                    mRecentApps.add(recentAppInfo);
                    // For example, if 12 of the 21 tasks resolve, only the first 8 are kept.
                    if (mRecentApps.size() >= RECENT_MAX_DISPLAY_ITEM) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Recent apps are loaded first so that the adapter bound below already has data when the
        // grid first lays out.
        loadRecentApps();

        mRecentTextView = (TextView) findViewById(R.id.recent_apps_text);
        mRecentTextView.setTextColor(mTextColor);

        mAllTextView = (TextView) findViewById(R.id.all_apps_text);
        mAllTextView.setTextColor(mTextColor);

        mRecentlyUsedGridView = (GridView) findViewById(R.id.recently_used);
        mRecentAppsAdapter = new AppsAdapter(getContext(), mRecentApps);
        mRecentAppsAdapter.setNotifyOnChange(false);
        mRecentlyUsedGridView.setAdapter(mRecentAppsAdapter);

        if (mRecentApps != null && mRecentApps.size() == 0) {
            mRecentTextView.setVisibility(View.GONE);
        }

        mAllAppsGridView = (GridView) findViewById(R.id.all_grid);
        mAllAppsAdapter = new AppsAdapter(getContext(), mAllApps);
        mAllAppsAdapter.setNotifyOnChange(false);
        mAllAppsGridView.setAdapter(mAllAppsAdapter);

        mSearchResultGridView = (GridView) findViewById(R.id.all_result_app_grid);
        // The result grid starts hidden and is shown only by refreshScreen when a query has
        // matches.
        mSearchResultGridView.setVisibility(View.GONE);
        updateLayoutHeight();

        mSearchBg = findViewById(R.id.search_bg);

        mSearchWidget = (SearchView) findViewById(R.id.search_app);
        mSearchWidget.setOnCloseListener(new SearchCloseListener());
        mSearchWidget.setOnQueryTextListener(this);
        mSearchWidget.setOnTouchListener(new SearchTouchListener());
        mSearchWidget.setOnQueryTextFocusChangeListener(new SearchQueryFocusListener());

        mEmptyResultText = (TextView) findViewById(R.id.search_no_result);
        // Sets a fixed id on this view so it can be found by id whatever id the layout gave it.
        this.setId(R.id.all_apps_scroll_view);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText == null) {
            return true;
        }
        // An empty query brings back the default sections and hides the result grid and the
        // no-result text. The recent section returns only if it has entries.
        if (TextUtils.isEmpty(newText) || "".equals(newText)) {
            if (mSearchResultApps != null) {
                mSearchResultApps.clear();
                mSearchResultGridView.setVisibility(View.GONE);
            }

            if (mRecentApps.size() != 0) {
                mRecentlyUsedGridView.setVisibility(View.VISIBLE);
                mRecentTextView.setVisibility(View.VISIBLE);
            }

            mAllAppsGridView.setVisibility(View.VISIBLE);
            mAllTextView.setVisibility(View.VISIBLE);

            mSearchResultGridView.setVisibility(View.GONE);

            mEmptyResultText.setVisibility(View.GONE);
            return true;
        } else {
            if (mSearchResultApps != null) {
                mSearchResultApps.clear();
            } else {
                mSearchResultApps = new ArrayList<SimpleApplicationInfo>();
            }

            // The query and each title are lowercased with the same default locale, so matching
            // ignores case. For example, "MA" matches "Maps" and "Gmail".
            Locale locale = Locale.getDefault();
            String querystr = newText.toLowerCase(locale);
            int allAppsSize = mAllApps.size();
            for (int i = 0; i < allAppsSize; i++) {
                SimpleApplicationInfo appInfo = mAllApps.get(i);
                if (appInfo.title != null && appInfo.title.toString().toLowerCase(locale).indexOf(querystr) >= 0
                        && mSearchResultApps != null) {
                    mSearchResultApps.add(appInfo);
                }
            }

            // If there are matches, refreshScreen shows the results. If there are none, every grid
            // and title is hidden and only the no-result text is shown.
            if (mSearchResultApps.size() > 0) {
                refreshScreen();
            } else {
                mRecentlyUsedGridView.setVisibility(View.GONE);
                mAllAppsGridView.setVisibility(View.GONE);
                mRecentTextView.setVisibility(View.GONE);
                mAllTextView.setVisibility(View.GONE);

                mSearchResultGridView.setVisibility(View.GONE);

                mEmptyResultText.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens as the text changes.
        return false;
    }

    /**
     * Hides the default sections, binds a new adapter over mSearchResultApps and sizes the result
     * grid to four cells wide by its row count. A fresh adapter is needed because the list is
     * reused between queries.
     */
    public void refreshScreen() {
        mEmptyResultText.setVisibility(View.GONE);

        mRecentlyUsedGridView.setVisibility(View.GONE);
        mAllAppsGridView.setVisibility(View.GONE);
        mRecentTextView.setVisibility(View.GONE);
        mAllTextView.setVisibility(View.GONE);

        mSearchResultGridView.setVisibility(View.VISIBLE);
        mSearchResultAppsAdapter = new AppsAdapter(getContext(), mSearchResultApps);
        mSearchResultGridView.setAdapter(mSearchResultAppsAdapter);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSearchResultGridView.getLayoutParams();
        layoutParams.height = Utilities.getValidRows(mSearchResultApps.size()) * mCellHeight;
        layoutParams.width = 4 * mCellWidth;
        mSearchResultGridView.setLayoutParams(layoutParams);

    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Restores text from clearSearchWidget. The false argument sets the query without submitting
     * it, and the widget is expanded so the text is visible. null is ignored.
     */
    public void setSearchWidgetText(CharSequence string) {
        if (string != null) {
            mSearchWidget.setQuery(string, false);
            mSearchWidget.setIconified(false);
        }
    }

    /**
     * reload all apps and refresh their layout.
     */
    public void updateAllAppsViewData() {
        // The list is rebuilt at once, but the grid layout and adapter are rebuilt in a posted
        // runnable on the view's handler thread.
        setContentApps();
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                updateAllAppsLayout();
            }
        });
    }

    /**
     * Reloads recent apps from the system, then adds or removes currentApp in mAllApps. Each step
     * rebinds its own grid and scrolls to the top.
     */
    public void updateCurrentView(SimpleApplicationInfo currentApp, boolean removeApp) {
        updateRecentApps();

        updateAllApps(currentApp, removeApp);
    }

    /**
     * update recent application
     */
    public void updateRecentApps() {
        loadRecentApps();
        updateRecentLayout();
    }

    /**
     * adapter for the application grids
     */
    public class AppsAdapter extends ArrayAdapter<SimpleApplicationInfo> {
        private final LayoutInflater mInflater;

        public AppsAdapter(Context context, ArrayList<SimpleApplicationInfo> apps) {
            super(context, 0, apps);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SimpleBubbleTextView fi;
            if (convertView == null) {
                fi = (SimpleBubbleTextView) mInflater.inflate(R.layout.simple_add_activity_application, parent, false);
            } else {
                fi = (SimpleBubbleTextView) convertView;
            }
            final SimpleApplicationInfo application = getItem(position);

            fi.applyFolderIconFromBubbleTextView(application, mLauncherApp.getSimpleIconCache());
            fi.setOnClickListener((AddApplication) mContext);

            return fi;
        }
    }

    /**
     * search query focus change listener
     */
    public class SearchQueryFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The search background is hidden while the query field has focus and shown again when
            // focus leaves.
            int visibility = hasFocus ? View.GONE : View.VISIBLE;
            mSearchBg.setVisibility(visibility);
        }

    }

    /**
     * search touch listener
     */
    public class SearchTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mSearchWidget.setIconified(false);
            return false;
        }
    }

    private class SearchCloseListener implements SearchView.OnCloseListener {

        @Override
        public boolean onClose() {
            if (mRecentApps.size() != 0) {
                mRecentlyUsedGridView.setVisibility(View.VISIBLE);
                mRecentTextView.setVisibility(View.VISIBLE);
            }

            mAllAppsGridView.setVisibility(View.VISIBLE);
            mAllTextView.setVisibility(View.VISIBLE);

            mSearchResultGridView.setVisibility(View.GONE);
            return false;
        }

    }
}
