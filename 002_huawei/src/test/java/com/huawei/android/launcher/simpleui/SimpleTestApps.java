package com.huawei.android.launcher.simpleui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LauncherModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test host part: fake apps with launcher activities, and waiting for the simple home's loader. */
final class SimpleTestApps {
    /** The apps named by the simple home's default layout (system apps). */
    static final String[][] SYSTEM_APPS = {
        {"com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "Phone"},
        {"com.android.mms", "com.android.mms.ui.ConversationList", "Messages"},
        {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
        {"com.android.camera", "com.android.camera.Camera", "Camera"},
        {"com.android.gallery3d", "com.android.gallery3d.app.Gallery", "Gallery"},
        {"com.android.settings", "com.android.settings.Settings", "Settings"},
        {"com.android.calculator2", "com.android.calculator2.Calculator", "Calculator"},
        {"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock"},
    };

    /** Apps the user installed: they belong to the downloaded-apps folder. */
    static final String[][] USER_APPS = {
        {"com.example.notes", "com.example.notes.NotesActivity", "Notes"},
        {"com.example.weather", "com.example.weather.WeatherActivity", "Weather"},
        {"com.example.radio", "com.example.radio.RadioActivity", "Radio"},
    };

    private static long sInstallTime = 1000;

    private SimpleTestApps() {
    }

    static void installAll() {
        for (String[] app : SYSTEM_APPS) {
            install(app[0], app[1], app[2], true);
        }
        for (String[] app : USER_APPS) {
            install(app[0], app[1], app[2], false);
        }
    }

    /** Installs (or adds to an installed package) a launcher activity. */
    static ComponentName install(String pkg, String cls, String label, boolean system) {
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

    /** Runs the loader threads of both homes and the main looper until all are idle. */
    static void idle() {
        SimpleLauncherModel model = ((LauncherApplication) RuntimeEnvironment.getApplication()).getSimpleModel();
        for (int i = 0; i < 4; i++) {
            shadowOf(model.getWorker().getLooper()).idle();
            shadowOf(LauncherModel.getWorker().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
