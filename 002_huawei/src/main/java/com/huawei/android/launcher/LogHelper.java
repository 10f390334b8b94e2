/*
 * Sends launcher log output to android.util.Log under one fixed tag. A static initializer decides
 * once, from platform log switches read by reflection, whether debug, info and verbose calls
 * print. Warning and error calls print without that check. The varargs overloads join their parts
 * with appendString before logging.
 */
package com.huawei.android.launcher;

import android.util.Log;

public class LogHelper {
    /**
     * Set once when the class loads; false when neither switch enables logging or the switches
     * cannot be read.
     */
    public static final boolean HWDEBUG;
    private static final boolean HWLOGW_E = true;
    public static final String TAG = "HwLauncher";

    static {
        boolean loggable = false;
        try {
            // If either field is missing from Log, getField throws; the general catch below
            // handles it and HWDEBUG stays false.
            boolean true_HWLog = Log.class.getField("HWLog").getBoolean(null);
            boolean true_HWModuleLog = Log.class.getField("HWModuleLog").getBoolean(null);
            if (true_HWLog) {
                loggable = HWLOGW_E;
            } else if (true_HWModuleLog) {
                // Level 2 is Log.VERBOSE, so module logging turns on only when the tag is loggable
                // at verbose level.
                loggable = Log.isLoggable(TAG, 2);
            }
        } catch (IllegalAccessException e) {
            Log.i(TAG, "LogHelper.init has occur IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "LogHelper.init has occur IllegalArgumentException");
        } catch (Exception e) {
            Log.i(TAG, "LogHelper.init has occur other Exception");
        }
        HWDEBUG = loggable;
    }

    /**
     * Each part gets a trailing space, so ("a", "b") gives "a b ".
     */
    private static String appendString(String... lines) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append(" ");
        }
        return builder.toString();
    }

    /**
     * This overload and every other d, i and v overload drop the message entirely when HWDEBUG is
     * false.
     */
    public static void d(String msg, Throwable tr) {
        if (HWDEBUG) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void d(String msg) {
        if (HWDEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(Throwable tr, String... msgs) {
        if (HWDEBUG) {
            Log.i(TAG, appendString(msgs), tr);
        }
    }

    public static void i(String... msgs) {
        if (HWDEBUG) {
            Log.i(TAG, appendString(msgs));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (HWDEBUG) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void i(String msg) {
        if (HWDEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void d(Throwable tr, String... msgs) {
        if (HWDEBUG) {
            Log.d(TAG, appendString(msgs), tr);
        }
    }

    public static void d(String... msgs) {
        if (HWDEBUG) {
            Log.d(TAG, appendString(msgs));
        }
    }

    public static void v(Throwable tr, String... msgs) {
        if (HWDEBUG) {
            Log.v(TAG, appendString(msgs), tr);
        }
    }

    public static void v(String... msgs) {
        if (HWDEBUG) {
            Log.v(TAG, appendString(msgs));
        }
    }

    public static void v(String msg, Throwable tr) {
        if (HWDEBUG) {
            Log.v(TAG, msg, tr);
        }
    }

    public static void v(String msg) {
        if (HWDEBUG) {
            Log.v(TAG, msg);
        }
    }

    /**
     * The w and e overloads log without checking HWDEBUG.
     */
    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void w(Throwable tr) {
        Log.w(TAG, tr);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
