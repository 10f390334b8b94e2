/*
 * Rate-limits runnables through one shared static handler. doTaskOnceAtFirst runs the first call
 * and drops any that follow until 500 ms pass without another call. doTaskOnceAtLast keeps only
 * the newest runnable and runs it 500 ms after the last call. A target handler set beforehand
 * receives the next runnable with its delay, then is cleared so it applies only once.
 */
package com.huawei.android.launcher;

import android.os.Handler;
import android.os.Message;

public class DoTaskOnceAtFirstOrAtLast {
    private static final int DO_ONCE_ATFIRST_MESSAGE = 101;
    private static final int DO_ONCE_ATLAST_MESSAGE = 102;
    private static final int DO_ONCE_DELAY = 500;
    private static final int DO_TIME_COUNT_MESSAGE = 100;
    private static final String TAG = "DoTaskOnceAtFirstOrAtLast ";
    private static long sDelayedTime = 0;
    /**
     * Created during static initialisation without a looper argument, so it is bound to the looper
     * of the thread that first loads the class.
     */
    private static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DO_ONCE_ATFIRST_MESSAGE:
                case DO_ONCE_ATLAST_MESSAGE:
                    Runnable run = (Runnable) msg.obj;
                    if (run != null) {
                        if (DoTaskOnceAtFirstOrAtLast.sTargetHandler == null) {
                            run.run();
                            return;
                        } else {
                            // Clearing the target after one use means later runnables run directly
                            // on sHandler.
                            DoTaskOnceAtFirstOrAtLast.sTargetHandler.postDelayed(run, DoTaskOnceAtFirstOrAtLast.sDelayedTime);
                            DoTaskOnceAtFirstOrAtLast.sTargetHandler = null;
                            return;
                        }
                    } else {
                        return;
                    }
                case DoTaskOnceAtFirstOrAtLast.DO_TIME_COUNT_MESSAGE:
                    synchronized (DoTaskOnceAtFirstOrAtLast.class) {
                        // The timer message reopens the window for the next doTaskOnceAtFirst
                        // call.
                        DoTaskOnceAtFirstOrAtLast.sHasDone = false;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    private static boolean sHasDone = false;
    private static Handler sTargetHandler = null;

    public static void doTaskOnceAtFirst(Runnable run) {
        synchronized (DoTaskOnceAtFirstOrAtLast.class) {
            if (!sHasDone) {
                sHasDone = true;
                Message msg = sHandler.obtainMessage();
                msg.obj = run;
                msg.what = DO_ONCE_ATFIRST_MESSAGE;
                sHandler.sendMessage(msg);
            } else {
                LogHelper.i(TAG + "runnable is perform frequent during 500ms sHasDone=" + sHasDone);
            }
            // Every call restarts the 500 ms window, dropped or not. With calls at 0, 300 and 700
            // ms, only the first runs, since the window now ends at 1200 ms.
            sHandler.removeMessages(DO_TIME_COUNT_MESSAGE);
            sHandler.sendEmptyMessageDelayed(DO_TIME_COUNT_MESSAGE, 500);
        }
    }

    public static void doTaskOnceAtLast(Runnable run) {
        synchronized (DoTaskOnceAtFirstOrAtLast.class) {
            Message msg = sHandler.obtainMessage();
            msg.obj = run;
            msg.what = DO_ONCE_ATLAST_MESSAGE;
            // Any pending message is removed first, so only the newest runnable stays queued.
            sHandler.removeMessages(DO_ONCE_ATLAST_MESSAGE);
            sHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Not synchronized. It must be called before the task call it is meant to affect.
     */
    public static void setTargetHandler(Handler handler, long delayTime) {
        sTargetHandler = handler;
        sDelayedTime = delayTime;
    }
}
