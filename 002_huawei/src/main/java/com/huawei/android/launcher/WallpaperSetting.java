/*
 * Shows the wallpaper settings screen: thumbnails of the home and lock screen wallpapers, entries
 * that open the theme manager to change them, and a random-wallpaper switch whose source is either
 * theme wallpapers or a gallery album. Thumbnails are built on the LauncherModel worker thread by
 * mTask or forceLoaderThumbnail and handed to the UI thread through mHandler, which sets them as
 * icon backgrounds. Both sides share the ThumbnailHolder fields and the flags mIsFirstComeIn,
 * mHomeScreenClicked, mLockScreenClicked and mForceUpdateThumbnail, which decide what a load pass
 * refreshes. Reloads come from onResume, the wallpaper-changed broadcast registered between
 * onResume and onPause, the observer's wallpaperChanged notice, and a newly stored key_vlife_path
 * preference. Random wallpaper choices live in the launcher's shared preferences, whose listener
 * also shows or hides the random options when the switch changes.
 */
package com.huawei.android.launcher;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

public class WallpaperSetting extends PreferenceActivity implements
        ThememanagerContentObserver.IWallpaperChangedNotice {
    public static final String ALBUM_PATH = "Album_Path";
    public static final String UPDATE_WALLPAPER_GALLERY = "update_wallpaper_gallery";

    /**
     * Theme manager activity launched for both home and lock wallpaper changes; the STEP_INTO
     * extra tells it which one, carrying HOME_WALLPAPER or LOCK_SCREEN_WALLPAPER.
     */
    private static final String SET_WALLPAPER_PACKAGE = "com.huawei.android.thememanager";
    private static final String SET_WALLPAPER_ACTION = "com.huawei.android.thememanager.wallpaper.WallPaperManagerActivity";
    private static final String STEP_INTO = "listToWallpaper";
    private static final int HOME_WALLPAPER = 2;
    private static final int LOCK_SCREEN_WALLPAPER = 1;
    private static final int HOME_WALLPAPER_REQUEST_CODE = 1;
    private static final int LOCK_WALLPAPER_REQUEST_CODE = 2;
    private static final String PKG_GALLERY = "com.android.gallery3d";

    /**
     * Directory searched for the lock screen image unlock_wallpaper_0 with either a jpg or a JPG
     * extension.
     */
    static String WALLPAPER_PATH = "/data/skin/wallpaper";
    private static final String LOCK_SCREEN_WALLPAPER_PREFFIX = "unlock_wallpaper_0.";
    private static final String JPG = "JPG";
    private static final String LOWER_JPG = "jpg";

    private static final String HOME_SCREEN_KEY = "home_wallpaper";
    private static final String LOCK_SCREEN_KEY = "lock_screen_wallpaper";

    /**
     * Extra name read from the album picker's result; the chosen path is then stored in
     * preferences under ALBUM_PATH, which is a different key.
     */
    private static final String KEY_ALBUM_PATH = "album-path";
    private static final String RANDOM_WALLPAPER_SET_KEY = "random_wallpaper_set";
    /**
     * Only this request code is matched in onActivityResult; the theme manager request codes are
     * not handled there.
     */
    private static final int REQUEST_CHOOSE_ALBUM = 3;

    // Item positions in the lock screen wallpaper source dialog
    private static final int USE_HOME_SCREEN_WALLPAPER = 0;
    private static final int USE_GALLERY = 1;
    // Item positions in the random wallpaper source dialog
    private static final int USE_THEME_WALLPAPER = 0;
    private static final int USE_OTHER_WALLPAPERS = 1;

    private static final String TAG = "WallpaperSetting ";
    private Context mContext;
    /**
     * Pixel size from resources that every scaled thumbnail uses; read in onCreate before any load
     * is posted.
     */
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    private ActionBar mActionBar;
    private LockPreferenceScreen mLockPreferenceScreen;
    private LauncherPreferenceScreen mHomeWallpaperScreen;
    private ThumbnailHolder mLockScreenThumb;
    private ThumbnailHolder mHomeScreenThumb;
    private static final int MSG_BIND_LOCKSCREEN = 0;
    private static final int MSG_BIND_HOMESCREEN = 1;
    private static final int MSG_NOTIFY_WALLPAPER_CONTENT_CHANGED = 2;
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * the main thread; the worker posts bind messages here so icon views are touched only on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND_LOCKSCREEN) {
                if (mLockPreferenceScreen != null && mLockScreenThumb != null) {
                    mLockPreferenceScreen.setIconBackground(new BitmapDrawable(getResources(), mLockScreenThumb
                            .getThumbnail()));
                }
            } else if (msg.what == MSG_BIND_HOMESCREEN) {
                if (mHomeWallpaperScreen != null && mHomeScreenThumb != null) {
                    mHomeWallpaperScreen.setIconBackground(new BitmapDrawable(getResources(), mHomeScreenThumb
                            .getThumbnail()));
                }
            } else if (msg.what == MSG_NOTIFY_WALLPAPER_CONTENT_CHANGED) {
                // A debounced wallpaper notice is treated like a home click so that mTask reloads
                // the home thumbnail.
                mHomeScreenClicked = true;
                startLoaderThumbnail();
            }
        }
    };
    /**
     * True until the first mTask pass finishes; reset in onStop and onDestroy so the next pass
     * reloads both thumbnails.
     */
    private boolean mIsFirstComeIn = true;
    /**
     * Set before launching the lock picker and cleared by the next mTask pass that acts on it, or
     * at once if the launch throws.
     */
    private boolean mLockScreenClicked;
    private boolean mHomeScreenClicked;

    // Add random wallpaper
    private SharedPreferences mSharedPreferences;
    private SwitchPreference mRandomPreference;
    /**
     * The spinner and the source entry are removed from the category while random change is off
     * and re-added by the preference listener.
     */
    private SpinnerPreference mSpinnerPreference;
    private PreferenceScreen mRandomWallpaperSetPreference;
    private PreferenceCategory mHomeWallpaperCategory;
    /**
     * Reloads the thumbnails that may have changed: the home screen one on first entry, after the home screen
     * entry was clicked or when an update is forced; the lock screen one on first entry or after its entry was
     * clicked.
     */
    private Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // Any of the three flags makes this pass reload the home thumbnail; clicks and forced
            // updates are consumed below once handled.
            if (mIsFirstComeIn || mHomeScreenClicked || mForceUpdateThumbnail) {
                // Use master wallpaper thumbnail and update home screen's thumbnail
                long homeScreenLastProperty = mHomeScreenThumb != null ? mHomeScreenThumb.getFileProperty() : 0;
                mHomeScreenThumb = getHomeScreenWallpaper();
                long hsCurrentProperty = mHomeScreenThumb.getFileProperty();
                // getHomeScreenWallpaper always records property 0, so hsCurrentProperty is 0 and
                // isHomeScreenSame always ends up false: the home icon is rebound on every pass
                // that enters this branch.
                boolean isHomeScreenSame = (homeScreenLastProperty == hsCurrentProperty) ? (hsCurrentProperty == 0 ? false
                        : true)
                        : false;
                if (!isHomeScreenSame) {
                    mHandler.sendEmptyMessage(MSG_BIND_HOMESCREEN);
                }
                long lockScreenLastProperty = mLockScreenThumb != null ? mLockScreenThumb.getFileProperty() : 0;
                // When the lock thumbnail was the home fallback, both holders carried property 0
                // (for example no lock file on the previous pass), so the lock icon follows the
                // new home thumbnail and shares its holder. First entry is left out because the
                // lock branch below loads it anyway.
                if (!mIsFirstComeIn && (homeScreenLastProperty == lockScreenLastProperty) && !isHomeScreenSame) {
                    mLockScreenThumb = mHomeScreenThumb;
                    mHandler.sendEmptyMessage(MSG_BIND_LOCKSCREEN);
                }
                if (mHomeScreenClicked)
                    mHomeScreenClicked = false;
                if (mForceUpdateThumbnail) {
                    mForceUpdateThumbnail = false;
                }
            }

            if (mIsFirstComeIn || mLockScreenClicked) {
                // Update lock screen's thumbnail
                long lockScreenLastProperty = mLockScreenThumb != null ? mLockScreenThumb.getFileProperty() : 0;
                // Falls back to the home holder when no lock image file exists or it cannot be
                // decoded; the two fields then share one holder and one bitmap.
                mLockScreenThumb = getLockScreenWallpaper();
                if (mLockScreenThumb == null) {
                    mLockScreenThumb = mHomeScreenThumb;
                }
                long lsCurrentProperty = mLockScreenThumb != null ? mLockScreenThumb.getFileProperty() : 0;

                // Rebinds on a changed fingerprint or a 0 one, since 0 means the home fallback or
                // no thumbnail, whose bitmap can change without the fingerprint changing. Example:
                // a lock file read as 1500 before and 1500 again is not rebound; 1500 then 1720
                // is.
                if (lockScreenLastProperty != lsCurrentProperty || lsCurrentProperty == 0) {
                    mHandler.sendEmptyMessage(MSG_BIND_LOCKSCREEN);
                }
                if (mLockScreenClicked)
                    mLockScreenClicked = false;
            }
            // Cleared only after both branches, so the lock branch above still treats a first pass
            // as first entry.
            mIsFirstComeIn = false;

        }
    };

    /**
     * Reloads both thumbnails right away, regardless of the flags checked by mTask.
     */
    private void forceLoaderThumbnail() {
        // Unlike mTask this ignores all flags and leaves them untouched, always reloading both
        // thumbnails.
        LauncherModel.getWorker().post(new Runnable() {
            @Override
            public void run() {
                // Use master wallpaper thumbnail and update home screen's thumbnail
                long homeScreenLastProperty = mHomeScreenThumb != null ? mHomeScreenThumb.getFileProperty() : 0;
                mHomeScreenThumb = getHomeScreenWallpaper();
                long hsCurrentProperty = mHomeScreenThumb.getFileProperty();
                // Plain equality here; since the home property is always 0, the second test below
                // still triggers the home rebind.
                boolean isHomeScreenSame = (homeScreenLastProperty == hsCurrentProperty);
                if (!isHomeScreenSame || hsCurrentProperty == 0) {
                    mHandler.sendEmptyMessage(MSG_BIND_HOMESCREEN);
                }
                long lockScreenLastProperty = mLockScreenThumb != null ? mLockScreenThumb.getFileProperty() : 0;
                mLockScreenThumb = getLockScreenWallpaper();
                if (mLockScreenThumb == null) {
                    mLockScreenThumb = mHomeScreenThumb;
                }
                long lsCurrentProperty = mLockScreenThumb != null ? mLockScreenThumb.getFileProperty() : 0;

                if (lockScreenLastProperty != lsCurrentProperty || lsCurrentProperty == 0) {
                    mHandler.sendEmptyMessage(MSG_BIND_LOCKSCREEN);
                }
            }
        });
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        addPreferencesFromResource(R.xml.wallpaper_setting);       
        mContext = WallpaperSetting.this;
        Intent intent = getIntent();
        boolean isUp = true;
        // isUp defaults to true when the extra or the intent is absent, so the action bar shows Up
        // unless the caller passes false.
        if (intent != null) {
            isUp = intent.getBooleanExtra("isUp", true);
        }
        if (isUp) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }
        mActionBar.setTitle(R.string.wallpaper_setting_title);
        mActionBar.setIcon(R.drawable.wallpaper_setting_title_icon);
        mHomeWallpaperScreen = (LauncherPreferenceScreen) findPreference(HOME_SCREEN_KEY);
        mLockPreferenceScreen = (LockPreferenceScreen) findPreference(LOCK_SCREEN_KEY);

        /**
         * Here to obtain Shared Preferences object which stored in Launcher,
         * and let's apply it rather than its default one.
         */
        mSharedPreferences = getSharedPreferences("com.huawei.android.launcher_preferences", Context.MODE_PRIVATE);
        /**
         * Initializing private member for "Random Wallpaper Change" as expected.
         */
        mHomeWallpaperCategory = (PreferenceCategory) findPreference("home_wallpaper_setting");
        mSpinnerPreference = (SpinnerPreference) findPreference("spinner_preference");
        mRandomPreference = (SwitchPreference) findPreference("random_change");
        // The listener is held in a field because SharedPreferences keeps registered listeners
        // only weakly; a listener held nowhere else could be collected.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);

        mRandomWallpaperSetPreference = (PreferenceScreen) findPreference(RANDOM_WALLPAPER_SET_KEY);
        updateRandomWallpaperSetSummery();
        // Hides the random options on start while the switch is off; the preference listener adds
        // them back when it turns on.
        if (!mRandomPreference.isChecked()) {
            mHomeWallpaperCategory.removePreference(mSpinnerPreference);
            mHomeWallpaperCategory.removePreference(mRandomWallpaperSetPreference);
        }
        // One listener serves all three entries and branches on the preference key.
        WallpaperListener wallpaperListener = new WallpaperListener(mContext);
        mHomeWallpaperScreen.setOnPreferenceClickListener(wallpaperListener);
        mLockPreferenceScreen.setOnPreferenceClickListener(wallpaperListener);
        mRandomWallpaperSetPreference.setOnPreferenceClickListener(wallpaperListener);
        // Thumbnail sizes must be known before onResume posts the first load.
        mThumbnailWidth = mContext.getResources().getDimensionPixelSize(R.dimen.small_wallpaper_width);
        mThumbnailHeight = mContext.getResources().getDimensionPixelSize(R.dimen.small_wallpaper_height);

        // HW extend Observer for watching wallpaper service change or theme change
        mThemeContentObserver = Launcher.getThememanagerContentObserver();
        // Registers this activity for wallpaperChanged callbacks only when an observer is
        // available.
        if (mThemeContentObserver != null) {
            mThemeContentObserver.setWallpaperChangedClient(this);
        }

        // Used by getHomeWallpaper and released in onDestroy.
        mWallpaperManager = (WallpaperManager) mContext.getSystemService(WALLPAPER_SERVICE);
    }

    /**
     * Pairs a thumbnail with a fingerprint used to detect changes: lastModified plus length for
     * the lock file, 0 for the home wallpaper. One holder can be referenced by both the home and
     * lock fields.
     */
    public static class ThumbnailHolder {
        private long mFileProperty;
        private Bitmap mThumbnail;

        public long getFileProperty() {
            return mFileProperty;
        }

        public Bitmap getThumbnail() {
            return mThumbnail;
        }

        /**
         * Nulls the bitmap only when it recycles it here, so a second call on a shared holder does
         * nothing.
         */
        public void recycle() {
            if (mThumbnail != null && !mThumbnail.isRecycled()) {
                mThumbnail.recycle();
                mThumbnail = null;
            }
        }

        public void setFileProperty(long property) {
            mFileProperty = property;
        }

        public void setThumbnail(Bitmap thumbnail) {
            mThumbnail = thumbnail;
        }
    }

    /**
     * Always records fingerprint 0, since the home thumbnail comes from the wallpaper service
     * rather than a file; returns null when no bitmap could be made.
     */
    public ThumbnailHolder getHomeScreenWallpaper() {
       ThumbnailHolder result = new ThumbnailHolder();
        Bitmap tmpHomeScreenBitmap = getHomeWallpaper(mContext);
        if (tmpHomeScreenBitmap != null) {
            result.setThumbnail(tmpHomeScreenBitmap);
            result.setFileProperty(0);
            return result;
        }
        return null;
    }

    private ThumbnailHolder getLockScreenWallpaper() {
        final ThumbnailHolder ret = new ThumbnailHolder();
        // The lower-case extension is tried first, then the upper-case one.
        File file = new File(WALLPAPER_PATH, LOCK_SCREEN_WALLPAPER_PREFFIX + LOWER_JPG);
        if (!file.exists()) {
            file = new File(WALLPAPER_PATH, LOCK_SCREEN_WALLPAPER_PREFFIX + JPG);
            if (!file.exists()) {
                return null;
            }
        }
        Bitmap tmpBitmap = Utilities.getScaledWallpaper(file, mThumbnailWidth, mThumbnailHeight);
        if (tmpBitmap == null) {
            return null;
        }
        ret.setThumbnail(tmpBitmap);
        // Example: a file last modified at 1,000 ms with 500 bytes gives 1,500; rewriting the file
        // normally changes the time and so the fingerprint.
        ret.setFileProperty(file.lastModified() + file.length());
        return ret;
    }

    public boolean isMotionExist() {
        return LauncherApplication.isMotionDetectAvailable();
    }

    /**
     * Only the album picker result is handled; after the theme manager returns, onResume posts
     * mTask, and the click flags set before launching make it refresh the changed thumbnail.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CHOOSE_ALBUM && resultCode == RESULT_OK) {
            LogHelper.i(TAG+"onActivityResult()");
            // set random wallpaper from gallery selection.
            setupRandomWallpaperFromGallery(intent);
        }
    }

    protected void onDestroy() {
        mIsFirstComeIn = true;
        if (mLockPreferenceScreen != null) {
            mLockPreferenceScreen.clearIconBackground();
            mLockPreferenceScreen.setOnPreferenceClickListener(null);
            mLockPreferenceScreen = null;
        }
        if (mHomeWallpaperScreen != null) {
            mHomeWallpaperScreen.clearIconBackground();
            mHomeWallpaperScreen.setOnPreferenceClickListener(null);
            mHomeWallpaperScreen = null;
        }

        if (mRandomWallpaperSetPreference != null) {
            mRandomWallpaperSetPreference.setOnPreferenceClickListener(null);
            mRandomWallpaperSetPreference = null;
        }

        // Lock first: when both fields share a holder, the home recycle then finds the bitmap
        // already gone and does nothing.
        if (mLockScreenThumb != null) {
            mLockScreenThumb.recycle();
            mLockScreenThumb = null;
        }
        if (mHomeScreenThumb != null) {
            mHomeScreenThumb.recycle();
            mHomeScreenThumb = null;
        }
        // Drops queued bind and notice messages so none runs after the fields are cleared.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Releases the wallpaper the manager cached for getDrawable calls made by
        // getHomeWallpaper.
        mWallpaperManager.forgetLoadedWallpaper();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        super.onDestroy();
    }

    /**
     * Every menu item, including Up, acts as Back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return true;
    }

    protected void onPause() {
        super.onPause();
        // The receiver is registered only while the activity is in the foreground.
        unregisterWallpaperReceiver();
    }

    protected void onResume() {
        super.onResume();
        // Each resume posts a load; which thumbnails it refreshes depends on the flags set before
        // leaving.
        startLoaderThumbnail();
        registerWallpaperReceiver();
    }

    protected void onStop() {
        mHomeWallpaperScreen.stop();
        mLockPreferenceScreen.stop();
        super.onStop();
        // The next resume then reloads both thumbnails as on first entry.
        mIsFirstComeIn = true;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void startLoaderThumbnail() {
        // Runs mTask on the launcher worker thread; its results reach the views only through
        // mHandler.
        LauncherModel.getWorker().post(mTask);
    }

    private class WallpaperListener implements OnPreferenceClickListener {
        private WallpaperSetting mContext;

        /**
         * Casts, so the context must be this activity; onCreate passes itself.
         */
        WallpaperListener(Context context) {
            mContext = (WallpaperSetting) context;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // Every path returns false, so the click is never reported as handled.
            if (key == null) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(SET_WALLPAPER_PACKAGE, SET_WALLPAPER_ACTION));
            if (HOME_SCREEN_KEY.equals(key)) {
                // Set before launching so the load on return refreshes the home thumbnail; cleared
                // again if no activity can be started.
                mHomeScreenClicked = true;
                intent.putExtra(STEP_INTO, HOME_WALLPAPER);
                try {
                    mContext.startActivityForResult(intent, HOME_WALLPAPER_REQUEST_CODE);
                } catch (Exception e) {
                    mHomeScreenClicked = false;
                    LauncherApplication.showToast(mContext.getResources().getString(R.string.no_thememanager_toast),
                            Toast.LENGTH_SHORT);
                }
            } else if (LOCK_SCREEN_KEY.equals(key)) {
                // The lock entry first asks for the source; the prepared intent is launched only
                // for the gallery choice.
                intent.putExtra(STEP_INTO, LOCK_SCREEN_WALLPAPER);
                selectWallpaperSource(intent);
            }else if(RANDOM_WALLPAPER_SET_KEY.equals(key)){  /* Choose the source of random wallpapers */
                setupRandomWallpaperSource();
            }
            return false;
        }

        private AlertDialog.Builder createAlertDialog(OnItemClickListener listener, int titleId, int choiceListId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The layout root must be a ListView, since it is cast directly.
            View customView = LayoutInflater.from(mContext).inflate(R.layout.lock_screen_wallpaper_source, null);
            ListView choice = (ListView) customView;
            choice.setAdapter(new ArrayAdapter(mContext, R.layout.lock_screen_wallpaper_item, getResources()
                    .getStringArray(choiceListId)));
            choice.setOnItemClickListener(listener);
            builder.setView(choice);
            builder.setTitle(titleId);
            return builder;
        }

        /**
         * Pops up a dialog to choose the lock screen wallpaper source.
         */
        private void selectWallpaperSource(Intent intent) {
            AlertDialog.Builder builder = createAlertDialog(new SelectWallpaperListener(intent),
                    R.string.lock_screen_wallpaper, R.array.select_form);
            // Kept in mAlertDialog so onStop and the item listener can dismiss it.
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }

        private void setupRandomWallpaperSource() {
            AlertDialog.Builder builder = createAlertDialog(new SetRandomWallpaperListener(),
                    R.string.random_wallpaper_chooser_title, R.array.random_choose_from);
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }

        private class SelectWallpaperListener implements OnItemClickListener {
            private Intent mIntent;

            SelectWallpaperListener(Intent intent) {
                mIntent = intent;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                // Use the home screen wallpaper.
                case USE_HOME_SCREEN_WALLPAPER:
                    // Delete the wallpaper file.
                    File wallpaperFile = new File(WALLPAPER_PATH, LOCK_SCREEN_WALLPAPER_PREFFIX + LOWER_JPG);
                    // Deleting this image makes getLockScreenWallpaper return null, so later loads
                    // fall back to the home thumbnail.
                    if (!wallpaperFile.exists()) {
                        wallpaperFile = new File(WALLPAPER_PATH, LOCK_SCREEN_WALLPAPER_PREFFIX + JPG);
                    }
                    boolean deleteSuccess = false;
                    if (wallpaperFile.exists()) {
                        deleteSuccess = wallpaperFile.delete();
                    }
                    // Icon and holder change only when a file was actually deleted.
                    if (deleteSuccess) {
                        // Skipped when already shared; otherwise the old lock bitmap is recycled
                        // and the lock field takes the home holder, so later recycles reach one
                        // bitmap only.
                        if (mHomeScreenThumb != mLockScreenThumb) {
                            mLockPreferenceScreen.setIconBackground(new BitmapDrawable(getResources(), mHomeScreenThumb
                                    .getThumbnail()));
                            if (mLockScreenThumb != null) {
                                mLockScreenThumb.recycle();
                            }
                            mLockScreenThumb = mHomeScreenThumb;
                        }
                        // Sent only after a successful delete, naming the lock wallpaper as the
                        // changed type.
                        Intent it = new Intent("com.huawei.android.thememanager.setdesktopwallpaper");
                        it.putExtra("update_wallpaper_type", "lockWallpaper");
                        sendBroadcast(it);
                    }
                    mAlertDialog.dismiss();
                    break;
                case USE_GALLERY:
                    try {
                        // Set before the launch so the resume after returning reloads the lock
                        // thumbnail.
                        mLockScreenClicked = true;
                        mContext.startActivityForResult(mIntent, LOCK_WALLPAPER_REQUEST_CODE);
                    } catch (Exception e) {
                        mLockScreenClicked = false;
                        LauncherApplication.showToast(mContext.getResources().getString(R.string.no_thememanager_toast),
                                Toast.LENGTH_SHORT);
                    }
                    mAlertDialog.dismiss();
                    break;
                default:
                    mAlertDialog.dismiss();
                    break;
                }
            }

        }
        private class SetRandomWallpaperListener implements OnItemClickListener{

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch(position){
                    // The force flag makes the next mTask pass reload the home thumbnail, which
                    // the new random source may change.
                    case  USE_THEME_WALLPAPER : 
                        /** Set wallpaper from theme */
                        mForceUpdateThumbnail = true;
                        setupRandomWallpaperFromTheme();
                        break;
                    case USE_OTHER_WALLPAPERS :
                        /** Set wallpaper from gallery */
                        Intent intent = new Intent(Intent.ACTION_PICK).setClassName(PKG_GALLERY, PKG_GALLERY
                                + ".app.AlbumPicker");
                        // NO_HISTORY keeps the picker off the back stack; its result arrives in
                        // onActivityResult under REQUEST_CHOOSE_ALBUM.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Passes the previously saved album so the picker can show it as chosen.
                        String mPath = mSharedPreferences.getString(ALBUM_PATH, null);
                        if (mPath != null) {
                            intent.putExtra("choosed_album_path", mPath);
                        }
                        try {
                            mForceUpdateThumbnail = true;
                            startActivityForResult(intent, REQUEST_CHOOSE_ALBUM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.e("WallpaperSetting Choose album from gallery failed.");
                            mForceUpdateThumbnail = false;
                        }
                        break;
                    default :
                        break;
                
                }
                // Dismissed and released for every position, including unknown ones.
                mAlertDialog.dismiss();
                mAlertDialog = null;
            
            }/* onItemClick() */
            
        } /* SetRandomWallpaperListener */
    }

    /**
     * May return the same bitmap as getLockScreenThumb while the holders are shared.
     */
    public Bitmap getHomeScreenThumb() {
        return mHomeScreenThumb != null ? mHomeScreenThumb.getThumbnail() : null;
    }

    public Bitmap getLockScreenThumb() {
        return mLockScreenThumb != null ? mLockScreenThumb.getThumbnail() : null;
    }

    @Override
    public void wallpaperChanged() {
        // Debounces notices: each call restarts a 100 ms delay, so a burst of changes produces one
        // reload.
        if (mHandler.hasMessages(MSG_NOTIFY_WALLPAPER_CONTENT_CHANGED)) {
            mHandler.removeMessages(MSG_NOTIFY_WALLPAPER_CONTENT_CHANGED);
        }
        mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_WALLPAPER_CONTENT_CHANGED, DELAY_NOTIFY_CONTENTCHANGED);
    }

    /**
     * Delay in milliseconds used by wallpaperChanged.
     */
    private static final int DELAY_NOTIFY_CONTENTCHANGED = 100;
    ThememanagerContentObserver mThemeContentObserver = null;
    private WallpaperManager mWallpaperManager;

    /**
     * Returns a thumbnail of the current home screen wallpaper. For the HW live wallpaper the stored preview
     * image is used when available; otherwise the live wallpaper's thumbnail or the static wallpaper.
     */
    public Bitmap getHomeWallpaper(Context con) {
        PackageManager pm = con.getPackageManager();
        Bitmap resultBitmap = null;
        boolean needRemoveFlag = false;
        Drawable thumbnail = null;
        // Null when a static wallpaper is set, non-null for a live wallpaper.
        WallpaperInfo wallpaperinfo = mWallpaperManager.getWallpaperInfo();
        if (null != wallpaperinfo) {
            // Substring match: the live wallpaper's package name must occur inside the stored
            // vlife_packageName value.
            if (mSharedPreferences.getString("vlife_packageName", "").indexOf(wallpaperinfo.getPackageName()) >= 0) {
                String string = mSharedPreferences.getString("key_vlife_path", null);
                File wallpaperFile = string != null ? new File(string) : null;
                if (wallpaperFile != null && wallpaperFile.exists()) {
                    resultBitmap = Utilities.getScaledWallpaper(wallpaperFile, mThumbnailWidth, mThumbnailHeight);
                    if (resultBitmap != null) {
                        // Returns early, keeping both stored keys.
                        return resultBitmap;
                    } else {
                        LogHelper.i(TAG+"can not get the hw live wallpaper by the path");
                    }
                } else {
                    LogHelper.i(TAG+"the hw live wallpaper did not exsist;");
                }
                // Used when the stored image is missing or cannot be decoded; the stored keys are
                // then cleared below.
                thumbnail = wallpaperinfo.loadThumbnail(pm);
                needRemoveFlag = true;
            } else {
                thumbnail = wallpaperinfo.loadThumbnail(pm);
                needRemoveFlag = true;
            }
        } else {
            thumbnail = null;
            needRemoveFlag = true;
        }

        // needRemoveFlag is set on every path that reaches here, so the keys are cleared unless
        // the early return was taken. Removing key_vlife_path fires the preference listener, which
        // reads null and so starts no further load.
        if (needRemoveFlag) {
            mSharedPreferences.edit().remove("key_vlife_path").remove("vlife_packageName").commit();
        }
        // Static wallpapers, and live wallpapers without a thumbnail, fall back to the current
        // wallpaper drawable.
        if (thumbnail == null) {
            thumbnail = Utilities.checkToPortWallpaper(mWallpaperManager.getDrawable(), con);
        }
        return Utilities.cutAndScaleDrawable(thumbnail, mThumbnailWidth, mThumbnailHeight);
    }

    /**
     * Switches the summary to gallery only when an album path is saved; otherwise the summary from
     * the XML stays.
     */
    private void updateRandomWallpaperSetSummery() {
        if (mSharedPreferences == null) {
            LogHelper.e("WallpaperSetting mSharedPreferences is null");
        } else {
            String path = mSharedPreferences.getString(ALBUM_PATH, null);
            if (path == null || mRandomWallpaperSetPreference == null) {
                return;
            }
            mRandomWallpaperSetPreference.setSummary(R.string.gallery);
        }
    }


    /**
     * A new receiver is created on each resume; registration errors are only printed.
     */
    private void registerWallpaperReceiver() {
        mWallPaperChangedReceiver = new MyWallPaperChangedReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        try {
            registerReceiver(mWallPaperChangedReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterWallpaperReceiver() {
        if (mWallPaperChangedReceiver != null) {
            try {
                unregisterReceiver(mWallPaperChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling it lets a later pause skip unregistering.
            mWallPaperChangedReceiver = null;
        }
    }

    private MyWallPaperChangedReceiver mWallPaperChangedReceiver = null;
    private boolean mForceUpdateThumbnail = false;
    private AlertDialog mAlertDialog;

    private class MyWallPaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
                LogHelper.i(TAG+"receive ACTION_WALLPAPER_CHANGED, update thumbnail");
                // Forces mTask to reload the home thumbnail although nothing was clicked.
                mForceUpdateThumbnail = true;
                startLoaderThumbnail();
            }
        }
    }


    /**
     * Sets the random wallpaper source to the album picked in the gallery.
     * @param intent
     */
    private void setupRandomWallpaperFromGallery(Intent intent) {
        if (intent != null) {
            // A result without the album-path extra leaves the settings untouched.
            String albumPath = intent.getStringExtra(KEY_ALBUM_PATH); 
            if (albumPath != null) {
                if (mRandomWallpaperSetPreference != null) {
                    mRandomWallpaperSetPreference.setSummary(R.string.gallery);
                }
                if (mSharedPreferences != null) {
                    // commit writes synchronously, so the path is stored before the launcher is
                    // asked to update.
                    mSharedPreferences.edit().putString(ALBUM_PATH, albumPath).commit();
                }
                Launcher.updateWallpaperAndRescheduleAlarm("random");
            } /* if(albumPath) outer */
        } /* if(intent) outer */
    }
    
    /**
     * Sets the random wallpaper source to the theme wallpapers.
    */
    private void setupRandomWallpaperFromTheme() {
        if (mRandomWallpaperSetPreference != null) {
            mRandomWallpaperSetPreference.setSummary(R.string.wallpapers);
        }
        if (mSharedPreferences != null) {
            // A missing ALBUM_PATH marks theme wallpapers as the source;
            // updateRandomWallpaperSetSummery and the album picker both read it.
            mSharedPreferences.edit().remove(ALBUM_PATH).commit();
        }
        Launcher.updateWallpaperAndRescheduleAlarm("random");
    }
    

    private OnSharedPreferenceChangeListener mSharedPreferenceChangeListener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Mirrors onCreate: the spinner and source entries stay in the category only while
            // random_change is on.
            if ("random_change".equals(key)) {
                boolean needToAdd = sharedPreferences.getBoolean(key, false);
                if (needToAdd) {
                    if (mHomeWallpaperCategory != null && mSpinnerPreference != null) {
                        mHomeWallpaperCategory.addPreference(mSpinnerPreference);
                        mHomeWallpaperCategory.addPreference(mRandomWallpaperSetPreference);
                    }
                } else {
                    if (mHomeWallpaperCategory != null && mSpinnerPreference != null) {
                        mHomeWallpaperCategory.removePreference(mSpinnerPreference);
                        mHomeWallpaperCategory.removePreference(mRandomWallpaperSetPreference);
                    }
                }
            } else if ("key_vlife_path".equals(key)) {
                // Only a newly set path forces a reload; removal by getHomeWallpaper yields null
                // and is ignored.
                String mVlifePathNew = sharedPreferences.getString(key, null);
                if (mVlifePathNew != null) {
                    // Drops a queued mTask that has not started yet, then reloads both thumbnails
                    // regardless of flags.
                    LauncherModel.getWorker().removeCallbacks(mTask);
                    forceLoaderThumbnail();
                }
            }
        }
    };
}
