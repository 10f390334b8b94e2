/*
 * Checks the launcher's live icons (calendar, weather and app market). Each package gets a fake
 * Resources object that logs every drawable name requested and serves coloured squares. Each test
 * starts the home screen and finds the icon view by component class. Where needed it sends the
 * broadcast that drives the icon, then idles. It then checks the names asked for, the drawn face,
 * and any saved file or preference.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.launcher.dynamicicon.DynamicIcon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicIconTest {

    /** Another app's drawables: each name asked for gets a solid square of its own colour. */
    static final class PackageDrawables extends Resources {
        final List<String> asked = new ArrayList<String>();

        PackageDrawables() {
            // Shares the application's assets, metrics and configuration, so only the two
            // overridden lookups behave differently.
            super(RuntimeEnvironment.getApplication().getAssets(),
                    RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(),
                    RuntimeEnvironment.getApplication().getResources().getConfiguration());
        }

        static PackageDrawables install(String pkg) {
            PackageDrawables res = new PackageDrawables();
            // Registered in the shadow package manager's resources map under the package name, so
            // resource lookups for that package return this object.
            ShadowPackageManager.resources.put(pkg, res);
            return res;
        }

        @Override
        public int getIdentifier(String name, String type, String defPackage) {
            if (!asked.contains(name)) {
                asked.add(name);
            }
            // indexOf finds the name's single entry, because each name is added only once.
            return 0x7f7f0001 + asked.indexOf(name);
        }

        @Override
        public Drawable getDrawable(int id) {
            ShapeDrawable d = new ShapeDrawable();
            d.setIntrinsicWidth(48);
            d.setIntrinsicHeight(48);
            d.getPaint().setColor(Color.rgb(40 * (id & 0xf), 90, 160));
            return d;
        }
    }

    private static DynamicIcon icon(Launcher launcher, String cls) {
        // Searches every workspace and hotseat cell layout for the first DynamicIcon whose
        // component class matches. Returns null when there is none, which the tests assert
        // against.
        for (CellLayout layout : launcher.getWorkspace().getWorkspaceAndHotseatCellLayouts()) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                View v = c.getChildAt(i);
                if (v instanceof DynamicIcon && cls.equals(((DynamicIcon) v).getInfo().getComponent().getClassName())) {
                    return (DynamicIcon) v;
                }
            }
        }
        return null;
    }

    private static Drawable face(TextView v) {
        // Index 1 of getCompoundDrawables is the top drawable, where the icon face sits above the
        // label.
        return v.getCompoundDrawables()[1];
    }

    private static Launcher startWith(String pkg, String cls, String label) {
        HomeScreenSupport.installDefaultApps();
        Launcher launcher = HomeScreenSupport.startHome();
        // A null package skips the install. Otherwise PACKAGE_ADDED makes the running launcher add
        // the new app, so its icon can be found.
        if (pkg != null) {
            HomeScreenSupport.installApp(pkg, cls, label);
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            HomeScreenSupport.idle();
        }
        return launcher;
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    @Test
    public void calendarIconShowsTheDay() {
        // The calendar's resources are installed before the launcher starts, because the test
        // reads the very first names requested.
        PackageDrawables calendar = PackageDrawables.install("com.android.calendar");
        Launcher launcher = startWith(null, null, null);
        DynamicIcon icon = icon(launcher, "com.android.calendar.AllInOneActivity");
        assertNotNull(icon);
        Calendar now = Calendar.getInstance();
        // The first name carries the day of the month, and the second carries the day of the week
        // with an English suffix. On day 9, a Tuesday, they read calendar9 and day3_en.
        assertEquals("calendar" + now.get(Calendar.DATE), calendar.asked.get(0));
        assertEquals("day" + now.get(Calendar.DAY_OF_WEEK) + "_en", calendar.asked.get(1));
        // the drawn face is the one the model and the cache now hold
        Bitmap face = ((FastBitmapDrawable) face(icon)).getBitmap();
        // sameAs compares pixels, so the drawn bitmap must match the icon held in the model's
        // ShortcutInfo.
        assertTrue(face.sameAs(icon.getInfo().getIcon(null)));
    }

    @Test
    public void weatherBroadcastRedrawsTheWeatherIcon() {
        PackageDrawables weather = PackageDrawables.install("com.huawei.android.totemweather");
        Launcher launcher = startWith("com.huawei.android.totemweather",
                "com.huawei.android.totemweather.WeatherHome", "Weather");
        DynamicIcon icon = icon(launcher, "com.huawei.android.totemweather.WeatherHome");
        assertNotNull(icon);
        Drawable before = face(icon);

        Bundle data = new Bundle();
        data.putStringArray("dynamic_drawables", new String[] {"weather_bg", "sunny"});
        data.putIntArray("dynamic_positions", new int[] {0, 0, 8, 8});
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.huawei.android.action.launcher_weather_icon_change").putExtra("weather", data));
        HomeScreenSupport.idle();
        // Only the two names from the broadcast bundle were asked for, in order, so the weather
        // icon requested nothing from this package before the broadcast.
        assertEquals(java.util.Arrays.asList("weather_bg", "sunny"), weather.asked);
        assertTrue(face(icon) != before);
        // The new face is also saved to a file in the launcher's files directory.
        assertTrue(new java.io.File(launcher.getFilesDir(), "weather_icon.ojb").exists());
    }

    @Test
    public void marketUpdateCountBadgesTheMarketIcon() {
        Launcher launcher = startWith("com.huawei.appmarket", "com.huawei.appmarket.MainActivity", "Market");
        DynamicIcon icon = icon(launcher, "com.huawei.appmarket.MainActivity");
        assertNotNull(icon);
        // No badge bitmap exists before any update count arrives.
        assertNull(icon.getInfo().getUnReadNumBitmap());

        Bundle data = new Bundle();
        data.putInt("hispace_extra_update", 4);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.huawei.appmarket.update").putExtra("hispace_extra_data", data));
        HomeScreenSupport.idle();
        // The count of 4 reaches the icon, gives it a badge bitmap, and is kept in preferences
        // under the same key the broadcast used.
        assertEquals(4, icon.getFlagNum());
        assertNotNull(icon.getInfo().getUnReadNumBitmap());
        assertEquals(4, launcher.getSharedPreferences("dynamic.icon.hispace", 0).getInt("hispace_extra_update", 0));
    }
}
