/*
 * Watches a content source and refreshes the contacts app icon when the missed-call count changes.
 * onChange debounces bursts of changes into one recount 500 ms after the last change. The recount
 * runs on the model's worker thread. It compares the new count with a static count shared by all
 * instances and refreshes the icon only when the two differ. The constructor uses the context's
 * runtime type to choose which launcher updateIcon passes to the icon update.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.limitpowermode.LimitPowerModeLauncher;
import com.huawei.android.launcher.simpleui.SimpleUILauncher;

public class MissedCallContentObserver extends ContentObserver implements Launcher.UpdateMissNumCallback {
    private static final int DELAY_TIME = 500;
    private static final int UPDATE_START = 4096;
    /**
     * Starts at -1, so the first recount refreshes the icon unless the lookup also returns -1.
     */
    private static int sMissedCallCount = -1;
    private Context mCommonContext;
    private Launcher mContext;
    private boolean mIsLimitPowerMode = false;
    private boolean mIsSimpleUI;
    private LimitPowerModeLauncher mLimitPowerModeContext;
    private int mNewMissedCallCount;
    private SimpleUILauncher mSimpleContext;
    private final Handler mUpdate;

    public MissedCallContentObserver(Context context, Handler handler) {
        super(handler);
        this.mCommonContext = null;
        // A Handler made with no looper argument binds to the constructing thread's looper, so the
        // observer must be built on a looper thread.
        this.mUpdate = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4096:
                        LauncherModel.getWorker().post(new Runnable() {
                            public void run() {
                                // mCommonContext is assigned later in the constructor, but this
                                // only runs once a delayed message fires.
                                MissedCallContentObserver.this.mNewMissedCallCount =
                                        Utilities.getMissedCallCount(MissedCallContentObserver.this.mCommonContext);
                                if (MissedCallContentObserver.this.mNewMissedCallCount != MissedCallContentObserver.sMissedCallCount) {
                                    MissedCallContentObserver.sMissedCallCount = MissedCallContentObserver.this.mNewMissedCallCount;
                                    MissedCallContentObserver.this.updateIcon();
                                }
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        };
        // Any context that is neither Launcher nor LimitPowerModeLauncher is cast to
        // SimpleUILauncher, so other context types throw ClassCastException here.
        if (context instanceof Launcher) {
            this.mContext = (Launcher) context;
            this.mIsSimpleUI = false;
        } else if (context instanceof LimitPowerModeLauncher) {
            this.mIsSimpleUI = true;
            this.mIsLimitPowerMode = true;
            this.mLimitPowerModeContext = (LimitPowerModeLauncher) context;
        } else {
            this.mSimpleContext = (SimpleUILauncher) context;
            this.mIsSimpleUI = true;
        }
        this.mCommonContext = context;
    }

    public static int getMissedCallCount() {
        return sMissedCallCount;
    }

    static void setMissedCallCount(int missedCallCount) {
        sMissedCallCount = missedCallCount;
    }

    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    /**
     * Uses mCommonContext and ignores the argument; it updates the shared count without refreshing
     * the icon, so a later recount with the same value will not refresh it either.
     */
    public int getMissedNumFromDB(Context context) {
        setMissedCallCount(Utilities.getMissedCallCount(this.mCommonContext));
        return sMissedCallCount;
    }

    public void onChange(boolean selfChange) {
        // Dropping the pending message before rescheduling means only the last change in a 500 ms
        // burst triggers a recount.
        this.mUpdate.removeMessages(4096);
        this.mUpdate.sendEmptyMessageDelayed(4096, 500);
    }

    public void updateIcon() {
        // Limit-power mode also sets mIsSimpleUI, so it has to be checked first to pick the right
        // context.
        if (this.mIsLimitPowerMode) {
            Utilities.updateCustomizeAppIcon(this.mLimitPowerModeContext, "com.android.contacts");
        } else if (this.mIsSimpleUI) {
            Utilities.updateCustomizeAppIcon(this.mSimpleContext, "com.android.contacts");
        } else {
            Utilities.updateCustomizeAppIcon(this.mContext, "com.android.contacts");
        }
    }
}
