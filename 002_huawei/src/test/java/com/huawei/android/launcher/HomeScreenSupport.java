package com.huawei.android.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.launcher.simpleui.SimpleLauncherModel;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part for the home-screen start and tests of all homes: apps to show, the loaders' threads,
 * saved rows and widgets, and the waits and message records of tests whose work runs on other threads.
 */
public final class HomeScreenSupport {
    /** The default layout's apps (package, activity, label). */
    static final String[][] APPS = {
        {"com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "Phone"},
        {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
        {"com.android.mms", "com.android.mms.ui.ConversationList", "Messaging"},
        {"com.android.browser", "com.android.browser.BrowserActivity", "Browser"},
        {"com.android.camera", "com.android.camera.Camera", "Camera"},
        {"com.android.gallery3d", "com.android.gallery3d.app.Gallery", "Gallery"},
        {"com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar"},
        {"com.android.settings", "com.android.settings.Settings", "Settings"},
    };

    private static long sInstallTime = 1000;

    private HomeScreenSupport() {
    }

    static void installDefaultApps() {
        for (String[] app : APPS) {
            installApp(app[0], app[1], app[2]);
        }
    }

    static void installApp(String pkg, String cls, String label) {
        installApp(pkg, cls, label, false);
    }

    /** Installs (or adds to an installed package) a launcher activity. */
    public static ComponentName installApp(String pkg, String cls, String label, boolean system) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        if (!installed) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.firstInstallTime = sInstallTime++;
            ApplicationInfo appInfo = new ApplicationInfo();
            appInfo.packageName = pkg;
            appInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            appInfo.enabled = true;
            pi.applicationInfo = appInfo;
            spm.installPackage(pi);
        }
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo ai = spm.addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        ai.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            spm.addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return cn;
    }

    /** Starts the home activity as the system does on HOME and lets it load and bind. */
    static Launcher startHome() {
        return startHomeController().get();
    }

    /** {@link #startHome()} for a test that moves the home through its life cycle later. */
    static ActivityController<Launcher> startHomeController() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        idle();
        return controller;
    }

    /**
     * Runs the loader threads of both homes and the main looper until all are idle. The threads are
     * shared by all tests of a JVM: a test class that starts a home or loads a model calls this at its end.
     */
    public static void idle() {
        SimpleLauncherModel model = ((LauncherApplication) RuntimeEnvironment.getApplication()).getSimpleModel();
        for (int i = 0; i < 4; i++) {
            shadowOf(model.getWorker().getLooper()).idle();
            shadowOf(LauncherModel.getWorker().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Reloads the model from the database once the running loads are done, and lets the home bind it. */
    static void reload() {
        idle();
        ((LauncherApplication) RuntimeEnvironment.getApplication()).getModel().forceReload();
        idle();
    }

    /**
     * Saves a widget of that provider (installed, its id allocated by the home's host and bound) at
     * cells of a desktop page; a reload then binds it.
     */
    static LauncherAppWidgetInfo addWidget(Launcher launcher, ComponentName provider, int screen, int cellX,
            int cellY, int spanX, int spanY) {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = provider;
        shadowOf(awm).addInstalledProvider(providerInfo);
        int id = launcher.getAppWidgetHost().allocateAppWidgetId();
        shadowOf(awm).bindAppWidgetId(id, provider);
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(id);
        info.spanX = spanX;
        info.spanY = spanY;
        LauncherModel.addItemToDatabase(context, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, screen,
                cellX, cellY, false);
        return info;
    }

    /** The given int columns of the item's saved row, or null when there is none. */
    static int[] savedRow(long id, String... columns) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, columns, "_id=?",
                new String[] {String.valueOf(id)}, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            int[] row = new int[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = c.getInt(i);
            }
            return row;
        } finally {
            c.close();
        }
    }

    /** How many rows of that table match. */
    public static int countRows(Uri uri, String where, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    /** A handler on the main thread that keeps a copy of each message it is sent. */
    public static Handler recorder(final List<Message> into) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                into.add(Message.obtain(msg));
            }
        };
    }

    /** Runs the main looper until work of other threads (a server's answer, a download) is done: at most 30 s, for a loaded machine. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The text an item view shows, or null for one that shows none (a widget). */
    static String label(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** "title(x,y)" of each item view of a page or the dock. */
    static String describe(CellLayout layout) {
        StringBuilder sb = new StringBuilder();
        ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            View v = c.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            String name = v instanceof TextView ? ((TextView) v).getText().toString()
                    : v.getTag() instanceof FolderInfo ? "folder " + ((FolderInfo) v.getTag()).title
                    : v.getClass().getSimpleName();
            sb.append(sb.length() > 0 ? ", " : "").append(name)
                    .append('(').append(lp.cellX).append(',').append(lp.cellY).append(')');
        }
        return sb.toString();
    }
}
