/*
 * Runs the simple home as an activity that builds tiles and widget views from the lists of
 * SimpleLauncherModel and keeps those lists in step as the user edits. onCreate wires the
 * workspace, page indicator, edit bar and widget host, then hands this activity, which implements
 * the model's Callbacks, to the model and starts its loader; the bind callbacks then fill pages
 * and put "add" tiles on free cells. Taps go through onClick, which in edit mode moves an app tile
 * off the desktop into a folder and in normal mode launches, opens a folder or opens the picker.
 * The picker's result comes back in onActivityResult, which uses the "add" tile saved in
 * mPendingAddInfo. The model's static lists (sFavoriteItems, sOtherApps, sDownloadApps,
 * sItemsIdMap) are shared state that the methods here change directly.
 */
package com.huawei.android.launcher.simpleui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.huawei.android.launcher.HomeSwitcher;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.MissedCallContentObserver;
import com.huawei.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple home: big tiles on pages of 2 x 4 cells, the other-apps and downloaded-apps folders,
 * "add" tiles on free cells that open the add-application picker, and an edit mode that moves
 * apps off the desktop.
 */
public class SimpleUILauncher extends Activity implements SimpleLauncherModel.Callbacks,
        View.OnClickListener, View.OnLongClickListener, SimpleQuickNavigation.NaviPointLayoutChange {
    /**
     * Registered on the call log in onCreate and unregistered in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private MissedCallContentObserver mMissedCallObserver;

    private static final String TAG = "SimpleUILauncher ";

    /** Host id of the simple home's widgets (the model re-binds widgets on the same host). */
    public static final int APPWIDGET_HOST_ID = 1025;

    /**
     * Request code that onActivityResult matches to tell the add-application picker's answer from
     * any other result.
     */
    static final int REQUEST_PICK_APPLICATION = 6;

    /**
     * ARGB color set as the background of "add" tiles; createBubbleView skips the per-cell tile
     * color for them, so this color stays.
     */
    private static final int NEED_ADDED_TILE_COLOR = 0x33ffffff;

    /** Extra of SimpleFolder: which folder to show (SimpleFavorites.CONTAINER_FOLDER_*). */
    public static final String EXTRA_FOLDER_TYPE = "folder_type";

    /** States of the home. */
    public enum State {
        NORMAL, EDIT
    }

    /**
     * Written only by setMode; onClick, onLongClick, onBackPressed and onNewIntent read it to
     * choose between edit and normal behaviour.
     */
    private State mState = State.NORMAL;

    private LauncherApplication mApp;

    private SimpleLauncherModel mModel;

    private SimpleWorkspace mWorkspace;

    private SimpleQuickNavigation mNavigation;

    private View mEditHat;

    /**
     * Rebuilt on every setMode call but not started here; getEditAnimtor hands it out so the
     * caller can play it with the page animation.
     */
    private ValueAnimator mEditAnimator;

    private SimpleLauncherAppWidgetHost mAppWidgetHost;

    private LayoutInflater mInflater;

    /**
     * The "add" tile whose click opened the picker; onActivityResult uses it as the target cell
     * and clears it after every result, even a cancelled one.
     */
    private SimpleItemInfo mPendingAddInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application class is LauncherApplication; the cast fails otherwise.
        mApp = (LauncherApplication) getApplication();
        mModel = mApp.getSimpleModel();
        mInflater = getLayoutInflater();
        HomeSwitcher.handlerIntent(this, LauncherApplication.UNIHOME_COMPONENT,
                LauncherApplication.SIMPLEHOME_COMPONENT);

        // The widget host starts listening before the loader runs, so bindWidgets can create host
        // views as soon as widgets are bound.
        mAppWidgetHost = new SimpleLauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        mAppWidgetHost.startListening();

        setContentView(R.layout.simple);
        mWorkspace = (SimpleWorkspace) findViewById(R.id.workspace_simple);
        mWorkspace.setLauncher(this);
        mNavigation = (SimpleQuickNavigation) findViewById(R.id.paged_view_indicator);
        mNavigation.setSimple(this);
        mEditHat = findViewById(R.id.hat_tip);
        findViewById(R.id.edit_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorkspace.changeStateAnimated(State.NORMAL);
            }
        });

        // The model gets this activity before the loader starts, so the bind callbacks below have
        // somewhere to go.
        mModel.initialize(this);
        mModel.startLoader(mApp, true);
        // missed calls show as a badge on the phone app's tile
        mMissedCallObserver = new MissedCallContentObserver(this, new Handler());
        // Observes the whole call log tree (notifyForDescendants is true), not only the top uri.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mMissedCallObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        HomeSwitcher.handlerIntent(this, LauncherApplication.UNIHOME_COMPONENT,
                LauncherApplication.SIMPLEHOME_COMPONENT);
        // A new intent, such as pressing home again, ends edit mode with the same animation as the
        // done button.
        if (mState == State.EDIT) {
            mWorkspace.changeStateAnimated(State.NORMAL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeSwitcher.onResume(getComponentName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.stopLoader();
        getContentResolver().unregisterContentObserver(mMissedCallObserver);
        // A failure to stop listening is only logged, so destruction still completes.
        try {
            mAppWidgetHost.stopListening();
        } catch (RuntimeException e) {
            LogHelper.w(TAG + "stopListening failed", e);
        }
    }

    @Override
    public void onBackPressed() {
        // The home stays; back only leaves edit mode.
        if (mState == State.EDIT) {
            // super.onBackPressed is never called, so back never finishes the home; in normal mode
            // it does nothing.
            mWorkspace.changeStateAnimated(State.NORMAL);
        }
    }

    public SimpleWorkspace getWorkspace() {
        return mWorkspace;
    }

    public SimpleQuickNavigation getSimpleQuickNavigation() {
        return mNavigation;
    }

    public SimpleLauncherModel getSimpleModel() {
        return mModel;
    }

    public State getState() {
        return mState;
    }

    /** Switches the mode and prepares the fade of the edit bar that plays with the page shrink. */
    public void setMode(State state) {
        mState = state;
        final boolean edit = state == State.EDIT;
        // The bar is made visible before the fade so a fade-in can show; the end listener then
        // hides it unless the mode is edit.
        mEditHat.setVisibility(View.VISIBLE);
        mEditAnimator = ObjectAnimator.ofFloat(mEditHat, "alpha", edit ? 0f : 1f, edit ? 1f : 0f);
        mEditAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Reads mState when the fade ends, not the state it was built for, so if the mode
                // changed during the fade the bar ends matching the latest mode.
                mEditHat.setVisibility(mState == State.EDIT ? View.VISIBLE : View.GONE);
            }
        });
    }

    public ValueAnimator getEditAnimtor() {
        return mEditAnimator;
    }

    public void invalidateBubbleTextViews() {
        // Every workspace child is cast to ViewGroup, so each page must be a layout; every tile of
        // every page is asked to redraw.
        final int pages = mWorkspace.getChildCount();
        for (int i = 0; i < pages; i++) {
            ViewGroup page = (ViewGroup) mWorkspace.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                page.getChildAt(j).invalidate();
            }
        }
    }

    public void layoutNavigationPoint() {
        mNavigation.invalidate();
    }

    @Override
    public void layoutNavigationPoint(int left, int top, int right, int bottom) {
        layoutNavigationPoint();
    }

    /** Makes the tile of an item (app, shortcut, folder or "add" tile). */
    public View createBubbleView(int layoutId, ViewGroup parent, SimpleItemInfo info) {
        // Inflated with the parent for layout params but not attached; the caller places the tile
        // on a cell.
        SimpleBubbleView bubble = (SimpleBubbleView) mInflater.inflate(layoutId, parent, false);
        switch (info.itemType) {
            case SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED:
                bubble.setAppIconResource(R.drawable.ic_add);
                bubble.setBackgroundColor(NEED_ADDED_TILE_COLOR);
                break;
            case SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_FOLDER:
                bubble.setAppIconResource(R.drawable.folder_bg);
                break;
            default:
                if (info instanceof SimpleApplicationInfo) {
                    bubble.setAppIcon(((SimpleApplicationInfo) info).getIcon(mApp.getSimpleIconCache()));
                } else {
                    bubble.setAppIcon(info.getIcon());
                }
                break;
        }
        if (info.itemType != SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED) {
            // One color index per cell, counting 8 cells per page in rows of 2; for example screen
            // 1, cellX 1, cellY 2 gives 8 + 4 + 1 = 13.
            bubble.setTileColorIndex(info.screen * 8 + info.cellY * 2 + info.cellX);
        }
        // A missing title shows as an empty label instead of failing.
        bubble.setAppTitle(info.title != null ? info.title.toString() : "");
        bubble.setTag(info);
        // Every tile reports to onClick here, which reads the item from the tag set just above.
        bubble.setOnClickListener(this);
        return bubble;
    }

    private void addItemView(SimpleItemInfo info) {
        SimpleCellLayout cl = (SimpleCellLayout) mWorkspace.getChildAt(info.screen);
        // An item whose page does not exist is logged and gets no view, but it stays in whatever
        // list holds it.
        if (cl == null) {
            LogHelper.w(TAG + "no page " + info.screen + " for " + info);
            return;
        }
        View view = createBubbleView(R.layout.simple_bubble_view, cl, info);
        // Tiles always take a single cell; only widgets use larger spans.
        mWorkspace.addViewInScreen(view, info.screen, info.cellX, info.cellY, 1, 1, false);
    }

    /**
     * An "add" tile is an app info typed ITEM_TYPE_NEED_ADDED on the desktop container, made in
     * memory only, with the picker's label as title.
     */
    private SimpleApplicationInfo makeNeedAddedItem(int screen, int x, int y) {
        SimpleApplicationInfo info = new SimpleApplicationInfo();
        info.itemType = SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED;
        info.container = SimpleLauncherSettings.SimpleFavorites.CONTAINER_DESKTOP;
        info.setShortcutPosition(screen, x, y);
        info.title = getString(R.string.need_added_item_name);
        return info;
    }

    private void addNeedAddedItem(int screen, int x, int y) {
        SimpleApplicationInfo info = makeNeedAddedItem(screen, x, y);
        // Kept in sFavoriteItems so completeAddApplication and findDesktopApp see it next to real
        // items.
        SimpleLauncherModel.sFavoriteItems.add(info);
        addItemView(info);
    }

    // ---- Callbacks ----

    @Override
    public void startBinding() {
        // Empties every page first, so a second load does not stack new tiles over old ones.
        final int pages = mWorkspace.getChildCount();
        for (int i = 0; i < pages; i++) {
            ((SimpleCellLayout) mWorkspace.getChildAt(i)).removeAllViews();
        }
    }

    @Override
    public void bindItems(List<SimpleItemInfo> items, int start, int end) {
        // Stops at end or at the list size, whichever comes first, so an end past the list is
        // harmless.
        for (int i = start; i < end && i < items.size(); i++) {
            SimpleItemInfo info = items.get(i);
            switch (info.itemType) {
                case SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION:
                case SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT:
                case SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_FOLDER:
                case SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED:
                    addItemView(info);
                    break;
                // Widgets and any other types are not drawn here; widgets arrive through
                // bindWidgets.
                default:
                    break;
            }
        }
    }

    @Override
    public void bindWidgets(List<SimpleLauncherAppWidgetInfo> widgets) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (SimpleLauncherAppWidgetInfo info : widgets) {
            AppWidgetProviderInfo provider = manager.getAppWidgetInfo(info.appWidgetId);
            // A widget id with no provider is logged and skipped, leaving its cells free.
            if (provider == null) {
                LogHelper.w(TAG + "widget " + info.appWidgetId + " is not bound");
                continue;
            }
            AppWidgetHostView view = mAppWidgetHost.createView(this, info.appWidgetId, provider);
            view.setAppWidget(info.appWidgetId, provider);
            view.setTag(info);
            // Only a host view of the simple type is kept on the info; other host view types are
            // still placed but not stored there.
            if (view instanceof SimpleLauncherAppWidgetHostView) {
                info.hostView = (SimpleLauncherAppWidgetHostView) view;
            }
            // Unlike tiles, widgets use the span saved on their info.
            mWorkspace.addViewInScreen(view, info.screen, info.cellX, info.cellY, info.spanX,
                    info.spanY, false);
        }
    }

    @Override
    public void finishBindingItems() {
        mNavigation.invalidate();
    }

    @Override
    public void bindNeedAddedItemsAndSave() {
        final int pages = mWorkspace.getChildCount();
        for (int i = 0; i < pages; i++) {
            SimpleCellLayout cl = (SimpleCellLayout) mWorkspace.getChildAt(i);
            for (int y = 0; y < cl.getCountY(); y++) {
                for (int x = 0; x < cl.getCountX(); x++) {
                    // Scans every cell of every page and puts an "add" tile on each cell that is
                    // neither occupied nor holds a child view.
                    if (!cl.isOccupied(x, y) && cl.getChildAt(x, y) == null) {
                        addNeedAddedItem(i, x, y);
                    }
                }
            }
        }
    }

    @Override
    public void bindFolders(List<SimpleItemInfo> folders) {
        // Only logs the sizes; the folders themselves are read elsewhere from the model's lists.
        LogHelper.i(TAG + "bindFolders " + folders.size() + " other="
                + SimpleLauncherModel.sOtherApps.size() + " download="
                + SimpleLauncherModel.sDownloadApps.size());
    }

    @Override
    public void bindAppsAdded(ArrayList<SimpleApplicationInfo> apps, boolean permanent) {
        for (SimpleApplicationInfo app : apps) {
            // An app that comes back takes its remembered cell when an "add" tile holds it.
            if (mModel.getDataInDb(this, app)
                    && app.container == SimpleLauncherSettings.SimpleFavorites.CONTAINER_DESKTOP
                    && mWorkspace.addItemInfoToOriPisition(app)) {
                saveDesktopApp(app);
            } else {
                mModel.addItemIntoFolder(app, app.isBelongToDownloadFolder(getPackageManager()));
            }
        }
    }

    @Override
    public void bindAppsUpdated(ArrayList<SimpleApplicationInfo> apps) {
        mWorkspace.updateApplications(apps);
    }

    @Override
    public void bindAppsRemoved(ArrayList<SimpleApplicationInfo> apps, boolean permanent) {
        // The permanent flag is ignored; each removed app loses its desktop tile, which becomes an
        // "add" tile, and its entries in both folders.
        for (SimpleApplicationInfo app : apps) {
            SimpleApplicationInfo desk = findDesktopApp(app.getComponentName());
            if (desk != null) {
                removeFromDesktop(desk);
            }
            removeFromFolders(app.getComponentName());
        }
        // Folders are reloaded once after the whole batch, not once per app.
        mModel.reloadFolders();
    }

    private SimpleApplicationInfo findDesktopApp(ComponentName cn) {
        for (SimpleItemInfo item : SimpleLauncherModel.sFavoriteItems) {
            // Returns the first app-type entry whose intent names the same component; a null
            // component never matches.
            if (item instanceof SimpleApplicationInfo
                    && item.itemType == SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION
                    && cn != null && item.intent != null && cn.equals(item.intent.getComponent())) {
                return (SimpleApplicationInfo) item;
            }
        }
        return null;
    }

    private static void removeFromFolders(ComponentName cn) {
        // Iterates over a copy, so removals from the model's list during the loop cannot break the
        // iteration.
        for (SimpleApplicationInfo info : new ArrayList<SimpleApplicationInfo>(SimpleLauncherModel.sOtherApps)) {
            if (cn != null && cn.equals(info.getComponentName())) {
                SimpleLauncherModel.removeOtherApp(info);
            }
        }
        for (SimpleApplicationInfo info : new ArrayList<SimpleApplicationInfo>(SimpleLauncherModel.sDownloadApps)) {
            if (cn != null && cn.equals(info.getComponentName())) {
                SimpleLauncherModel.removeDownloadApp(info);
            }
        }
    }

    /**
     * Takes a desktop app off its cell: the row is deleted and its cell remembered in the delete
     * table, and an "add" tile takes the cell.
     */
    private void removeFromDesktop(SimpleApplicationInfo app) {
        // The cell is read before the item is taken away, so the "add" tile lands on the exact
        // cell the app held.
        final int screen = app.screen;
        final int x = app.cellX;
        final int y = app.cellY;
        mWorkspace.removeItemFromWorkspace(app);
        SimpleLauncherModel.sFavoriteItems.remove(app);
        SimpleLauncherModel.deleteAppFromDatabase(this, app, false);
        addNeedAddedItem(screen, x, y);
    }

    private void saveDesktopApp(SimpleApplicationInfo app) {
        // The item is indexed by its id only after the database write.
        SimpleLauncherModel.addOrUpdtateItemInDatabase(this, app);
        SimpleLauncherModel.sItemsIdMap.put(app.id, app);
    }

    // ---- Clicks ----

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without an item tag are ignored.
        if (!(tag instanceof SimpleItemInfo)) {
            return;
        }
        SimpleItemInfo info = (SimpleItemInfo) tag;
        if (mState == State.EDIT) {
            // In edit mode only movable app tiles react: the tile becomes an "add" tile and the
            // app goes into the downloaded-apps or other-apps folder; any other tile shows a
            // toast, and nothing is launched while editing.
            if (info.itemType == SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION
                    && info instanceof SimpleApplicationInfo && !info.isFixedPosition) {
                SimpleApplicationInfo app = (SimpleApplicationInfo) info;
                removeFromDesktop(app);
                mModel.addItemIntoFolder(app, app.isBelongToDownloadFolder(getPackageManager()));
            } else {
                Toast.makeText(this, R.string.edit_mode_click_toast_text, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        switch (info.itemType) {
            case SimpleLauncherSettings.SimpleFavorites.ITEM_TYPE_NEED_ADDED:
                // The tile is remembered so the picker's result knows which cell to fill.
                mPendingAddInfo = info;
                startActivityForResult(new Intent(this, AddApplication.class), REQUEST_PICK_APPLICATION);
                break;
            case SimpleLauncherSettings.BaseLauncherColumns.ITEM_TYPE_FOLDER:
                Intent folder = new Intent(this, SimpleFolder.class);
                // The folder kind is chosen by comparing the tile title with the downloaded-apps
                // label; any other folder opens as other-apps.
                folder.putExtra(EXTRA_FOLDER_TYPE, isDownloadFolder(info)
                        ? SimpleLauncherSettings.SimpleFavorites.CONTAINER_FOLDER_DOWNLOAD
                        : SimpleLauncherSettings.SimpleFavorites.CONTAINER_FOLDER_OTHER);
                startActivity(folder);
                break;
            default:
                startApp(info.intent);
                break;
        }
    }

    private boolean isDownloadFolder(SimpleItemInfo folder) {
        return folder.title != null && getString(R.string.download_apps).contentEquals(folder.title);
    }

    void startApp(Intent intent) {
        // A null intent is ignored; otherwise the caller's intent gets the new-task flag added,
        // and launch failures are only logged.
        if (intent == null) {
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogHelper.w(TAG + "cannot start " + intent, e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Edit mode starts only from normal mode and only once the previous state animation has
        // ended; otherwise the long press is not consumed.
        if (mState == State.NORMAL && mWorkspace.getChangeStateAnimatingIsEnd()) {
            mWorkspace.changeStateAnimated(State.EDIT);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker with data and a remembered tile is applied.
        if (requestCode == REQUEST_PICK_APPLICATION && resultCode == RESULT_OK && data != null
                && mPendingAddInfo != null) {
            completeAddApplication(data, mPendingAddInfo);
        }
        mPendingAddInfo = null;
    }

    /** Puts the app chosen in the picker on the cell of the "add" tile and saves it. */
    void completeAddApplication(Intent data, SimpleItemInfo target) {
        // The result is first read as an installed app, which is then taken out of its folder; if
        // that fails it is read as a shortcut, and if both fail the "add" tile stays.
        SimpleApplicationInfo info = mModel.infoFromAppExternalIntent(this, data, target);
        if (info != null) {
            // The folder is chosen by whether sDownloadApps contains the info, so equality of
            // infos decides between the two folders.
            mModel.removeItemfromFolder(info, SimpleLauncherModel.sDownloadApps.contains(info));
        } else {
            info = mModel.infoFromShortcutIntent(this, data, target);
            if (info == null) {
                return;
            }
        }
        mModel.findIconMatch(info);
        info.container = SimpleLauncherSettings.SimpleFavorites.CONTAINER_DESKTOP;
        // The new item takes the tile's cell and a single-cell span.
        info.setShortcutPosition(target.screen, target.cellX, target.cellY);
        info.spanX = 1;
        info.spanY = 1;
        if (info.isPresetApp) {
            // the preset big icon replaces the app's own one
            info.setIcon(null);
        }

        SimpleCellLayout cl = (SimpleCellLayout) mWorkspace.getChildAt(target.screen);
        if (cl != null) {
            View old = cl.getChildAt(target.cellX, target.cellY);
            // The view is removed only if its tag is the very same tile object, so a different
            // item on that cell is left alone.
            if (old != null && old.getTag() == target) {
                cl.removeView(old);
            }
        }
        SimpleLauncherModel.sFavoriteItems.remove(target);
        // Only a tile that has a database id is deleted from the database.
        if (target.id != SimpleItemInfo.NO_ID) {
            SimpleLauncherModel.deleteItemInfoFromDatabase(this, target);
        }
        saveDesktopApp(info);
        addItemView(info);
    }
}
