/*
 * Receives a match-card broadcast that carries a mobile country code and hands it to the launcher
 * provider to reload data for that code. onReceive filters on the action, a system property switch
 * and a zero code, then posts a message to its handler. The handler saves the code in the static
 * mcc. It then calls reloadDataByMCC, or, if there is no provider yet, sets
 * sHaveReceiverBroadcast.
 */
package com.huawei.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

public class MatchCardReceiver extends BroadcastReceiver {
    public static final String ACTION_MATCH_CARD = "com.android.launcher.action.MATCH_CARD";
    public static final int MCC_CHINA = 460;
    public static final int MCC_NO_CARD = 0;
    public static final int MCC_OTHER_MARKET_DEFAULT = 999;
    public static final int MSG_MATCH_CARD = 999;
    private static final String TAG = "MatchCardReceiver ";
    /**
     * Static state, shared by all instances and changeable through the setters below.
     */
    static boolean sHaveReceiverBroadcast;
    static int mcc;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this receiver.
     */
    private Handler mHandler;

    public static final class H extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MatchCardReceiver.MSG_MATCH_CARD /*999*/:
                    // mcc is saved before the provider check, so it holds the latest code even
                    // when no reload happens.
                    MatchCardReceiver.mcc = msg.arg1;
                    LauncherProvider lp = LauncherApplication.getActiveInstance().getLauncherProvider();
                    if (lp == null) {
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i("MatchCardReceiver mLauncherProvider is null.");
                        }
                        MatchCardReceiver.setHaveReceiverBroadcast(true);
                        return;
                    }
                    if (LogHelper.HWDEBUG) {
                        LogHelper.i("MatchCardReceiver mLauncherProvider is alive.");
                    }
                    lp.reloadDataByMCC(MatchCardReceiver.mcc);
                    return;
                default:
                    return;
            }
        }
    }

    static {
        sHaveReceiverBroadcast = false;
        mcc = MCC_NO_CARD;
    }

    public MatchCardReceiver() {
        this.mHandler = new H();
    }

    public static void setHaveReceiverBroadcast(boolean value) {
        sHaveReceiverBroadcast = value;
    }

    public static void setMcc(int value) {
        mcc = value;
    }

    public void onReceive(Context context, Intent intent) {
        Log.i(LogHelper.TAG, "MatchCardReceiver MatchCardReceiver action is " + intent.getAction());
        if (ACTION_MATCH_CARD.equals(intent.getAction())) {
            // The property defaults to 1, so matching stays on unless it is set to 0.
            boolean matchCardFuncSwitch = SystemProperties.getInt("ro.config.launcher_matchcard", 1) != 0;
            if (!matchCardFuncSwitch) {
                Log.i(LogHelper.TAG, "MatchCardReceiver with the card matching function off");
                return;
            }
            int inputMcc = intent.getIntExtra("mcc", MCC_NO_CARD);
            Log.i(LogHelper.TAG, "MatchCardReceiver inputMcc is:" + inputMcc);
            // A missing extra reads as 0 (MCC_NO_CARD) and is ignored.
            if (inputMcc == 0) {
                return;
            }
            // Removing any queued match-card message first means only the newest code is handled
            // when broadcasts arrive close together; the handler never reads arg2.
            this.mHandler.removeMessages(MSG_MATCH_CARD);
            this.mHandler.obtainMessage(MSG_MATCH_CARD, inputMcc, MCC_NO_CARD, null).sendToTarget();
        }
    }
}
