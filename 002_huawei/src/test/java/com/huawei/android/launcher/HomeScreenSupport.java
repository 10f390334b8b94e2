package com.huawei.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The host's part for the home-screen start and tests: apps to show, the loader's threads. */
final class HomeScreenSupport {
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

    private HomeScreenSupport() {
    }

    static void installDefaultApps() {
        for (String[] app : APPS) {
            installApp(app[0], app[1], app[2]);
        }
    }

    static void installApp(String pkg, String cls, String label) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        ai.exported = true;
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            spm.installPackage(pi);
        }
        spm.addOrUpdateActivity(ai);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
    }

    /** Starts the home activity as the system does on HOME and lets it load and bind. */
    static Launcher startHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        idle();
        return controller.get();
    }

    /** Runs what the loader thread queued, then what it posted to the UI thread. */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(LauncherModel.getWorker().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** "title(x,y)" of each item view of a page or the dock. */
    static String describe(CellLayout layout) {
        StringBuilder sb = new StringBuilder();
        ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            View v = c.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            String name = v instanceof TextView ? ((TextView) v).getText().toString()
                    : v.getClass().getSimpleName();
            sb.append(sb.length() > 0 ? ", " : "").append(name)
                    .append('(').append(lp.cellX).append(',').append(lp.cellY).append(')');
        }
        return sb.toString();
    }
}
