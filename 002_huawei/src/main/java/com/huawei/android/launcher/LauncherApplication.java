package com.huawei.android.launcher;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemProperties;
import android.widget.Toast;

import com.huawei.android.launcher.simpleui.SimpleIconCache;
import com.huawei.android.launcher.simpleui.SimpleLauncherModel;

import java.lang.ref.WeakReference;

/**
 * The application: holds the model, the settings, the icon cache, the widget host and manager and
 * the provider, and registers the model for package and locale broadcasts.
 */
public class LauncherApplication extends Application {
    public static final String PACKAGE_NAME = "com.huawei.android.launcher";

    /** The normal home activity. */
    public static final ComponentName UNIHOME_COMPONENT =
            new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".Launcher");

    /** The simple home activity. */
    public static final ComponentName SIMPLEHOME_COMPONENT =
            new ComponentName(PACKAGE_NAME, PACKAGE_NAME + ".simpleui.SimpleUILauncher");

    /** Widget host id of the normal home. */
    public static final int APPWIDGET_HOST_ID = 1024;

    private static LauncherApplication sInstance;
    private static boolean sIsScreenLarge;
    private static float sScreenDensity;
    private static Toast sToast;

    /** Whether names the SIM card gives (the SIM toolkit's) are shown. */
    public boolean mReadDataFromSim;

    private LauncherModel mModel;
    private IconCache mIconCache;
    private Settings mSettings;
    private WeakReference<LauncherProvider> mLauncherProvider;
    private AppWidgetHost mAppWidgetHost;
    private AppWidgetManager mAppWidgetManager;
    private SimpleIconCache mSimpleIconCache;
    private SimpleLauncherModel mSimpleModel;

    private final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The database was changed from outside (a restore, a layout reload): load it again.
            if (mModel != null) {
                mModel.resetLoadedState(false, true);
                mModel.startLoaderFromBackground();
            }
        }
    };

    public LauncherApplication() {
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Configuration config = getResources().getConfiguration();
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        sIsScreenLarge = size == Configuration.SCREENLAYOUT_SIZE_LARGE
                || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        sScreenDensity = getResources().getDisplayMetrics().density;
        mReadDataFromSim = SystemProperties.getBoolean("ro.config.hw_show_sim_name", true);

        mSettings = new Settings();
        mSettings.load();

        mIconCache = new IconCache(this);
        mModel = new LauncherModel(this, mIconCache);

        registerForAppBroadcasts(mModel);

        // the simple home's model hears the same broadcasts
        mSimpleIconCache = new SimpleIconCache(this);
        mSimpleModel = new SimpleLauncherModel(this, mSimpleIconCache);
        registerForAppBroadcasts(mSimpleModel);

        getContentResolver().registerContentObserver(LauncherSettings.Favorites.CONTENT_URI, true,
                mFavoritesObserver);
    }

    /** Package added/removed/changed, external apps (un)available and locale changes. */
    private void registerForAppBroadcasts(BroadcastReceiver model) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(model, filter);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(model, filter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(mModel);
        unregisterReceiver(mSimpleModel);
        getContentResolver().unregisterContentObserver(mFavoritesObserver);
    }

    public static LauncherApplication getActiveInstance() {
        return sInstance;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /** Registers the home activity with the model and returns the model. */
    public LauncherModel setLauncher(LauncherModel.Callbacks launcher) {
        mModel.initialize(launcher);
        return mModel;
    }

    public SimpleLauncherModel getSimpleModel() {
        return mSimpleModel;
    }

    public SimpleIconCache getSimpleIconCache() {
        return mSimpleIconCache;
    }

    public IconCache getIconCache() {
        if (mIconCache == null) {
            mIconCache = new IconCache(this);
        }
        return mIconCache;
    }

    public Settings getSettings() {
        return mSettings;
    }

    /**
     * Called as a home comes to the front (HomeSwitcher.onResume): the icons cached for the other
     * home are not needed while it shows.
     */
    public void clearIconCache(ComponentName shownHome) {
        if (mIconCache != null && !UNIHOME_COMPONENT.equals(shownHome)) {
            mIconCache.flush();
        }
        if (mSimpleIconCache != null && !SIMPLEHOME_COMPONENT.equals(shownHome)) {
            mSimpleIconCache.flush();
        }
    }

    /**
     * Called when the phone switches to another home (HomeSwitcher.changeHomeTo): the loading of
     * the home being left stops.
     */
    public void stopLoadTask(ComponentName newHome) {
        if (mModel != null && !UNIHOME_COMPONENT.equals(newHome)) {
            mModel.stopLoader();
        }
        if (mSimpleModel != null && !SIMPLEHOME_COMPONENT.equals(newHome)) {
            mSimpleModel.stopLoader();
        }
    }

    void setLauncherProvider(LauncherProvider provider) {
        mLauncherProvider = new WeakReference<LauncherProvider>(provider);
    }

    public LauncherProvider getLauncherProvider() {
        if (mLauncherProvider == null || mLauncherProvider.get() == null) {
            // Touching the provider makes the system create it.
            getContentResolver().getType(LauncherSettings.Favorites.CONTENT_URI);
        }
        return mLauncherProvider != null ? mLauncherProvider.get() : null;
    }

    public AppWidgetHost getAppWidgetHost() {
        if (mAppWidgetHost == null) {
            mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        }
        return mAppWidgetHost;
    }

    public void setAppWidgetHost(AppWidgetHost host) {
        mAppWidgetHost = host;
    }

    public AppWidgetManager getAppWidgetManager() {
        if (mAppWidgetManager == null) {
            mAppWidgetManager = AppWidgetManager.getInstance(this);
        }
        return mAppWidgetManager;
    }

    public void setAppWidgetManager(AppWidgetManager manager) {
        mAppWidgetManager = manager;
    }

    public static boolean isScreenLarge() {
        return sIsScreenLarge;
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    /**
     * A phone-size screen turned to landscape (the dock then runs down the side).
     */
    public boolean isNormalLand() {
        return !sIsScreenLarge && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True while the simple home is the enabled one.
     */
    public static boolean isSimpleLauncher() {
        LauncherApplication app = sInstance;
        if (app == null) {
            return false;
        }
        int state = app.getPackageManager().getComponentEnabledSetting(UNIHOME_COMPONENT);
        int simple = app.getPackageManager().getComponentEnabledSetting(SIMPLEHOME_COMPONENT);
        return state == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && simple != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Whether the device can detect a shake (it has an accelerometer).
     */
    public static boolean isMotionDetectAvailable() {
        LauncherApplication app = sInstance;
        if (app == null) {
            return false;
        }
        SensorManager sm = (SensorManager) app.getSystemService(SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /** One toast at a time: a new text replaces the one shown. */
    public static Toast makeToast(String text, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(sInstance, text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        return sToast;
    }

    public static void showToast(String text, int duration) {
        if (sInstance == null) {
            return;
        }
        makeToast(text, duration).show();
    }

    public static void showToast(int resId, int duration) {
        if (sInstance == null) {
            return;
        }
        showToast(sInstance.getString(resId), duration);
    }
}
