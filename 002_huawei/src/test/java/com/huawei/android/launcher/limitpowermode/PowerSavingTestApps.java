/*
 * Test support for the power-saving home. installLayoutApps puts the layout's phone, messages,
 * contacts and settings apps into Robolectric's package manager and can also register the clock
 * widget. startHome builds LimitPowerModeLauncher and waits until its loader has bound tiles. The
 * two are meant to be called in that order, so the loader finds the apps.
 */
package com.huawei.android.launcher.limitpowermode;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.huawei.android.launcher.HomeScreenSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test host part of the power-saving home: the apps of its layout and its clock widget. */
final class PowerSavingTestApps {
    /**
     * Provider component of the clock widget; its package is also where installLayoutApps installs
     * the Clock app.
     */
    static final ComponentName CLOCK_WIDGET =
            new ComponentName("com.android.deskclock", "com.android.alarmclock.DigitalAppWidgetProvider");

    private PowerSavingTestApps() {
    }

    /** Installs the layout's apps but the camera, and the clock widget. */
    static void installLayoutApps(boolean widget) {
        HomeScreenSupport.installApp("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone", true);
        HomeScreenSupport.installApp("com.android.mms", "com.android.mms.ui.ConversationList", "Messages", true);
        HomeScreenSupport.installApp("com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts", true);
        HomeScreenSupport.installApp("com.android.settings", "com.android.settings.Settings", "Settings", true);
        // With widget set, the Clock app is installed and its provider is registered as a receiver
        // with the package manager and as an installed widget provider.
        if (widget) {
            Context context = RuntimeEnvironment.getApplication();
            ShadowPackageManager spm = shadowOf(context.getPackageManager());
            HomeScreenSupport.installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", true);
            // Widget providers are receivers, so the provider is registered as a receiver whose
            // ActivityInfo names the provider's class in the Clock package.
            ActivityInfo receiver = new ActivityInfo();
            receiver.packageName = CLOCK_WIDGET.getPackageName();
            receiver.name = CLOCK_WIDGET.getClassName();
            receiver.applicationInfo = new ApplicationInfo();
            receiver.applicationInfo.packageName = CLOCK_WIDGET.getPackageName();
            spm.addOrUpdateReceiver(receiver);
            AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
            provider.provider = CLOCK_WIDGET;
            // the app may bind widgets of that provider
            shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(provider);
            // Makes the AppWidgetManager shadow report that this app may bind widgets, so binding
            // the clock widget goes through without asking.
            shadowOf(AppWidgetManager.getInstance(context)).setAllowedToBindAppWidgets(true);
        }
    }

    /** Starts the power-saving home and waits until its loader has bound the tiles. */
    static LimitPowerModeLauncher startHome() throws Exception {
        // setup runs create, start and resume. The tiles come from a loader, so the test waits
        // until at least one is bound, because the layout is empty until then.
        LimitPowerModeLauncher launcher = Robolectric.buildActivity(LimitPowerModeLauncher.class).setup().get();
        HomeScreenSupport.await(() -> launcher.getContent().getChildCount() > 0);
        return launcher;
    }
}
