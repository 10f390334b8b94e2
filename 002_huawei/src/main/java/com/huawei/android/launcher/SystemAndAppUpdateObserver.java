package com.huawei.android.launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

/**
 * SystemAndAppUpdateObserver is used to check version update .
 */
public class SystemAndAppUpdateObserver extends ContentObserver implements
        Launcher.UpdateMissNumCallback {
    /**
     *  System update number.
     */
    public static final String SYSTEM_UPDATE = "hw_new_system_update";

    /**
     * Third application update number.
     */
    public static final String APPS_UPDATE = "hw_new_app_update";

    private static final int DELAY_TIME = 500; // 500ms
    /**
     * Static, so the last seen counts are shared by every instance and survive a new observer; the
     * getters report them.
     */
    private static int sSystemUpdateNum = 0;
    private static int sTotalUpdateNum = 0;
    /**
     * Message id for the debounced check; UPDATE_OUC and UPDATE_SETTINGS are separate bits of
     * mUpdateFlag.
     */
    private static final int UPDATE_START = 0x1000;
    private static final int UPDATE_OUC = 0x01;
    private static final int UPDATE_SETTINGS = 0x10;
    private int mUpdateFlag;
    private boolean mIsUpdate = false;
    private Launcher mContext;
    private final Handler mUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_START:
                    // The settings are read on the model worker thread, not on this handler's
                    // thread.
                    LauncherModel.getWorker().post(new Runnable() {
                        @Override
                        public void run() {
                            // Reset on each check so only counts that changed since the last check
                            // refresh an icon.
                            mUpdateFlag = 0;
                            int systemUpdateNum = getUpdateNum(mContext,
                                    SYSTEM_UPDATE);
                            // A change in the system count marks the hwouc icon; a change in the
                            // total marks the settings icon. For example, system 1 to 2 with apps
                            // 3 to 2 leaves the total at 5, so only hwouc is refreshed.
                            if (systemUpdateNum != sSystemUpdateNum) {
                                mUpdateFlag |= UPDATE_OUC;
                                sSystemUpdateNum = systemUpdateNum;
                            }
                            int newTotalUpdateNum = systemUpdateNum
                                    + getUpdateNum(mContext, APPS_UPDATE);
                            if (newTotalUpdateNum != sTotalUpdateNum) {
                                mUpdateFlag |= UPDATE_SETTINGS;
                                sTotalUpdateNum = newTotalUpdateNum;
                            }
                            if (mUpdateFlag > 0) {
                                // During a drag the refresh is deferred; mIsUpdate records it so a
                                // caller can run updateIcon later.
                                if (mContext.getWorkspace() != null && mContext.getWorkspace().mIsDragOccuring) {
                                    mIsUpdate = true;
                                } else {
                                    mIsUpdate = false;
                                    updateIcon();
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *  systemAndAppUpdateObserver's constructor.
     * @param context the context of Launcher
     * @param handler system handler
     */
    public SystemAndAppUpdateObserver(Context context, Handler handler) {
        super(handler);
        mContext = (Launcher) context;
    }

    /**
     * Get system update number.
     * @return int systemUpdateNum.
     */
    public static int getSystemUpdateNum() {
        return sSystemUpdateNum;
    }

    /**
     * Get system and third application update number.
     * @return int totalUpdateNum.
     */
    public static int getTotalUpdateNum() {
        return sTotalUpdateNum;
    }

    private int getUpdateNum(Context context, String uri) {
        int updateNum = Settings.System.getInt(context.getContentResolver(), uri, 0);
        return updateNum;
    }

    /**
     * Set systemUpdateNum.
     * @param num the number of system update number
     * @return void
     */
    static void setSystemUpdateNum(int num) {
        sSystemUpdateNum = num;
    }

    /**
     * Set totalUpdateNum.
     * @param num the number of total update number
     * @return void
     */
    static void setTotalUpdateNum(int num) {
        sTotalUpdateNum = num;
    }

    /**
     * Get the flag of has update application.
     * @return boolean mIsUpdate.
     */
    public boolean getIsUpdate() {
        return mIsUpdate;
    }

    @Override
    public int getMissedNumFromDB(Context context) {
        // Judge the number of update.
        int appNum = getUpdateNum(context, APPS_UPDATE);
        int systemNum = getUpdateNum(context, SYSTEM_UPDATE);
        int total = appNum + systemNum;
        setTotalUpdateNum(total);
        setSystemUpdateNum(systemNum);
        if (systemNum > 0) {
            mUpdateFlag |= UPDATE_OUC;
        }
        if (total > 0) {
            mUpdateFlag |= UPDATE_SETTINGS;
        }
        return total;
    }

    @Override
    /**
     * schedule a delayed check of the update numbers
     */
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Drops any pending check so bursts of changes within 500 ms lead to one read.
        mUpdate.removeMessages(UPDATE_START);
        mUpdate.sendEmptyMessageDelayed(UPDATE_START, DELAY_TIME);
    }

    /**
     * register system and third application update observer uri
     * @return void
     */
    public void registerURI() {
        Uri ouc = Settings.System.getUriFor(SYSTEM_UPDATE);
        Uri settings = Settings.System.getUriFor(APPS_UPDATE);
        // Both URIs go to this one observer, and unRegisterURI removes both at once.
        mContext.getContentResolver().registerContentObserver(ouc, false, this);
        mContext.getContentResolver().registerContentObserver(settings, false, this);
    }

    /**
     * Set the flag of has update application.
     * @param isUpdate  update flag of app.
     * @return void
     */
    public void setIsUpdate(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }

    /**
     * unregister system and third application update observer uri
     * @return void
     */
    public void unRegisterURI() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void updateIcon() {
        if ((mUpdateFlag & UPDATE_OUC) == UPDATE_OUC) {
            // update ouc
            Utilities.updateCustomizeAppIcon(mContext, "com.huawei.android.hwouc");
        }
        if ((mUpdateFlag & UPDATE_SETTINGS) == UPDATE_SETTINGS) {
            // update settings
            Utilities.updateCustomizeAppIcon(mContext, "com.android.settings");
        }
    }
}
