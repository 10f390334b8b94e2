/*
 * Robolectric tests of the wallpaper settings screen. Each test opens it from the home's menu
 * through WallpaperSettingSupport.openFromHome, drives it with click, which taps a preference row,
 * and choose, which picks an entry of the dialog that click opened, then checks thumbnails,
 * scheduled alarms, files, saved preferences and the set-wallpaper broadcasts picked out by
 * wallpaperBroadcasts. The tests share static state: the real-spinner system property,
 * WallpaperSetting.WALLPAPER_PATH and the home controller kept in WallpaperSettingSupport.home.
 * tearDown restores or ends each of these after every test. Every test, the last one included,
 * stores a started home there, so tearDown always has one to destroy.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Every test runs on a 360 by 640 dp screen with ShadowWallpaperDrawable in place of the real
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowWallpaperDrawable.class)
public class WallpaperSettingTest {
    /**
     * Action of the broadcasts that ask for a wallpaper change; wallpaperBroadcasts keeps only
     * intents with this action.
     */
    private static final String SET_WALLPAPER = "com.huawei.android.thememanager.setdesktopwallpaper";
    /**
     * JUnit builds a new instance for each test, so this field holds the static path as it was
     * before the test changed it; tearDown puts it back.
     */
    private final String mLockPath = WallpaperSetting.WALLPAPER_PATH;

    @After
    public void tearDown() {
        // openFromHome sets this property; clearing it gives Robolectric's default spinner
        // behaviour back to later test classes in the same process.
        System.clearProperty(WallpaperSettingSupport.REAL_SPINNER);
        WallpaperSetting.WALLPAPER_PATH = mLockPath;
        // the home's theme-manager observer and alarm are kept statically until it ends
        WallpaperSettingSupport.home.destroy();
        // The home's background work is finished here, after destroy, so it cannot run into the
        // next test.
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /**
     * Finds the row by comparing each root-adapter item by identity with findPreference(key), then
     * clicks that position as a list tap would. A key whose preference is hidden or absent fails
     * with an AssertionError instead of doing nothing silently.
     */
    private static void click(WallpaperSetting settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == settings.findPreference(key)) {
                screen.onItemClick(null, null, i, 0);
                HomeScreenSupport.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + key);
    }

    /** Picks an entry of the source dialog the last click opened. */
    private static void choose(int position) {
        // ShadowAlertDialog's latest dialog is the one the preceding click opened; its list view
        // is clicked at the given position, which is also passed as the row id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        list.performItemClick(null, position, position);
        HomeScreenSupport.idle();
    }

    /**
     * The application shadow keeps every broadcast sent since the test began, so counts add up
     * over a test (for example 1, then 2 after a second request).
     */
    private static List<Intent> wallpaperBroadcasts() {
        List<Intent> out = new java.util.ArrayList<Intent>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (SET_WALLPAPER.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void screenShowsHomeAndLockThumbnails() throws Exception {
        // false stores random_change off before the screen opens, so no alarm and no interval row
        // exist at start.
        WallpaperSetting settings = WallpaperSettingSupport.openFromHome(false);
        Bitmap home = settings.getHomeScreenThumb();
        assertNotNull(home);
        // The home thumbnail is scaled to the small_wallpaper_width dimension, converted to pixels
        // for this screen.
        int w = settings.getResources().getDimensionPixelSize(R.dimen.small_wallpaper_width);
        assertEquals(w, home.getWidth());
        // no lock screen file: the lock entry shows the home thumbnail; random entries hidden
        assertSame(home, settings.getLockScreenThumb());
        assertNull(settings.findPreference("spinner_preference"));
    }

    @Test
    public void randomChangeArmsTheAlarmAtTheChosenIntervalAndItsBroadcastAsksForAWallpaper() throws Exception {
        WallpaperSetting settings = WallpaperSettingSupport.openFromHome(false);
        AlarmManager am = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // With random change off no alarm has been scheduled yet.
        assertNull(alarms.getNextScheduledAlarm());

        // Turning random change on shows the interval row and arms a repeating alarm at the
        // default of 300000 ms, which is 5 minutes.
        click(settings, "random_change");
        assertNotNull(settings.findPreference("spinner_preference"));
        assertEquals(300000L, alarms.getNextScheduledAlarm().getIntervalMs());

        // choose "15 minutes" in the interval spinner
        Spinner spinner = (Spinner) settings.getListView().findViewById(R.id.spinner_time);
        // With the real-spinner property the selection reaches the listener only during layout, so
        // a layout is requested and the looper idled before the alarm is read again.
        spinner.setSelection(1);
        settings.getWindow().getDecorView().requestLayout();
        HomeScreenSupport.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 15 minutes entry gives 15 × 60 000 = 900000 ms between alarms, and the alarm wakes
        // the device on elapsed time.
        assertEquals(900000L, alarm.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());

        // Fires the alarm by hand: the PendingIntent's saved intent is broadcast as the alarm
        // manager would.
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        HomeScreenSupport.idle();
        List<Intent> sent = wallpaperBroadcasts();
        assertEquals(1, sent.size());
        assertEquals("random", sent.get(0).getStringExtra("update_wallpaper_type"));
        // A random request from the theme's wallpapers carries no gallery album extra.
        assertFalse(sent.get(0).hasExtra("update_wallpaper_gallery"));

        // turned off: the alarm is cancelled
        click(settings, "random_change");
        // A second click turns random change off, and the scheduled alarm is cancelled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void useHomeForTheLockScreenDeletesItsFileAndSendsTheWallpaperBroadcast() throws Exception {
        // Relative path, so the file is created under the working directory's target folder.
        File dir = new File("target/skin-wallpaper");
        dir.mkdirs();
        File lock = new File(dir, "unlock_wallpaper_0.jpg");
        Bitmap b = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff20a040);
        try (FileOutputStream fos = new FileOutputStream(lock)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        // Set before the screen opens so its first thumbnail load finds the JPEG file and shows it
        // on the lock entry.
        WallpaperSetting.WALLPAPER_PATH = dir.getPath();
        WallpaperSetting settings = WallpaperSettingSupport.openFromHome(false);
        assertTrue(settings.getLockScreenThumb() != settings.getHomeScreenThumb());

        click(settings, "lock_screen_wallpaper");
        // Entry 0 of the lock dialog uses the home wallpaper: the file is deleted, the lock
        // thumbnail becomes the home bitmap and one lockWallpaper broadcast is sent.
        choose(0);
        assertFalse(lock.exists());
        assertSame(settings.getHomeScreenThumb(), settings.getLockScreenThumb());
        List<Intent> sent = wallpaperBroadcasts();
        assertEquals(1, sent.size());
        assertEquals("lockWallpaper", sent.get(0).getStringExtra("update_wallpaper_type"));

        // the other entry opens the theme manager's wallpaper screen for the lock screen
        click(settings, "lock_screen_wallpaper");
        // Entry 1 starts the theme manager's package with listToWallpaper set to 1 instead of
        // changing anything itself.
        choose(1);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.huawei.android.thememanager", started.getComponent().getPackageName());
        assertEquals(1, started.getIntExtra("listToWallpaper", 0));
    }

    @Test
    public void randomWallpapersFromAGalleryAlbumAreAskedForAndTheHomeWaitsWhileStopped() throws Exception {
        // true stores random_change on before opening, so the interval alarm is armed from the
        // start.
        WallpaperSetting settings = WallpaperSettingSupport.openFromHome(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        click(settings, "random_wallpaper_set");
        // Entry 1 of the source dialog starts the gallery's AlbumPicker for a result; the test
        // then hands back an album path as the picker would.
        choose(1);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.gallery3d.app.AlbumPicker", pick.getComponent().getClassName());
        shadowOf(settings).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putExtra("album-path", "/sdcard/DCIM/Trips"));
        HomeScreenSupport.idle();
        // The album path is saved under ALBUM_PATH, the summary switches to the gallery string and
        // one broadcast carries the path in update_wallpaper_gallery.
        assertEquals("/sdcard/DCIM/Trips", settings.getSharedPreferences(Launcher.PREFERENCES_WALLPAPER, 0)
                .getString(WallpaperSetting.ALBUM_PATH, null));
        assertEquals(settings.getString(R.string.gallery), settings.findPreference("random_wallpaper_set").getSummary());
        List<Intent> sent = wallpaperBroadcasts();
        assertEquals(1, sent.size());
        assertEquals("/sdcard/DCIM/Trips", sent.get(0).getStringExtra("update_wallpaper_gallery"));

        // while the home is stopped the alarm's broadcast asks for nothing and the alarm waits
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The home is paused before it is stopped, following the activity lifecycle order.
        WallpaperSettingSupport.home.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        HomeScreenSupport.idle();
        // While the home is stopped the fired alarm sends no new request and leaves no alarm
        // scheduled.
        assertEquals(1, wallpaperBroadcasts().size());
        assertNull(alarms.getNextScheduledAlarm());
        // choosing the theme's wallpapers asks again and re-arms it
        click(settings, "random_wallpaper_set");
        // Entry 0 picks the theme's wallpapers again: a second request goes out (the count is
        // cumulative) and the alarm is armed once more.
        choose(0);
        assertEquals(2, wallpaperBroadcasts().size());
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void themeManagerChangeReloadsTheHomeThumbnail() throws Exception {
        WallpaperSetting settings = WallpaperSettingSupport.openFromHome(false);
        Bitmap before = settings.getHomeScreenThumb();
        Bitmap red = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffd02020);
        android.app.WallpaperManager.getInstance(settings).setBitmap(red);
        settings.getContentResolver().notifyChange(Launcher.THEME_MANAGER_URI, null);
        // Advances the main looper's clock by 200 ms so work posted with a delay up to that time
        // runs before the background work is idled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        HomeScreenSupport.idle();
        // The thumbnail is compared by identity: a reload yields a new bitmap object.
        assertTrue(settings.getHomeScreenThumb() != before);
    }

    @Test
    public void wallpaperChangeReloadsTheSelfDrawnWallpaper() throws Exception {
        Settings.setDarwWallPaperSelfEnabled(true);
        try {
            // Started directly, without the settings screen, but stored in the shared field so
            // tearDown still destroys it.
            WallpaperSettingSupport.home = HomeScreenSupport.startHomeController();
            DragLayer layer = WallpaperSettingSupport.home.get().getDragLayer();
            // With self-drawing on, the drag layer starts out as not drawing.
            assertTrue(layer.willNotDraw());

            Bitmap b = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
            android.app.WallpaperManager.getInstance(layer.getContext()).setBitmap(b);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            // 400 ms after the wallpaper-changed broadcast the layer is still not drawing; after
            // another 200 ms (600 ms in all) it draws, so the reload lands between those two
            // times.
            assertTrue(layer.willNotDraw());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            assertFalse(layer.willNotDraw());
        } finally {
            // Turned off in finally so that a failed assertion cannot leave self-drawing on for
            // later tests.
            Settings.setDarwWallPaperSelfEnabled(false);
        }
    }
}
