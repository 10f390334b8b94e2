/*
 * Loads the simple launcher's screen items, widgets, icon matches and two app folders from the
 * favorites content provider into static lists, and hands them to the launcher through Callbacks.
 * startLoader posts a LoaderTask to one shared worker thread; the task reads the database, then
 * queues bind runnables on mHandler in a fixed order ending with finishBindingItems. As a
 * BroadcastReceiver it turns package and locale broadcasts into PackageUpdatedTasks or a forced
 * reload on that same worker. The static database helpers write inline when already on the worker
 * and post otherwise. initialize must run first, since startLoader schedules nothing without live
 * callbacks.
 */
package com.huawei.android.launcher.simpleui;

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
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.Process;

import com.huawei.android.launcher.DeferredHandler;
import com.huawei.android.launcher.HiddenIconsManager;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LauncherHelper;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.Utilities;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Callbacks, loader flags and caches belong to each instance, but the item lists it fills are
 * static, so every instance and the worker thread share one set of lists.
 */
public class SimpleLauncherModel extends BroadcastReceiver {

    /**
     * Intent action queried by makeItemInfoForNormalHome; the activities that answer it are put in
     * sOtherApps when the theme check in loadFolder passes.
     */
    public static final String NORMAL_HOME_ACTION = "com.huawei.android.launcher.action.ChangeToNormal";

    /**
     * In this file only deleteItemFromLauncherDatabase uses this URI, to delete launcher favorites
     * rows by intent string; the simple tables go through SimpleLauncherSettings.SimpleFavorites
     * instead.
     */
    static final Uri CONTENT_URI = Uri.parse("content://com.huawei.android.launcher.settings"
            + "/favorites?" + "notify=true");

    /**
     * bindWorkspace hands sFavoriteItems to bindItems in ranges of this size; with 14 items it
     * posts the ranges 0 to 6, 6 to 12 and 12 to 14.
     */
    private static final int ITEMS_CHUNK = 6;

    /**
     * Concatenated straight onto each message with no separator, so log lines read as the tag
     * followed directly by the text.
     */
    private static final String TAG = "SimpleLauncherMode";

    static final String TABLE_FAVORITES = "favorites";

    /**
     * Set to true whenever folder callbacks take a bindAppsChanged call; nothing in this class
     * sets it back to false. Read through isNeedSimpleLauncherRefresh.
     */
    private static boolean needSimpleLauncherRefresh = false;

    // sWorker is owned by SimpleLauncherModel.
    private static final Handler sWorker;

    /**
     * One background thread shared by all instances. Loader tasks, package tasks and posted
     * database writes all run on it in the order they were posted, and the static helpers compare
     * its thread id with Process.myTid() to run a write inline when they are already on it instead
     * of queueing it behind later work.
     */
    private static final HandlerThread sWorkerThread;

    // get all app infos in ram
    static ArrayList<SimpleItemInfo> sFavoriteItems = new ArrayList<SimpleItemInfo>();

    /**
     * Apps for which isBelongToDownloadFolder returns true. filterDeskApps fills it,
     * getFavoriteAppItem clears it at the start of each load, and sortAndArrangeFolderApps orders
     * it by install time and assigns grid positions.
     */
    static ArrayList<SimpleApplicationInfo> sDownloadApps = new ArrayList<SimpleApplicationInfo>();

    /**
     * Maps a favorites row id to its loaded item. addOrUpdtateItemInDatabase uses its keys to
     * choose between an insert and an update, and the delete helpers remove the id here before the
     * database delete is queued.
     */
    static final HashMap<Long, SimpleItemInfo> sItemsIdMap = new HashMap<Long, SimpleItemInfo>();

    // get all favorite widget infos in ram
    static ArrayList<SimpleLauncherAppWidgetInfo> sFavoriteWidgets = new ArrayList<SimpleLauncherAppWidgetInfo>();

    // all folders
    static ArrayList<SimpleItemInfo> sFolders = new ArrayList<SimpleItemInfo>();

    /**
     * Launcher activities that are not on the screen, not hidden and not in the download folder,
     * plus the NORMAL_HOME_ACTION activities when the theme check passes.
     */
    static ArrayList<SimpleApplicationInfo> sOtherApps = new ArrayList<SimpleApplicationInfo>();

    /**
     * Rows of the icon match table, rebuilt on each workspace load. findIconMatch scans it in
     * order and the first entry with the same component wins.
     */
    static ArrayList<IconMatchInfo> sIconMatchInfos = new ArrayList<IconMatchInfo>();

    static {
        // The thread must be started before getLooper is called: HandlerThread.getLooper returns
        // null for a thread that is not alive, and otherwise waits until the looper has been
        // prepared.
        sWorkerThread = new HandlerThread("simpleui-loader");
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    /**
     * Components of application rows loaded onto the screen by getFavoriteAppItem. filterDeskApps
     * and makeItemInfoForNormalHome skip any component found here, so an app placed on the screen
     * is not also put in a folder. Only the keys are read in this file.
     */
    private HashMap<ComponentName, String> mFavoriteDeskApps = new HashMap<ComponentName, String>();

    // SimpleLauncherModel can set mFolderCallbacks to it.
    private WeakReference<FolderCallbacks> mFolderCallbacks;

    /**
     * Used as the context for forceReload's startLoader, for the content resolver in
     * deleteItemInSimpleDataBasedByPackageName and for the delete in getDataInDb.
     */
    private LauncherApplication mApp;

    /**
     * Guards the assignment of both callback references, mLoaderTask and the loaded flags as
     * forceReload resets them; LoaderTask.run also takes it around setting the thread priority and
     * around clearing mLoaderTask.
     */
    private final Object mLock = new Object();

    /**
     * Every bind callback is posted through this handler instead of being called on the worker
     * thread that did the loading.
     */
    private DeferredHandler mHandler = new DeferredHandler();

    /**
     * The most recently scheduled loader. startLoader replaces it and a finishing task clears it
     * only if it is still the current one.
     */
    private LoaderTask mLoaderTask;

    /**
     * Set after a folder load that was not stopped; while true, loadAndBindFolder skips querying
     * the package manager and rebinds the existing lists. forceReload resets it.
     */
    private boolean mFolderLoaded;

    /**
     * Set after a workspace load that was not stopped; while true, loadAndBindWorkspace rebinds
     * the static lists without reading the database. forceReload resets it.
     */
    private boolean mWorkspaceLoaded;

    /**
     * Shared with mAllAppsList and every SimpleApplicationInfo built here. PackageUpdatedTask
     * removes the entries of removed components and forceReload flushes it before restarting.
     */
    private SimpleIconCache mIconCache;

    /**
     * Replaced by a new map each time a LoaderTask is created, so cached labels last for one load;
     * clearItems empties it.
     */
    private HashMap<Object, CharSequence> mLabelCache;

    // SimpleLauncherModel can set mCallbacks to it.
    private WeakReference<Callbacks> mCallbacks;

    /**
     * Holds the apps known to the model; its added, removed and modified lists are filled by
     * package operations and swapped out by PackageUpdatedTask.
     */
    private SimpleAllAppsList mAllAppsList;

    /**
     * SimpleLauncherModel constructor.
     *
     * @param app the LauncherApplication
     * @param iconCache the host SimpleIconCache which used for reading icon
     */
    public SimpleLauncherModel(LauncherApplication app, SimpleIconCache iconCache) {
        // Nothing is loaded or registered here; data arrives only after initialize has set
        // callbacks and startLoader has been called.
        mApp = app;
        mIconCache = iconCache;

        // Create the SimpleAllAppsList object.
        mAllAppsList = new SimpleAllAppsList(mIconCache);
    }

    /**
     * Callbacks for the folder views.
     */
    public interface FolderCallbacks {

        /**
         * Reload apps.
         */
        void reloadApps();

        /**
         * bind apps changed.
         */
        void bindAppsChanged();
    }

    /**
     * Callbacks for the launcher.
     */
    public interface Callbacks {

        /**
         * start binding.
         */
        void startBinding();

        /**
         * bind items.
         *
         * @param items items
         * @param start start
         * @param end end
         */
        void bindItems(List<SimpleItemInfo> items, int start, int end);

        /**
         * bind widgets.
         *
         * @param widgets widgets
         */
        void bindWidgets(List<SimpleLauncherAppWidgetInfo> widgets);

        /**
         * finish binding items.
         */
        void finishBindingItems();

        /**
         * bind apps added.
         *
         * @param apps apps
         * @param permanent permanent
         */
        void bindAppsAdded(ArrayList<SimpleApplicationInfo> apps,
                boolean permanent);

        /**
         * bind apps updated.
         *
         * @param apps apps
         */
        void bindAppsUpdated(ArrayList<SimpleApplicationInfo> apps);

        /**
         * bind apps removed.
         *
         * @param apps apps
         * @param permanent permanent
         */
        void bindAppsRemoved(ArrayList<SimpleApplicationInfo> apps,
                boolean permanent);

        /**
         * bind Folders.
         *
         * @param folders folders
         */
        void bindFolders(List<SimpleItemInfo> folders);

        /**
         * Callback bind need added items and save.
         */
        void bindNeedAddedItemsAndSave();
    }

    /**
     * Sets the launcher callbacks.
     */
    public void initialize(Callbacks callbacks) {
        // A weak reference, so the model does not keep the launcher reachable. startLoader does
        // nothing until this holds a live object, and tryGetCallbacks compares against it to drop
        // binds meant for an older launcher.
        synchronized (mLock) {
            mCallbacks = new WeakReference<Callbacks>(callbacks);
        }

    }

    /**
     * Sets the folder callbacks.
     */
    public void initializeFolder(FolderCallbacks callbacks) {
        // While this holds a live object, bindFolder, refreshApp and reloadFolders call its
        // bindAppsChanged instead of Callbacks.bindFolders.
        synchronized (mLock) {
            mFolderCallbacks = new WeakReference<FolderCallbacks>(callbacks);
        }
    }

    /**
     * Clears the folder callbacks.
     */
    public void destroyFolderCallbacks() {
        synchronized (mLock) {
            // With no folder callbacks, folder updates fall back to Callbacks.bindFolders with
            // sFolders.
            mFolderCallbacks = null;
        }
    }

    public static boolean isNeedSimpleLauncherRefresh() {
        return needSimpleLauncherRefresh;
    }

    public Handler getWorker() {
        // The same handler runs loader and package tasks, so work posted through it runs after
        // anything already queued there.
        return sWorker;
    }

    /**
     * LoaderTask.
     */
    private class LoaderTask implements Runnable {
        /**
         * Set by stopLocked under the task's own monitor, the one tryGetCallbacks and the
         * loaded-flag updates synchronize on, so a stopped task never marks data as loaded and its
         * queued binds return early.
         */
        private boolean mStopped;

        /**
         * Chooses the worker thread's priority in run; startLoader carries a true value over when
         * it replaces a task that was launching.
         */
        private boolean mIsLaunching;

        /**
         * Needed for the package manager and content resolver during the load; run sets it to null
         * when the load ends.
         */
        private Context mContext;

        LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
            // Each new task, including one replacing a stopped task, starts with an empty label
            // cache.
            mLabelCache = new HashMap<Object, CharSequence>();
        }

        boolean isLaunching() {
            return mIsLaunching;
        }

        /**
         * Callback Stoped Locked.
         */
        public void stopLocked() {
            // Synchronizes on the task itself, not on mLock, so startLoader can stop a task while
            // holding mLock without waiting for the load to finish.
            synchronized (this) {
                mStopped = true;
                this.notify();
            }
        }

        /**
         * Returns the live launcher callbacks only when this task is not stopped and the launcher
         * is the same object captured when the bind was queued; any other case gives null. For
         * example, if initialize is called with a new launcher between post and run, get() returns
         * the new one, it differs from oldCallbacks, and the stale bind is dropped.
         */
        Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
            synchronized (this) {
                if (mStopped) {
                    return null;
                }

                if (mCallbacks == null) {
                    return null;
                }

                final Callbacks cb = mCallbacks.get();
                if (cb != oldCallbacks) {
                    return null;
                }
                if (cb == null) {
                    LogHelper.w(TAG + "no mCallbacks");
                    return null;
                }

                return cb;
            }
        }

        /**
         * Runs on the worker. checkSimpleTable comes first so the table exists before the reads;
         * the lists are cleared before being refilled because every loader appends.
         * mFavoriteDeskApps must be rebuilt here before loadFolder filters against it.
         */
        private void loadWorkspace() {
            mApp.getLauncherProvider().getDatabaseHelper().checkSimpleTable();
            // clear favorite apps map
            if (!mFavoriteDeskApps.isEmpty()) {
                mFavoriteDeskApps.clear();
            }
            sFavoriteItems.clear();
            sFavoriteWidgets.clear();
            sFolders.clear();
            // Cleared before getFavoriteAppItem adds the screen's application items to its data
            // list.
            mAllAppsList.clear();
            sIconMatchInfos.clear();

            // Load the favorite items
            getFavoriteAppItem(mContext);

            // Add widgets
            getAppWidgetItems(mContext);

            // Icon matches are loaded after the screen items, and sIconMatchInfos was cleared
            // above so the table is not appended twice.
            loadIconMatchDb(mContext);
        }

        /**
         * Changes the list it is given: entries on the screen or hidden are removed from it. Each
         * other entry becomes a SimpleApplicationInfo that goes into mAllAppsList.data and into
         * exactly one of the two folder lists. Entries with a null activityInfo or applicationInfo
         * stay in the list but are added nowhere.
         */
        public void filterDeskApps(List<ResolveInfo> apps) {
            final PackageManager packageManager = mContext.getPackageManager();
            Iterator<ResolveInfo> i = apps.iterator();
            while (i.hasNext()) {
                final ResolveInfo resolveInfo = i.next();
                if (resolveInfo != null && resolveInfo.activityInfo != null
                        && resolveInfo.activityInfo.applicationInfo != null) {
                    // The key is the application's package plus the activity class, and
                    // containsKey compares it with the screen components by these two strings.
                    final ComponentName aifComponentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                            resolveInfo.activityInfo.name);
                    if (mFavoriteDeskApps.containsKey(aifComponentName)
                            || HiddenIconsManager.getInstance().isHiddenIcon(aifComponentName)) {
                        i.remove();
                    } else {
                        final SimpleApplicationInfo simpleInfo = new SimpleApplicationInfo(packageManager,
                                resolveInfo, mIconCache, mLabelCache);
                        mAllAppsList.data.add(simpleInfo);

                        // This test alone decides which folder an app lands in; nothing is sorted
                        // yet, that happens at the end of loadFolder.
                        if (simpleInfo.isBelongToDownloadFolder(packageManager)) {
                            sDownloadApps.add(simpleInfo);
                        } else {
                            sOtherApps.add(simpleInfo);
                        }
                    }
                }
            }
        }

        /**
         * Queries every launcher activity, filters it into the folder lists, then needs a live
         * launcher to finish. Without one it returns before updateDb and before sorting, so the
         * lists stay unsorted; loadAndBindFolder still sets mFolderLoaded unless the task was
         * stopped.
         */
        private void loadFolder() {
            final PackageManager packageManager = mContext.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent,
                    PackageManager.GET_META_DATA);

            // A null or empty query result skips filtering, leaving both folder lists empty, since
            // getFavoriteAppItem cleared them at the start of the load.
            if (apps != null && apps.size() > 0) {
                filterDeskApps(apps);
            }

            // Reads mCallbacks directly instead of through tryGetCallbacks. The object is then
            // cast to SimpleUILauncher to reach the application's provider, so any other Callbacks
            // implementation would throw ClassCastException there.
            Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
            if (callbacks == null) {
                LogHelper.w(TAG + "Nobody to tell about the new app.  Launcher is probably loading.");
                return;
            }

            ((LauncherApplication) ((SimpleUILauncher) callbacks).getApplicationContext())
                    .getLauncherProvider().updateDb();

            // The theme check adds the NORMAL_HOME_ACTION activities before the sort, so they are
            // ordered and positioned together with the other apps.
            if (LauncherHelper.getHasHWControlsTheme()) {
                makeItemInfoForNormalHome();
            }

            // Sorting comes after all additions so that the grid positions cover every app in each
            // list.
            sortAndArrangeFolderApps(sOtherApps);
            sortAndArrangeFolderApps(sDownloadApps);
        }

        /**
         * Dumps all icon match infos to the log.
         */
        public void dumpIconMatchLog() {
            // Called at the end of every icon match load, logging one info line per entry.
            int count = sIconMatchInfos.size();
            for (int i = 0; i < count; i++) {
                IconMatchInfo iconMatchInfo = sIconMatchInfos.get(i);
                LogHelper.i(TAG + "IconMatchInfos iconMatchInfo.intent = " + iconMatchInfo.intent
                        + "iconMatchInfo.iconPackage = " + iconMatchInfo.iconPackage
                        + "iconMatchInfo.iconResource = " + iconMatchInfo.iconResource);
            }
        }

        /**
         * Get item infos from icon_match table.
         *
         * @param context context
         */
        public void loadIconMatchDb(Context context) {
            // Appends one entry per row with a parsable intent. A row whose intent does not parse
            // is skipped; any other exception ends the read but keeps the entries already added.
            // The cursor is closed and the log dump runs in every case.
            ContentResolver cr = context.getContentResolver();
            if (null != cr) {
                Cursor cursor = null;
                try {
                    cursor = cr.query(SimpleLauncherSettings.SimpleFavorites.ICON_MATCH_CONTENT_URI,
                                    null, null, null, null);

                    if (cursor != null) {
                        // On an empty cursor moveToFirst leaves it after the last row, so the loop
                        // body never runs.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            final String iconResource = cursor.getString(
                                    cursor.getColumnIndex("iconResource"));
                            final String iconPackage = cursor.getString(
                                    cursor.getColumnIndex("iconPackage"));
                            final String intentDescription = cursor.getString(
                                    cursor.getColumnIndex("intent"));

                            Intent intent = null;
                            try {
                                intent = Intent.parseUri(intentDescription, 0);
                            } catch (URISyntaxException ex) {
                                // The cursor must be moved on before continuing, otherwise the
                                // loop would read the same bad row forever.
                                cursor.moveToNext();
                                continue;
                            }

                            IconMatchInfo iconMatchInfo = new IconMatchInfo();
                            iconMatchInfo.setMatchInfo(intent, iconPackage, iconResource);

                            sIconMatchInfos.add(iconMatchInfo);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception ex) {
                    // Keep whatever was read before the failure.
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            } else {
                LogHelper.e(TAG + "Method loadIconMatchDb: The cursor is null.");
            }
            dumpIconMatchLog();
        }

        /**
         * Applies the same screen and hidden filters as filterDeskApps, but every remaining
         * activity goes to sOtherApps without the download-folder test. Removing from the iterator
         * only changes the local query result.
         */
        private void makeItemInfoForNormalHome() {
            final PackageManager packageManager = mContext.getPackageManager();
            final List<ResolveInfo> normalHomeInfos = packageManager.queryIntentActivities(
                    new Intent(NORMAL_HOME_ACTION, null),
                    PackageManager.GET_META_DATA);

            Iterator<ResolveInfo> i = normalHomeInfos.iterator();
            while (i.hasNext()) {
                final ResolveInfo hwResolveInfo = i.next();
                final ComponentName hwResolveInfoName = new ComponentName(
                        hwResolveInfo.activityInfo.applicationInfo.packageName,
                        hwResolveInfo.activityInfo.name);
                if (mFavoriteDeskApps.containsKey(hwResolveInfoName)
                        || HiddenIconsManager.getInstance().isHiddenIcon(hwResolveInfoName)) {
                    i.remove();
                } else {
                    SimpleApplicationInfo application = new SimpleApplicationInfo(packageManager,
                            hwResolveInfo, mIconCache, mLabelCache);
                    mAllAppsList.data.add(application);
                    sOtherApps.add(application);
                }
            }
        }

        @Override
        public void run() {
            // Use the default priority while launching, background priority otherwise.
            synchronized (mLock) {
                if (LogHelper.HWDEBUG) {
                    LogHelper.i(TAG + "Setting thread priority to "
                          + (mIsLaunching ? "DEFAULT" : "BACKGROUND"));
                }
                // Process.setThreadPriority with no thread id changes the calling thread, here
                // sWorkerThread, and the new priority stays in effect for every later task on that
                // thread until changed again.
                android.os.Process.setThreadPriority(mIsLaunching
                        ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
            }

            // Loading and binding happen outside mLock, so initialize and startLoader are not
            // blocked while the database is read.
            loadAndBindWorkspace();
            synchronized (this) {
                if (mStopped) {
                    // Nothing else to do here; the task is cleaned up below.
                }
            }

            // release the Context.
            mContext = null;

            // A newer task may already have been stored by startLoader; clearing only when this
            // task is still the current one keeps that newer task referenced.
            synchronized (mLock) {
                // If we are still the last one to be scheduled, remove ourselves.
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }
        }

        /**
         * If the workspace is already loaded, the static lists are rebound without touching the
         * database. If the task is stopped right after loading, it returns before binding anything
         * and before the folder step.
         */
        private void loadAndBindWorkspace() {
            if (LogHelper.HWDEBUG) {
                LogHelper.i(TAG + "loadAndBindWorkspace mWorkspaceLoaded=" + mWorkspaceLoaded);
            }
            if (!mWorkspaceLoaded) {
                loadWorkspace();

                // Update the loaded flag unless stopped.
                synchronized (this) {
                    if (mStopped) {
                        return;
                    }
                    mWorkspaceLoaded = true;
                }
            }

            // Bind the workspace
            bindWorkspace();
            loadAndBindFolder();
            // Runs on the worker once the bind runnables have been posted, not once they have
            // executed.
            AddApplicationViewCache.getInstance().updateAllAppsViewData();
        }

        private void finishBindFolders() {
        }

        /**
         * Same pattern as the workspace: load only when not yet loaded, skip the flag and the
         * binding if stopped meanwhile.
         */
        private void loadAndBindFolder() {
            if (!mFolderLoaded) {
                loadFolder();

                // Update the loaded flag unless stopped.
                synchronized (this) {
                    if (mStopped) {
                        return;
                    }
                    mFolderLoaded = true;
                }
            }
            // Bind the folder
            bindFolder();
            finishBindFolders();
        }

        /**
         * Queues two runnables: the folder binding, then finishBindingItems, which is the last
         * post of a load. Folder callbacks take priority: when a folder view is registered,
         * bindFolders is not called at all.
         */
        private void bindFolder() {
            // mCallbacks is non-null here because startLoader only schedules a task after
            // initialize has set it.
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                LogHelper.w(TAG + "LoaderTask running with no launcher");
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The folder branch below runs whatever tryGetCallbacks returns; the stop and
                    // launcher-change checks only affect the bindFolders fallback.
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    final FolderCallbacks folderCallbacks = mFolderCallbacks != null
                            ? mFolderCallbacks.get() : null;
                    if (folderCallbacks != null) {
                        folderCallbacks.bindAppsChanged();
                        needSimpleLauncherRefresh = true;
                    } else if (callbacks != null) {
                        callbacks.bindFolders(sFolders);
                    } else {
                        LogHelper.w(TAG + "callbacks is null");
                    }
                }
            });

            // If we got the result of a pending load while the
            // SimpleLauncherModel was destroyed, just return
            // now
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted after every workspace and folder bind of this load, so the launcher
                    // sees it only once the earlier runnables have been handed over.
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.finishBindingItems();
                    }
                }
            });
        }

        /**
         * Posts in a fixed order: startBinding, then the widgets when there are any, a debug log,
         * the screen items in chunks, and bindNeedAddedItemsAndSave last. Each runnable rechecks
         * tryGetCallbacks, so a stopped task or a replaced launcher turns the remaining ones into
         * no-ops.
         */
        private void bindWorkspace() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                LogHelper.w(TAG + "LoaderTask running with no launcher");
                return;
            }

            // Tell the workspace that we're about to start binding items
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.startBinding();
                    }
                }
            });

            int N;

            // The posted runnable receives the shared static list itself, not a snapshot of it.
            ArrayList<SimpleLauncherAppWidgetInfo> simpleWidgets = sFavoriteWidgets;
            if (simpleWidgets.size() > 0) {
                mHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                                if (callbacks != null) {
                                    callbacks.bindWidgets(simpleWidgets);
                                }
                            }
                        });
            }

            // Only writes a log line when debug logging is on; it changes nothing else.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LogHelper.HWDEBUG) {
                        LogHelper.i(TAG + "Going to start binding widgets soon.");
                    }
                }
            });

            // The size is read once here and the chunk bounds are fixed from it when the runnables
            // are created.
            N = sFavoriteItems.size();
            for (int i = 0; i < N; i += ITEMS_CHUNK) {
                final int start = i;
                // The last chunk takes whatever is left: with 14 items i runs 0, 6, 12, and at 12
                // the test 18 <= 14 fails, so chunkSize is 2 and the range is 12 to 14. With no
                // items no bindItems runnable is posted.
                final int chunkSize = (i + ITEMS_CHUNK <= N) ? ITEMS_CHUNK : (N - i);
                mHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                                if (callbacks != null) {
                                    // The whole list is passed with a range, not a sublist, so the
                                    // launcher indexes into sFavoriteItems itself.
                                    callbacks.bindItems(sFavoriteItems, start,
                                            start + chunkSize);
                                }
                            }
                        });
            }

            // Posted after all item chunks so it runs once the screen items have been handed over.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindNeedAddedItemsAndSave();
                    }
                }
            });
        }
    }

    /**
     * Reads favorites rows with container -100 and spanX 1, in the provider's order, and appends
     * them. Rows with itemType 2 join sFavoriteItems, sFolders and the id map; itemType 1 rows get
     * an icon from the row's blob; itemType 0 rows are resolved through the package manager; other
     * types are ignored. The caller clears sFavoriteItems and sFolders beforehand.
     */
    void getFavoriteAppItem(Context context) {
        sOtherApps.clear();
        // The folder lists are cleared here because filterDeskApps refills them later in the same
        // load.
        sDownloadApps.clear();

        ContentResolver cr = context.getContentResolver();
        Cursor c = null;

        try {
            // get data in favorite table which container is -100, spanx is
            // 1
            c = cr.query(
                    SimpleLauncherSettings.SimpleFavorites.CONTENT_URI,
                    null,
                    "container =?and spanX =?",
                    new String[]
                            {
                                    String.valueOf(-100), "1",
                            },
                    null);

            // A null cursor ends the load of screen items with nothing added.
            if (c == null) {
                return;
            }

            // A fresh cursor starts before the first row, so moveToNext both advances and ends the
            // loop on an empty result.
            while (c.moveToNext()) {
                final int id = c.getInt(c.getColumnIndex("_id"));
                final String iconResource = c.getString(c.getColumnIndex("iconResource"));
                final String iconPackage = c.getString(c.getColumnIndex("iconPackage"));
                final String title = c.getString(c.getColumnIndex("title"));
                // Only the column index is kept; the blob itself is decoded later, and only for
                // itemType 1 rows.
                final int iconIndex = c.getColumnIndex("icon");
                final int screen = c.getInt(c.getColumnIndex("screen"));
                final int fixedPos = c.getInt(c.getColumnIndex("displayMode"));
                // displayMode 1 means a fixed position; any other stored value gives false.
                final boolean isFixedPosition = fixedPos == 1;
                final int cellX = c.getInt(c.getColumnIndex("cellX"));
                final int cellY = c.getInt(c.getColumnIndex("cellY"));

                final int itemtype = c.getInt(c.getColumnIndex("itemType"));

                final String intentDescription = c.getString(c.getColumnIndex("intent"));
                Intent intent;
                SimpleItemInfo info;
                SimpleApplicationInfo applicationinfo;
                switch (itemtype) {
                    // folder
                    case 2:
                        // This case parses no intent and sets no icon; the item carries only the
                        // row's position and title data.
                        info = new SimpleItemInfo();
                        info.id = id;
                        info.iconPackage = iconPackage;
                        info.title = title;
                        info.itemType = itemtype;
                        info.screen = screen;
                        info.isFixedPosition = isFixedPosition;
                        info.cellX = cellX;
                        info.cellY = cellY;
                        info.container = -100;
                        sItemsIdMap.put(info.id, info);
                        sFavoriteItems.add(info);
                        sFolders.add(info);
                        break;

                    // shortcut
                    case 1:
                        try {
                            // An unparsable intent skips the row before any item is created, so
                            // nothing from it appears.
                            intent = Intent.parseUri(intentDescription, 0);
                        } catch (URISyntaxException ex) {
                            break;
                        }

                        // The icon is decoded from the cursor's current row, so this must run
                        // before the next moveToNext.
                        info = getShortcutInfo(c, context, iconIndex);
                        info.id = id;
                        info.iconPackage = iconPackage;
                        info.iconResource = iconResource;
                        info.title = title;
                        info.itemType = itemtype;
                        info.screen = screen;
                        info.isFixedPosition = isFixedPosition;
                        info.cellX = cellX;
                        info.cellY = cellY;
                        info.intent = intent;
                        info.container = -100;
                        sItemsIdMap.put(info.id, info);
                        sFavoriteItems.add(info);
                        break;

                    // application
                    case 0:
                        try {
                            // An unparsable intent skips the row; the database is not changed.
                            intent = Intent.parseUri(intentDescription, 0);
                        } catch (URISyntaxException ex) {
                            break;
                        }
                        // Hidden apps are left out of every list, but their rows stay in the
                        // database.
                        if (HiddenIconsManager.getInstance().isHiddenIcon(intent)) {
                            break;
                        }

                        final PackageManager packageManager = context.getPackageManager();
                        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
                                PackageManager.GET_META_DATA);
                        // An app that no longer resolves is recorded in the delete table and then
                        // removed from the simple table. When this runs from the loader, which is
                        // on sWorkerThread, both writes run inline before the next row is read.
                        if (resolveInfo == null) {
                            LogHelper.w(TAG
                                    + "simpleUI load database resolveinfo is null package="
                                    + intent.getComponent().getPackageName());
                            applicationinfo = new SimpleApplicationInfo();
                            applicationinfo.id = id;
                            applicationinfo.iconResource = iconResource;
                            applicationinfo.iconPackage = iconPackage;
                            applicationinfo.title = title;
                            applicationinfo.itemType = itemtype;
                            applicationinfo.screen = screen;
                            applicationinfo.isFixedPosition = isFixedPosition;
                            applicationinfo.cellX = cellX;
                            applicationinfo.cellY = cellY;
                            applicationinfo.intent = intent;
                            applicationinfo.container = -100;
                            // A row that stores an icon resource is treated as a preset app.
                            applicationinfo.isPresetApp =
                                    (iconResource != null) ? true : false;
                            // addItemToDeleteDateBase gives applicationinfo a new id, so the
                            // following delete uses the saved row id, not applicationinfo.id.
                            addItemToDeleteDateBase(context, applicationinfo);
                            deleteItemByIdFromSimpleDataBase(context, id);
                            break;
                        }
                        // Unlike the unresolved branch, the row's title is not copied here; the
                        // item keeps whatever title the constructor gave it.
                        applicationinfo = new SimpleApplicationInfo(packageManager,
                                resolveInfo, mIconCache, mLabelCache);
                        applicationinfo.id = id;
                        applicationinfo.iconResource = iconResource;
                        applicationinfo.iconPackage = iconPackage;
                        applicationinfo.itemType = itemtype;
                        applicationinfo.screen = screen;
                        applicationinfo.isFixedPosition = isFixedPosition;
                        applicationinfo.cellX = cellX;
                        applicationinfo.cellY = cellY;
                        applicationinfo.intent = intent;
                        applicationinfo.container = -100;
                        applicationinfo.isPresetApp = (iconResource != null) ? true : false;
                        sFavoriteItems.add(applicationinfo);
                        // Recording the component makes filterDeskApps leave this app out of both
                        // folders.
                        mFavoriteDeskApps.put(intent.getComponent(), intent.getPackage());
                        sItemsIdMap.put(applicationinfo.id, applicationinfo);
                        // mAllAppsList.data thus holds the screen's apps as well as the folder
                        // apps added later in the load.
                        mAllAppsList.data.add(applicationinfo);
                        break;

                    default:
                        break;
                }
            }
        } catch (SQLiteException ex) {
            LogHelper.e(TAG + "Database exception!");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
    }

    /**
     * The icon is set on a new item before the caller copies the row's other fields onto it.
     */
    private SimpleItemInfo getShortcutInfo(Cursor c, Context context, int iconIndex) {
        final SimpleItemInfo info = new SimpleItemInfo();
        info.setIcon(getIconFromCursor(c, iconIndex, context, info));
        return info;
    }

    /**
     * Reads rows with container -100 and itemtype 4. When the widget id's own component differs
     * from the stored intent's component, a new id is allocated and bound to the stored provider
     * and the row's appWidgetId is updated; if that provider is not installed the row is skipped.
     * Each kept widget is appended to sFavoriteWidgets, which the caller clears first.
     */
    void getAppWidgetItems(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(
                    SimpleLauncherSettings.SimpleFavorites.CONTENT_URI,
                    null,
                    "container =?and itemtype =?",
                    new String[]
                            {
                                    String.valueOf(-100),
                                    String.valueOf(4),
                            },
                    null);

            if (cursor == null) {
                return;
            }
            // The installed providers are fetched once per load and reused for every row's
            // provider lookup.
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            final List<AppWidgetProviderInfo> allWidgets = widgetManager.getInstalledProviders();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int appWidgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"));
                int screen = cursor.getInt(cursor.getColumnIndex("screen"));
                boolean isFixedPosition = cursor.getInt(cursor.getColumnIndex("displayMode")) == 1;
                int cellX = cursor.getInt(cursor.getColumnIndex("cellX"));
                int cellY = cursor.getInt(cursor.getColumnIndex("cellY"));
                int spanX = cursor.getInt(cursor.getColumnIndex("spanX"));
                int spanY = cursor.getInt(cursor.getColumnIndex("spanY"));
                String intentDescription = cursor.getString(cursor.getColumnIndex("intent"));
                Intent intent = null;
                try {
                    intent = Intent.parseUri(intentDescription, 0);
                } catch (URISyntaxException ex) {
                    // Advance before continuing, otherwise the same row would be read forever.
                    cursor.moveToNext();
                    continue;
                }
                // info.intent starts as whatever the constructor derives for the stored widget id;
                // the test below compares its component with the one saved in the row.
                SimpleLauncherAppWidgetInfo info = new SimpleLauncherAppWidgetInfo(appWidgetId);
                if (!Utilities.isSameComponentName(info.intent.getComponent(), intent.getComponent())) {
                    // Re-allocate this AppWidget if the ComponentName is different.
                    SimpleLauncherAppWidgetHost host = new SimpleLauncherAppWidgetHost(context, 1025);
                    // The id is allocated before the provider check, so a row skipped below has
                    // already used up a new id while its stored id is left unchanged.
                    int newAppWidgetId = host.allocateAppWidgetId();
                    LogHelper.w(TAG + "Widgets component is not correct, relocate:"
                            + newAppWidgetId);
                    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    // A row whose provider is missing is neither bound nor added to
                    // sFavoriteWidgets.
                    if (!findAppWidgetProviderInfoWithComponent(allWidgets, intent.getComponent())) {
                        LogHelper.i(
                                TAG,
                                "The AppWidget of ID:"
                                        + appWidgetId
                                        + " not find it's provider, maybe disabled.");
                        cursor.moveToNext();
                        continue;
                    }
                    manager.bindAppWidgetIdIfAllowed(newAppWidgetId, intent.getComponent());
                    info = new SimpleLauncherAppWidgetInfo(newAppWidgetId);
                    info.intent = intent;
                    // Only the appWidgetId column is rewritten, in the row selected by its numeric
                    // _id.
                    ContentValues values = new ContentValues(1);
                    values.put("appWidgetId", newAppWidgetId);
                    String where = "_id=" + id;
                    cr.update(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI, values, where, null);
                }
                info.id = id;
                // The component of info.intent may be null, so reset it
                // from the intent stored in the database.
                if (null == info.intent.getComponent()) {
                    info.intent = intent;
                }
                info.screen = screen;
                info.isFixedPosition = isFixedPosition;
                info.cellX = cellX;
                info.cellY = cellY;
                info.spanX = spanX;
                info.spanY = spanY;
                sFavoriteWidgets.add(info);
                cursor.moveToNext();
            }

        } catch (SQLiteException ex) {
            LogHelper.e(TAG + "Database exception!");
        } catch (Exception ex) {
            LogHelper.e(TAG + "happened exception at getAppWidgetItems!");
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Find whether the AppWidget has its provider.
     *
     * @param list the list of all AppWidgetProviderInfo
     * @param componentName the component name to be find
     * @return true if a provider with the component is found
     */
    boolean findAppWidgetProviderInfoWithComponent(
            List<AppWidgetProviderInfo> list, ComponentName componentName) {
        // Linear scan comparing each provider with equals; an empty list gives false.
        for (AppWidgetProviderInfo info : list) {
            if (info.provider.equals(componentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * add the icon from cursor.
     *
     * @param c cursor
     * @param iconIndex iconIndex
     * @param context context
     * @param info SimpleItemInfo which is to be added
     * @return icon
     */
    Bitmap getIconFromCursor(Cursor c, int iconIndex, Context context, SimpleItemInfo info) {
        // Returns the decoded bitmap, or null when the blob holds no decodable image. A null blob
        // makes data.length throw inside the try, which also ends in null.
        Bitmap icon = null;
        byte[] data = c.getBlob(iconIndex);
        try {
            icon = BitmapFactory.decodeByteArray(data, 0, data.length);
            int itemType = info.itemType;
            return icon;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ShortcutNameComparator.
     */
    public static class ShortcutNameComparator implements Comparator<SimpleApplicationInfo>, Serializable {
        /**
         * Orders by ascending first install time, so the oldest install comes first and equal
         * times compare as 0. Comparing explicitly avoids the overflow that casting a difference
         * of two longs to int could produce.
         */
        public int compare(SimpleApplicationInfo shortcutA, SimpleApplicationInfo shortcutB) {
            return (shortcutA.firstInstallTime > shortcutB.firstInstallTime)
                    ? 1
                    : (shortcutA.firstInstallTime < shortcutB.firstInstallTime)
                            ? -1
                            : 0;
        }
    }

    /**
     * Sorts and arranges the apps of both folders.
     */
    private void sortFolderApps() {
        // The two lists are independent, so the order of these calls does not change the result.
        sortAndArrangeFolderApps(sDownloadApps);
        sortAndArrangeFolderApps(sOtherApps);
    }

    /**
     * Sorts the apps by first install time and arranges their positions.
     */
    public static void sortAndArrangeFolderApps(ArrayList<SimpleApplicationInfo> apps) {
        // The sort runs first because arrangeFolderIcons derives each app's position from its
        // index in the list.
        Collections.sort(apps, new ShortcutNameComparator());
        arrangeFolderIcons(apps);
    }

    /**
     * Arranges the positions of the folder icons.
     */
    public static void arrangeFolderIcons(List<SimpleApplicationInfo> apps) {
        // Each index maps to three values, 16 apps per page. For i = 21: row = 5, so the call gets
        // 5 / 4 = 1, 21 % 4 = 1 and 5 % 4 = 1; for i = 16 it gets 1, 0 and 0; for i = 15 it gets
        // 0, 3 and 3.
        final int size = apps.size();
        for (int i = 0; i < size; i++) {
            final SimpleItemInfo info = apps.get(i);
            // Split the index into page, column and row of a 4 x 4 grid.
            final int row = i / 4;
            info.setShortcutPosition(row / 4, i % 4, row % 4);
        }
    }

    void enqueuePackageUpdated(PackageUpdatedTask task) {
        // Package tasks share the loader's worker, so a package change is applied only after any
        // load already queued, and a later load sees its result.
        sWorker.post(task);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts become one PackageUpdatedTask, external media broadcasts carry a list
        // of packages, and a locale change reloads everything so labels are read again.
        final String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The package name is the scheme-specific part of the broadcast's package URI; an
            // empty name stops here.
            final String packageName = intent.getData().getSchemeSpecificPart();
            final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            LogHelper.i(TAG + "action= " + action + "packageName = " + packageName);
            if (packageName == null || packageName.length() == 0) {
                return;
            }
            int op = PackageUpdatedTask.OP_NONE;
            // A removal with EXTRA_REPLACING maps to no operation, because the ADDED broadcast
            // that follows with the same flag maps to OP_UPDATE. An ADDED without the flag is
            // OP_ADD.
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = PackageUpdatedTask.OP_UPDATE;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    op = PackageUpdatedTask.OP_REMOVE;
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                op = replacing ? PackageUpdatedTask.OP_UPDATE : PackageUpdatedTask.OP_ADD;
            }
            if (op != PackageUpdatedTask.OP_NONE) {
                enqueuePackageUpdated(new PackageUpdatedTask(op, new String[] { packageName }));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_AVAILABLE,
                    intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST)));
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UNAVAILABLE,
                    intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST)));
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            forceReload();
        }
    }

    /**
     * Applies one package operation to mAllAppsList on the worker, then tells the launcher about
     * the changes through mHandler.
     */
    private class PackageUpdatedTask implements Runnable {
        int mOp;

        String[] mPackages;

        public static final int OP_NONE = 0;

        public static final int OP_ADD = 1;

        public static final int OP_UPDATE = 2;

        public static final int OP_REMOVE = 3; // uninstlled

        public static final int OP_UNAVAILABLE = 4; // external media unmounted

        public static final int OP_AVAILABLE = 5; // external media mounted

        public PackageUpdatedTask(int op, String[] packages) {
            mOp = op;
            mPackages = packages;
        }

        /**
         * Each package in the task is applied in turn, then the added, removed and modified lists
         * are taken out of mAllAppsList and replaced by new empty ones, so the next task starts
         * empty and the posted runnables own the lists they were given.
         */
        public void run() {
            final LauncherApplication app = mApp;

            final String[] packages = mPackages;
            final int N = packages.length;
            // OP_NONE matches no case, so the lists are only read; onReceive does not enqueue
            // tasks with it.
            switch (mOp) {
                case OP_ADD:
                case OP_AVAILABLE:
                    for (int i = 0; i < N; i++) {
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i(TAG + "mAllAppsList.addPackage " + packages[i]);
                        }
                        mAllAppsList.addPackage(app, packages[i]);
                    }
                    break;
                case OP_UPDATE:
                    for (int i = 0; i < N; i++) {
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i(TAG + "mAllAppsList.updatePackage " + packages[i]);
                        }
                        mAllAppsList.updatePackage(app, packages[i]);
                    }
                    break;
                case OP_REMOVE:
                case OP_UNAVAILABLE:
                    for (int i = 0; i < N; i++) {
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i(TAG + "mAllAppsList.removePackage " + packages[i]);
                        }
                        mAllAppsList.removePackage(packages[i]);
                    }
                    break;
            }

            ArrayList<SimpleApplicationInfo> added = null;
            ArrayList<SimpleApplicationInfo> removed = null;
            ArrayList<SimpleApplicationInfo> modified = null;

            if (mAllAppsList.added.size() > 0) {
                added = mAllAppsList.added;
                mAllAppsList.added = new ArrayList<SimpleApplicationInfo>();
            }
            if (mAllAppsList.removed.size() > 0) {
                removed = mAllAppsList.removed;
                mAllAppsList.removed = new ArrayList<SimpleApplicationInfo>();
                for (SimpleApplicationInfo info : removed) {
                    // Each removed component's icon cache entry is dropped.
                    mIconCache.remove(info.intent.getComponent());
                }
            }
            if (mAllAppsList.modified.size() > 0) {
                modified = mAllAppsList.modified;
                mAllAppsList.modified = new ArrayList<SimpleApplicationInfo>();
            }

            // Without a launcher the collected changes are dropped. Only for OP_REMOVE are the
            // simple table rows of each package deleted directly, so uninstalled apps do not come
            // back on the next load.
            final Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
            if (callbacks == null) {
                LogHelper.w(TAG + "Nobody to tell about the new app.  Launcher is probably loading.");
                if (mOp == OP_REMOVE) {
                    LogHelper.i(TAG + "OP_REMOVE callback is null, delete simpleUI database record");
                    for (int i = 0; i < N; i++) {
                        deleteItemInSimpleDataBasedByPackageName(packages[i]);
                    }
                }
                return;
            }

            if (added != null) {
                final ArrayList<SimpleApplicationInfo> addedFinal = added;
                // OP_ADD gives true and OP_AVAILABLE gives false, letting the launcher tell a real
                // install from apps returning with mounted media.
                final boolean hwModifyOp = (mOp != OP_AVAILABLE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((callbacks == null)) {
                            return;
                        }

                        callbacks.bindAppsAdded(addedFinal, hwModifyOp);
                    }
                });
            }
            if (modified != null) {
                final ArrayList<SimpleApplicationInfo> modifiedFinal = modified;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callbacks were captured when the task ran, so this and the other
                        // posted binds go to that launcher even if initialize has since set
                        // another.
                        callbacks.bindAppsUpdated(modifiedFinal);
                    }
                });
            }
            if (removed != null) {
                final ArrayList<SimpleApplicationInfo> removedFinal = removed;
                // OP_REMOVE gives true and OP_UNAVAILABLE gives false, separating an uninstall
                // from apps that vanish with unmounted media.
                final boolean hwModifyOp = (mOp != OP_UNAVAILABLE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.bindAppsRemoved(removedFinal, hwModifyOp);
                    }
                });
            }
        }
    }

    /**
     * Add the item into db.
     *
     * @param context the Context
     * @param item SimpleApplicationInfo which is to be added
     * @param notify is notify
     */
    public static void addItemToDatabase(Context context, SimpleApplicationInfo item,
            final boolean notify) {
        // The item's own fields fill values first, then _id, title and icon fields are set over
        // them. The item joins sFavoriteItems at once and the insert is queued after it, so the
        // in-memory list can hold an item that is not yet in the database. item.title must not be
        // null, since toString is called on it.
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        item.onAddToDatabase(values);

        // The list keeps this same object, so it also sees the id assigned on the next line.
        sFavoriteItems.add(item);

        item.id = ((LauncherApplication) context.getApplicationContext()).getLauncherProvider()
                .generateSimpleNewId();
        values.put("_id", item.id);

        values.put("title", item.title.toString());
        if (item.iconPackage != null) {
            values.put("iconPackage", item.iconPackage);
        }
        if (item.iconResource != null) {
            values.put("iconResource", item.iconResource);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // notify chooses between the URI that notifies observers and the one that does
                // not; the row data is the same.
                cr.insert(
                        notify
                ? SimpleLauncherSettings.SimpleFavorites.CONTENT_URI
                : SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_NO_NOTIFICATION,
                        values);
            }
        };
        // On the worker the insert runs inline, keeping it ahead of anything queued after the
        // current task; from any other thread it is posted.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Add the deleteApp into Delete db.
     *
     * @param context the Context
     * @param deleteApp SimpleApplicationInfo which is to be added
     */
    static void addItemToDeleteDateBase(Context context, SimpleApplicationInfo deleteApp) {
        // Only items with container -100 are recorded. The item gets a new id from the provider,
        // replacing its old one, and the row goes into the CONTENT_URI_SD_CARD table that
        // getDataInDb later searches by intent.
        if (deleteApp.container != -100) {
            return;
        }
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        deleteApp.onAddToDatabase(values);

        deleteApp.id = ((LauncherApplication) context.getApplicationContext()).getLauncherProvider()
                .generateSimpleNewId();
        values.put("_id", deleteApp.id);

        values.put("title", deleteApp.title.toString());

        if (deleteApp.iconPackage != null) {
            values.put("iconPackage", deleteApp.iconPackage);
        }
        if (deleteApp.intent != null) {
            // The intent is stored as toUri(0), the same encoding getDataInDb uses as its query
            // argument, so a lookup matches only an intent encoded identically.
            values.put("intent", deleteApp.intent.toUri(0));
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.insert(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_SD_CARD, values);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Clear all items in SimpleLauncherModel.
     */
    public void clearItems() {

        // Clears every static list, the id map, the label cache and the screen app map. It runs on
        // the worker, so it takes effect after any queued load or package task instead of in the
        // middle of one.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                sIconMatchInfos.clear();
                sFavoriteItems.clear();
                sFavoriteWidgets.clear();
                sFolders.clear();
                sOtherApps.clear();
                sDownloadApps.clear();
                sItemsIdMap.clear();
                if (mAllAppsList != null) {
                    mAllAppsList.clear();
                }
                if (mLabelCache != null) {
                    mLabelCache.clear();
                }
                mFavoriteDeskApps.clear();
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Deletes an item info from database.
     *
     * @param context the Context
     * @param item SimpleApplicationInfo
     * @param skipDeleteRecord true if the record of the item need not to be added to the delete item database
     */
    static void deleteAppFromDatabase(Context context,
            SimpleApplicationInfo item, boolean skipDeleteRecord) {
        // The id map entry is removed at once while the row delete may be queued. The delete URI
        // is built before addItemToDeleteDateBase runs, and that matters because that call
        // replaces item.id with a new id.
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete =
                SimpleLauncherSettings.SimpleFavorites.getContentUri(item.id, false);
        sItemsIdMap.remove(item.id);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        };

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }

        if (!skipDeleteRecord) {
            // Record this delete info to delete db.
            addItemToDeleteDateBase(context, item);
        }
    }

    /**
     * delete item info from Database.
     *
     * @param context the Context
     * @param item ItemInfo which is to be deleted
     */
    static void deleteItemInfoFromDatabase(Context context, SimpleItemInfo item) {
        // Same as deleteAppFromDatabase except that no delete record is written.
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete =
                SimpleLauncherSettings.SimpleFavorites.getContentUri(item.id, false);
        sItemsIdMap.remove(item.id);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        };

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Delete the launcher entry of the app from the launcher favorites.
     *
     * @param context the Context
     * @param item the app whose launcher entry is to be deleted
     */
    static void deleteItemFromLauncherDatabase(Context context, SimpleApplicationInfo item) {
        // Rebuilds the launcher intent for the item's component with NEW_TASK and
        // RESET_TASK_IF_NEEDED flags and deletes rows whose intent column equals its toUri(0)
        // string. The match is exact string equality, so a stored intent with other flags or
        // extras is not deleted.
        final ContentResolver cr = context.getContentResolver();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(item.componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final String intentDescription = intent.toUri(0);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(CONTENT_URI, "intent = ?", new String[] { intentDescription });
            }
        };

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * delete item by packagename from db when user uninstalls other launcher.
     *
     * @param packageName the packageName of the item to be deleted
     */
    public void deleteItemInSimpleDataBasedByPackageName(String packageName) {
        // Scans application rows with container -100, parses each intent and deletes rows whose
        // component package equals the given name. Rows with an unparsable intent or no component
        // are skipped. Called from PackageUpdatedTask on the worker, so each delete runs inline
        // while the cursor is still open.
        ContentResolver contentResolver = mApp.getContentResolver();
        Cursor cursor = null;
        try {
            // get data which container is -100 and item type is application.
            cursor = contentResolver.query(
                    SimpleLauncherSettings.SimpleFavorites.CONTENT_URI,
                    null,
                    "container =?and itemType =?",
                    new String[]
                            {
                                    String.valueOf(-100),
                                    String.valueOf(0),
                            },
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    final String intentDescription = cursor.getString(cursor.getColumnIndex("intent"));
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(intentDescription, 0);
                    } catch (URISyntaxException ex) {
                        continue;
                    }
                    if (intent == null || intent.getComponent() == null) {
                        continue;
                    }
                    final String itemPackageName = intent.getComponent().getPackageName();
                    if (itemPackageName.equals(packageName)) {
                        LogHelper.i(TAG + "uninstall app from other launcher to "
                            + "delete database record, packagename= " + itemPackageName);
                        deleteItemByIdFromSimpleDataBase(mApp, id);
                    }
                }
            }
        } catch (SQLiteException ex) {
            LogHelper.e(TAG + "Database exception!");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * static method,Delete one item in the Simple db.
     *
     * @param context context
     * @param id the mID of the ItemInfo
     */
    static void deleteItemByIdFromSimpleDataBase(Context context, int id) {
        // Takes the raw row id, so it can delete a row that has no loaded item, as
        // getFavoriteAppItem and the package scan do.
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete =
                SimpleLauncherSettings.SimpleFavorites.getContentUri(id, false);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Delete one item in the DeleteItem db.
     *
     * @param context context
     * @param item the original itemInfo
     */
    static void deleteItemFromDeleteDatabase(Context context, SimpleApplicationInfo item) {
        // item.id must be the delete-table id, the one addItemToDeleteDateBase assigned or
        // getDataInDb read back, not the item's favorites id.
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete =
                SimpleLauncherSettings.SimpleFavorites.getDeleteContentUri(item.id, false);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        };

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * add the appInfo to the Download folder.
     *
     * @param appInfo the information of the recentShortcut to be added
     */
    public static void addDownloadApp(SimpleApplicationInfo appInfo) {

        if (sDownloadApps == null || sDownloadApps.size() < 0) {
            return;
        }
        // Appended without sorting; addItemIntoFolder calls reloadFolders, which sorts and
        // arranges the lists afterwards.
        sDownloadApps.add(appInfo);
        // Callers in this file pass false when adding to a folder and true when removing.
        AddApplicationViewCache.getInstance().updateAllAppsView(appInfo, false);
    }

    /**
     * add the appInfo to the orther folder.
     *
     * @param appInfo the item information of the recentShortcut to be added
     */
    public static void addOthersApp(SimpleApplicationInfo appInfo) {

        if (sOtherApps == null || sOtherApps.size() < 0) {
            return;
        }
        sOtherApps.add(appInfo);
        AddApplicationViewCache.getInstance().updateAllAppsView(appInfo, false);
    }

    /**
     * add one item to folder.
     *
     * @param originItem the item to be added
     * @param hwModifyOp true to add to the download folder, otherwise to the other folder
     */
    public void addItemIntoFolder(SimpleApplicationInfo originItem, boolean hwModifyOp) {
        if (originItem == null) {
            return;
        }
        // The item leaves container -100, which also means a later addItemToDeleteDateBase call
        // records nothing for it.
        originItem.container = -1;
        // true puts the app in the download folder and false in the other folder, the same mapping
        // removeItemfromFolder uses.
        if (hwModifyOp) {
            addDownloadApp(originItem);
        } else {
            addOthersApp(originItem);
        }
        reloadFolders();
    }

    /**
     * remove appinfo from download folder.
     *
     * @param appInfo the information of the item to be removed
     */
    public static void removeDownloadApp(SimpleApplicationInfo appInfo) {

        if (sDownloadApps == null || sDownloadApps.size() <= 0) {
            return;
        }

        // remove(Object) takes out the first element equal to appInfo; when nothing matches the
        // list is unchanged but the view update still runs.
        sDownloadApps.remove(appInfo);
        AddApplicationViewCache.getInstance().updateAllAppsView(appInfo, true);

    }

    /**
     * remove appinfo from original folder.
     *
     * @param appInfo the information of the item to be removed
     */
    public static void removeOtherApp(SimpleApplicationInfo appInfo) {
        if (sOtherApps == null || sOtherApps.size() <= 0) {
            return;
        }

        // As with the download folder, the view update runs whether or not the app was in the
        // list.
        sOtherApps.remove(appInfo);
        AddApplicationViewCache.getInstance().updateAllAppsView(appInfo, true);

    }

    /**
     * remove one item from Simple folders.
     *
     * @param originItem the original shortcut to be removed
     * @param hwModifyOp boolean hwModifyOp
     */
    public void removeItemfromFolder(SimpleApplicationInfo originItem, boolean hwModifyOp) {
        if (originItem == null) {
            return;
        }
        // false removes from the other folder and true from the download folder; the chosen helper
        // then reloads the folders.
        if (!hwModifyOp) {
            removeFromOther(originItem);
        } else {
            removeFromDownload(originItem);
        }
    }

    /**
     * remove one item from Downloadapps folder.
     *
     * @param app SimpleApplicationInfo application item
     */
    public void removeFromDownload(SimpleApplicationInfo app) {
        removeDownloadApp(app);
        reloadFolders();
    }

    /**
     * remove one item from Otherapps folder.
     *
     * @param app SimpleApplicationInfo application item
     */
    public void removeFromOther(SimpleApplicationInfo app) {
        removeOtherApp(app);
        reloadFolders();
    }

    /**
     * saveOrUpdateInSimpleDB.
     *
     * @param context Context
     * @param info SimpleApplicationInfo
     */
    public static void addOrUpdtateItemInDatabase(Context context, SimpleApplicationInfo info) {
        // Whether sItemsIdMap holds the id decides between inserting a new row and updating the
        // existing one.
        if (!sItemsIdMap.containsKey(info.id)) {
            addItemToDatabase(context, info, true);
        } else {
            updateItemInDatabaseHelper(context, new ContentValues(), info);
        }
    }

    /**
     * Update an item to the database in a specified container.
     *
     * @param context context
     * @param values values
     * @param item item to be updated,could be any data info
     */
    public static void updateItemInDatabaseHelper(Context context, final ContentValues values,
            final SimpleApplicationInfo item) {
        // values is read when the runnable runs, which may be later on the worker, so the caller
        // must not change it after this call.
        final Uri uri = SimpleLauncherSettings.SimpleFavorites.getContentUri(item.id, false);
        final ContentResolver cr = context.getContentResolver();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    /**
     * Update an item to the database in a specified container.
     *
     * @param context context
     * @param values values
     * @param item item to be updated,could be any data info
     */
    public static void updateItemInDatabaseHelper(Context context, final ContentValues values,
            final SimpleItemInfo item) {
        // Same as the SimpleApplicationInfo overload; both exist so either item type resolves to
        // an update by id.
        final Uri uri = SimpleLauncherSettings.SimpleFavorites.getContentUri(item.id, false);
        final ContentResolver cr = context.getContentResolver();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        };
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    public boolean getFolderLoaded() {
        return mFolderLoaded;
    }

    /**
     * Stops the running loader and reloads the workspace and folders.
     */
    public void forceReload() {
        // Stopping the current task and clearing both flags under the lock makes the next task
        // read the database and the package manager again instead of rebinding the old lists.
        synchronized (mLock) {
            stopLoaderLocked();
            mWorkspaceLoaded = false;
            mFolderLoaded = false;
        }
        // The icon cache is flushed before the restart so icons are decoded again during the new
        // load.
        mIconCache.flush();
        startLoader(mApp, false);
    }

    /**
     * startLoader.
     *
     * @param context Context
     * @param isLaunching boolean which indicates whether activity is launching
     */
    public void startLoader(Context context, boolean isLaunching) {
        synchronized (mLock) {
            if (LogHelper.HWDEBUG) {
                LogHelper.i(TAG + "startLoader isLaunching=" + isLaunching);
            }

            // Without a live launcher nothing is scheduled and the call is silently ignored. A
            // running task is stopped first, and if it was launching the new one is too:
            // startLoader(ctx, false) over a launching task still schedules a task with
            // isLaunching true.
            if (mCallbacks != null && mCallbacks.get() != null) {
                // If there is already one running, tell it to stop.
                // also, don't downgrade isLaunching if we're already running
                isLaunching = isLaunching || stopLoaderLocked();
                mLoaderTask = new LoaderTask(context, isLaunching);
                // This sets the Java thread priority; run then sets the process-level thread
                // priority from isLaunching.
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);

                // The new task is queued behind the stopped one, which sees mStopped at its next
                // check and skips its flags and binds.
                sWorker.post(mLoaderTask);
            }
        }
    }

    /**
     * The caller must hold mLock. mLoaderTask is left set; the caller either replaces it or the
     * stopped task clears it at the end of run.
     */
    private boolean stopLoaderLocked() {
        boolean isLaunching = false;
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
     * Stops without restarting; the stopped task clears mLoaderTask itself when its run ends.
     */
    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.stopLocked();
            }
        }
    }

    public SimpleUILauncher getLauncher() {
        // Null when initialize was never called, the launcher has been collected, or the callbacks
        // are not a SimpleUILauncher.
        SimpleUILauncher launcher = null;
        if (mCallbacks != null) {
            Callbacks cb = mCallbacks.get();
            if (cb != null && cb instanceof SimpleUILauncher) {
                launcher = (SimpleUILauncher) cb;
            }
        }

        return launcher;
    }

    /**
     * Looks up the delete-table row whose intent equals appInfo's encoded intent, copies its
     * container, screen, fixed flag, cell and id into appInfo, then deletes that row. With no
     * matching row moveToNext fails and getInt throws, so the result is false; true means the
     * fields were copied.
     */
    public boolean getDataInDb(Context context, SimpleApplicationInfo appInfo) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(SimpleLauncherSettings.SimpleFavorites.CONTENT_URI_SD_CARD, null,
                "intent=?",
                new String[] { (appInfo.intent.toUri(0)) + "" }, null);
        int columnIndex;
        if (c != null) {
            try {
                c.moveToNext();
                columnIndex = c.getColumnIndex("container");
                appInfo.container = c.getInt(columnIndex);

                columnIndex = c.getColumnIndex("screen");
                appInfo.screen = c.getInt(columnIndex);

                columnIndex = c.getColumnIndex("displayMode");
                int fixedPos = c.getInt(columnIndex);
                appInfo.isFixedPosition = fixedPos == 1;

                columnIndex = c.getColumnIndex("cellX");
                appInfo.cellX = c.getInt(columnIndex);

                columnIndex = c.getColumnIndex("cellY");
                appInfo.cellY = c.getInt(columnIndex);

                columnIndex = c.getColumnIndex("_id");
                // The id is read last because deleteItemFromDeleteDatabase builds its delete URI
                // from appInfo.id, so the delete must come after it.
                appInfo.id = c.getLong(columnIndex);

                // delete data from sd card table
                deleteItemFromDeleteDatabase(mApp, appInfo);

            } catch (Exception ex) {
                LogHelper.e(TAG + " query index exception:", ex);
                return false;
            } finally {
                try {
                    c.close();
                } catch (Exception e) {
                    LogHelper.e(TAG + " cursor close exception:", e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * infoFromAppExternalIntent.
     *
     * @param context Context
     * @param data Intent
     * @param fallback ItemInfo the original item
     * @return the matching folder app, or null
     */
    public SimpleApplicationInfo infoFromAppExternalIntent(
            Context context, Intent data, SimpleItemInfo fallback) {

        // Searches the other folder first, then the download folder, by component. The first match
        // gets the incoming intent in place of its own and the shared list object is returned, so
        // the change is visible in that folder list.
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        LogHelper.i(TAG + " infoFromAppExternalIntent intent = " + intent);

        if (intent == null) {
            LogHelper.w(TAG + "Can't construct ShorcutInfo with null intent");
            return null;
        }

        int count = sOtherApps.size();
        for (int i = 0; i < count; i++) {
            SimpleApplicationInfo simpleApplicationInfo = sOtherApps.get(i);
            if (simpleApplicationInfo.intent.getComponent().equals(intent.getComponent())) {
                LogHelper.i(TAG + "sOtherApps simpleApplicationInfo.id = "
                        + simpleApplicationInfo.id);
                simpleApplicationInfo.intent = intent;
                return simpleApplicationInfo;
            }
        }

        count = sDownloadApps.size();
        for (int i = 0; i < count; i++) {
            SimpleApplicationInfo simpleApplicationInfo = sDownloadApps.get(i);
            if (simpleApplicationInfo.intent.getComponent().equals(intent.getComponent())) {
                simpleApplicationInfo.intent = intent;
                LogHelper.i(TAG + "sDownloadApps simpleApplicationInfo.id = "
                        + simpleApplicationInfo.id);
                return simpleApplicationInfo;
            }
        }
        return null;
    }

    /**
     * Same search order as infoFromAppExternalIntent, matched against the component built from the
     * ResolveInfo; nothing is changed on the found item.
     */
    public static SimpleApplicationInfo getRecentShortcutInfo(ResolveInfo resolveInfo) {

        ComponentName componentName = getComponentNameFromResolveInfo(resolveInfo);
        SimpleApplicationInfo simpleApplicationInfo;
        int count = sOtherApps.size();
        for (int i = 0; i < count; i++) {
            simpleApplicationInfo = sOtherApps.get(i);
            if (componentName.equals(simpleApplicationInfo.getComponentName())) {
                return simpleApplicationInfo;
            }
        }
        count = sDownloadApps.size();
        for (int i = 0; i < count; i++) {
            simpleApplicationInfo = sDownloadApps.get(i);
            if (componentName.equals(simpleApplicationInfo.getComponentName())) {
                return simpleApplicationInfo;
            }
        }
        return null;
    }

    /**
     * Uses activityInfo when present and serviceInfo otherwise, taking the package from the
     * component info itself.
     */
    static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) {
        if (info.activityInfo != null) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
    }

    /**
     * infoFromShortcutIntent.
     *
     * @param context Context
     * @param data Intent
     * @param fallback ItemInfo the original item
     * @return the new shortcut info, or null
     */
    public SimpleApplicationInfo infoFromShortcutIntent(
            Context context, Intent data, SimpleItemInfo fallback) {

        // Builds a new item from the shortcut extras, taking position and spans from fallback. The
        // icon is used only when the extra is a Bitmap. The result is not stored or added to any
        // list here.
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

        if (intent == null || fallback == null) {
            LogHelper.e(TAG + "Can't construct ShorcutInfo with intent == null :" + (intent == null)
                    + ",originItem == null :" + (fallback == null));
            return null;
        }

        Bitmap icon = (bitmap != null && bitmap instanceof Bitmap) ? (Bitmap) bitmap : null;
        SimpleApplicationInfo info = new SimpleApplicationInfo();
        // itemType 1 is the value getFavoriteAppItem reads through its shortcut case, and
        // container -100 is the one its query selects.
        info.itemType = 1;
        info.container = -100;
        info.screen = fallback.screen;
        info.cellX = fallback.cellX;
        info.cellY = fallback.cellY;
        info.spanX = fallback.spanX;
        info.spanY = fallback.spanY;
        info.setIcon(icon);
        info.title = name;
        info.intent = intent;

        return info;
    }

    /**
     * findIconMatch.
     *
     * @param info original item
     */
    public void findIconMatch(SimpleApplicationInfo info) {
        // Copies the icon source of the first sIconMatchInfos entry with the same component and
        // marks the app as preset. With no match, or a null component, info is left unchanged.
        final ComponentName simpleComponentName = info.getComponentName();
        if (simpleComponentName != null) {
            LogHelper.i(TAG + "findIconMatch info.componentName = "
                    + info.componentName);
            int count = sIconMatchInfos.size();
            for (int i = 0; i < count; i++) {
                IconMatchInfo iconMatchInfo = sIconMatchInfos.get(i);
                final ComponentName icComponentName = iconMatchInfo.intent.getComponent();
                LogHelper.i(TAG + "sIconMatchInfos icComponentName = "
                        + icComponentName);
                if (simpleComponentName.equals(icComponentName)) {
                    LogHelper.i(TAG + "find match");
                    info.isPresetApp = true;
                    info.iconPackage = iconMatchInfo.iconPackage;
                    info.iconResource = iconMatchInfo.iconResource;
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Same as reloadFolders but without re-sorting. The captured callbacks receive bindFolders
     * even if initialize has since set another launcher.
     */
    public void refreshApp() {
        Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
        if (callbacks == null) {
            LogHelper.w(TAG + "Nobody to tell about the new app.  Launcher is probably loading.");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final FolderCallbacks folderCallbacks = mFolderCallbacks != null
                        ? mFolderCallbacks.get() : null;
                if (folderCallbacks != null) {
                    folderCallbacks.bindAppsChanged();
                    needSimpleLauncherRefresh = true;
                } else {
                    callbacks.bindFolders(sFolders);
                }
            }
        });
    }

    /**
     * The sort runs inside the runnable posted through mHandler, not on the calling thread, so it
     * takes place just before the folder views are told to update.
     */
    public void reloadFolders() {
        Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
        if (callbacks == null) {
            LogHelper.w(TAG + "Nobody to tell about the new app.  Launcher is probably loading.");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sortFolderApps();
                final FolderCallbacks folderCallbacks = mFolderCallbacks != null
                        ? mFolderCallbacks.get() : null;
                if (folderCallbacks != null) {
                    folderCallbacks.bindAppsChanged();
                    needSimpleLauncherRefresh = true;
                } else {
                    callbacks.bindFolders(sFolders);
                }
            }
        });
    }

    // remove item from folders.
    public ArrayList<SimpleApplicationInfo> removeItemFromFolders(Context context, String packageName) {
        // Returns null when both folders are empty, otherwise the list of matched apps, which may
        // be empty. Each match is removed from both folder lists, since it may be in either.
        ArrayList<SimpleApplicationInfo> deleteApps = null;
        ArrayList<SimpleApplicationInfo> originApps = new ArrayList<SimpleApplicationInfo>();
        originApps.addAll(sDownloadApps);
        originApps.addAll(sOtherApps);

        if (originApps.size() > 0) {
            deleteApps = new ArrayList<SimpleApplicationInfo>();
            for (SimpleApplicationInfo item : originApps) {
                ComponentName name = item.componentName;
                if (name == null) {
                    continue;
                }
                String packageNameTitile = name.getClassName();
                if (packageName.equals(packageNameTitile)) {
                    deleteApps.add(item);
                }
            }

            for (SimpleApplicationInfo deleteApp : deleteApps) {
                removeOtherApp(deleteApp);
                removeDownloadApp(deleteApp);
            }
        }
        return deleteApps;
    }
}
