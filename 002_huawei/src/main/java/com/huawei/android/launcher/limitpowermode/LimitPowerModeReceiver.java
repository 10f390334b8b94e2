package com.huawei.android.launcher.limitpowermode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.huawei.android.launcher.HomeSwitcher;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;

/**
 * Turns the power-saving home on and off: on, it remembers which home is in use, enables
 * LimitPowerModeLauncher and disables that home; off, it brings the remembered home back.
 * While the mode is on, HomeSwitcher refuses to switch homes.
 */
public class LimitPowerModeReceiver extends BroadcastReceiver {
    private static final String TAG = "LimitPowerModeReceiver ";

    /** Broadcast of the device's power-saving mode; EXTRA_ON tells whether it is now on. */
    public static final String ACTION_LIMIT_POWER_MODE_CHANGED =
            "com.huawei.android.launcher.action.LIMIT_POWER_MODE_CHANGED";

    public static final String EXTRA_ON = "on";

    private static final String PREFS = "limit_power_mode";

    private static final String KEY_ON = "on";

    private static final String KEY_PREVIOUS_HOME = "previous_home";

    public static final ComponentName LIMIT_POWER_HOME_COMPONENT = new ComponentName(
            "com.huawei.android.launcher", LimitPowerModeLauncher.class.getName());

    private static volatile boolean sLimitPowerModeOn;

    public static boolean isLimitPowerModeOn() {
        return sLimitPowerModeOn;
    }

    public static void setLimitPowerModeOn(boolean on) {
        sLimitPowerModeOn = on;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LIMIT_POWER_MODE_CHANGED.equals(intent.getAction())) {
            switchMode(context, intent.getBooleanExtra(EXTRA_ON, false));
        }
    }

    /** Switches the HOME component into (on) or out of (off) the power-saving home. */
    public static void switchMode(Context context, boolean on) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (on == prefs.getBoolean(KEY_ON, false) && on == sLimitPowerModeOn) {
            return;
        }
        LogHelper.i(TAG + "limit power mode " + on);
        ComponentName target;
        if (on) {
            final ComponentName previous = currentHome(context);
            prefs.edit().putBoolean(KEY_ON, true)
                    .putString(KEY_PREVIOUS_HOME, previous.flattenToString()).commit();
            HomeSwitcher.enableMode(context, LIMIT_POWER_HOME_COMPONENT);
            HomeSwitcher.disableMode(context, previous);
            target = LIMIT_POWER_HOME_COMPONENT;
        } else {
            ComponentName previous = ComponentName.unflattenFromString(prefs.getString(
                    KEY_PREVIOUS_HOME, LauncherApplication.UNIHOME_COMPONENT.flattenToString()));
            prefs.edit().putBoolean(KEY_ON, false).remove(KEY_PREVIOUS_HOME).commit();
            HomeSwitcher.enableMode(context, previous);
            HomeSwitcher.disableMode(context, LIMIT_POWER_HOME_COMPONENT);
            target = previous;
        }
        sLimitPowerModeOn = on;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setComponent(target)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(home);
    }

    /** The home in use: the simple home when it is enabled and the normal one is not. */
    private static ComponentName currentHome(Context context) {
        PackageManager pm = context.getPackageManager();
        int simple = pm.getComponentEnabledSetting(LauncherApplication.SIMPLEHOME_COMPONENT);
        int normal = pm.getComponentEnabledSetting(LauncherApplication.UNIHOME_COMPONENT);
        if (simple != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && normal == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return LauncherApplication.SIMPLEHOME_COMPONENT;
        }
        return LauncherApplication.UNIHOME_COMPONENT;
    }
}
