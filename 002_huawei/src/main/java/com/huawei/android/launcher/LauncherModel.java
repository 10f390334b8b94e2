/*
 * Keeps the home screen's items and launchable apps in static lists and maps that share the
 * sItemsIdMap lock, fills them on one shared worker thread and passes copies to the registered
 * Callbacks through mHandler. startLoader posts a LoaderTask that reads the favorites table, then
 * queries launcher activities, gives each app with no saved item a free desktop cell and binds
 * both. Package broadcasts become PackageUpdatedTasks on the same worker, so they run in order
 * with any load already queued; they change the all-apps list, save or delete items, then notify
 * the activity. Of the static database helpers, updates and deletes run on the worker, while
 * inserts run on the caller's thread.
 */
package com.huawei.android.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps the in-memory state of the home screen: the saved items (from LauncherProvider) and the
 * launcher activities (AllIdleAppsList). It loads them on a worker thread, hands them to the home
 * activity through Callbacks on the UI thread, writes changes back to the database and follows
 * package installs, removals and updates.
 */
public class LauncherModel extends BroadcastReceiver {
    private static final String TAG = "LauncherModel ";
    /**
     * Items per bindItems call: 14 items go out as 0 to 6, 6 to 12 and 12 to 14, so each posted
     * step does a bounded share of the work.
     */
    private static final int ITEMS_CHUNK = 6;

    /**
     * Kinds of PackageUpdatedTask work; OP_NONE means the broadcast needs nothing, as for the
     * removal half of an app replacement.
     */
    static final int OP_NONE = 0;
    static final int OP_ADD = 1;
    static final int OP_UPDATE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_UNAVAILABLE = 4;
    static final int OP_AVAILABLE = 5;

    /**
     * One looper thread for every model instance, started when the class loads; runnables posted
     * to sWorker run in the order posted, one at a time.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /** Items on the desktop and in the dock (folders included; not the items inside folders). */
    public static final ArrayList<ItemInfo> sWorkspaceItems = new ArrayList<ItemInfo>();

    /** Widgets on the desktop. */
    public static final ArrayList<LauncherAppWidgetInfo> sAppWidgets =
            new ArrayList<LauncherAppWidgetInfo>();

    /** The folders by id. */
    public static final HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();

    /** Every loaded item by id (also those inside folders). */
    static final HashMap<Long, ItemInfo> sItemsIdMap = new HashMap<Long, ItemInfo>();

    /**
     * Grid and page limits shared by every instance; the constructor replaces these defaults from
     * resources.
     */
    private static int sCellCountX = 4;
    private static int sCellCountY = 4;
    /**
     * Stays -1 until a dock row is loaded; each workspace load resets it first.
     */
    private static int sDbHotseatCellCountX = -1;
    private static int sMaxScreens = 9;

    private final LauncherApplication mApp;
    /**
     * Guards mCallbacks and mLoaderTask; resetLoadedState also clears the loaded flags under it.
     */
    private final Object mLock = new Object();
    private final DeferredHandler mHandler = new DeferredHandler();
    private LoaderTask mLoaderTask;
    private boolean mWorkspaceLoaded;
    private boolean mAllAppsLoaded;
    /**
     * Written by the worker and read from other threads through isLoadingWorkspace, hence
     * volatile.
     */
    private volatile boolean mIsLoadingWorkspace;
    /**
     * Held weakly, so the model does not keep a gone activity from being collected; getCallbacks
     * then returns null.
     */
    private WeakReference<Callbacks> mCallbacks;
    private final AllIdleAppsList mAllAppsList;
    private final IconCache mIconCache;
    /**
     * Titles by component, emptied at each workspace load, filled by getShortcutInfo and handed to
     * IconCache and new ShortcutInfo objects.
     */
    private final HashMap<Object, CharSequence> mLabelCache = new HashMap<Object, CharSequence>();

    /**
     * What the home activity implements to receive the model's data. All calls come on the UI
     * thread.
     */
    public interface Callbacks {
        /** Whether loading should wait for the next resume (the activity is paused). */
        boolean setLoadOnResume();

        int getCurrentWorkspaceScreen();

        /** A new bind begins: drop the items shown. */
        void startBinding();

        /** Items (apps, shortcuts, folders, built-in widgets) of the desktop and dock. */
        void bindItems(ArrayList<ItemInfo> items, int start, int end);

        /**
         * Called once per widget, after all item chunks.
         */
        void bindAppWidget(LauncherAppWidgetInfo info);

        /**
         * Last call of a bind, after every item and widget.
         */
        void finishBindingItems();

        /** All launcher activities, once loaded. */
        void bindAllApplications(ArrayList<ShortcutInfo> apps);

        /** Apps installed; each already has its place on the desktop and is saved. */
        void bindAppsAdded(ArrayList<ShortcutInfo> apps);

        void bindAppsUpdated(ArrayList<ShortcutInfo> apps);

        /** Apps removed; permanent is false when they only went away with the SD card. */
        void bindAppsRemoved(ArrayList<ShortcutInfo> apps, boolean permanent);

        boolean isAllAppsVisible();
    }

    /**
     * Resource lookups fill the shared statics; a missing resource throws a RuntimeException, and
     * then values already read stay while the rest keep their defaults.
     */
    public LauncherModel(LauncherApplication app, IconCache iconCache) {
        mApp = app;
        mIconCache = iconCache;
        mAllAppsList = new AllIdleAppsList(iconCache);
        try {
            sCellCountX = app.getResources().getInteger(R.integer.workspace_cell_count_X);
            sCellCountY = app.getResources().getInteger(R.integer.workspace_cell_count_Y);
            sMaxScreens = app.getResources().getInteger(R.integer.max_screens);
        } catch (RuntimeException e) {
            LogHelper.w(TAG + "cell counts not found, using " + sCellCountX + "x" + sCellCountY);
        }
    }

    /** The loader thread's handler. */
    public static Handler getWorker() {
        return sWorker;
    }

    public static int getCellCountX() {
        return sCellCountX;
    }

    public static int getCellCountY() {
        return sCellCountY;
    }

    /**
     * X takes the short-axis count and Y the long one; placeNewApps sizes its free-cell grid from
     * these.
     */
    static void updateWorkspaceLayoutCells(int shortAxisCellCount, int longAxisCellCount) {
        sCellCountX = shortAxisCellCount;
        sCellCountY = longAxisCellCount;
    }

    /**
     * Dock size the saved items need (rightmost used dock cell + 1), or -1 when no dock item was
     * loaded.
     */
    public static int getDateBaseHotSeatCellCountX() {
        return sDbHotseatCellCountX;
    }

    public static int getMaxScreens() {
        return sMaxScreens;
    }

    /** Registers the home activity that receives the model's data. */
    public void initialize(Callbacks callbacks) {
        // Under mLock so startLoader and tryGetCallbacks see the new registration.
        synchronized (mLock) {
            mCallbacks = new WeakReference<Callbacks>(callbacks);
        }
    }

    public Callbacks getCallbacks() {
        // Null before initialize or once the activity has been collected.
        return mCallbacks != null ? mCallbacks.get() : null;
    }

    /** The normal home activity, while it is registered. */
    public Launcher getLauncher() {
        Callbacks callbacks = getCallbacks();
        // Null when the registered Callbacks is some other implementation.
        return callbacks instanceof Launcher ? (Launcher) callbacks : null;
    }

    public HashMap<Long, ItemInfo> getItemsIdMap() {
        return sItemsIdMap;
    }

    public AllIdleAppsList getAllAppsList() {
        return mAllAppsList;
    }

    public boolean isLoadingWorkspace() {
        return mIsLoadingWorkspace;
    }

    public boolean isWorkspaceLoaded() {
        return mWorkspaceLoaded;
    }

    /** Forgets an item loaded in memory. */
    public void removeItem(long id) {
        // The sItemsIdMap lock guards the id map and the desktop and widget lists together. An
        // unknown id is ignored, and the row stays in the database; deleteItemFromDatabase is what
        // deletes rows.
        synchronized (sItemsIdMap) {
            ItemInfo item = sItemsIdMap.remove(id);
            if (item != null) {
                sWorkspaceItems.remove(item);
                if (item instanceof LauncherAppWidgetInfo) {
                    sAppWidgets.remove(item);
                }
            }
        }
    }

    /** Takes a package's activities out of the all-apps list (its saved items stay). */
    public void delApp(String packageName) {
        // Emptying removed right after removePackage keeps this drop out of the next
        // PackageUpdatedTask, which reads and clears that list, so no bindAppsRemoved and no item
        // deletion follow.
        synchronized (mAllAppsList) {
            mAllAppsList.removePackage(packageName);
            mAllAppsList.removed.clear();
        }
    }

    public static LauncherAppWidgetInfo findWidgetById(int appWidgetId) {
        // Linear scan of the loaded widgets under the shared lock; null when no widget has the id.
        synchronized (sItemsIdMap) {
            for (LauncherAppWidgetInfo info : sAppWidgets) {
                if (info.appWidgetId == appWidgetId) {
                    return info;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- database helpers

    private static void runOnWorkerThread(Runnable r) {
        // On the worker itself the runnable runs at once, keeping its place in the order of work;
        // from any other thread it is queued behind what is already posted.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Inserts an item at the given place; the provider gives its id.
     */
    public static void addItemToDatabase(Context context, final ItemInfo item, long container,
            int screen, int cellX, int cellY, boolean notify) {
        // The place is set on the item before onAddToDatabase builds the values, so the row
        // written can carry it.
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.onAddToDatabase(values);
        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        LauncherProvider provider = app.getLauncherProvider();
        // Id from the provider when it is reachable; otherwise NO_ID, and the id is taken from the
        // insert result below.
        item.id = provider != null ? provider.generateNewId() : ItemInfo.NO_ID;
        if (item.id != ItemInfo.NO_ID) {
            values.put(LauncherSettings.Favorites._ID, item.id);
        }
        // LauncherApplication observes the plain CONTENT_URI and reloads the whole model on
        // change; placeNewApps passes false to write through the no-notification URI.
        final Uri uri = notify ? LauncherSettings.Favorites.CONTENT_URI
                : LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION;
        // The item goes into memory before the insert so it can be found at once; with NO_ID it
        // stays out of the id map until the insert returns.
        synchronized (sItemsIdMap) {
            if (item.id != ItemInfo.NO_ID) {
                sItemsIdMap.put(item.id, item);
            }
            // The contains checks keep a second call with the same object from listing it twice.
            if (isTopLevel(item) && !sWorkspaceItems.contains(item)) {
                sWorkspaceItems.add(item);
            }
            if (item instanceof LauncherAppWidgetInfo && !sAppWidgets.contains(item)) {
                sAppWidgets.add((LauncherAppWidgetInfo) item);
            }
        }
        // Synchronous on the calling thread, unlike the update and delete helpers, which go
        // through the worker.
        Uri result = cr.insert(uri, values);
        if (item.id == ItemInfo.NO_ID && result != null) {
            // The id is parsed from the second path segment of the returned URI; a null result
            // leaves NO_ID and the item only in the lists.
            item.id = Long.parseLong(result.getPathSegments().get(1));
            synchronized (sItemsIdMap) {
                sItemsIdMap.put(item.id, item);
            }
        }
    }

    /**
     * Desktop and dock are the only top-level containers; any other container value is a folder's
     * id.
     */
    private static boolean isTopLevel(ItemInfo item) {
        return item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                || item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT;
    }

    private static void updateItemInDatabaseHelper(Context context, final ContentValues values,
            final ItemInfo item) {
        final long itemId = item.id;
        // The URI and values are fixed now from the current id; the update and the list sync run
        // later on the worker.
        final Uri uri = LauncherSettings.Favorites.getContentUri(itemId, false);
        final ContentResolver cr = context.getContentResolver();
        Runnable r = new Runnable() {
            public void run() {
                cr.update(uri, values, null, null);
                synchronized (sItemsIdMap) {
                    ItemInfo modelItem = sItemsIdMap.get(itemId);
                    // Only logs when another object is stored under this id; the map itself is not
                    // changed.
                    if (modelItem != null && modelItem != item) {
                        LogHelper.w(TAG + "item info out of sync for id " + itemId);
                    }
                    // Keeps sWorkspaceItems in step with the new container: moved into a folder,
                    // the item leaves the list; moved to desktop or dock, it joins only if its id
                    // is still loaded.
                    if (isTopLevel(item)) {
                        if (sItemsIdMap.containsKey(itemId) && !sWorkspaceItems.contains(item)) {
                            sWorkspaceItems.add(item);
                        }
                    } else {
                        sWorkspaceItems.remove(item);
                    }
                }
            }
        };
        runOnWorkerThread(r);
    }

    /** Saves all of an item's values. */
    public static void updateItemInDatabase(Context context, final ItemInfo item) {
        final ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        updateItemInDatabaseHelper(context, values, item);
    }

    /** Saves an item's place and size only. */
    public static void updateItemInDatabaseWithoutTitle(Context context, final ItemInfo item) {
        // Only place and span columns are written, so title, intent and icon stay as saved.
        final ContentValues values = new ContentValues();
        values.put(LauncherSettings.Favorites.CONTAINER, item.container);
        values.put(LauncherSettings.Favorites.SCREEN, item.screen);
        values.put(LauncherSettings.Favorites.CELLX, item.cellX);
        values.put(LauncherSettings.Favorites.CELLY, item.cellY);
        values.put(LauncherSettings.Favorites.SPANX, item.spanX);
        values.put(LauncherSettings.Favorites.SPANY, item.spanY);
        updateItemInDatabaseHelper(context, values, item);
    }

    /** Saves a shortcut's title, intent and icon along with its place. */
    public static void updateShortcutItemToDatabase(Context context, final ShortcutInfo item) {
        updateItemInDatabase(context, item);
    }

    public static void moveItemInDatabase(Context context, final ItemInfo item, final long container,
            final int screen, final int cellX, final int cellY) {
        // The item's fields change at once on the caller's thread; the row is written later on the
        // worker.
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        updateItemInDatabaseWithoutTitle(context, item);
    }

    public static void resizeItemInDatabase(Context context, final ItemInfo item, final int cellX,
            final int cellY, final int spanX, final int spanY) {
        // Origin and span are written together, since a resize can move the top-left cell as well
        // as the size.
        item.spanX = spanX;
        item.spanY = spanY;
        item.cellX = cellX;
        item.cellY = cellY;
        updateItemInDatabaseWithoutTitle(context, item);
    }

    /** Deletes an item's row and forgets it. */
    public static void deleteItemFromDatabase(Context context, final ItemInfo item) {
        final ContentResolver cr = context.getContentResolver();
        // Built now from the item's current id, before the runnable runs.
        final Uri uriToDelete = LauncherSettings.Favorites.getContentUri(item.id, false);
        Runnable r = new Runnable() {
            public void run() {
                // Row deleted first, then the item is forgotten from the id map and both top-level
                // lists.
                cr.delete(uriToDelete, null, null);
                synchronized (sItemsIdMap) {
                    sItemsIdMap.remove(item.id);
                    sWorkspaceItems.remove(item);
                    if (item instanceof LauncherAppWidgetInfo) {
                        sAppWidgets.remove(item);
                    }
                }
            }
        };
        runOnWorkerThread(r);
    }

    // ---------------------------------------------------------------- broadcasts

    /**
     * Package and locale broadcasts (LauncherApplication registers the model for them).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Package actions carry the name as the package: URI's scheme-specific part; the
        // external-apps actions carry a list extra instead.
        final String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Uri data = intent.getData();
            final String packageName = data != null ? data.getSchemeSpecificPart() : null;
            final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // A broadcast with no package name is ignored.
            if (packageName == null || packageName.length() == 0) {
                return;
            }
            int op = OP_NONE;
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = OP_UPDATE;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // A removal with EXTRA_REPLACING is half of an app update; the platform follows it
                // with ACTION_PACKAGE_ADDED marked replacing, which becomes OP_UPDATE, so the
                // app's items are not deleted.
                if (!replacing) {
                    op = OP_REMOVE;
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // For example, a fresh install gives OP_ADD and a reinstall over an existing app
                // gives OP_UPDATE.
                op = replacing ? OP_UPDATE : OP_ADD;
            }
            if (op != OP_NONE) {
                enqueuePackageUpdated(new PackageUpdatedTask(op, new String[] {packageName}));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // Apps whose storage came back are handled as new installs.
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null) {
                enqueuePackageUpdated(new PackageUpdatedTask(OP_ADD, packages));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null) {
                // OP_UNAVAILABLE drops the apps from the list but keeps their saved items, since
                // permanent becomes false.
                enqueuePackageUpdated(new PackageUpdatedTask(OP_UNAVAILABLE, packages));
            }
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)
                || Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            // Both loaded flags are cleared, so titles are read again in the new locale.
            forceReload();
        }
    }

    void enqueuePackageUpdated(PackageUpdatedTask task) {
        // Always queued, even from the worker, so the task runs after the work already posted.
        sWorker.post(task);
    }

    /** Drops what is loaded and loads again. */
    public void forceReload() {
        // startLoaderFromBackground only starts the new load when an activity is registered and
        // not paused.
        resetLoadedState(true, true);
        startLoaderFromBackground();
    }

    public void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        synchronized (mLock) {
            // Stops the running task first; the cleared flags then make the next LoaderTask read
            // that data again.
            stopLoaderLocked();
            if (resetAllAppsLoaded) {
                mAllAppsLoaded = false;
            }
            if (resetWorkspaceLoaded) {
                mWorkspaceLoaded = false;
            }
        }
    }

    public void startLoaderFromBackground() {
        boolean runLoader = false;
        Callbacks callbacks = getCallbacks();
        // setLoadOnResume true means the activity is paused and loads on its resume, so nothing
        // starts here.
        if (callbacks != null && !callbacks.setLoadOnResume()) {
            runLoader = true;
        }
        if (runLoader) {
            startLoader(false);
        }
    }

    private boolean stopLoaderLocked() {
        boolean isLaunching = false;
        // Reports whether the task being stopped was a launch load, so its replacement can inherit
        // that.
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null) {
            if (oldTask.isLaunching()) {
                isLaunching = true;
            }
            oldTask.stopLocked();
        }
        return isLaunching;
    }

    /**
     * Loads (once) and binds the workspace and the apps on the worker thread.
     */
    public void startLoader(boolean isLaunching) {
        synchronized (mLock) {
            // With no registered activity nothing starts, and no request is kept for later.
            if (mCallbacks != null && mCallbacks.get() != null) {
                // A new load replaces any running one; if that one was a launch load, the
                // replacement is marked as one too.
                isLaunching = isLaunching || stopLoaderLocked();
                mLoaderTask = new LoaderTask(mApp, isLaunching);
                // The shared thread goes back to normal priority before the task is queued.
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);
                // Queued behind any PackageUpdatedTask already posted.
                sWorker.post(mLoaderTask);
            }
        }
    }

    /**
     * Called by LauncherApplication.stopLoadTask when the phone leaves this home; the flags stay,
     * so only a part that had not finished loads again later.
     */
    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.stopLocked();
            }
        }
    }

    // ---------------------------------------------------------------- loading

    private class LoaderTask implements Runnable {
        private final Context mContext;
        private final boolean mIsLaunching;
        /**
         * Set under the task's own lock; read by the row loop in loadWorkspace and after each load
         * step in run.
         */
        private boolean mStopped;

        LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
        }

        boolean isLaunching() {
            return mIsLaunching;
        }

        /**
         * Only sets the flag; work in progress ends at its next check, the next workspace row or
         * the end of a load step. notify wakes any thread waiting on this task.
         */
        void stopLocked() {
            synchronized (LoaderTask.this) {
                mStopped = true;
                this.notify();
            }
        }

        /**
         * Null once this task is stopped, or when the registered activity is not the one the load
         * began with, so data loaded for an old activity is not bound to a new one.
         */
        Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
            synchronized (mLock) {
                if (mStopped) {
                    return null;
                }
                if (mCallbacks == null) {
                    return null;
                }
                final Callbacks callbacks = mCallbacks.get();
                if (callbacks != oldCallbacks) {
                    return null;
                }
                if (callbacks == null) {
                    LogHelper.w(TAG + "no mCallbacks");
                    return null;
                }
                return callbacks;
            }
        }

        public void run() {
            // The activity is captured once here; every bind step compares the registered one
            // against it.
            final Callbacks cbk = mCallbacks != null ? mCallbacks.get() : null;
            if (cbk == null) {
                return;
            }
            // The flags let a restarted load skip a finished part: after resetLoadedState(false,
            // true) only the workspace is read again.
            if (!mWorkspaceLoaded) {
                mIsLoadingWorkspace = true;
                try {
                    loadWorkspace();
                    // Stopped during the load: the flag stays false, so the next task reads again,
                    // and nothing is bound.
                    if (mStopped) {
                        return;
                    }
                    synchronized (LoaderTask.this) {
                        mWorkspaceLoaded = true;
                    }
                } finally {
                    // Cleared in finally, so an exception or a stop never leaves it set.
                    mIsLoadingWorkspace = false;
                }
            }
            if (!mAllAppsLoaded) {
                // Runs after the workspace, because it reuses saved items from sItemsIdMap and
                // places new apps around the cells those items occupy.
                loadAllApps();
                if (mStopped) {
                    return;
                }
                synchronized (LoaderTask.this) {
                    mAllAppsLoaded = true;
                }
            }
            // Binding reads the statics even when both parts were loaded earlier, so a restarted
            // load rebinds from memory without a query.
            bindWorkspace(cbk);
            bindAllApps(cbk);
            synchronized (mLock) {
                // Cleared only if no newer task has replaced this one.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
        }

        private void loadWorkspace() {
            final Context context = mContext;
            final ContentResolver contentResolver = context.getContentResolver();
            final PackageManager manager = context.getPackageManager();
            final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
            final ArrayList<Long> itemsToRemove = new ArrayList<Long>();

            // Lets the provider set up its default rows before the query, when the provider is
            // reachable.
            LauncherProvider provider = mApp.getLauncherProvider();
            if (provider != null) {
                provider.loadDefaultFavoritesIfNecessary();
            }

            // All shared state is emptied first, so only the rows read below remain afterwards.
            synchronized (sItemsIdMap) {
                sWorkspaceItems.clear();
                sAppWidgets.clear();
                sItemsIdMap.clear();
                sFolders.clear();
                sDbHotseatCellCountX = -1;
            }
            mLabelCache.clear();

            final Cursor c = contentResolver.query(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION,
                    null, null, null, null);
            // No cursor: the lists stay empty and the worker goes on with the next step.
            if (c == null) {
                return;
            }
            try {
                final int idIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
                final int intentIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT);
                final int titleIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.TITLE);
                final int iconTypeIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_TYPE);
                final int iconIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON);
                final int iconPackageIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_PACKAGE);
                final int iconResourceIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.ICON_RESOURCE);
                final int containerIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.CONTAINER);
                final int itemTypeIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.ITEM_TYPE);
                final int appWidgetIdIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.APPWIDGET_ID);
                final int screenIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.SCREEN);
                final int cellXIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLX);
                final int cellYIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.CELLY);
                final int spanXIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANX);
                final int spanYIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.SPANY);
                final int appIdIndex = c.getColumnIndexOrThrow(LauncherSettings.Favorites.APP_ID);

                // A stop ends the loop at the next row; rows read so far stay in memory, but run
                // does not mark the workspace loaded.
                while (!mStopped && c.moveToNext()) {
                    // Each row has its own try, so a row that throws is logged and skipped while
                    // the loop goes on.
                    try {
                        int itemType = c.getInt(itemTypeIndex);
                        long id = c.getLong(idIndex);
                        long container = c.getLong(containerIndex);
                        switch (itemType) {
                            case LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION:
                            case LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT: {
                                String intentDescription = c.getString(intentIndex);
                                Intent intent;
                                try {
                                    // An unparseable or null intent skips the row with continue;
                                    // unlike a missing app, its row is not deleted.
                                    intent = Intent.parseUri(intentDescription, 0);
                                } catch (URISyntaxException e) {
                                    continue;
                                } catch (NullPointerException e) {
                                    continue;
                                }
                                ShortcutInfo info;
                                if (itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION) {
                                    info = getShortcutInfo(manager, intent, context, c, iconIndex,
                                            titleIndex);
                                } else {
                                    info = getShortcutInfo(c, context, iconTypeIndex,
                                            iconPackageIndex, iconResourceIndex, iconIndex, titleIndex);
                                }
                                // Only the application reader returns null, when the intent has no
                                // component or no activity resolves it; such rows are deleted
                                // after the loop.
                                if (info == null) {
                                    // The app is gone: its row goes too.
                                    itemsToRemove.add(id);
                                    break;
                                }
                                info.intent = intent;
                                info.id = id;
                                info.container = container;
                                info.screen = c.getInt(screenIndex);
                                info.cellX = c.getInt(cellXIndex);
                                info.cellY = c.getInt(cellYIndex);
                                info.appId = c.getString(appIdIndex);
                                // Items inside folders stay out of sWorkspaceItems; their
                                // FolderInfo holds them.
                                if (isTopLevel(info)) {
                                    sWorkspaceItems.add(info);
                                } else {
                                    // The folder's own row may come later; addToFolder then makes
                                    // the placeholder that the folder row fills in.
                                    addToFolder(info, container);
                                }
                                if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                                    // Tracks the dock size that the saved dock items need.
                                    noteHotseatCell(info);
                                }
                                // Every loaded item is in the id map, folder children included.
                                sItemsIdMap.put(info.id, info);
                                break;
                            }
                            case LauncherSettings.Favorites.ITEM_TYPE_FOLDER:
                            case LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER: {
                                // Reuses any placeholder made by addToFolder, so items read before
                                // their folder row stay in it.
                                FolderInfo folder = makeFolder(itemType, id);
                                folder.title = c.getString(titleIndex);
                                folder.id = id;
                                folder.container = container;
                                folder.screen = c.getInt(screenIndex);
                                folder.cellX = c.getInt(cellXIndex);
                                folder.cellY = c.getInt(cellYIndex);
                                folder.appId = c.getString(appIdIndex);
                                // A folder in a non-top-level container is kept only in the id map
                                // and sFolders.
                                if (isTopLevel(folder)) {
                                    sWorkspaceItems.add(folder);
                                }
                                if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                                    noteHotseatCell(folder);
                                }
                                sItemsIdMap.put(folder.id, folder);
                                break;
                            }
                            case LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET: {
                                int appWidgetId = c.getInt(appWidgetIdIndex);
                                // The widget id is checked against AppWidgetManager; with no
                                // provider package the row is queued for deletion.
                                final AppWidgetProviderInfo provider2 = widgets.getAppWidgetInfo(appWidgetId);
                                if (provider2 == null || provider2.provider == null
                                        || provider2.provider.getPackageName() == null) {
                                    LogHelper.w(TAG + "Deleting widget that isn't installed anymore: id="
                                            + id + " appWidgetId=" + appWidgetId);
                                    itemsToRemove.add(id);
                                    break;
                                }
                                LauncherAppWidgetInfo appWidgetInfo = new LauncherAppWidgetInfo(appWidgetId);
                                appWidgetInfo.id = id;
                                appWidgetInfo.screen = c.getInt(screenIndex);
                                appWidgetInfo.cellX = c.getInt(cellXIndex);
                                appWidgetInfo.cellY = c.getInt(cellYIndex);
                                appWidgetInfo.spanX = c.getInt(spanXIndex);
                                appWidgetInfo.spanY = c.getInt(spanYIndex);
                                appWidgetInfo.container = container;
                                appWidgetInfo.providerName = provider2.provider;
                                // A widget outside the desktop is logged and left out of memory;
                                // its row is kept.
                                if (container != LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                                    LogHelper.e(TAG + "Widget found where container != CONTAINER_DESKTOP, ignoring!");
                                    break;
                                }
                                sItemsIdMap.put(appWidgetInfo.id, appWidgetInfo);
                                // Widgets go to sAppWidgets rather than sWorkspaceItems;
                                // bindWorkspace binds them separately after the items.
                                sAppWidgets.add(appWidgetInfo);
                                break;
                            }
                            // Built-in widgets are plain ItemInfo objects and join sWorkspaceItems
                            // whatever their container.
                            case LauncherSettings.Favorites.ITEM_TYPE_WIDGET_CLOCK:
                            case LauncherSettings.Favorites.ITEM_TYPE_WIDGET_SEARCH:
                            case LauncherSettings.Favorites.ITEM_TYPE_WIDGET_PHOTO_FRAME: {
                                ItemInfo builtIn = new ItemInfo();
                                builtIn.itemType = itemType;
                                builtIn.id = id;
                                builtIn.container = container;
                                builtIn.screen = c.getInt(screenIndex);
                                builtIn.cellX = c.getInt(cellXIndex);
                                builtIn.cellY = c.getInt(cellYIndex);
                                builtIn.spanX = c.getInt(spanXIndex);
                                builtIn.spanY = c.getInt(spanYIndex);
                                sWorkspaceItems.add(builtIn);
                                sItemsIdMap.put(builtIn.id, builtIn);
                                break;
                            }
                            // Unknown item types are skipped and their rows kept.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogHelper.w(TAG + "Desktop items loading interrupted: " + e);
                    }
                }
            } finally {
                c.close();
            }

            // Deletes run after the cursor is closed, one URI per row.
            for (long id : itemsToRemove) {
                contentResolver.delete(LauncherSettings.Favorites.getContentUri(id, false), null, null);
            }
        }

        private void noteHotseatCell(ItemInfo info) {
            // Takes the larger of the two cell indices plus one: a dock item at cellX 3, cellY 0
            // needs 4 cells, and the count only grows.
            int pos = Math.max(info.cellX, info.cellY) + 1;
            if (pos > sDbHotseatCellCountX) {
                sDbHotseatCellCountX = pos;
            }
        }

        /**
         * Reads every launcher activity into the all-apps list. Activities with no saved item get
         * one in the first free desktop cell, so every app shows on the home screen.
         */
        private void loadAllApps() {
            final PackageManager packageManager = mContext.getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent,
                    PackageManager.GET_META_DATA);
            // Cleared even when the query returns nothing.
            synchronized (mAllAppsList) {
                mAllAppsList.clear();
            }
            // No activity list: all-apps stays empty and nothing is placed.
            if (apps == null) {
                return;
            }
            // Component to its first saved application item; a later item for the same component
            // is not used here.
            HashMap<ComponentName, ShortcutInfo> saved = new HashMap<ComponentName, ShortcutInfo>();
            synchronized (sItemsIdMap) {
                for (ItemInfo item : sItemsIdMap.values()) {
                    if (item instanceof ShortcutInfo
                            && item.itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION) {
                        ComponentName cn = ((ShortcutInfo) item).getComponent();
                        if (cn != null && !saved.containsKey(cn)) {
                            saved.put(cn, (ShortcutInfo) item);
                        }
                    }
                }
            }
            ArrayList<ShortcutInfo> toPlace = new ArrayList<ShortcutInfo>();
            for (ResolveInfo ri : apps) {
                ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName,
                        ri.activityInfo.name);
                // A hidden app is neither listed nor given a desktop cell.
                if (HiddenIconsManager.getInstance().isHiddenIcon(cn)) {
                    continue;
                }
                ShortcutInfo info = saved.get(cn);
                synchronized (mAllAppsList) {
                    // A saved item is reused, so the all-apps entry is the very object bound on
                    // the desktop.
                    if (info != null) {
                        info.componentName = cn;
                        mAllAppsList.addHide(info);
                    } else {
                        info = new ShortcutInfo(packageManager, ri, mIconCache, mLabelCache);
                        mAllAppsList.addHide(info);
                        toPlace.add(info);
                    }
                }
            }
            // Placement happens once all activities are listed, still on the worker thread.
            placeNewApps(mContext, toPlace);
        }
    }

    /**
     * Gives each new app the first free desktop cell (opening pages up to the maximum) and saves
     * it. Apps that find no room keep no saved item.
     */
    void placeNewApps(Context context, ArrayList<ShortcutInfo> apps) {
        if (apps.isEmpty()) {
            return;
        }
        // occupied is indexed [page][x][y]; 9 pages of 4x4 give 144 cells.
        int screens = sMaxScreens;
        boolean[][][] occupied = new boolean[screens][sCellCountX][sCellCountY];
        synchronized (sItemsIdMap) {
            // Every top-level item is passed, but markOccupied only marks desktop ones.
            for (ItemInfo item : sWorkspaceItems) {
                markOccupied(occupied, item);
            }
            for (LauncherAppWidgetInfo item : sAppWidgets) {
                markOccupied(occupied, item);
            }
        }
        // The cursor is kept across apps, so each search resumes at the last cell taken instead of
        // page 0.
        int s = 0;
        int x = 0;
        int y = 0;
        for (ShortcutInfo info : apps) {
            boolean found = false;
            // Scans x first, then y, then the page. Example on 4x4 with (0,0) and (1,0) taken on
            // page 0: the first new app gets (2,0), the next (3,0), then (0,1).
            while (s < screens && !found) {
                if (!occupied[s][x][y]) {
                    found = true;
                    break;
                }
                x++;
                if (x >= sCellCountX) {
                    x = 0;
                    y++;
                    if (y >= sCellCountY) {
                        y = 0;
                        s++;
                    }
                }
            }
            // Once every page is full, s equals screens, and each later app fails at once without
            // scanning.
            if (!found) {
                LogHelper.w(TAG + "no room on the desktop for " + info.title);
                continue;
            }
            // The cell is marked so the next search moves past it.
            occupied[s][x][y] = true;
            // Saved without notification, so the favorites observer does not reload the model for
            // each app.
            addItemToDatabase(context, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, s, x, y,
                    false);
            // Pages are counted from 1: an app put on page index 2 needs 3 shown pages, so the
            // setting rises to 3 if it was lower and is saved.
            if (s + 1 > Settings.getDesktopScreen()) {
                // A page more is shown for it.
                Settings.setDeskTopScreen(s + 1);
                LauncherApplication app = LauncherApplication.getActiveInstance();
                if (app != null && app.getSettings() != null) {
                    app.getSettings().save();
                }
            }
        }
    }

    private static void markOccupied(boolean[][][] occupied, ItemInfo item) {
        // Dock and folder items take no desktop cells.
        if (item.container != LauncherSettings.Favorites.CONTAINER_DESKTOP) {
            return;
        }
        // Items on pages beyond the grid are ignored.
        if (item.screen < 0 || item.screen >= occupied.length) {
            return;
        }
        for (int x = item.cellX; x < item.cellX + item.spanX; x++) {
            for (int y = item.cellY; y < item.cellY + item.spanY; y++) {
                // Cells off the grid are clipped: a 2x2 widget at (3,3) in a 4x4 grid marks only
                // (3,3).
                if (x >= 0 && y >= 0 && x < sCellCountX && y < sCellCountY) {
                    occupied[item.screen][x][y] = true;
                }
            }
        }
    }

    /** Makes the in-memory item of a folder row. */
    FolderInfo makeFolder(int itemType, long id) {
        // One FolderInfo per id; a folder made earlier, as a placeholder or on a past load, is
        // reused.
        FolderInfo folder = sFolders.get(id);
        if (folder == null) {
            folder = new FolderInfo(mApp, itemType);
            sFolders.put(id, folder);
        }
        // The type is reset from the row, so a placeholder made as a plain folder becomes a live
        // folder when its row says so.
        folder.itemType = itemType;
        return folder;
    }

    /** Puts a loaded item into its folder. */
    void addToFolder(ShortcutInfo info, long container) {
        // An unknown folder id gets a placeholder typed ITEM_TYPE_FOLDER until its own row is
        // read.
        makeFolder(sFolders.containsKey(container) ? sFolders.get(container).itemType
                : LauncherSettings.Favorites.ITEM_TYPE_FOLDER, container).add(info);
    }

    /** Deletes a folder's row and those of its items, and forgets them. */
    public static void deleteFolderContentsFromDatabase(Context context, final FolderInfo info) {
        final ContentResolver cr = context.getContentResolver();
        Runnable r = new Runnable() {
            public void run() {
                // The folder's row first, then every row whose CONTAINER equals the folder id.
                cr.delete(LauncherSettings.Favorites.getContentUri(info.id, false), null, null);
                cr.delete(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION,
                        LauncherSettings.Favorites.CONTAINER + "=?", new String[] {String.valueOf(info.id)});
                synchronized (sItemsIdMap) {
                    sItemsIdMap.remove(info.id);
                    sFolders.remove(info.id);
                    sWorkspaceItems.remove(info);
                    // Children are forgotten by id only; they were never in sWorkspaceItems.
                    for (ShortcutInfo child : info.contents) {
                        sItemsIdMap.remove(child.id);
                    }
                }
            }
        };
        runOnWorkerThread(r);
    }

    /**
     * Hands the loaded items to the home activity, a chunk per UI turn: desktop and dock items,
     * then widgets.
     */
    private void bindWorkspace(final Callbacks oldCallbacks) {
        final ArrayList<ItemInfo> workspaceItems;
        final ArrayList<LauncherAppWidgetInfo> appWidgets;
        synchronized (sItemsIdMap) {
            // Copies taken under the lock, so later changes to the statics do not alter what the
            // posted steps bind.
            workspaceItems = new ArrayList<ItemInfo>(sWorkspaceItems);
            appWidgets = new ArrayList<LauncherAppWidgetInfo>(sAppWidgets);
        }
        // Steps are posted in the order startBinding, item chunks, widgets, finishBindingItems.
        mHandler.post(new Runnable() {
            public void run() {
                // Each step checks the activity when it runs; a step finding another activity is
                // skipped while later steps still run their own check.
                Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.startBinding();
                }
            }
        });
        final int n = workspaceItems.size();
        for (int i = 0; i < n; i += ITEMS_CHUNK) {
            final int start = i;
            // The last chunk takes what is left: with n 14 and i 12, the size is 2.
            final int chunkSize = (i + ITEMS_CHUNK <= n) ? ITEMS_CHUNK : (n - i);
            mHandler.post(new Runnable() {
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindItems(workspaceItems, start, start + chunkSize);
                    }
                }
            });
        }
        for (final LauncherAppWidgetInfo widget : appWidgets) {
            mHandler.post(new Runnable() {
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindAppWidget(widget);
                    }
                }
            });
        }
        mHandler.post(new Runnable() {
            public void run() {
                Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.finishBindingItems();
                }
            }
        });
    }

    private void bindAllApps(final Callbacks oldCallbacks) {
        final ArrayList<ShortcutInfo> list;
        synchronized (mAllAppsList) {
            // A copy of the list, so the activity gets a list the worker no longer changes.
            list = new ArrayList<ShortcutInfo>(mAllAppsList.data);
        }
        mHandler.post(new Runnable() {
            public void run() {
                Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.bindAllApplications(list);
                }
            }
        });
    }

    /**
     * Unlike the LoaderTask version, this one does not check whether a load was stopped; it only
     * requires the same live activity.
     */
    Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
        synchronized (mLock) {
            if (mCallbacks == null) {
                return null;
            }
            final Callbacks callbacks = mCallbacks.get();
            if (callbacks != oldCallbacks || callbacks == null) {
                return null;
            }
            return callbacks;
        }
    }

    // ---------------------------------------------------------------- package changes

    class PackageUpdatedTask implements Runnable {
        final int mOp;
        final String[] mPackages;

        PackageUpdatedTask(int op, String[] packages) {
            mOp = op;
            mPackages = packages;
        }

        public void run() {
            final Context context = mApp;
            final String[] packages = mPackages;
            final int n = packages.length;
            ArrayList<ShortcutInfo> added = null;
            ArrayList<ShortcutInfo> removed = null;
            ArrayList<ShortcutInfo> modified = null;
            // The lock is held while the list changes and while its added, removed and modified
            // lists are copied and cleared, so no two tasks mix their results.
            synchronized (mAllAppsList) {
                switch (mOp) {
                    case OP_ADD:
                        for (int i = 0; i < n; i++) {
                            mAllAppsList.addPackage(context, packages[i]);
                        }
                        break;
                    case OP_UPDATE:
                        for (int i = 0; i < n; i++) {
                            mAllAppsList.updatePackage(context, packages[i]);
                        }
                        break;
                    case OP_REMOVE:
                    case OP_UNAVAILABLE:
                        for (int i = 0; i < n; i++) {
                            mAllAppsList.removePackage(packages[i]);
                        }
                        break;
                    default:
                        break;
                }
                // Each result list is copied then cleared, so the next task starts with empty
                // ones.
                if (mAllAppsList.added.size() > 0) {
                    added = new ArrayList<ShortcutInfo>(mAllAppsList.added);
                    mAllAppsList.added.clear();
                }
                if (mAllAppsList.removed.size() > 0) {
                    removed = new ArrayList<ShortcutInfo>(mAllAppsList.removed);
                    mAllAppsList.removed.clear();
                }
                if (mAllAppsList.modified.size() > 0) {
                    modified = new ArrayList<ShortcutInfo>(mAllAppsList.modified);
                    mAllAppsList.modified.clear();
                }
            }

            if (added != null) {
                // New apps get desktop cells and saved rows before the activity hears of them,
                // matching what bindAppsAdded expects.
                placeNewApps(context, added);
            }
            // false only for OP_UNAVAILABLE; an actual removal is permanent.
            final boolean permanent = mOp != OP_UNAVAILABLE;
            if (removed != null) {
                for (ShortcutInfo info : removed) {
                    // Icons are dropped in both cases.
                    mIconCache.remove(info.getComponent());
                }
                if (permanent) {
                    // Only permanent removals delete saved items; apps that went away with the SD
                    // card keep theirs for when they come back.
                    deleteItemsOfApps(context, removed);
                }
            }

            // The activity is captured now; each posted step checks that it is still the
            // registered one.
            final Callbacks callbacks = getCallbacks();
            // With no activity the memory and database changes still stand; the activity gets them
            // at its next bind.
            if (callbacks == null) {
                LogHelper.w(TAG + "Nobody to tell about the new app.  Launcher is probably loading.");
                return;
            }
            if (added != null) {
                final ArrayList<ShortcutInfo> addedFinal = added;
                mHandler.post(new Runnable() {
                    public void run() {
                        Callbacks cb = getCallbacks();
                        if (callbacks == cb && cb != null) {
                            callbacks.bindAppsAdded(addedFinal);
                        }
                    }
                });
            }
            if (modified != null) {
                final ArrayList<ShortcutInfo> modifiedFinal = modified;
                mHandler.post(new Runnable() {
                    public void run() {
                        Callbacks cb = getCallbacks();
                        if (callbacks == cb && cb != null) {
                            callbacks.bindAppsUpdated(modifiedFinal);
                        }
                    }
                });
            }
            if (removed != null) {
                final ArrayList<ShortcutInfo> removedFinal = removed;
                mHandler.post(new Runnable() {
                    public void run() {
                        Callbacks cb = getCallbacks();
                        if (callbacks == cb && cb != null) {
                            callbacks.bindAppsRemoved(removedFinal, permanent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Deletes the saved items that launch the given activities (on the desktop, in the dock and
     * in folders).
     */
    void deleteItemsOfApps(Context context, ArrayList<ShortcutInfo> apps) {
        // Components of the removed apps; entries with a null component are skipped.
        HashSet<ComponentName> gone = new HashSet<ComponentName>();
        for (ShortcutInfo info : apps) {
            if (info.getComponent() != null) {
                gone.add(info.getComponent());
            }
        }
        ArrayList<ItemInfo> toDelete = new ArrayList<ItemInfo>();
        // Collects first and deletes after, because deleteItemFromDatabase runs inline on the
        // worker and removes from sItemsIdMap, which would break an iteration over its values in
        // progress.
        synchronized (sItemsIdMap) {
            for (ItemInfo item : sItemsIdMap.values()) {
                if (item instanceof ShortcutInfo
                        && item.itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION
                        && gone.contains(((ShortcutInfo) item).getComponent())) {
                    toDelete.add(item);
                }
            }
        }
        for (ItemInfo item : toDelete) {
            deleteItemFromDatabase(context, item);
            removeFromFolder(item);
        }
    }

    /** Takes a deleted item out of the folder holding it. */
    void removeFromFolder(ItemInfo item) {
    }

    // ---------------------------------------------------------------- row readers

    /**
     * An application item: title and icon from the app (the icon saved in the row when the app
     * gives none). Null when the activity is not installed.
     */
    ShortcutInfo getShortcutInfo(PackageManager manager, Intent intent, Context context, Cursor c,
            int iconIndex, int titleIndex) {
        // No component: null, so loadWorkspace deletes the row.
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return null;
        }
        final ShortcutInfo info = new ShortcutInfo();
        // No activity resolves the intent, so the app is treated as not installed.
        final ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return null;
        }
        info.componentName = componentName;
        // Icon order: the icon cache, then the row's saved blob, then the default icon.
        Bitmap icon = mIconCache.getIcon(componentName, resolveInfo, mLabelCache);
        if (icon == null && c != null) {
            icon = getIconFromCursor(c, iconIndex, context);
        }
        if (icon == null) {
            icon = mIconCache.getDefaultIcon();
            info.usingFallbackIcon = true;
        }
        info.setIcon(icon);
        // Title order: the label cache, then GetOemName (cached when not null), then the row's
        // title, then the class name.
        if (mLabelCache.containsKey(componentName)) {
            info.title = mLabelCache.get(componentName);
        } else {
            info.title = GetOemName.getOemName(resolveInfo, manager);
            if (info.title != null) {
                mLabelCache.put(componentName, info.title);
            }
        }
        if (info.title == null && c != null) {
            info.title = c.getString(titleIndex);
        }
        if (info.title == null) {
            info.title = componentName.getClassName();
        }
        info.itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
        return info;
    }

    /**
     * A shortcut item: title and icon from its row.
     */
    ShortcutInfo getShortcutInfo(Cursor c, Context context, int iconTypeIndex, int iconPackageIndex,
            int iconResourceIndex, int iconIndex, int titleIndex) {
        Bitmap icon = null;
        final ShortcutInfo info = new ShortcutInfo();
        info.itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
        // Shortcut titles come only from the row.
        info.title = c.getString(titleIndex);
        int iconType = c.getInt(iconTypeIndex);
        switch (iconType) {
            case LauncherSettings.BaseLauncherColumns.ICON_TYPE_RESOURCE:
                String packageName = c.getString(iconPackageIndex);
                String resourceName = c.getString(iconResourceIndex);
                // A resource icon is loaded from the package's own resources; any failure falls
                // back to the row's blob.
                if (packageName != null && resourceName != null) {
                    PackageManager packageManager = context.getPackageManager();
                    info.customIcon = false;
                    try {
                        android.content.res.Resources resources =
                                packageManager.getResourcesForApplication(packageName);
                        // An identifier of 0 means no such resource.
                        final int id = resources.getIdentifier(resourceName, null, null);
                        if (id != 0) {
                            icon = Utilities.createIconBitmap(resources.getDrawable(id), context, null);
                        }
                    } catch (Exception e) {
                        // drop this. we have other places to look for icons
                    }
                    // The resource names are kept whenever both are present, even when loading the
                    // icon failed.
                    info.iconResource = new Intent.ShortcutIconResource();
                    info.iconResource.packageName = packageName;
                    info.iconResource.resourceName = resourceName;
                }
                if (icon == null) {
                    icon = getIconFromCursor(c, iconIndex, context);
                }
                break;
            case LauncherSettings.BaseLauncherColumns.ICON_TYPE_BITMAP:
                icon = getIconFromCursor(c, iconIndex, context);
                // customIcon is true only when the blob decoded to an icon.
                info.customIcon = icon != null;
                break;
            default:
                break;
        }
        // The default icon is marked usingFallbackIcon, for both readers.
        if (icon == null) {
            icon = mIconCache.getDefaultIcon();
            info.usingFallbackIcon = true;
        }
        info.setIcon(icon);
        return info;
    }

    Bitmap getIconFromCursor(Cursor c, int iconIndex, Context context) {
        // No blob in the row: null, so the caller tries the next source.
        byte[] data = c.getBlob(iconIndex);
        if (data == null) {
            return null;
        }
        // Any exception while making the bitmap gives null instead of failing the row.
        try {
            return Utilities.createIconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length),
                    context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Orders widgets and shortcuts of the picker by label.
     */
    public static class WidgetAndShortcutNameComparator implements Comparator<Object> {
        private final Collator mCollator;
        private final PackageManager mPackageManager;
        private final HashMap<Object, String> mLabelCache;

        public WidgetAndShortcutNameComparator(PackageManager pm) {
            mPackageManager = pm;
            mLabelCache = new HashMap<Object, String>();
            // Collator for the default locale at the time the comparator is made.
            mCollator = Collator.getInstance();
        }

        public final int compare(Object a, Object b) {
            String labelA = label(a);
            String labelB = label(b);
            return mCollator.compare(labelA, labelB);
        }

        private String label(Object o) {
            // Labels are cached per object, so each is computed once per comparator.
            if (mLabelCache.containsKey(o)) {
                return mLabelCache.get(o);
            }
            String label;
            if (o instanceof AppWidgetProviderInfo) {
                label = ((AppWidgetProviderInfo) o).label;
            } else if (o instanceof ResolveInfo) {
                CharSequence cs = ((ResolveInfo) o).loadLabel(mPackageManager);
                label = cs != null ? cs.toString() : null;
            } else {
                label = o != null ? o.toString() : null;
            }
            // A null label becomes the empty string so the collator never gets null; labels are
            // trimmed before comparing.
            if (label == null) {
                label = "";
            }
            label = label.trim();
            mLabelCache.put(o, label);
            return label;
        }
    }
}
