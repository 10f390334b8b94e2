package com.huawei.android.launcher.simpleui;

import com.huawei.android.launcher.HomeScreenSupport;

import org.robolectric.Robolectric;

/** Test host part: the simple home's apps. */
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

    private SimpleTestApps() {
    }

    /** Starts the simple home and lets it load and bind. */
    static SimpleUILauncher startHome() {
        SimpleUILauncher launcher = Robolectric.buildActivity(SimpleUILauncher.class).setup().get();
        HomeScreenSupport.idle();
        return launcher;
    }

    static void installAll() {
        for (String[] app : SYSTEM_APPS) {
            HomeScreenSupport.installApp(app[0], app[1], app[2], true);
        }
        for (String[] app : USER_APPS) {
            HomeScreenSupport.installApp(app[0], app[1], app[2], false);
        }
    }
}
