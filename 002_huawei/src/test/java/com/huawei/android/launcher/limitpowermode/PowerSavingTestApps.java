package com.huawei.android.launcher.limitpowermode;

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
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test host part of the power-saving home: the apps of its layout and its clock widget. */
final class PowerSavingTestApps {
    static final ComponentName CLOCK_WIDGET =
            new ComponentName("com.android.deskclock", "com.android.alarmclock.DigitalAppWidgetProvider");

    private PowerSavingTestApps() {
    }

    /** Installs the layout's apps but the camera, and the clock widget. */
    static void installLayoutApps(boolean widget) {
        install("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone");
        install("com.android.mms", "com.android.mms.ui.ConversationList", "Messages");
        install("com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts");
        install("com.android.settings", "com.android.settings.Settings", "Settings");
        if (widget) {
            Context context = RuntimeEnvironment.getApplication();
            ShadowPackageManager spm = shadowOf(context.getPackageManager());
            install("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
            ActivityInfo receiver = new ActivityInfo();
            receiver.packageName = CLOCK_WIDGET.getPackageName();
            receiver.name = CLOCK_WIDGET.getClassName();
            receiver.applicationInfo = new ApplicationInfo();
            receiver.applicationInfo.packageName = CLOCK_WIDGET.getPackageName();
            spm.addOrUpdateReceiver(receiver);
            AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
            provider.provider = CLOCK_WIDGET;
            ShadowAppWidgets.allow(context, provider);
        }
    }

    static void install(String pkg, String cls, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        spm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, cls);
        ActivityInfo ai = spm.addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            spm.addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the power-saving home and waits until its loader has bound the tiles. */
    static LimitPowerModeLauncher startHome() throws InterruptedException {
        LimitPowerModeLauncher launcher = Robolectric.buildActivity(LimitPowerModeLauncher.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (launcher.getContent().getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return launcher;
    }

    /** Lets the app bind widgets of the given provider. */
    static final class ShadowAppWidgets {
        static void allow(Context context, AppWidgetProviderInfo provider) {
            org.robolectric.shadows.ShadowAppWidgetManager swm = shadowOf(AppWidgetManager.getInstance(context));
            swm.addInstalledProvider(provider);
            swm.setAllowedToBindAppWidgets(true);
        }
    }
}
