package com.huawei.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The host's part for the wallpaper settings: a wallpaper, the home, its menu entry. */
final class WallpaperSettingSupport {
    static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /** The home the last settings screen was opened from. */
    static org.robolectric.android.controller.ActivityController<Launcher> home;

    private WallpaperSettingSupport() {
    }

    /** Sets a two-colour wallpaper, starts the home and opens the settings from its menu. */
    static WallpaperSetting openFromHome(boolean randomChange) throws Exception {
        // Spinners select as on a device (layout tells the listener), not through Robolectric's direct call.
        System.setProperty(REAL_SPINNER, "true");
        Context app = RuntimeEnvironment.getApplication();
        Bitmap wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.rgb(40, 110, 190));
        for (int y = 320; y < 640; y++) {
            for (int x = 0; x < 360; x++) {
                wallpaper.setPixel(x, y, Color.rgb(230, 150, 40));
            }
        }
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        app.getSharedPreferences(Launcher.PREFERENCES_WALLPAPER, Context.MODE_PRIVATE).edit()
                .putBoolean("random_change", randomChange).commit();
        HomeScreenSupport.installDefaultApps();
        home = HomeScreenSupport.startHomeController();
        Launcher launcher = home.get();
        launcher.onOptionsItemSelected(new RoboMenuItem(1));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        WallpaperSetting settings = Robolectric.buildActivity(WallpaperSetting.class, started).setup().get();
        HomeScreenSupport.idle();
        return settings;
    }
}
