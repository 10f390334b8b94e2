/*
 * Pages the apps-and-widgets picker from four lists: sorted installed apps, all widget providers,
 * the subset from non-system packages, and search results. getItems picks the list from the host's
 * search mode and mContentType, and getItemsPerPage picks the grid size. syncPages creates one
 * empty page per grid-full, and syncPageItems fills a page on its first request, recorded in
 * mPageLoaded. Every setter that replaces a list or switches type calls invalidatePageData so the
 * pages are rebuilt. Taps reach onClick through each item view's tag, and page switches update the
 * host's counter and arrows.
 */
package com.huawei.android.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The paged content of the apps and widgets picker (small-card mode): installed applications,
 * all widget providers, the downloaded ones, or the search results, a grid page at a time.
 */
public class AppsCustomizePagedView extends PagedView implements View.OnClickListener {
    public enum ContentType {
        Applications, Widgets, Download, Pre_installed, Shortcuts
    }

    private final Launcher mLauncher;
    private final LayoutInflater mInflater;
    private final int mAppCountX;
    private final int mAppCountY;
    private final int mWidgetCountX;
    private final int mWidgetCountY;
    /**
     * Starts on Widgets, the same type that reset() and backToTab with TAB_ONE restore.
     */
    private ContentType mContentType = ContentType.Widgets;
    private final ArrayList<ShortcutInfo> mApps = new ArrayList<ShortcutInfo>();
    private final ArrayList<Object> mWidgets = new ArrayList<Object>();
    private final ArrayList<Object> mDownloadWidgets = new ArrayList<Object>();
    private final ArrayList<Object> mSearchResults = new ArrayList<Object>();
    /**
     * One flag per child page, true once filled; syncPages rebuilds it together with the children
     * so the indexes stay aligned.
     */
    private final ArrayList<Boolean> mPageLoaded = new ArrayList<Boolean>();

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be the Launcher itself, or this cast throws.
        mLauncher = (Launcher) context;
        mInflater = LayoutInflater.from(context);
        mAppCountX = getResources().getInteger(R.integer.apps_customize_cellCountX);
        mAppCountY = getResources().getInteger(R.integer.apps_customize_cellCountY);
        mWidgetCountX = getResources().getInteger(R.integer.apps_customize_widget_cell_count_x);
        mWidgetCountY = getResources().getInteger(R.integer.apps_customize_widget_cell_count_y);
        setDataIsReady();
    }

    /**
     * Walks up the parent chain to the nearest AppsCustomizeHostView; returns null when not
     * attached under one, and every caller checks for that.
     */
    private AppsCustomizeHostView getHost() {
        ViewParent p = getParent();
        while (p != null && !(p instanceof AppsCustomizeHostView)) {
            p = p.getParent();
        }
        return (AppsCustomizeHostView) p;
    }

    private boolean isInSearchMode() {
        AppsCustomizeHostView host = getHost();
        return host != null && host.getIsInSearchMode();
    }

    /** The installed applications, by title. */
    void setApps(ArrayList<ShortcutInfo> apps) {
        mApps.clear();
        // Copies the caller's list so the sort below does not reorder it.
        mApps.addAll(apps);
        Collections.sort(mApps, new java.util.Comparator<ShortcutInfo>() {
            private final java.text.Collator mCollator = java.text.Collator.getInstance();

            public int compare(ShortcutInfo a, ShortcutInfo b) {
                // Collator orders titles by locale rules; String.valueOf turns a null title into
                // "null" rather than failing.
                return mCollator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
        // Other content types do not show mApps, so they need no rebuild.
        if (mContentType == ContentType.Applications) {
            invalidatePageData(mCurrentPage);
        }
    }

    /** Reads the widget providers; the downloaded ones are those of apps outside the system image. */
    void onPackagesUpdated() {
        PackageManager pm = getContext().getPackageManager();
        List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(getContext()).getInstalledProviders();
        mWidgets.clear();
        mDownloadWidgets.clear();
        mWidgets.addAll(providers);
        Collections.sort(mWidgets, new LauncherModel.WidgetAndShortcutNameComparator(pm));
        // A provider goes to the downloaded list when its package lacks FLAG_SYSTEM or cannot be
        // found; that list keeps the sorted order.
        for (Object o : mWidgets) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) o;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(info.provider.getPackageName(), 0);
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    mDownloadWidgets.add(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                mDownloadWidgets.add(info);
            }
        }
        invalidatePageData(mCurrentPage);
    }

    public void setContentType(ContentType type) {
        mContentType = type;
        // A new type always starts again at the first page.
        invalidatePageData(0);
        AppsCustomizeHostView host = getHost();
        if (host != null) {
            host.setNoDownloadViewVisibity();
        }
    }

    ContentType getContentType() {
        return mContentType;
    }

    /**
     * Search results take precedence over the content type; Widgets, Pre_installed and Shortcuts
     * all show the full provider list.
     */
    private List<?> getItems() {
        if (isInSearchMode()) {
            return mSearchResults;
        }
        switch (mContentType) {
            case Applications:
                return mApps;
            case Download:
                return mDownloadWidgets;
            default:
                return mWidgets;
        }
    }

    private boolean showsApps() {
        return mContentType == ContentType.Applications && !isInSearchMode();
    }

    private int getItemsPerPage() {
        return showsApps() ? mAppCountX * mAppCountY : mWidgetCountX * mWidgetCountY;
    }

    private static int pagesFor(int items, int perPage) {
        // Ceiling division with a floor of one page, so an empty list still shows one page: 13
        // items at 12 per page give (13 + 11) / 12 = 2, and 0 items give 1.
        return Math.max(1, (items + perPage - 1) / perPage);
    }

    @Override
    public void syncPages() {
        removeAllViews();
        mPageLoaded.clear();
        int pages = pagesFor(getItems().size(), getItemsPerPage());
        for (int i = 0; i < pages; i++) {
            // App pages use the app cell counts; every other list uses the widget grid.
            addView(showsApps() ? new PagedViewCellLayout(getContext(), mAppCountX, mAppCountY)
                    : new PagedViewGridLayout(getContext(), mWidgetCountX, mWidgetCountY));
            mPageLoaded.add(false);
        }
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        // Pages beyond the children, or already filled, are skipped, so each page inflates its
        // views once until cleared.
        if (page >= getChildCount() || mPageLoaded.get(page)) {
            return;
        }
        mPageLoaded.set(page, true);
        PagedViewGridLayout layout = (PagedViewGridLayout) getChildAt(page);
        List<?> items = getItems();
        int perPage = getItemsPerPage();
        // Page p holds items from p*perPage up to, but not including, min(size, (p+1)*perPage);
        // with 13 items at 12 per page, page 1 holds only item 12.
        int end = Math.min(items.size(), (page + 1) * perPage);
        for (int i = page * perPage; i < end; i++) {
            Object item = items.get(i);
            View v;
            // ShortcutInfo items become app icons; any other item is treated as widget provider
            // info.
            if (item instanceof ShortcutInfo) {
                PagedViewIcon icon = (PagedViewIcon) mInflater.inflate(R.layout.apps_customize_application, layout, false);
                icon.applyFromShortcutInfo((ShortcutInfo) item,
                        ((LauncherApplication) getContext().getApplicationContext()).getIconCache());
                v = icon;
            } else {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
                PagedViewWidget widget = (PagedViewWidget) mInflater.inflate(R.layout.apps_customize_widget, layout, false);
                widget.applyFromAppWidgetProviderInfo(info, getPreview(info),
                        Launcher.getSpanForWidget(getContext(), info));
                v = widget;
            }
            // onClick tells apps from widgets by each view's tag.
            v.setOnClickListener(this);
            layout.addView(v);
        }
    }

    /**
     * Falls back from the preview image to the provider icon to the default preview; a runtime
     * exception while loading is logged and also ends at the default.
     */
    private Drawable getPreview(AppWidgetProviderInfo info) {
        Drawable d = null;
        try {
            d = info.loadPreviewImage(getContext(), 0);
            if (d == null) {
                d = info.loadIcon(getContext(), 0);
            }
        } catch (RuntimeException e) {
            LogHelper.w("AppsCustomizePagedView no preview for " + info.provider + " " + e);
        }
        return d != null ? d : getResources().getDrawable(R.drawable.default_widget_preview_holo);
    }

    /** A tap on an application adds it to the desktop; on a widget, places that widget. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            // Places a copy with NO_ID, so the entry held in mApps is left unchanged.
            ShortcutInfo info = new ShortcutInfo((ShortcutInfo) tag);
            info.id = ItemInfo.NO_ID;
            mLauncher.getWorkspace().addAppToDesktop(info, true);
        } else if (tag instanceof AppWidgetProviderInfo) {
            mLauncher.addAppWidgetFromPicker((AppWidgetProviderInfo) tag);
        }
    }

    @Override
    protected void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
        // mCurrentPage counts from zero, while the indicator counts from one.
        setPageCountAndArrow(mCurrentPage + 1, getPageCount());
    }

    /** Shows "page/count" and the arrows towards the pages on either side. */
    public void setPageCountAndArrow(int page, int count) {
        AppsCustomizeHostView host = getHost();
        if (host == null) {
            return;
        }
        host.getmPageCount().setText(page + "/" + count);
        // Arrows show only where a neighbouring page exists: page 1 of 3 shows only the right
        // arrow, 3 of 3 only the left, and 1 of 1 neither.
        host.getmArrowLeft().setVisibility(page > 1 ? VISIBLE : INVISIBLE);
        host.getmArrowRight().setVisibility(page < count ? VISIBLE : INVISIBLE);
    }

    /** Back from search: the tab (0 all widgets, 1 downloaded) and page shown before. */
    public void backToTab(int page, int tab) {
        // Any tab other than TAB_ONE selects the downloaded list.
        mContentType = tab == AppsCustomizeHostView.TAB_ONE ? ContentType.Widgets : ContentType.Download;
        invalidatePageData(page);
        setPageCountAndArrow(mCurrentPage + 1, getPageCount());
    }

    public void reset() {
        AppsCustomizeHostView host = getHost();
        if (host != null) {
            // The host tab is switched too, so it matches the content type set next.
            host.setCurrentTabFromContent(ContentType.Widgets);
        }
        mContentType = ContentType.Widgets;
        invalidatePageData(0);
        setPageCountAndArrow(1, getPageCount());
    }

    public void showAllAppsCling() {
        mLauncher.showAddWidgetCling();
    }

    public void setSearchResults(ArrayList<Object> results) {
        // Passing mSearchResults itself skips the clear, which would otherwise empty the list
        // before addAll copied from it.
        if (results != mSearchResults) {
            mSearchResults.clear();
            mSearchResults.addAll(results);
        }
        invalidatePageData(0);
    }

    /** The number of pages the search results fill (at least one). */
    public int getNumSearchResults() {
        // Sized by the widget grid, the same grid getItemsPerPage uses in search mode; no results
        // still count as one page.
        return pagesFor(mSearchResults.size(), mWidgetCountX * mWidgetCountY);
    }

    public ArrayList<Object> getWidgets() {
        // Returns a copy, so callers cannot change the list the pages read.
        return new ArrayList<Object>(mWidgets);
    }

    public ArrayList<String> getAllWidgetTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        for (Object o : mWidgets) {
            String label = ((AppWidgetProviderInfo) o).label;
            // A null label becomes an empty string, so the titles stay index-aligned with
            // mWidgets.
            titles.add(label != null ? label : "");
        }
        return titles;
    }

    public int getDownloadWidgetsSize() {
        return mDownloadWidgets.size();
    }

    /** Empties the widget pages to free their previews; they fill again when next loaded. */
    public void clearAllWidgetPages() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // App pages are kept; widget pages are emptied and flagged unloaded so syncPageItems
            // fills them again.
            if (!(page instanceof PagedViewCellLayout)) {
                ((PagedViewGridLayout) page).removeAllViewsOnPage();
                mPageLoaded.set(i, false);
            }
        }
    }
}
