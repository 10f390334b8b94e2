/*
 * Reacts to a SIM toolkit name-change broadcast or to boot completion, but only while the
 * application's mReadDataFromSim flag is set. For a name change that carries a non-empty name, a
 * background thread stores the name in the stkAppNameStorage preferences and then posts a message
 * to the handler. On boot the message is posted directly. The handler then sends an
 * app-name-change broadcast limited to this app's own package, so listeners there can reread the
 * stored name.
 */
package com.huawei.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Class description: StkAppReceiver is the broadcast receiver.
 */
public class StkAppReceiver extends BroadcastReceiver {
    /**
     * Action: appname change.
     */
    public static final String ACTION_APPNAME_CHANGE_STK =
            "android.intent.action.appname.change.stk";
    /**
     * Action: appname change flag.
     */
    public static final String ACTION_FLAG_CHANGE_STK_NAME =
        "com.android.stk.changename";
    /**
     * Extra message: stk name.
     */
    public static final String EXTRA_STK_NAME = "com.android.stk.intent.extra.STK_NAME";
    /**
     * Package name: stk name.
     */
    public static final String STK_PACKAGE_NAME = "com.android.stk";
    /**
     * Activity name: STKLAUNCHER.
     */
    public static final String STKLAUNCHER_ACTIVITY_NAME = "com.android.stk.StkLauncherActivity";

    /**
     * Shared preference, stk application name storage.
     */
    public static final String STK_APP_NAME_STORAGE = "stkAppNameStorage";
    /**
     * Shared preference,  STK application name key.
     */
    public static final String STK_APP_NAME_KEY = "stkAppName";

    private static final String TAG = "StkAppReceiver ";

    private Context mContext;

    private SharedPreferences mStkAppNameStorage;

    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int MESSAGE_CHANGE_STK = 4096;

    /**
     * The handler has no explicit looper, so messages run on the looper of the thread that created
     * the receiver.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHANGE_STK:
                    Intent intent = new Intent("android.intent.action.appname.change.stk");
                    // The extra carries the toolkit package name, not the stored display name.
                    intent.putExtra(EXTRA_STK_NAME, STK_PACKAGE_NAME);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("HwLauncher", TAG + "StkAppReceiver action:==" + action);
        if (!LauncherApplication.getActiveInstance().mReadDataFromSim) {
            Log.i("HwLauncher", TAG + "StkAppReceiver showSimNameIsOpen: false");
            return;
        }
        if (ACTION_FLAG_CHANGE_STK_NAME.equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Saved here so the handler can send the broadcast later; it has to be set before any
            // message is posted.
            mContext = context;
            if (ACTION_FLAG_CHANGE_STK_NAME.equals(action)) {
                final String stkAppName = intent.getStringExtra(EXTRA_STK_NAME);
                // Null or empty names are dropped, and no broadcast follows.
                if (stkAppName != null && stkAppName.length() != 0) {
                    mStkAppNameStorage = context.getSharedPreferences(STK_APP_NAME_STORAGE, 0);
                    // The commit blocks, so it runs off the calling thread. The message is posted
                    // only after the commit returns, so listeners read the new name.
                    new Thread() {
                        @Override
                        public void run() {
                            SharedPreferences.Editor editor = mStkAppNameStorage.edit();
                            editor.putString(STK_APP_NAME_KEY, stkAppName);
                            editor.commit();
                            mHandler.sendEmptyMessage(MESSAGE_CHANGE_STK);
                        }
                    }.start();
                }
            } else {
                // On boot nothing is written; listeners are only told to reread whatever name is
                // already stored.
                mHandler.sendEmptyMessage(MESSAGE_CHANGE_STK);
            }
        }
    }
}
