package com.huawei.android.launcher;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.ConfigurationEx;
import android.content.res.Resources;
import android.os.RemoteException;

import com.huawei.android.launcher.limitpowermode.LimitPowerModeReceiver;

import java.util.List;

/**
 * This Class controls the switch of homes: it disables one home component and enables another.
 * 
 */
public class HomeSwitcher {

	public static final String TAG = "HomeSwitcher ";

	public static final String SETTINGS_PACKAGE = "com.android.settings";

	/**
	 * trigger when resume, releases the icon cache of the given component.
	 * 
	 * @param activityName
	 */
	public static void onResume(ComponentName activityName) {
		LogHelper.i(TAG + "onResume release the icon cache of [" + activityName + "]");
		LauncherApplication.getActiveInstance().clearIconCache(activityName);
	}

	/**
	 * disables the given home component.
	 * 
	 * @param context
	 * @param iconName
	 */
	public static void disableMode(Context context, ComponentName iconName) {
		context.getPackageManager().setComponentEnabledSetting(iconName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * enables the given home component.
	 * 
	 * @param context
	 * @param iconName
	 */
	public static void enableMode(Context context, ComponentName iconName) {
		context.getPackageManager().setComponentEnabledSetting(iconName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * handler the tag of switching home.
	 * 
	 * @param activity
	 * @param defaultHome
	 * @param overrideHome
	 */
	public static boolean handlerIntent(Activity activity, ComponentName defaultHome, ComponentName overrideHome) {
		// The boolean extra keyed by this activity's class name is set by changeHomeTo when it
		// starts the new home.
		Intent i = activity.getIntent();
		boolean result = false;
		if (i != null) {
			String key = activity.getClass().getName();
			result = i.getBooleanExtra(key, false);

			LogHelper.i(TAG + "changeTo " + "[" + key + "]" + " value = " + result);
			// The extra is cleared after handling, so a later pass over the same intent does not
			// switch again.
			if (result) { // key: activity class name: value: false.
				disableMode(activity, defaultHome);
				changePreferredLauncher(activity, overrideHome);
				i.putExtra(key, false);
			}
		}
		return result;
	}

	/**
	 * switch the home and set the configuration.
	 * 
	 * @param activity
	 * @param overrideHome
	 */
	public static void changeHomeTo(Activity activity, ComponentName overrideHome) {
		// Switching is refused while limit power mode is on, and nothing is enabled or changed.
		if (LimitPowerModeReceiver.isLimitPowerModeOn()) {
			LogHelper.e(TAG + "Now in limit power mode, should not change Home");
			return;
		}

		// enable the override launcher activity.
		enableMode(activity, overrideHome);
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String key = overrideHome.getClassName();
		// The receiving home reads this flag in handlerIntent to disable the default home once it
		// is running.
		intent.putExtra(key, true);

		changePreferredLauncher(activity, overrideHome);
		// The current activity is finished before the new home starts, so it does not remain in
		// the back stack.
		activity.finish();
		activity.startActivity(intent);
		LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
		activeInstance.stopLoadTask(overrideHome);
		boolean isSimpleMode = isSimpleMode(overrideHome);
		updateConfiguration(isSimpleMode);
		changeFontSize(activity, isSimpleMode);
		// The widget host and manager are dropped so the next home creates its own.
		activeInstance.setAppWidgetHost(null);
		activeInstance.setAppWidgetManager(null);
	}

	private static void changeFontSize(Context context, boolean isSimpleMode) {
		// take the font scale from the settings app's font size entries and
		// update the persistent configuration with it
		try {
			Configuration config = new Configuration();
			Configuration current = ActivityManagerNative.getDefault().getConfiguration();
			if (current == null) {
				// no system configuration to read (no activity manager service here)
				return;
			}
			config.updateFrom(current);

			int index = -1;
			Resources res = null;
			try {
				res = context.getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();

				return;
			}

			// The font scale values come from the settings app's own resources. If that array is
			// missing, the font size is left unchanged.
			int id = res.getIdentifier("entryvalues_font_size", "array", SETTINGS_PACKAGE);

			if (id <= 0) {
				return;
			}

			String[] entryValues = res.getStringArray(id);

			// simple mode uses the entry at index 4, the normal mode the one at index 1.
			if (!isSimpleMode) {
				index = 1;
			} else {
				index = 4;
			}

			// Fewer than five entries throw IndexOutOfBoundsException, which is caught below. A
			// value that is not a number throws NumberFormatException, which is not caught.
			config.fontScale = Float.parseFloat(entryValues[index]);

			ActivityManagerNative.getDefault().updatePersistentConfiguration(config);
		} catch (RemoteException e) {
			LogHelper.e(TAG + "Unable to save font size");
		} catch (IndexOutOfBoundsException ioobe) {
			LogHelper.e(TAG + "Unable to switch to extra huge font size");
		}
	}

	/**
	 * Clears the preferred activities of all home packages and makes the given component the preferred home.
	 * 
	 * @param context
	 * @param className
	 */
	private static void changePreferredLauncher(Context context, ComponentName className) {
		if (className != null) {
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> homes = packageManager.queryIntentActivities(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT), 0);

			// Preferred activities are cleared for every home package so that no earlier default
			// overrides the new choice.
			for (int i = 0; i < homes.size(); i++) {
				ResolveInfo item = homes.get(i);
				if (item != null) {
					packageManager.clearPackagePreferredActivities(item.activityInfo.packageName);
				}
			}

			int size = homes.size();
			ComponentName[] ComponentNames = new ComponentName[size];
			int index = -1;
			for (int i = 0; i < size; ++i) {
				ResolveInfo resolveInfo = homes.get(i);

				ComponentNames[i] = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

				// search launcher
				if (Utilities.isSameComponentName(className, ComponentNames[i])) {
					index = i;
				}
			}

			// The preferred activity is set only when the component is among the resolved homes.
			// Otherwise the defaults stay cleared.
			if (index != -1) {
				// Add the launcher to the set of acceptable preferred home activities.
				IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
				filter.addCategory(Intent.CATEGORY_HOME);
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				packageManager.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, ComponentNames, ComponentNames[index]);
			}

		}
	}

	public static boolean isSimpleMode(ComponentName className) {
		return Utilities.isSameComponentName(className, LauncherApplication.SIMPLEHOME_COMPONENT);
	}

	private static void updateConfiguration(boolean isSimple) {
		// The extra configuration class exists only on some builds. Without it, the simple UI flag
		// is skipped.
		if (!Utilities.checkClassExist("com.huawei.android.content.res.ConfigurationEx")) {
			return;
		}
		Configuration config = new Configuration();
		try {
			config.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
			ConfigurationEx config_ex = new com.huawei.android.content.res.ConfigurationEx(config).getExtraConfig();
			// The simple UI flag is 2 for simple mode and 1 otherwise. It is written through the
			// extra config before the whole configuration is persisted.
			config_ex.simpleuiMode = isSimple ? 2 : 1;
			ActivityManagerNative.getDefault().updatePersistentConfiguration(config);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
		}
	}

}
