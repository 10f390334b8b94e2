/*
 * Tests of the power-saving home's tile layout, app launching and exit flow, and of HomeSwitcher
 * while the mode is on. Each test installs apps through PowerSavingTestApps and starts the home
 * through it, waiting until the loader has bound tiles before checking them. The mode flag is set
 * through a static setter and shared between tests, so tearDown turns it off and idles pending
 * loads.
 */
package com.huawei.android.launcher.limitpowermode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.huawei.android.launcher.HomeScreenSupport;
import com.huawei.android.launcher.HomeSwitcher;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.simpleui.SimpleCellLayout;
import com.huawei.android.launcher.simpleui.SimpleItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PowerSavingHomeTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The flag is set through a static method, so it is turned off here after every test to
        // keep the next one from starting with the mode on.
        LimitPowerModeReceiver.setLimitPowerModeOn(false);
        HomeScreenSupport.idle(); // a load left running would run on into the next test
    }

    /**
     * Lists tiles in child order: widgets as "widget" plus the provider's package, and other tiles
     * by their title.
     */
    private static List<String> tiles(LimitPowerModeLauncher launcher) {
        List<String> tiles = new ArrayList<String>();
        SimpleCellLayout content = launcher.getContent();
        for (int i = 0; i < content.getChildCount(); i++) {
            SimpleItemInfo info = (SimpleItemInfo) content.getChildAt(i).getTag();
            tiles.add(info.itemType == 4 ? "widget " + info.intent.getComponent().getPackageName()
                    : info.title.toString());
        }
        return tiles;
    }

    @Test
    public void showsTheInstalledAppsAndWidgetOfItsLayoutAndSkipsTheOthers() throws Exception {
        PowerSavingTestApps.installLayoutApps(true);
        LimitPowerModeLauncher launcher = PowerSavingTestApps.startHome();
        // the camera is not installed; the Exit tile needs no app
        assertEquals("[widget com.android.deskclock, Phone, Messages, Contacts, Settings, Exit]",
                tiles(launcher).toString());
        assertNull(launcher.getContent().getChildAt(1, 2));
    }

    @Test
    public void tappingAnAppStartsIt() throws Exception {
        PowerSavingTestApps.installLayoutApps(false);
        LimitPowerModeLauncher launcher = PowerSavingTestApps.startHome();
        // Without the widget, the tile at column 1, row 1 is Messages; clicking it starts that
        // app's ConversationList activity.
        launcher.getContent().getChildAt(1, 1).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.android.mms.ui.ConversationList", started.getComponent().getClassName());
    }

    @Test
    public void exitTileAsksAndLeavingRestoresThePreviousHome() throws Exception {
        PackageManager pm = mContext.getPackageManager();
        PowerSavingTestApps.installLayoutApps(false);
        // the simple home is the one in use
        HomeSwitcher.disableMode(mContext, LauncherApplication.UNIHOME_COMPONENT);
        // The receiver is called directly with the on extra. It records the mode, disables the
        // simple home component and starts LimitPowerModeLauncher from the application context.
        LimitPowerModeReceiver receiver = new LimitPowerModeReceiver();
        receiver.onReceive(mContext, new Intent(LimitPowerModeReceiver.ACTION_LIMIT_POWER_MODE_CHANGED)
                .putExtra(LimitPowerModeReceiver.EXTRA_ON, true));
        assertTrue(LimitPowerModeReceiver.isLimitPowerModeOn());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT));
        assertEquals(LimitPowerModeLauncher.class.getName(),
                shadowOf((android.app.Application) mContext).getNextStartedActivity().getComponent().getClassName());

        LimitPowerModeLauncher launcher = PowerSavingTestApps.startHome();
        // The tile at column 1, row 3 is Exit; it asks first, and only the positive button leaves
        // the mode.
        launcher.getContent().getChildAt(1, 3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LimitPowerModeReceiver.isLimitPowerModeOn());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(LimitPowerModeReceiver.LIMIT_POWER_HOME_COMPONENT));
        // Leaving restores the home that was in use before: the simple home is enabled again and
        // started, the power-saving home component is disabled and this activity finishes.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherApplication.SIMPLEHOME_COMPONENT, home.getComponent());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void homeSwitcherRefusesToSwitchWhileTheModeIsOn() {
        // While the mode is on, changeHomeTo changes nothing: the target keeps its default state,
        // nothing is started and the calling activity keeps running.
        LimitPowerModeReceiver.setLimitPowerModeOn(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSwitcher.changeHomeTo(home, LauncherApplication.SIMPLEHOME_COMPONENT);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                mContext.getPackageManager().getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
