/*
 * Client-side proxy that turns each device-management call into a raw Binder transaction to the
 * system service registered under the name "device_policy". Every public method picks a numeric
 * transaction code and hands its arguments to one of the private transactTo_* helpers, or builds
 * the parcel inline. Each request uses the same layout: the interface token, a 1/0 flag saying
 * whether an admin ComponentName follows, the admin itself, the call-specific arguments, and
 * finally the caller's user id. Each helper looks up the service afresh on every call, sends the
 * request synchronously, and rethrows any exception the service wrote into the reply before
 * reading the result. A missing service or a RemoteException is logged and turned into a default
 * result: false, null, or nothing.
 */
package com.huawei.android.app.admin;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No per-call state is kept on the instance, and the service binder is fetched anew inside every
 * helper. An instance therefore keeps working after the service process restarts, and concurrent
 * callers share nothing except the static HWDBG flag.
 */
public class HwDevicePolicyManager {
    /**
     * When true, the list and string getter helpers log every value they read back at debug level.
     * The flag is public and static, so setting it from anywhere changes logging for all instances
     * at once.
     */
    public static boolean HWDBG = true;
    /**
     * Written with writeInterfaceToken as the first item of every request built in this class,
     * ahead of the admin flag and the call arguments.
     */
    private static final String DESCRIPTOR = "com.huawei.android.app.admin.hwdevicepolicymanagerex";
    public static final String BROADCAST_SCREENOFF_TIMEOUT = "com.huawei.screenoff.timeout";
    public static final String BROADCAST_POWERKEY_PRESSED = "com.huawei.powerkey.pressed";
    public static final String BROADCAST_RESTART_SYSTEMUI = "com.huawei.mdm.restart.systemui";
    public static final String PROP_CUSTOM_SETTINGS = "ro.custom.settings";
    public static final String CUSTOM_VERSION_ZJNX = "zjnx";
    public static final String CUSTOM_VERSION_TWLG = "twlg";
    public static final String CUSTOM_VERSION_DIDI = "didi";
    public static final String CUSTOM_VERSION_BAJY = "bajy";
    /**
     * The methods below pass literal numbers rather than these names. Changing a constant
     * therefore does not change what is sent, and each literal in a method has to be kept equal to
     * its constant by hand. For example, setWifiDisabled sends 1004, which matches
     * transaction_setWifiDisabled.
     */
    public static final int transaction_setWifiDisabled = 1004;
    public static final int transaction_isWifiDisabled = 1005;
    public static final int transaction_setWifiApDisabled = 1006;
    public static final int transaction_isWifiApDisabled = 1007;
    public static final int transaction_setBootLoaderDisabled = 1009;
    public static final int transaction_isBootLoaderDisabled = 1010;
    public static final int transaction_setUSBDataDisabled = 1015;
    public static final int transaction_isUSBDataDisabled = 1016;
    public static final int transaction_setExternalStorageDisabled = 1017;
    public static final int transaction_isExternalStorageDisabled = 1018;
    public static final int transaction_setNFCDisabled = 1019;
    public static final int transaction_isNFCDisabled = 1020;
    public static final int transaction_setDataConnectivityDisabled = 1021;
    public static final int transaction_isDataConnectivityDisabled = 1022;
    public static final int transaction_setVoiceDisabled = 1023;
    public static final int transaction_isVoiceDisabled = 1024;
    public static final int transaction_setSMSDisabled = 1025;
    public static final int transaction_isSMSDisabled = 1026;
    public static final int transaction_hangupCalling = 1027;
    public static final int transaction_installPackage = 1028;
    public static final int transaction_uninstallPackage = 1029;
    public static final int transaction_clearPackageData = 1030;
    public static final int transaction_enableInstallPackage = 1031;
    public static final int transaction_disableInstallSource = 1032;
    public static final int transaction_addPersistentApp = 1033;
    public static final int transaction_removePersistentApp = 1034;
    public static final int transaction_addDisallowedRunningApp = 1035;
    public static final int transaction_removeDisallowedRunningApp = 1036;
    public static final int transaction_addInstallPackages = 1039;
    public static final int transaction_removeInstallPackages = 1040;
    public static final int transaction_addDisallowedUninstallPackages = 1041;
    public static final int transaction_removeDisallowedUninstallPackages = 1042;
    public static final int transaction_killApplicationProcess = 1043;
    public static final int transaction_shutdownDevice = 1045;
    public static final int transaction_rebootDevice = 1046;
    public static final int transaction_setStatusBarExpandPanelDisabled = 1047;
    public static final int transaction_isStatusBarExpandPanelDisabled = 1048;
    public static final int transaction_configExchangeMail = 1049;
    public static final int transaction_isPersistentApp = 1050;
    public static final int transaction_isDisallowedRunningApp = 1051;
    public static final int transaction_getPersistentApp = 1053;
    public static final int transaction_getDisallowedRunningApp = 1054;
    public static final int transaction_getInstallPackageSourceWhitelist = 1061;
    public static final int transaction_isInstallSourceDisabled = 1062;
    public static final int transaction_getInstallPackageWhitelist = 1063;
    public static final int transaction_getDisallowedUninstallPackageList = 1064;
    public static final int transaction_isRooted = 1065;
    public static final int transaction_getMailProviderForDomain = 1066;
    public static final int transaction_setAdbDisabled = 1067;
    public static final int transaction_isAdbDisabled = 1068;
    public static final int transaction_setMtpDisabled = 1069;
    public static final int transaction_isMtpDisabled = 1070;
    public static final int transaction_setTelephonyDisabled = 1071;
    public static final int transaction_isTelephonyDisabled = 1072;
    public static final int transaction_setInstallPackages = 1073;
    public static final int transaction_setDisallowedUninstallPackages = 1074;
    public static final int transaction_setSysTime = 1075;
    public static final int transaction_setHomeButtonDisabled = 1076;
    public static final int transaction_isHomeButtonDisabled = 1077;
    public static final int transaction_setRecentTaskButtonDisabled = 1078;
    public static final int transaction_isRecentTaskButtonDisabled = 1079;
    public static final int transaction_setSafeModeDisabled = 1080;
    public static final int transaction_isSafeModeDisabled = 1081;
    public static final int transaction_captureScreen = 1082;
    public static final int transaction_setCustomLauncher = 1083;
    public static final int transaction_clearCustomLauncher = 1084;
    public static final int transaction_setBluetoothDisabled = 1085;
    public static final int transaction_isBluetoothDisabled = 1086;
    public static final int transaction_setGpsDisabled = 1087;
    public static final int transaction_isGpsDisabled = 1088;
    public static final int transaction_setBackButtonDisabled = 1089;
    public static final int transaction_isBackButtonDisabled = 1090;
    public static final int transaction_setCustomSettings = 1091;
    public static final int transaction_getCustomSettings = 1092;
    public static final int transaction_queryApn = 1093;
    public static final int transaction_getApnParameter = 1094;
    public static final int transaction_addApn = 1095;
    public static final int transaction_deleteApn = 1096;
    public static final int transaction_updateApn = 1097;
    public static final int transaction_setPreferApn = 1098;
    public static final int transaction_setGpsStatus = 1099;
    public static final int transaction_getGpsStatus = 1100;
    public static final int transaction_setOTGUSBDiskDisabled = 1101;
    public static final int transaction_isOTGUSBDiskDisabled = 1102;
    public static final int transaction_setIPWhiteList = 1103;
    public static final int transaction_addIPWhiteList = 1104;
    public static final int transaction_removeIPWhiteList = 1105;
    public static final int transaction_getIPWhiteList = 1106;
    public static final int transaction_runNetfilter = 1107;
    public static final int transaction_cleanNetfilter = 1108;
    public static final int transaction_getNetfilter = 1109;
    public static final int transaction_setBtPairingWhitelist = 1110;
    public static final int transaction_getBtPairingWhitelist = 1111;
    public static final int transaction_setScreenState = 1112;
    public static final int transaction_setScreenOffDisabled = 1113;
    public static final int transaction_isScreenOffDisabled = 1114;
    public static final int transaction_setUserTimeoutBroadcastDisabled = 1115;
    public static final int transaction_isUserTimeoutBroadcastDisabled = 1116;
    public static final int transaction_setNotificationBlockForApp = 1117;
    public static final int transaction_isNotificationBlockForApp = 1118;
    public static final int transaction_setLockScreenDisabled = 1119;
    public static final int transaction_isLockScreenDisabled = 1120;
    public static final int transaction_addAllowRunningApp = 1121;
    public static final int transaction_removeAllowRunningApp = 1122;
    public static final int transaction_getAllowRunningApp = 1123;
    public static final int transaction_sendPointerSync = 1124;
    public static final int transaction_setFingerSenseDisabled = 1125;
    public static final int transaction_isFingerSenseDisabled = 1126;
    public static final int transaction_setDisallowedCloseGps = 1127;
    public static final int transaction_isDisallowedCloseGps = 1128;
    public static final int transaction_setUninstallDisabled = 1130;
    public static final int transaction_isUninstallDisabled = 1131;
    public static final int transaction_setAutoRotationEnabled = 1132;
    public static final int transaction_setTopSingleApplication = 1133;
    public static final int transaction_clearTopSingleApplication = 1134;
    public static final int transaction_isTopSingleApplicationMode = 1135;
    public static final int transaction_sendKeyDownEvent = 1136;
    public static final int transaction_setFactoryResetDisabled = 1137;
    public static final int transaction_isFactoryResetDisabled = 1138;
    public static final int transaction_setFastbootDisabled = 1139;
    public static final int transaction_isFastbootDisabled = 1140;
    public static final int transaction_setScreenshotDisabled = 1141;
    public static final int transaction_isScreenshotDisabled = 1142;
    public static final int transaction_setClipboardDisabled = 1143;
    public static final int transaction_isClipboardDisabled = 1144;
    public static final int transaction_setDataConnectivityStatus = 1145;
    public static final int transaction_setDefaultBrowser = 1146;
    public static final int transaction_setForbidKillAppWhitelist = 1147;
    public static final int transaction_getForbidKillAppWhitelist = 1148;
    public static final int transaction_cleanForbidKillAppWhitelist = 1149;
    public static final int transaction_setFactoryReset = 1150;
    public static final int transaction_setAboutSectionDisabled = 1151;
    public static final int transaction_isAboutSectionDisabled = 1152;
    public static final int transaction_setTimeModifyDisabled = 1153;
    public static final int transaction_isTimeModifyDisabled = 1154;
    public static final int transaction_setBluetoothSendFileDisabled = 1155;
    public static final int transaction_isBluetoothSendFileDisabled = 1156;
    public static final int transaction_getInstallPkgSignWhitelist = 1157;
    public static final int transaction_addInstallPkgSignWhitelist = 1158;
    public static final int transaction_removeInstallPkgSignWhitelist = 1159;
    public static final int transaction_setDialerNumWhiteList = 1160;
    public static final int transaction_getDialerNumWhiteList = 1161;
    public static final int transaction_removeDialerNumWhiteList = 1162;
    public static final int transaction_setSmsNumWhiteList = 1163;
    public static final int transaction_getSmsNumWhiteList = 1164;
    public static final int transaction_removeSmsNumWhiteList = 1165;
    public static final int transaction_getInstallPackageBlacklist = 1166;
    public static final int transaction_setInstallPackageBlacklist = 1167;
    public static final int transaction_removeInstallPackageBlacklist = 1168;
    public static final int transaction_rebootDeviceByReason = 1169;
    public static final int transaction_setCameraDisabled = 1170;
    public static final int transaction_isCameraDisabled = 1171;
    public static final int transaction_setApplicationDisabled = 1172;
    public static final int transaction_setNotificationDisabled = 1173;
    public static final int transaction_isNotificationDisabled = 1174;
    public static final int transaction_setShareInterfaceDisabled = 1175;
    public static final int transaction_isShareInterfaceDisabled = 1176;
    public static final int transaction_installFirmware = 1177;
    public static final int transaction_setBtMacAddressWhiteList = 1178;
    public static final int transaction_getBtMacAddressWhiteList = 1179;
    public static final int transaction_setPowerKeyDisabled = 1180;
    public static final int transaction_isPowerKeyDisabled = 1181;
    /**
     * Tag used for every Log call in this class: info before each transaction, error on
     * RemoteException, and debug output gated by HWDBG.
     */
    private static final String TAG = "HwDevicePolicyManager";
    /**
     * Set once by a constructor; it is final, and no method in this class reads it.
     */
    private final Context mContext;

    /**
     * Stores the given Context as is. No check is made, so a null argument behaves exactly like
     * the no-argument constructor.
     */
    public HwDevicePolicyManager(Context context) {
        this.mContext = context;
    }

    /**
     * Leaves mContext null. Every transaction method still works because none of them touches the
     * Context.
     */
    public HwDevicePolicyManager() {
        this.mContext = null;
    }

    /**
     * Typical toggle setter. It sends code 1004 with the admin, then 1 for disabled=true or 0 for
     * false, then UserHandle.myUserId(). No reply value is read, so the caller gets no
     * confirmation that the setting was applied.
     */
    public void setWifiDisabled(ComponentName who, boolean disabled) {
        transactTo_setFunctionDisabled(1004, "setWifiDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Returns true only when the service replies with the int 1. A reply of 0 or 2, a missing
     * service, or a RemoteException all give false. This makes false the answer whenever the state
     * cannot be read.
     */
    public boolean isWifiDisabled(ComponentName who) {
        boolean disabled = transactTo_isFunctionDisabled(1005, "isWifiDisabled", who, UserHandle.myUserId());
        return disabled;
    }

    /**
     * Same request shape as setWifiDisabled, differing only in the code sent (1006). The same
     * holds for the other set/is pairs that follow, each with its own pair of codes.
     */
    public void setWifiApDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1006, "setWifiApDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isWifiApDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1007, "isWifiApDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setBootLoaderDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1009, "setBootLoaderDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isBootLoaderDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1010, "isBootLoaderDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setUSBDataDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1015, "setUSBDataDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isUSBDataDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1016, "isUSBDataDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setExternalStorageDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1017, "setExternalStorageDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isExternalStorageDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1018, "isExternalStorageDisabled", whoAdmin, UserHandle.myUserId());
    }

    /**
     * Its codes, 1101 and 1102, lie far from those of its neighbours. Only the literal matters on
     * the wire, so the placement here in the file has no effect.
     */
    public void setOTGUSBDiskDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1101, "setOTGUSBDiskDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isOTGUSBDiskDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1102, "isOTGUSBDiskDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setNFCDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1019, "setNFCDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isNFCDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1020, "isNFCDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setDataConnectivityDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1021, "setDataConnectivityDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isDataConnectivityDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1022, "isDataConnectivityDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setVoiceDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1023, "setVoiceDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isVoiceDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1024, "isVoiceDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setSMSDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1025, "setSMSDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isSMSDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1026, "isSMSDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setAdbDisabled(ComponentName admin, boolean flag) {
        transactTo_setFunctionDisabled(1067, "setAdbDisabled", admin, flag, UserHandle.myUserId());
    }

    public boolean isAdbDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1068, "isAdbDisabled", admin, UserHandle.myUserId());
    }

    public void setMtpDisabled(ComponentName admin, boolean flag) {
        transactTo_setFunctionDisabled(1069, "setMtpDisabled", admin, flag, UserHandle.myUserId());
    }

    public boolean isMtpDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1070, "isMtpDisabled", admin, UserHandle.myUserId());
    }

    public void setTelephonyDisabled(ComponentName admin, boolean flag) {
        transactTo_setFunctionDisabled(1071, "setTelephonyDisabled", admin, flag, UserHandle.myUserId());
    }

    public boolean isTelephonyDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1072, "isTelephonyDisabled", admin, UserHandle.myUserId());
    }

    public void setBluetoothDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1085, "setBluetoothDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isBluetoothDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1086, "isBluetoothDisabled", whoAdmin, UserHandle.myUserId());
    }

    public void setGpsDisabled(ComponentName whoAdmin, boolean disabledflag) {
        transactTo_setFunctionDisabled(1087, "setGpsDisabled", whoAdmin, disabledflag, UserHandle.myUserId());
    }

    public boolean isGpsDisabled(ComponentName whoAdmin) {
        return transactTo_isFunctionDisabled(1088, "isGpsDisabled", whoAdmin, UserHandle.myUserId());
    }

    /**
     * Reuses the "disabled" helper, so the valid flag travels as the same 1/0 int. getGpsStatus
     * then reports true only when the service sends 1 back.
     */
    public void setGpsStatus(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1099, "setGpsStatus", admin, valid, UserHandle.myUserId());
    }

    public boolean getGpsStatus(ComponentName admin) {
        return transactTo_isFunctionDisabled(1100, "getGpsStatus", admin, UserHandle.myUserId());
    }

    /**
     * Command with no payload beyond the admin flag, the admin and the user id. Any exception the
     * service wrote to the reply is rethrown from readException, except RemoteException, which is
     * only logged.
     */
    public void hangupCalling(ComponentName admin) {
        transactTo_execCommand(1027, "hangupCalling", admin, UserHandle.myUserId());
    }

    /**
     * The URL string is sent verbatim as the single string argument. An empty or null string is
     * not filtered here, and Parcel.writeString accepts null.
     */
    public void installPackage(ComponentName admin, String packageurl) {
        transactTo_execCommand(1028, "installPackage", admin, packageurl, UserHandle.myUserId());
    }

    /**
     * Builds its parcel inline because it needs a string followed by a boolean. The order is admin
     * flag, admin, packageName, keepData as 1/0, then user id, and the service must read the
     * fields in exactly this order.
     */
    public void uninstallPackage(ComponentName admin, String packageName, boolean keepData) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The lookup happens on every call. If the service is not registered, the whole body
            // is skipped and the method returns silently without logging an error.
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: uninstallPackage to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(packageName);
                data.writeInt(keepData ? 1 : 0);
                data.writeInt(UserHandle.myUserId());
                // Flags value 0 makes this a synchronous call. The thread blocks until the service
                // has written its reply.
                binder.transact(1029, data, reply, 0);
                // Rethrows, on this side, an exception that the service recorded in the reply. A
                // runtime exception such as SecurityException is not caught by the RemoteException
                // handler and reaches the caller, although finally still recycles both parcels.
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo uninstallPackage failed: " + e.getMessage());
        } finally {
            // Both parcels go back to the pool after use, whether the call succeeded or not. They
            // must not be touched after this point, so any result has to be read before the
            // finally block runs.
            reply.recycle();
            data.recycle();
        }
    }
    /**
     * Same field order as uninstallPackage (admin, package name, 1/0 flag, user id) but sent with
     * code 1172. Only the code tells the service which operation is meant.
     */
    public void setApplicationDisabled(ComponentName admin, String packageName, boolean disabled) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: setApplicationDisabled to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(packageName);
                data.writeInt(disabled ? 1 : 0);
                data.writeInt(UserHandle.myUserId());
                binder.transact(1172, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo setApplicationDisabled failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    /**
     * Sent through the single-string command helper. The package name is the only argument between
     * the admin and the user id.
     */
    public void clearPackageData(ComponentName admin, String packageName) {
        transactTo_execCommand(1030, "clearPackageData", admin, packageName, UserHandle.myUserId());
    }

    public void enableInstallPackage(ComponentName admin) {
        transactTo_execCommand(1031, "enableInstallPackage", admin, UserHandle.myUserId());
    }

    /**
     * Uses the list overload. The list goes through writeStringList, so a null list and an empty
     * list reach the service as different values.
     */
    public void disableInstallSource(ComponentName admin, List<String> filterlist) {
        transactTo_execCommand(1032, "disableInstallPackage", admin, filterlist, UserHandle.myUserId());
    }

    /**
     * No package argument is sent. The answer is just whether the service replies 1.
     */
    public boolean isInstallSourceDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1062, "isInstallSourceDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Returns null when the service is absent or the call fails. Otherwise it returns a new list,
     * which may be empty, filled from the reply.
     */
    public List<String> getInstallPackageSourceWhiteList(ComponentName admin) {
        return transactTo_getListFunction(1061, "getInstallPackageSourceWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * The add, remove and get calls for persistent apps share one layout, a string list after the
     * admin. Only the codes 1033, 1034 and 1053 distinguish them.
     */
    public void addPersistentApp(ComponentName admin, List<String> apps) {
        transactTo_execCommand(1033, "addPersistentApp", admin, apps, UserHandle.myUserId());
    }

    public void removePersistentApp(ComponentName admin, List<String> apps) {
        transactTo_execCommand(1034, "removePersistentApp", admin, apps, UserHandle.myUserId());
    }

    /**
     * Uses the overload of the boolean query that writes a package name before the user id. True
     * means the service replied 1 for that package.
     */
    public boolean isPersistentApp(ComponentName admin, String packageName) {
        return transactTo_isFunctionDisabled(1050, "isPersistentApp", admin, packageName, UserHandle.myUserId());
    }

    public List<String> getPersistentApp(ComponentName admin) {
        return transactTo_getListFunction(1053, "getPersistentApp", admin, UserHandle.myUserId());
    }

    public void addDisallowedRunningApp(ComponentName admin, List<String> apps) {
        transactTo_execCommand(1035, "addDisallowedRunningApp", admin, apps, UserHandle.myUserId());
    }

    public void removeDisallowedRunningApp(ComponentName admin, List<String> apps) {
        transactTo_execCommand(1036, "removeDisallowedRunningApp", admin, apps, UserHandle.myUserId());
    }

    public boolean isDisallowedRunningApp(ComponentName admin, String packageName) {
        return transactTo_isFunctionDisabled(1051, "isDisallowedRunningApp", admin, packageName, UserHandle.myUserId());
    }

    public List<String> getDisallowedRunningApp(ComponentName admin) {
        return transactTo_getListFunction(1054, "getDisallowedRunningApp", admin, UserHandle.myUserId());
    }

    /**
     * The allow-running calls use their own codes (1121 to 1123), separate from the
     * disallowed-running calls above. Both sets are plain list transactions.
     */
    public void addAllowRunningApp(ComponentName admin, List<String> apps) {
        transactTo_execCommand(1121, "addAllowRunningApp", admin, apps, UserHandle.myUserId());
    }

    public void removeAllowRunningApp(ComponentName admin, List<String> apps) {
        transactTo_execCommand(1122, "removeAllowRunningApp", admin, apps, UserHandle.myUserId());
    }

    public List<String> getAllowRunningApp(ComponentName admin) {
        return transactTo_getListFunction(1123, "getAllowRunningApp", admin, UserHandle.myUserId());
    }

    /**
     * The add, remove and set variants below send identical layouts: admin flag, admin, string
     * list, user id. Only their codes, 1039, 1040 and 1073, differ.
     */
    public void addInstallPackages(ComponentName admin, List<String> pkglist) {
        transactTo_execCommand(1039, "add_install_packages", admin, pkglist, UserHandle.myUserId());
    }

    public void removeInstallPackages(ComponentName admin, List<String> pkglist) {
        transactTo_execCommand(1040, "remove_install_packages", admin, pkglist, UserHandle.myUserId());
    }

    public List<String> getInstallPackageWhiteList(ComponentName admin) {
        return transactTo_getListFunction(1063, "get_install_packagewhitelist", admin, UserHandle.myUserId());
    }

    public void setInstallPackages(ComponentName admin, List<String> pkglist) {
        transactTo_execCommand(1073, "set_install_packages", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * The address strings are sent as given, with no parsing or validation here. Any format
     * checking is left to the receiving service.
     */
    public void setIPWhiteList(ComponentName admin, List<String> netAdressList) {
        transactTo_execCommand(1103, "setIPWhiteList", admin, netAdressList, UserHandle.myUserId());
    }

    public void addIPWhiteList(ComponentName admin, List<String> netAdressList) {
        transactTo_execCommand(1104, "addIPWhiteList", admin, netAdressList, UserHandle.myUserId());
    }

    public void removeIPWhiteList(ComponentName admin, List<String> netAdressList) {
        transactTo_execCommand(1105, "removeIPWhiteList", admin, netAdressList, UserHandle.myUserId());
    }

    public List<String> getIPWhiteList(ComponentName admin) {
        return transactTo_getListFunction(1106, "getIPWhiteList", admin, UserHandle.myUserId());
    }

    public void addDisallowedUninstallPackages(ComponentName admin, List<String> pkglist) {
        transactTo_execCommand(1041, "add_notuninstall_packages", admin, pkglist, UserHandle.myUserId());
    }

    public void removeDisallowedUninstallPackages(ComponentName admin, List<String> pkglist) {
        transactTo_execCommand(1042, "remove_notuninstall_packages", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * Sent with code 1064, which matches transaction_getDisallowedUninstallPackageList. The result
     * is read the same way as every other list getter.
     */
    public List<String> getDisallowedUninstallPackageList(ComponentName admin) {
        return transactTo_getListFunction(1064, "get_install_packagewhitelist", admin, UserHandle.myUserId());
    }

    public void setDisallowedUninstallPackages(ComponentName admin, List<String> pkglist) {
        transactTo_execCommand(1074, "set_notuninstall_packages", admin, pkglist, UserHandle.myUserId());
    }

    public void killApplicationProcess(ComponentName admin, String packageName) {
        transactTo_execCommand(1043, "killApplicationProcess", admin, packageName, UserHandle.myUserId());
    }

    public void shutdownDevice(ComponentName admin) {
        transactTo_execCommand(1045, "shutdownDevice", admin, UserHandle.myUserId());
    }

    public void rebootDevice(ComponentName admin) {
        transactTo_execCommand(1046, "rebootDevice", admin, UserHandle.myUserId());
    }

    /**
     * The long is turned into its decimal string before sending, so 1500 ms becomes "1500". The
     * service receives text, not a long.
     */
    public void setSysTime(ComponentName admin, long mills) {
        transactTo_execCommand(1075, "setSysTime", admin, mills + "", UserHandle.myUserId());
    }

    public void setStatusBarExpandPanelDisabled(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1047, "setStatusBarExpandPanelDisabled", admin, valid, UserHandle.myUserId());
    }

    public boolean isStatusBarExpandPanelDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1048, "isStatusBarExpandPanelDisabled", admin, UserHandle.myUserId());
    }

    public void setHomeButtonDisabled(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1076, "setHomeButtonDisabled", admin, valid, UserHandle.myUserId());
    }

    public boolean isHomeButtonDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1077, "isHomeButtonDisabled", admin, UserHandle.myUserId());
    }

    public void setBackButtonDisabled(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1089, "setBackButtonDisabled", admin, valid, UserHandle.myUserId());
    }

    public boolean isBackButtonDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1090, "isBackButtonDisabled", admin, UserHandle.myUserId());
    }

    public void setFingerSenseDisabled(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1125, "setFingerSenseDisabled", admin, valid, UserHandle.myUserId());
    }

    public boolean isFingerSenseDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1126, "isFingerSenseDisabled", admin, UserHandle.myUserId());
    }

    public void setDisallowedCloseGps(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1127, "setDisallowedCloseGps", admin, valid, UserHandle.myUserId());
    }

    public boolean isDisallowedCloseGps(ComponentName admin) {
        return transactTo_isFunctionDisabled(1128, "isDisallowedCloseGps", admin, UserHandle.myUserId());
    }

    public void setUninstallDisabled(ComponentName admin, boolean disabled) {
        transactTo_setFunctionDisabled(1130, "setUninstallDisabled", admin, disabled, UserHandle.myUserId());
    }

    public boolean isUninstallDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1131, "isUninstallDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Reads a 1/0 reply like the "disabled" queries. True means the service answered 1.
     */
    public boolean isTopSingleApplicationMode(ComponentName admin) {
        return transactTo_isFunctionDisabled(1135, "isTopSingleApplicationMode", admin, UserHandle.myUserId());
    }

    /**
     * Built inline because the argument is an int. The layout is admin flag, admin, keyCode, user
     * id, and nothing is read back beyond the exception header.
     */
    public void sendKeyDownEvent(ComponentName admin, int keyCode) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: sendKeyDownEvent to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(keyCode);
                data.writeInt(UserHandle.myUserId());
                binder.transact(1136, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo sendKeyDownEvent failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The boolean is sent as 1/0 through the same helper used by the toggles. getCustomSettings
     * returns true only on a reply of 1.
     */
    public void setCustomSettings(ComponentName admin, boolean status) {
        transactTo_setFunctionDisabled(1091, "setCustomSettings", admin, status, UserHandle.myUserId());
    }

    public boolean getCustomSettings(ComponentName admin) {
        return transactTo_isFunctionDisabled(1092, "getCustomSettings", admin, UserHandle.myUserId());
    }

    public void setRecentTaskButtonDisabled(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1078, "setRecentTaskButtonDisabled", admin, valid, UserHandle.myUserId());
    }

    public boolean isRecentTaskButtonDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1079, "isRecentTaskButtonDisabled", admin, UserHandle.myUserId());
    }

    public void setSafeModeDisabled(ComponentName admin, boolean valid) {
        transactTo_setFunctionDisabled(1080, "setSafeModeDisabled", admin, valid, UserHandle.myUserId());
    }

    public boolean isSafeModeDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1081, "isSafeModeDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Returns null if the service is absent, the call fails, the reply holds no bytes, or the
     * bytes cannot be decoded. Unlike the other methods, exceptions from the service do not reach
     * the caller; they are swallowed in transactTo_getBitmap.
     */
    public Bitmap captureScreen(ComponentName admin) {
        return transactTo_getBitmap(1082, "captureScreen", admin, UserHandle.myUserId());
    }

    /**
     * A null or empty package or class name returns at once with no transaction. Otherwise a
     * two-element list is sent in the fixed order package, then class, so ("a.b", "a.b.Main")
     * becomes ["a.b", "a.b.Main"].
     */
    public void setCustomLauncher(ComponentName appWho, String pkgName, String className) {
        if ((null == pkgName) || (pkgName.isEmpty()) || (null == className) || (className.isEmpty())) {
            return;
        }
        ArrayList<String> para = new ArrayList<String>();
        para.add(pkgName);
        para.add(className);
        transactTo_execCommand(1083, "setCustomLauncher", appWho, para, UserHandle.myUserId());
    }

    public void clearCustomLauncher(ComponentName admin) {
        transactTo_execCommand(1084, "clearCustomLauncher", admin, UserHandle.myUserId());
    }

    public void setTopSingleApplication(ComponentName appWho, String pkgName, String password) {
        // TextUtils.isEmpty covers both null and "". The password is rejected only when it is null
        // or blank after trimming, so "  " stops the call, while " x " is sent untrimmed.
        if (TextUtils.isEmpty(pkgName) || password == null || password.trim().isEmpty()) {
            return;
        }
        // The list order is package name first, then password. The service reads them by position.
        ArrayList<String> para = new ArrayList<String>();
        para.add(pkgName);
        para.add(password);
        transactTo_execCommand(1133, "setTopSingleApplication", appWho, para, UserHandle.myUserId());
    }

    public void clearTopSingleApplication(ComponentName admin) {
        transactTo_execCommand(1134, "clearTopSingleApplication", admin, UserHandle.myUserId());
    }

    /**
     * The raw Map is written with writeMap. Every key and value must be a type Parcel can marshal,
     * or writeMap throws a runtime exception that is not caught here.
     */
    public List<String> queryApn(ComponentName who, Map pamaras) {
        return transactTo_queryApnFunction(1093, "queryApn", who, pamaras, UserHandle.myUserId());
    }

    /**
     * Returns a new HashMap filled from the reply, or null when the service is absent or the call
     * fails.
     */
    public Map getApnParameter(ComponentName who, String apnId) {
        return transactTo_getApnParameterFunction(1094, "getApnParameter", who, apnId, UserHandle.myUserId());
    }

    /**
     * Returns whatever string the service writes back, or null when the call could not be made.
     */
    public String addApn(ComponentName who, Map pamaras) {
        return transactTo_addApnFunction(1095, "addApn", who, pamaras, UserHandle.myUserId());
    }

    /**
     * Shares transactTo_doApnFunction with setPreferApn. True only when the service replies 1.
     */
    public boolean deleteApn(ComponentName who, String apnId) {
        return transactTo_doApnFunction(1096, "deleteApn", who, apnId, UserHandle.myUserId());
    }

    /**
     * The helper writes apnId before the map, even though the map comes first in this method's
     * argument list.
     */
    public boolean updateApn(ComponentName who, Map pamaras, String apnId) {
        return transactTo_updateApnFunction(1097, "updateApn", who, pamaras, apnId, UserHandle.myUserId());
    }

    public boolean setPreferApn(ComponentName who, String apnId) {
        return transactTo_doApnFunction(1098, "setPreferApn", who, apnId, UserHandle.myUserId());
    }

    /**
     * Reply layout: exception header, then a string list. The list is read into a fresh ArrayList,
     * so a successful call never returns null.
     */
    private List<String> transactTo_queryApnFunction(int what, String transactName, ComponentName admin, Map params,
            int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<String> retList = null;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeMap(params);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                // The list is created only after readException returns normally. A missing service
                // or a RemoteException leaves retList null, and the method returns that null.
                retList = new ArrayList<String>();
                reply.readStringList(retList);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return retList;
    }

    /**
     * Mirror of the query helper, but the reply body is a map. The result is null unless a reply
     * was actually received.
     */
    private Map transactTo_getApnParameterFunction(int what, String transactName, ComponentName admin, String apnId,
            int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Map map = null;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(apnId);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                map = new HashMap();
                // readMap fills the HashMap created just above in place. The map stays empty if
                // the service wrote no entries.
                reply.readMap(map, null);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return map;
    }

    /**
     * Sends the map the same way as the query helper, and returns the reply string read after the
     * exception header.
     */
    private String transactTo_addApnFunction(int what, String transactName, ComponentName admin,
           Map params, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = null;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeMap(params);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                result = reply.readString();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Single-id APN helper for deletion and preferred-APN selection. Only the code decides which
     * operation the service performs.
     */
    private boolean transactTo_doApnFunction(int what, String transactName, ComponentName admin,
           String apnId, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(apnId);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                // Any reply value other than exactly 1, such as 0 or -1, is treated as failure.
                result = reply.readInt() == 1;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Field order is admin flag, admin, apnId, map, then UserHandle.myUserId(). The id precedes
     * the map on the wire.
     */
    private boolean transactTo_updateApnFunction(int what, String transactName, ComponentName admin,
           Map params, String apnId, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: uninstallPackage to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(apnId);
                data.writeMap(params);
                // Writes UserHandle.myUserId() directly instead of the userId parameter. The only
                // caller passes that same value, so the request is unchanged.
                data.writeInt(UserHandle.myUserId());
                binder.transact(what, data, reply, 0);
                reply.readException();
                result = reply.readInt() == 1;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo uninstallPackage failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * The Bundle is passed straight to the helper. The helper writes it without a null marker, so
     * the Bundle has to be non-null.
     */
    public void configExchangeMailProvider(ComponentName admin, Bundle para) {
        transactTo_configExchangeMail(1049, "configExchangeMailProvider", admin, para, UserHandle.myUserId());
    }

    /**
     * The address strings travel in a plain string list, in the order given. The get counterpart
     * returns null on failure, like every list getter.
     */
    public void setBluetoothPairingWhitelist(ComponentName admin, List<String> addrList) {
        transactTo_execCommand(1110, "set_Bluetooth_Pairing_Whitelist", admin, addrList, UserHandle.myUserId());
    }

    public List<String> getBluetoothPairingWhitelist(ComponentName admin) {
        return transactTo_getListFunction(1111, "get_Bluetooth_Pairing_Whitelist", admin, UserHandle.myUserId());
    }

    /**
     * The set, get and clean calls use codes 1147 to 1149. The clean call sends no list at all.
     */
    public void setForbidKillAppWhitelist(ComponentName admin, List<String> allowkillpkglist) {
        transactTo_execCommand(1147, "setForbidKillAppWhitelist", admin, allowkillpkglist, UserHandle.myUserId());
    }

    public List<String> getForbidKillAppWhitelist(ComponentName admin) {
        return transactTo_getListFunction(1148, "getForbidKillAppWhitelist", admin, UserHandle.myUserId());
    }

    public void cleanForbidKillAppWhitelist(ComponentName admin) {
        transactTo_execCommand(1149, "cleanForbidKillAppWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * Despite the parameter name enable, the value goes through the generic 1/0 "disabled" helper
     * unchanged. True is sent as 1.
     */
    public void setScreenState(ComponentName who, boolean enable) {
        transactTo_setFunctionDisabled(1112, "setScreenState", who, enable, UserHandle.myUserId());
    }

    public void setScreenOffDisabled(ComponentName admin, boolean disabled) {
        transactTo_setFunctionDisabled(1113, "setScreenOffDisabled", admin, disabled, UserHandle.myUserId());
    }

    public boolean isScreenOffDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1114, "isScreenOffDisabled", admin, UserHandle.myUserId());
    }

    public void setUserTimeoutBroadcastDisabled(ComponentName admin, boolean disabled) {
        transactTo_setFunctionDisabled(1115, "setUserTimeoutBroadcastDisabled", admin, disabled, UserHandle.myUserId());
    }

    public boolean isUserTimeoutBroadcastDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1116, "isUserTimeoutBroadcastDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Uses the string-plus-flag command helper: package name, then block as 1/0, then user id.
     */
    public void setNotificationBlockForApp(ComponentName admin, String pkgname, boolean block) {
        transactTo_execCommand(1117, "setNotificationEnabledForApp", admin, pkgname, block, UserHandle.myUserId());
    }

    /**
     * Uses the package-name query overload. True means the service replied 1 for that package.
     */
    public boolean isNotificationBlockForApp(ComponentName admin, String packageName) {
        return transactTo_isFunctionDisabled(1118, "isNotificationEnabledForApp", admin, packageName, UserHandle.myUserId());
    }

    public void setLockScreenDisabled(ComponentName who, boolean disabled) {
        transactTo_setFunctionDisabled(1119, "setLockScreenDisabled", who, disabled, UserHandle.myUserId());
    }

    public boolean isLockScreenDisabled(ComponentName admin) {
        return transactTo_isFunctionDisabled(1120, "isLockScreenDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Forwards to TrafficBlock with this instance as the first argument. How the call reaches the
     * service is decided inside TrafficBlock.
     */
    public void setAppBlockByMobile(ComponentName admin, String packageName, boolean block) {
        TrafficBlock.setAppBlockByMobile(this, admin, packageName, block);
    }

    /**
     * Returns whatever TrafficBlock.getMobileBlockList returns for this instance and admin.
     */
    public List<String> getMobileBlockList(ComponentName admin) {
        return TrafficBlock.getMobileBlockList(this, admin);
    }

    public void setAppBlockByWifi(ComponentName admin, String packageName, boolean block) {
        TrafficBlock.setAppBlockByWifi(this, admin, packageName, block);
    }

    public List<String> getWifiBlockList(ComponentName admin) {
        return TrafficBlock.getWifiBlockList(this, admin);
    }

    /**
     * Unlike the admin, the Bundle is written with writeToParcel and has no presence flag in front
     * of it. The receiver expects a bundle immediately after the admin fields.
     */
    private void transactTo_configExchangeMail(int what, String transactName, ComponentName admin, Bundle para, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder =  ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                para.writeToParcel(data, 0);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public Bundle getMailProviderForDomain(ComponentName admin, String domainName) {
        return transactTo_getMailProviderForDomain(1066, "getMailProviderForDomain", admin, domainName, UserHandle.myUserId());
    }

    /**
     * Reply layout: exception header, an int marker, then a Bundle only when the marker is
     * non-zero. A zero marker, a missing service or a failed call all give null.
     */
    private Bundle transactTo_getMailProviderForDomain(int what, String transactName, ComponentName admin, String domainName, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        Bundle para = null;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(domainName);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                // The marker must be read before the Bundle. Skipping it would shift every
                // following read by one int.
                int iRet = reply.readInt();
                if (iRet != 0) {
                    // The Bundle is read from the reply before finally recycles the reply. The
                    // returned object therefore does not depend on the parcel.
                    para = new Bundle();
                    para.readFromParcel(reply);
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return para;
    }

    /**
     * Reads a plain 1/0 reply through the boolean query helper. True only when the service answers
     * 1.
     */
    public boolean isRooted(ComponentName admin) {
        boolean result = transactTo_isFunctionDisabled(1065, "getRootState", admin, UserHandle.myUserId());
        return result;
    }

    /**
     * The rule string is forwarded unchanged through the single-string command helper. This side
     * does no parsing or checking of the rule.
     */
    public void run_NetFilter_Iptables(ComponentName admin, String rule) {
        transactTo_execCommand(1107, "runNetfilter", admin, rule, UserHandle.myUserId());
    }

    /**
     * Shortcut for getNetFilter with a null type. writeString sends null as its own marker,
     * distinct from an empty string.
     */
    public String get_NetFilterString(ComponentName admin) {
        return getNetFilter(admin, null);
    }

    /**
     * Returns the reply string, or null when the service is absent or the call fails.
     */
    public String getNetFilter(ComponentName admin, String type) {
        return transactTo_getStringFunction(1109, "getNetfilter", admin, type, UserHandle.myUserId());
    }

    public void cleanNetFilter(ComponentName admin) {
        transactTo_execCommand(1108, "cleanNetfilter", admin, UserHandle.myUserId());
    }

    /**
     * true sends pkgList as the install list. false sends a null list through setInstallPackages,
     * which the service receives as an absent list rather than an empty one.
     */
    public void setAppWhite(ComponentName admin, boolean isOpenAppWhite, List pkgList) {
        if (isOpenAppWhite) {
            setInstallPackages(admin, pkgList);
        } else {
            setInstallPackages(admin, null);
        }
    }

    /**
     * Plain alias of installPackage. It adds no checks of its own.
     */
    public void installApk(ComponentName admin, String packageUrl) {
        installPackage(admin, packageUrl);
    }

    /**
     * Always passes keepData=false, so the request carries 0 in the flag slot.
     */
    public void unInstallApk(ComponentName admin, String packageName) {
        uninstallPackage(admin, packageName, false);
    }

    /**
     * Coordinates are written X first, then Y, as two ints after the admin. The service reads them
     * in that order.
     */
    public void sendPointerSync(ComponentName admin, int posX, int posY) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: sendPointerSync to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(posX);
                data.writeInt(posY);
                data.writeInt(UserHandle.myUserId());
                binder.transact(1124, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo sendPointerSync failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Shared boolean query. It writes only the admin and user id, then reads one int, and the
     * result is true only for 1.
     */
    private boolean transactTo_isFunctionDisabled(int what, String transactName, ComponentName admin, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The result starts as false. That value is returned unchanged when the service is absent
        // or a RemoteException occurs.
        boolean bDisabled = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                bDisabled = reply.readInt() == 1;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return bDisabled;
    }

    /**
     * Same as the query above but with a package-name string before the user id. Callers use it
     * for per-package checks.
     */
    private boolean transactTo_isFunctionDisabled(int what, String transactName, ComponentName admin, String packageName, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean bDisabled = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(packageName);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
                bDisabled = reply.readInt() == 1;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return bDisabled;
    }

    /**
     * Shared toggle setter. It encodes disabled as 1 or 0 between the admin and the user id.
     */
    private boolean transactTo_setFunctionDisabled(int what,
            String transactName, ComponentName admin, boolean disabled, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(disabled ? 1 : 0);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        // No reply value is read, so the returned flag is the initial false. Every caller in this
        // class discards it.
        return result;
    }
    /**
     * Two-string command helper used by setDefaultBrowser. param1 is written before param2, so the
     * service sees the package name before the class name.
     */
    private void transactTo_execCommand(int what, String transactName, ComponentName admin, String param1,
            String param2, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder =   ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(param1);
                data.writeString(param2);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    /**
     * Command helper with no payload: interface token, admin flag and admin, then user id.
     */
    private void transactTo_execCommand(int what, String transactName, ComponentName admin, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder =  ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Single-string command helper. Callers pass package names, URLs, rules, reasons, and the
     * decimal time string from setSysTime.
     */
    private void transactTo_execCommand(int what, String transactName, ComponentName admin, String param, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(param);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    /**
     * String-plus-flag command helper. The flag goes out as 1 or 0 right after the string.
     */
    private void transactTo_execCommand(int what, String transactName, ComponentName admin, 
            String param, boolean flag, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeString(param);
                data.writeInt(flag ? 1 : 0);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * List command helper. The log line adds the numeric code, which helps match calls against the
     * service.
     */
    private boolean transactTo_execCommand(int what, String transactName, ComponentName admin, List<String> list, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service. code is " + what);
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // writeStringList encodes a null list differently from an empty one, and the
                // service receives that difference. setAppWhite depends on this when it passes
                // null.
                data.writeStringList(list);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        // No reply value is read, so this is always the initial false. Callers in this class
        // ignore the return value.
        return result;
    }

    /**
     * List-plus-string variant. The list is written before the string, which is how the package
     * list and the signature are sent for the signature whitelist.
     */
    private boolean transactTo_execCommand(int what, String transactName, ComponentName admin, List<String> list, String param, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            IBinder binder = ServiceManager.getService("device_policy");
            if (binder != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service. code is " + what);
                data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    data.writeInt(1);
                    admin.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStringList(list);
                data.writeString(param);
                data.writeInt(userId);
                binder.transact(what, data, reply, 0);
                reply.readException();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

	/**
	 * Map variant of the command helper. It writes the map with writeMap before the user id and,
	 * like the list variant, returns the initial false.
	 */
	private boolean transactTo_execCommand(int what, String transactName, ComponentName admin, Map params, int userId) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		try {
			IBinder binder = ServiceManager.getService("device_policy");
			if (binder != null) {
				Log.i(TAG, "Transact:" + transactName + " to device policy manager service. code is " + what);
				data.writeInterfaceToken(DESCRIPTOR);
				if (admin != null) {
					data.writeInt(1);
					admin.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				data.writeMap(params);
				data.writeInt(userId);
				binder.transact(what, data, reply, 0);
				reply.readException();
			}
		} catch (RemoteException e) {
			Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	/**
	 * Shared list getter. It returns null only when no reply could be read; otherwise it returns a
	 * fresh list built from the reply.
	 */
	private List<String> transactTo_getListFunction(int what, String transactName, ComponentName admin, int userId) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean bDisabled = false;
		List<String> retlist = null;
		try {
			IBinder binder = ServiceManager.getService("device_policy");
			if (binder != null) {
				Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
				data.writeInterfaceToken(DESCRIPTOR);
				if (admin != null) {
					data.writeInt(1);
					admin.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				data.writeInt(userId);
				binder.transact(what, data, reply, 0);
				reply.readException();
				// The list is created only after readException returns normally. An exception from
				// the service propagates and the method does not return at all.
				retlist = new ArrayList<String>();
				reply.readStringList(retlist);
				// With HWDBG set, each returned string is logged on its own debug line, so a large
				// list produces many log lines.
				if ((HWDBG) && (retlist != null)) {
					for (String retString : retlist) {
						Log.d(TAG,  retString);
					}
				}
			}
		} catch (RemoteException e) {
			Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return retlist;
	}

	/**
	 * Shared string getter. It returns the reply string, or null when the service is absent or a
	 * RemoteException occurs.
	 */
	private String transactTo_getStringFunction(int what, String transactName, ComponentName admin, String para, int userId) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean bDisabled = false;
		String retstring = null;
		try {
			IBinder binder = ServiceManager.getService("device_policy");
			if (binder != null) {
				Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
				data.writeInterfaceToken(DESCRIPTOR);
				if (admin != null) {
					data.writeInt(1);
					admin.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				data.writeString(para);
				data.writeInt(userId);
				binder.transact(what, data, reply, 0);
				reply.readException();
				retstring = reply.readString();
				// With HWDBG on, the full returned string is written to the debug log.
				if (HWDBG) {
					Log.d(TAG, retstring);
				}
			}
		} catch (RemoteException e) {
			Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return retstring;
	}

	/**
	 * Reply layout: exception header, then a byte array. The bytes are decoded into a Bitmap here,
	 * on the calling thread.
	 */
	private Bitmap transactTo_getBitmap(int what, String transactName, ComponentName admin, int userId) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		Bitmap bitmap = null;
		try {
			IBinder binder = ServiceManager.getService("device_policy");
			if (binder != null) {
				Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
				data.writeInterfaceToken(DESCRIPTOR);
				if (admin != null) {
					data.writeInt(1);
					admin.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				data.writeInt(userId);
				binder.transact(what, data, reply, 0);
				reply.readException();
				// createByteArray returns null when the reply encodes no array. bytes2Bimap turns
				// that case into a null bitmap.
				byte[] b = reply.createByteArray();
				bitmap = bytes2Bimap(b);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "transactTo " + transactName + " failed: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "gitBitmap exception");
		} finally {
			reply.recycle();
			data.recycle();
		}
		return  bitmap;
	}

	/**
	 * Null or zero-length input returns null without calling the decoder. Otherwise
	 * decodeByteArray returns null itself when the bytes are not a recognisable image.
	 */
	private Bitmap bytes2Bimap(byte[] b) {
		if ((b != null) && (b.length != 0)) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}

	/**
	 * The enable value is sent as 1/0 through the generic toggle helper. No reply value is read.
	 */
	public void setAutoRotationEnabled(ComponentName admin, boolean enable) {
		transactTo_setFunctionDisabled(1132, "setAutoRotationEnabled", admin, enable, UserHandle.myUserId());
	}

	/**
	 * Toggle pair on codes 1137 and 1138. The query returns true only for a reply of 1.
	 */
	public void setFactoryResetDisabled(ComponentName admin, boolean flag) {
		transactTo_setFunctionDisabled(1137, "setFactoryResetDisabled", admin, flag, UserHandle.myUserId());
	}

	public boolean isFactoryResetDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1138, "isFactoryResetDisabled", admin, UserHandle.myUserId());
	}

	public void setFastbootDisabled(ComponentName admin, boolean disabledflag) {
		transactTo_setFunctionDisabled(1139, "setFastbootDisabled", admin, disabledflag, UserHandle.myUserId());
	}

	public boolean isFastbootDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1140, "isFastbootDisabled", admin, UserHandle.myUserId());
	}

	public void setScreenshotDisabled(ComponentName admin, boolean disabledflag) {
		transactTo_setFunctionDisabled(1141, "setScreenshotDisabled", admin, disabledflag, UserHandle.myUserId());
	}

	public boolean isScreenshotDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1142, "isScreenshotDisabled", admin, UserHandle.myUserId());
	}

	public void setClipboardDisabled(ComponentName admin, boolean disabledflag) {
		transactTo_setFunctionDisabled(1143, "setClipboardDisabled", admin, disabledflag, UserHandle.myUserId());
	}

	public boolean isClipboardDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1144, "isClipboardDisabled", admin, UserHandle.myUserId());
	}

	public void setDataConnectivityStatus(ComponentName admin, boolean disabledflag) {
		transactTo_setFunctionDisabled(1145, "setDataConnectivityStatus", admin, disabledflag, UserHandle.myUserId());
	}

	/**
	 * Sent through the two-string command helper with package name first and class name second.
	 * Neither string is checked for null or empty here.
	 */
	public void setDefaultBrowser(ComponentName admin, String packageName, String className) {
		transactTo_execCommand(1146, "setDefaultBrowser", admin, packageName, className, UserHandle.myUserId());
	}

	/**
	 * Sent through the toggle helper, so isEraseInternalData travels as 1/0 with code 1150. No
	 * result comes back to say whether the action ran.
	 */
	public void setFactoryReset(ComponentName admin, boolean isEraseInternalData) {
		transactTo_setFunctionDisabled(1150, "setFactoryReset", admin, isEraseInternalData, UserHandle.myUserId());
	}

	/**
	 * isDisableOrNot is sent as 1/0 through the toggle helper, with code 1151.
	 */
	public void setAboutSectionDisabled(ComponentName admin, boolean isDisableOrNot) {
		transactTo_setFunctionDisabled(1151, "setAboutSectionDisabled", admin, isDisableOrNot, UserHandle.myUserId());
	}

	public boolean isAboutSectionDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1152, "isAboutSectionDisabled", admin, UserHandle.myUserId());
	}

	public void setTimeModifyDisabled(ComponentName admin, boolean flag) {
		transactTo_setFunctionDisabled(1153, "setTimeModifyDisabled", admin, flag, UserHandle.myUserId());
	}

	public boolean isTimeModifyDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1154, "isTimeModifyDisabled", admin, UserHandle.myUserId());
	}

	public void setBluetoothSendFileDisabled(ComponentName admin, boolean flag) {
		transactTo_setFunctionDisabled(1155, "setBluetoothSendFileDisabled", admin, flag, UserHandle.myUserId());
	}

	public boolean isBluetoothSendFileDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1156, "isBluetoothSendFileDisabled", admin, UserHandle.myUserId());
	}

	public List<String> getInstallPkgSignWhitelist(ComponentName admin) {
		return transactTo_getListFunction(1157, "getInstallPkgSignWhitelist", admin, UserHandle.myUserId());
	}

	/**
	 * The package list is written first and the signature string after it. The remove variant uses
	 * the same layout with code 1159.
	 */
	public void addInstallPkgSignWhitelist(ComponentName admin, List<String> pkgNamelist, String sign) {
		transactTo_execCommand(1158, "addInstallPkgSignWhitelist", admin, pkgNamelist, sign, UserHandle.myUserId());
	}

	public void removeInstallPkgSignWhitelist(ComponentName admin, List<String> pkgNamelist, String sign) {
		transactTo_execCommand(1159, "removeInstallPkgSignWhitelist", admin, pkgNamelist, sign, UserHandle.myUserId());
	}

	/**
	 * Uses the list command helper with code 1160. The get and remove calls for the same list use
	 * 1161 and 1162.
	 */
	public void setDialerNumWhiteList(ComponentName admin, List<String> numlist) {
		transactTo_execCommand(1160, "processIncomingCallIntent", admin, numlist, UserHandle.myUserId());
	}

	public List<String> getDialerNumWhiteList(ComponentName admin) {
		return transactTo_getListFunction(1161, "getDialerNumWhiteList", admin, UserHandle.myUserId());
	}

	public void removeDialerNumWhiteList(ComponentName admin, List<String> numlist) {
		transactTo_execCommand(1162, "removeDialerNumWhiteList", admin, numlist, UserHandle.myUserId());
	}

	/**
	 * The set, get and remove calls for SMS numbers use codes 1163 to 1165, with the same list
	 * layout as the dialer calls.
	 */
	public void setSmsNumWhiteList(ComponentName admin, List<String> numlist) {
		transactTo_execCommand(1163, "setSmsNumWhiteList", admin, numlist, UserHandle.myUserId());
	}

	public List<String> getSmsNumWhiteList(ComponentName admin) {
		return transactTo_getListFunction(1164, "getSmsNumWhiteList", admin, UserHandle.myUserId());
	}

	public void removeSmsNumWhiteList(ComponentName admin, List<String> numlist) {
		transactTo_execCommand(1165, "removeSmsNumWhiteList", admin, numlist, UserHandle.myUserId());
	}

	/**
	 * The set, get and remove calls for the install blacklist use codes 1166 to 1168. The getter
	 * returns null when no reply could be read.
	 */
	public List<String> getInstallPackageBlackList(ComponentName admin) {
		return transactTo_getListFunction(1166, "get_install_packageblacklist", admin, UserHandle.myUserId());
	}

	public void setInstallPackageBlackList(ComponentName admin, List<String> pkglist) {
		transactTo_execCommand(1167, "set_install_packageblacklist", admin, pkglist, UserHandle.myUserId());
	}

	public void removeInstallPackageBlackList(ComponentName admin, List<String> pkglist) {
		transactTo_execCommand(1168, "remove_install_packageblacklist", admin, pkglist, UserHandle.myUserId());
	}

	/**
	 * The reason string is forwarded unchanged through the single-string command helper.
	 */
	public void rebootDeviceByReason(ComponentName admin, String reason) {
		transactTo_execCommand(1169, "rebootDeviceByReason", admin, reason, UserHandle.myUserId());
	}

	public void setCameraDisabled(ComponentName admin, boolean disabled) {
		transactTo_setFunctionDisabled(1170, "setCameraDisabled", admin, disabled, UserHandle.myUserId());
	}

	/**
	 * Returns true only when the service replies 1. Otherwise, or on failure, it returns false.
	 */
	public boolean isCameraDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1171, "isCameraDisabled", admin, UserHandle.myUserId());
	}

	public void setNotificationDisabled(ComponentName admin, boolean disabled) {
		transactTo_setFunctionDisabled(1173, "setNotificationDisabled", admin, disabled, UserHandle.myUserId());
	}

	public boolean isNotificationDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1174, "isNotificationDisabled", admin, UserHandle.myUserId());
	}

	public void setShareInterfaceDisabled(ComponentName admin, boolean disabled) {
		transactTo_setFunctionDisabled(1175, "setShareInterfaceDisabled", admin, disabled, UserHandle.myUserId());
	}

	public boolean isShareInterfaceDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1176, "isShareInterfaceDisabled", admin, UserHandle.myUserId());
	}

	/**
	 * Command with no payload beyond the admin and user id. Nothing is read back except the
	 * exception header.
	 */
	public void installFirmware(ComponentName admin) {
		transactTo_execCommand(1177, "installFirmware", admin, UserHandle.myUserId());
	}

	/**
	 * Uses codes 1178 and 1179. The longer-named methods below simply forward to this pair.
	 */
	public void setBtMacAddressWhiteList(ComponentName admin, List<String> addrList) {
		transactTo_execCommand(1178, "setBluetoothMacAddressWhiteList", admin, addrList, UserHandle.myUserId());
	}

	public List<String> getBtMacAddressWhiteList(ComponentName admin) {
		return transactTo_getListFunction(1179, "getBluetoothMacAddressWhiteList", admin, UserHandle.myUserId());
	}

	/**
	 * Alias that forwards to setBtMacAddressWhiteList. Both names produce the same transaction.
	 */
	public void setBluetoothMacAddressWhiteList(ComponentName admin, List<String> addrList) {
		setBtMacAddressWhiteList(admin, addrList);
	}

	/**
	 * Alias that forwards to getBtMacAddressWhiteList, and therefore also returns null when the
	 * call cannot be made.
	 */
	public List<String> getBluetoothMacAddressWhiteList(ComponentName admin) {
		return getBtMacAddressWhiteList(admin);
	}

	/**
	 * Toggle pair on codes 1180 and 1181. As with the other toggles, the setter reads no result
	 * back.
	 */
	public void setPowerKeyDisabled(ComponentName admin, boolean disabled) {
		transactTo_setFunctionDisabled(1180, "setPowerKeyDisabled", admin, disabled, UserHandle.myUserId());
	}

	public boolean isPowerKeyDisabled(ComponentName admin) {
		return transactTo_isFunctionDisabled(1181, "isPowerKeyDisabled", admin, UserHandle.myUserId());
	}
}
