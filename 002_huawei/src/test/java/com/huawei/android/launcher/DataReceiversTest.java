/*
 * Checks three receivers through real broadcasts on the Robolectric application. The match-card
 * broadcast resets the favourites and stores the SIM country code. The STK name broadcast saves an
 * operator name. The pre-boot broadcast, with the simple UI mode setting at 2, disables the
 * UNIHOME component and leaves SIMPLEHOME alone. Each test idles at the end so that no load runs
 * on into the next test.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataReceiversTest {
    private LauncherApplication app;

    @Before
    public void setUp() {
        app = (LauncherApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    @Test
    public void matchCardReloadsTheLayoutForTheSimCountry() {
        HomeScreenSupport.installApp("com.android.camera", "com.android.camera.Camera", "Camera");
        HomeScreenSupport.installApp("com.android.settings", "com.android.settings.Settings", "Settings");
        DataLayerTestSupport.RecordingCallbacks callbacks = new DataLayerTestSupport.RecordingCallbacks();
        app.setLauncher(callbacks);
        app.getModel().startLoader(true);
        HomeScreenSupport.idle();
        assertEquals(2, HomeScreenSupport.countRows(LauncherSettings.Favorites.CONTENT_URI, null));
        // The user moves the camera; a SIM from China (MCC 460) is put in.
        ContentValues moved = new ContentValues();
        moved.put(LauncherSettings.Favorites.SCREEN, 2);
        // A null selection updates every row, so both favourites move to screen 2, and only a
        // reload can put them back on screen 0.
        app.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, moved, null, null);

        // The idle that follows lets the receiver, the layout reload and the rebind into callbacks
        // all run before the checks.
        app.sendBroadcast(new Intent(MatchCardReceiver.ACTION_MATCH_CARD).putExtra("mcc", 460));
        HomeScreenSupport.idle();

        assertEquals(2, HomeScreenSupport.countRows(LauncherSettings.Favorites.CONTENT_URI, "screen=?", "0"));
        assertEquals(460, app.getSharedPreferences(LauncherProvider.PREFERENCES, Context.MODE_PRIVATE)
                .getInt(LauncherProvider.PREF_MCC, 0));
        // find returns null if the camera was not bound again, so a missed rebind fails here with
        // a NullPointerException rather than an assertion.
        assertEquals(0, callbacks.find("com.android.camera.Camera").screen);
    }

    @Test
    public void stkNameBroadcastStoresTheName() throws Exception {
        app.sendBroadcast(new Intent(StkAppReceiver.ACTION_FLAG_CHANGE_STK_NAME)
                .putExtra(StkAppReceiver.EXTRA_STK_NAME, "My Operator"));
        SharedPreferences prefs = app.getSharedPreferences(StkAppReceiver.STK_APP_NAME_STORAGE, 0);
        // The receiver stores the name on a thread of its own, then announces it on the UI thread.
        HomeScreenSupport.await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (StkAppReceiver.ACTION_APPNAME_CHANGE_STK.equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("My Operator", prefs.getString(StkAppReceiver.STK_APP_NAME_KEY, null));
    }

    @Test
    public void firstBootDisablesTheHomeTheModeDoesNotUse() {
        PackageManager pm = app.getPackageManager();
        android.provider.Settings.System.putInt(app.getContentResolver(), "simpleui_mode", 2);

        // The broadcast reaches the app's receivers only when the main looper is idled, which must
        // happen before the component states are read.
        app.sendBroadcast(new Intent(Intent.ACTION_PRE_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherApplication.UNIHOME_COMPONENT));
        // SIMPLEHOME keeps its default state, so the receiver left it untouched under this mode
        // value.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT));
    }
}
