/*
 * Client-side proxy that turns each public policy call into one synchronous Binder transaction on
 * the device policy service, which it looks up from ServiceManager on every call. Public methods
 * pick a transaction code and a log label and hand them to a small set of private transactTo_
 * helpers; the helpers differ only in which arguments they write and what they read back. Every
 * request parcel starts with the DESCRIPTOR token, then a 1 or 0 flag followed by the admin
 * ComponentName when present, then the method's own arguments, and ends with a user id. When the
 * service is not registered, or the call raises RemoteException, the helpers log and return false,
 * null or nothing instead of throwing. A few methods combine calls, such as rebuilding the network
 * whitelist from a stored setting, or resolving a package's uid before handing off to
 * TrafficBlock.
 */
package com.huawei.android.app.admin;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.SettingsEx;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no Binder reference between calls. Each method fetches the service again, so a restarted
 * service is picked up on the next call, and a service that is not registered turns only that one
 * call into a no-op.
 */
public class HwDevicePolicyManager {
    /**
     * Log tag shared by every info, debug and error line this class writes, so all of its traffic
     * can be filtered together.
     */
    private static final String TAG = "HwDevicePolicyManager";
    /**
     * Read only by removeIPWhiteList, which uses it to reach the content resolver, and by the
     * three disInternetPermission methods, which use it for the package manager. It stays null
     * when the no-argument constructor is used.
     */
    private Context mContext = null;
    /**
     * Public, static and mutable, so any code in the process can switch it. While it is true,
     * transactTo_getListFunction also logs every returned entry and transactTo_getStringFunction
     * logs the returned string, both at debug level.
     */
    public static boolean HWDBG = true;
    /**
     * Interface token written at the head of every request parcel, before the admin flag, so the
     * receiving side can check that the request belongs to this interface before it reads the
     * rest.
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
     * Binder transaction codes. The receiving service dispatches on the code alone, so the parcel
     * layout each method writes must match what the service reads for that code. Changing a value
     * or reordering the writes in a method breaks that call without a compile error.
     */
    public static final int transaction_setWifiDisabled = 0x03ec;
    public static final int transaction_isWifiDisabled = 0x03ed;
    public static final int transaction_setWifiApDisabled = 0x03ee;
    public static final int transaction_isWifiApDisabled = 0x03ef;

    public static final int transaction_setBootLoaderDisabled = 0x03f1;
    public static final int transaction_isBootLoaderDisabled = 0x03f2;

    public static final int transaction_setUSBDataDisabled = 0x03f7;
    public static final int transaction_isUSBDataDisabled = 0x03f8;
    public static final int transaction_setExternalStorageDisabled = 0x03f9;
    public static final int transaction_isExternalStorageDisabled = 0x03fa;
    public static final int transaction_setNFCDisabled = 0x03fb;
    public static final int transaction_isNFCDisabled = 0x03fc;
    public static final int transaction_setDataConnectivityDisabled = 0x03fd;
    public static final int transaction_isDataConnectivityDisabled = 0x03fe;
    public static final int transaction_setVoiceDisabled = 0x03ff;
    public static final int transaction_isVoiceDisabled = 0x0400;
    public static final int transaction_setSMSDisabled = 0x0401;
    public static final int transaction_isSMSDisabled = 0x0402;
    public static final int transaction_hangupCalling = 0x0403;
    public static final int transaction_installPackage = 0x0404;
    public static final int transaction_uninstallPackage = 0x0405;
    public static final int transaction_clearPackageData = 0x0406;
    public static final int transaction_enableInstallPackage = 0x0407;
    public static final int transaction_disableInstallSource = 0x0408;
    public static final int transaction_addPersistentApp = 0x0409;
    public static final int transaction_removePersistentApp = 0x040a;
    public static final int transaction_addDisallowedRunningApp = 0x040b;
    public static final int transaction_removeDisallowedRunningApp = 0x040c;
    public static final int transaction_addInstallPackages = 0x040f;
    public static final int transaction_removeInstallPackages = 0x0410;
    public static final int transaction_addDisallowedUninstallPackages = 0x0411;
    public static final int transaction_removeDisallowedUninstallPackages = 0x0412;
    public static final int transaction_killApplicationProcess = 0x0413;
    public static final int transaction_shutdownDevice = 0x0415;
    public static final int transaction_rebootDevice = 0x0416;
    public static final int transaction_setStatusBarExpandPanelDisabled = 0x0417;
    public static final int transaction_isStatusBarExpandPanelDisabled = 0x0418;
    public static final int transaction_configExchangeMail = 0x0419;
    public static final int transaction_isPersistentApp = 0x041a;
    public static final int transaction_isDisallowedRunningApp = 0x041b;
    public static final int transaction_getPersistentApp = 0x041d;
    public static final int transaction_getDisallowedRunningApp = 0x041e;
    public static final int transaction_getInstallPackageSourceWhitelist = 0x0425;
    public static final int transaction_isInstallSourceDisabled = 0x0426;
    public static final int transaction_getInstallPackageWhitelist = 0x0427;
    public static final int transaction_getDisallowedUninstallPackageList = 0x0428;
    public static final int transaction_isRooted = 0x0429;
    public static final int transaction_getMailProviderForDomain = 0x042a;
    public static final int transaction_setAdbDisabled = 0x042b;
    public static final int transaction_isAdbDisabled = 0x042c;
    public static final int transaction_setMtpDisabled = 0x42d;
    public static final int transaction_isMtpDisabled = 0x042e;
    public static final int transaction_setTelephonyDisabled = 0x42f;
    public static final int transaction_isTelephonyDisabled = 0x0430;

    public static final int transaction_setInstallPackages = 0x0431;
    public static final int transaction_setDisallowedUninstallPackages = 0x0432;
    public static final int transaction_setSysTime = 0x0433;
    public static final int transaction_setHomeButtonDisabled = 0x0434;
    public static final int transaction_isHomeButtonDisabled = 0x0435;
    public static final int transaction_setRecentTaskButtonDisabled = 0x0436;
    public static final int transaction_isRecentTaskButtonDisabled = 0x0437;
    public static final int transaction_setSafeModeDisabled = 0x0438;
    public static final int transaction_isSafeModeDisabled = 0x0439;
    public static final int transaction_captureScreen = 0x043a;
    public static final int transaction_setCustomLauncher = 0x043b;
    public static final int transaction_clearCustomLauncher = 0x043c;
    public static final int transaction_setBluetoothDisabled = 0x043d;
    public static final int transaction_isBluetoothDisabled = 0x043e;
    public static final int transaction_setGpsDisabled = 0x043f;
    public static final int transaction_isGpsDisabled = 0x0440;
    public static final int transaction_setBackButtonDisabled = 0x0441;
    public static final int transaction_isBackButtonDisabled = 0x0442;

    /**
     * Custom-settings and APN codes. Unlike most codes, the APN ones go through dedicated helpers
     * that carry maps and string ids instead of a single flag.
     */
    public static final int transaction_setCustomSettings = 0x0443;
    public static final int transaction_getCustomSettings = 0x0444;
    public static final int transaction_queryApn = 0x0445;
    public static final int transaction_getApnParameter = 0x0446;
    public static final int transaction_addApn = 0x0447;
    public static final int transaction_deleteApn = 0x0448;
    public static final int transaction_updateApn = 0x0449;
    public static final int transaction_setPreferApn = 0x044a;

    public static final int transaction_setGpsStatus = 0x044b;
    public static final int transaction_getGpsStatus = 0x044c;
    public static final int transaction_setOTGUSBDiskDisabled = 0x044d;
    public static final int transaction_isOTGUSBDiskDisabled = 0x044e;

    /**
     * The IP whitelist codes are declared here, but the IP whitelist methods below send the
     * network whitelist codes instead.
     */
    public static final int transaction_setIPWhiteList = 0x44f;
    public static final int transaction_addIPWhiteList = 0x450;
    public static final int transaction_removeIPWhiteList = 0x451;
    public static final int transaction_getIPWhiteList = 0x452;

    public static final int transaction_runNetfilter = 0x453;
    public static final int transaction_cleanNetfilter = 0x454;
    public static final int transaction_getNetfilter = 0x455;
    public static final int transaction_setBtPairingWhitelist = 0x456;
    public static final int transaction_getBtPairingWhitelist = 0x457;
    public static final int transaction_setScreenState = 0x0458;
    public static final int transaction_setScreenOffDisabled = 0x0459;
    public static final int transaction_isScreenOffDisabled = 0x045a;
    public static final int transaction_setUserTimeoutBroadcastDisabled = 0x045b;
    public static final int transaction_isUserTimeoutBroadcastDisabled = 0x045c;
    public static final int transaction_setNotificationBlockForApp = 0x045d;
    public static final int transaction_isNotificationBlockForApp = 0x045e;
    public static final int transaction_setLockScreenDisabled = 0x045f;
    public static final int transaction_isLockScreenDisabled = 0x0460;

    public static final int transaction_addAllowRunningApp = 0x0461;
    public static final int transaction_removeAllowRunningApp = 0x0462;
    public static final int transaction_getAllowRunningApp = 0x0463;
    public static final int transaction_sendPointerSync = 0x0464;
    public static final int transaction_setTopSingleApplication = 0x0465;
    public static final int transaction_clearTopSingleApplication = 0x0466;
    public static final int transaction_isTopSingleApplicationMode = 0x0467;
    public static final int transaction_setFactoryResetDisabled = 0x0468;
    public static final int transaction_isFactoryResetDisabled = 0x0469;
    public static final int transaction_setFastbootDisabled = 0x046a;
    public static final int transaction_isFastbootDisabled = 0x046b;
    public static final int transaction_setDisallowedCloseGps = 0x046c;
    public static final int transaction_isDisallowedCloseGps = 0x046d;
    public static final int transaction_sendKeyDownEvent = 0x046e;
    public static final int transaction_setNavigationbarDisable = 0x0470;
    public static final int transaction_isNavigationbarDisable = 0x0471;
    public static final int transaction_setCameraDisabled = 0x0472;
    public static final int transaction_isCameraDisabled = 0x0473;
    public static final int transaction_setSingleAppMode = 0x0474;

    public static final int transaction_setForbidKillAppWhitelist = 0x0476;
    public static final int transaction_getForbidKillAppWhitelist = 0x0477;
    public static final int transaction_cleanForbidKillAppWhitelist = 0x0478;
    public static final int transaction_setNotificationDisabled = 0x0479;
    public static final int transaction_isNotificationDisabled = 0x047a;
    public static final int transaction_setFactoryReset = 0x047b;
    public static final int transaction_setPowerKeyDisabled = 0x047c;
    public static final int transaction_isPowerKeyDisabled = 0x047d;
    public static final int transaction_setVolumeKeyDisabled = 0x047e;
    public static final int transaction_isVolumeKeyDisabled = 0x047f;
    public static final int transaction_setApplicationDisabled = 0x0480;
    public static final int transaction_setDeviceAdminActivate = 0x0481;
    public static final int transaction_setForbidCancelDeviceAdminWhitelist = 0x0482;
    public static final int transaction_getForbidCancelDeviceAdminWhitelist = 0x0483;
    public static final int transaction_cleanForbidCancelDeviceAdminWhitelist = 0x0484;
    public static final int transaction_cleanLockScreen = 0x0485;
    public static final int transaction_setWifiAdvancedMenuHidden = 0x0486;
    public static final int transaction_isWifiAdvancedMenuHidden= 0x0487;
    public static final int transaction_setAutoRotationEnabled = 0x0488;
    public static final int transaction_setForbidDeactivateDeviceAdminPackageList= 0x0489;
    public static final int transaction_getForbidDeactivateDeviceAdminPackageList = 0x048a;
    public static final int transaction_removeForbidDeactivateDeviceAdminPackageList = 0x048b;
    public static final int transaction_setUSBShareDisabled = 0x048c;
    public static final int transaction_isUSBShareDisabled = 0x048d;

    public static final int transaction_setPfwWhitePackageList = 0x48e;
    public static final int transaction_getPfwWhitePackageList = 0x48f;
    public static final int transaction_removePfwWhitePackageList = 0x490;
    public static final int transaction_setDialerNumWhiteList = 0x491;
    public static final int transaction_getDialerNumWhiteList = 0x492;
    public static final int transaction_removeDialerNumWhiteList = 0x493;
    public static final int transaction_setStatusbarDisabled = 0x0494;
    public static final int transaction_isStatusbarDisabled = 0x0495;
    public static final int transaction_setBluetoothTransferFileDisabled = 0x0496;
    public static final int transaction_isBluetoothTransferFileDisabled = 0x0497;
    
    public static final int transaction_setShareInterfaceDisabled = 0x0498;
    public static final int transaction_isShareInterfaceDisabled = 0x0499;

    /**
     * The transactTo_ prefix differs from its neighbours, but these two values are used exactly
     * like the transaction_ codes, by the SMS notification vibrate setter and getter.
     */
    public static final int transactTo_setSmsNotificationVibrateDisabled = 0x49a;
    public static final int transactTo_isSmsNotificationVibrateDisabled = 0x49b;
    public static final int transaction_setBtMacAddressWhiteList = 0x49c;
    public static final int transaction_getBtMacAddressWhiteList = 0x49d;

    public static final int transaction_setEyesProtectionDisabled = 0x49e;
    public static final int transaction_isEyesProtectionDisabled = 0x49f;
    public static final int transaction_setAppInstallDisabled = 0x4a0;
    public static final int transaction_isAppInstallDisabled = 0x4a1;

    public static final int transaction_getInstallPackageBlacklist = 0x4a2;
    public static final int transaction_setInstallPackageBlacklist = 0x4a3;
    public static final int transaction_removeInstallPackageBlacklist = 0x4a4;

    public static final int transaction_setTimeModifyDisabled = 0x4a5;
    public static final int transaction_isTimeModifyDisabled = 0x4a6;
    public static final int transaction_setOpenSourceLicencesDisabled = 0x4a7;
    public static final int transaction_isOpenSourceLicencesDisabled = 0x4a8;
    public static final int transaction_setPirvacyProtectionDisabled = 0x4a9;
    public static final int transaction_isPirvacyProtectionDisabled = 0x4aa;
    public static final int transaction_setSelectDebugAppDisabled = 0x4ab;
    public static final int transaction_isSelectDebugAppDisabled = 0x4ac;
    public static final int transaction_setBackgroundProcessLimitDisabled = 0x4ad;
    public static final int transaction_isBackgroundProcessLimitDisabled = 0x4ae;

    public static final int transaction_openMobileData = 0x4af;
    public static final int transaction_addAppNetworkFilter = 0x4b0;
    public static final int transaction_cleanAppNetworkFilter = 0x4b1;
    public static final int transaction_addBrowserWhiteList = 0x4b2;
    public static final int transaction_cleanBrowserWhiteList = 0x4b3;

    public static final int transaction_addNetworkWhiteList = 0x4b4;
    public static final int transaction_cleanNetworkWhiteList = 0x4b5;
    public static final int transaction_getNetworkWhiteList = 0x4b6;
    public static final int transaction_addUidWhiteList = 0x4b7;
    public static final int transaction_cleanUidWhiteList = 0x4b8;
    public static final int transaction_getUidWhiteList = 0x4b9;

    public static final int transaction_addAllowNotificationApps = 0x4ba;
    public static final int transaction_getAllowNotificationApps = 0x4bb;
    public static final int transaction_removeAllowNotificationApps = 0x4bc;

    public static final int transaction_setOrdinaryPowerSavingMode = 0x4bd;
    public static final int transaction_isOrdinaryPowerSavingMode = 0x4be;

    public static final int transaction_setUnknownSourceDisabled = 0x4bf;
    public static final int transaction_isUnknownSourceDisabled = 0x4c0;

    public static final int transaction_setDevelopmentSettingsDisabled = 0x4c1;
    public static final int transaction_isDevelopmentSettingsDisabled = 0x4c2;

    public static final int transaction_setWiFiConnectWhiteList = 0x4c3;
    public static final int transaction_getWiFiConnectWhiteList = 0x4c4;
    public static final int transaction_removeWiFiConnectWhiteList = 0x4c5;

    public static final int transaction_setUpdateSettingsDisabled = 0x4c6;
    public static final int transaction_isUpdateSettingsDisabled = 0x4c7;

    public static final int transaction_installFirmware = 0x4c8;

    public static final int transaction_setAccessibilityWhiteList = 0x4c9;
    public static final int transaction_getAccessibilityWhiteList = 0x4ca;
    public static final int transaction_removeAccessibilityWhiteList = 0x4cb;

    /**
     * Use this constructor whenever removeIPWhiteList or a disInternetPermission method may be
     * called. Those methods dereference mContext for the settings resolver or the package manager.
     */
    public HwDevicePolicyManager(Context context) {
        mContext = context;
    }

    /**
     * Leaves mContext null. All pure Binder methods still work, but the Context-based methods
     * would throw NullPointerException on their first use of mContext.
     */
    public HwDevicePolicyManager() {
    }

    /**
     * Goes through the shared boolean setter, which writes the flag as 1 for true and 0 for false
     * after the admin component. A missing service or RemoteException is only logged, so the
     * caller gets no signal that the policy was not applied.
     */
    public void setWifiDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setWifiDisabled, "setWifiDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Returns true only when the service replies with exactly 1. Any other reply, an unregistered
     * service or a RemoteException all give false, so false alone does not prove that Wi-Fi is
     * allowed.
     */
    public boolean isWifiDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isWifiDisabled, "isWifiDisabled", who, UserHandle.myUserId());
    }

    /**
     * Same layout as setWifiDisabled (token, admin flag and component, 1 or 0, user id), sent
     * under the hotspot code.
     */
    public void setWifiApDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setWifiApDisabled,
                "setWifiApDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Reads the hotspot state through the no-argument boolean reader. It returns false on any
     * failure, the same value as "not disabled".
     */
    public boolean isWifiApDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isWifiApDisabled,
                "isWifiApDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter under the bootloader code. The admin may be null, in which case only a 0 flag
     * is written in place of the component.
     */
    public void setBootLoaderDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setBootLoaderDisabled,
                "setBootLoaderDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the bootloader state; a reply of 1 is the only way to get true.
     */
    public boolean isBootLoaderDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isBootLoaderDisabled,
                "isBootLoaderDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for USB data. The value written is 1 or 0, never the raw boolean.
     */
    public void setUSBDataDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setUSBDataDisabled,
                "setUSBDataDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for USB data, defaulting to false when the service is missing.
     */
    public boolean isUSBDataDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isUSBDataDisabled,
                "isUSBDataDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for external storage, using the caller's own user id from
     * UserHandle.myUserId().
     */
    public void setExternalStorageDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setExternalStorageDisabled,
                "setExternalStorageDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for external storage. Like every reader here, it queries only the caller's
     * user id.
     */
    public boolean isExternalStorageDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isExternalStorageDisabled,
                "isExternalStorageDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the OTG USB disk code. Its code and the matching reader's code are
     * adjacent values.
     */
    public void setOTGUSBDiskDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setOTGUSBDiskDisabled,
                "setOTGUSBDiskDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the OTG USB disk state; false on failure.
     */
    public boolean isOTGUSBDiskDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isOTGUSBDiskDisabled,
                "isOTGUSBDiskDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for NFC. It returns nothing, because the helper's boolean result is discarded
     * here.
     */
    public void setNFCDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setNFCDisabled,
                "setNFCDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for NFC; true only for a reply of 1.
     */
    public boolean isNFCDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isNFCDisabled,
                "isNFCDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for mobile data connectivity. The separate openMobileData method further down
     * uses a different code.
     */
    public void setDataConnectivityDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setDataConnectivityDisabled,
                "setDataConnectivityDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for data connectivity; false when there is no service.
     */
    public boolean isDataConnectivityDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isDataConnectivityDisabled,
                "isDataConnectivityDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for voice calls.
     */
    public void setVoiceDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setVoiceDisabled,
                "setVoiceDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for voice calls. An exception that the service writes into the reply is
     * rethrown by readException, and only RemoteException is caught there.
     */
    public boolean isVoiceDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isVoiceDisabled,
                "isVoiceDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for SMS.
     */
    public void setSMSDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setSMSDisabled,
                "setSMSDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for SMS; false on any failure.
     */
    public boolean isSMSDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isSMSDisabled,
                "isSMSDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for ADB, under its own code.
     */
    public void setAdbDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setAdbDisabled,
                "setAdbDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for ADB; a reply of 1 gives true.
     */
    public boolean isAdbDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isAdbDisabled,
                "isAdbDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for MTP.
     */
    public void setMtpDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setMtpDisabled,
                "setMtpDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for MTP.
     */
    public boolean isMtpDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isMtpDisabled,
                "isMtpDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for telephony, a separate code from voice and SMS.
     */
    public void setTelephonyDisabled(final ComponentName admin, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setTelephonyDisabled,
                "setTelephonyDisabled", admin, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for telephony.
     */
    public boolean isTelephonyDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isTelephonyDisabled,
                "isTelephonyDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for Bluetooth; the parameter named disable is written as 1 or 0.
     */
    public void setBluetoothDisabled(final ComponentName who, final boolean disable) {
        transactTo_setFunctionDisabled(transaction_setBluetoothDisabled,
                "setBluetoothDisabled", who, disable, UserHandle.myUserId());
    }

    /**
     * Boolean reader for Bluetooth.
     */
    public boolean isBluetoothDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isBluetoothDisabled,
                "isBluetoothDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for GPS, distinct from setGpsStatus, which has its own code.
     */
    public void setGpsDisabled(final ComponentName who, final boolean disable) {
        transactTo_setFunctionDisabled(transaction_setGpsDisabled,
                "setGpsDisabled", who, disable, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the GPS disable flag.
     */
    public boolean isGpsDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isGpsDisabled,
                "isGpsDisabled", who, UserHandle.myUserId());
    }

    /**
     * Reuses the boolean setter, so true is written as 1 in the flag slot. What 1 means for GPS
     * status is decided only by the transaction code.
     */
    public void setGpsStatus(final ComponentName who, final boolean disable) {
        transactTo_setFunctionDisabled(transaction_setGpsStatus,
                "setGpsStatus", who, disable, UserHandle.myUserId());
    }

    /**
     * Reuses the boolean reader, so the status is true only when the service replies with 1.
     */
    public boolean getGpsStatus(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_getGpsStatus,
                "getGpsStatus", who, UserHandle.myUserId());
    }

    /**
     * Bare command: only the token, the admin flag and component, and the user id are written, and
     * nothing is read back beyond the exception header.
     */
    public void hangupCalling(final ComponentName admin) {
        transactTo_execCommand(transaction_hangupCalling, "hangupCalling", admin, UserHandle.myUserId());
    }

    /**
     * Sends the package path as a single string; the path is neither checked nor resolved on this
     * side.
     */
    public void installPackage(final ComponentName admin, final String packagePath) {
        transactTo_execCommand(transaction_installPackage,
                "installPackage", admin, packagePath, UserHandle.myUserId());
    }

    /**
     * Builds its own parcel because it carries both a package name and a keep-data flag: token,
     * admin flag and component, package name, 1 to keep data or 0 not to, then the user id. For
     * example, uninstallPackage(admin, name, true) sends the name followed by 1. Nothing is
     * returned; an unregistered service skips the call silently and a RemoteException is only
     * logged.
     */
    public void uninstallPackage(final ComponentName admin, final String packageName, final boolean keepData) {
        // Both parcels come from Parcel's shared pool and are recycled in the finally block on
        // every path, including when the service lookup returns null.
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            // Looked up again on each call. A null result means no service is registered, and the
            // method then writes and sends nothing.
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: uninstallPackage to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                // The leading int tells the reader whether a ComponentName follows. With a null
                // admin only the 0 is written, so the package name comes directly after it.
                if (admin != null) {
                    _data.writeInt(1);
                    admin.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(packageName);
                // The boolean goes as an int because the reader on the other side takes a plain
                // int at this position.
                _data.writeInt(keepData ? 1 : 0);
                _data.writeInt(UserHandle.myUserId());

                b.transact(transaction_uninstallPackage, _data, _reply, 0);
                // Rethrows any exception the service wrote into the reply. Only RemoteException is
                // caught below, so runtime exceptions such as SecurityException propagate to the
                // caller.
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo uninstallPackage failed: " + localRemoteException.getMessage());
        } finally {
            // Recycling here runs after a normal return or an exception alike, so neither parcel
            // may be used after this point.
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Same hand-built layout as uninstallPackage, but the flag means disable: the package name,
     * then 1 to disable or 0 to enable, then the user id.
     */
    public void setApplicationDisabled(final ComponentName admin, final String packageName, final boolean disable) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: setApplicationDisabled to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    _data.writeInt(1);
                    admin.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(packageName);
                _data.writeInt(disable ? 1 : 0);
                _data.writeInt(UserHandle.myUserId());

                b.transact(transaction_setApplicationDisabled, _data, _reply, 0);
                // Any service-side exception is rethrown here before the finally block recycles
                // the parcels.
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo setApplicationDisabled failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Layout matches setApplicationDisabled. IsActivate is written after the package name as 1 to
     * activate or 0 to deactivate.
     */
    public void setDeviceAdminActivate(final ComponentName admin, final String packageName, final boolean IsActivate) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: setDeviceAdminActivate to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (admin != null) {
                    _data.writeInt(1);
                    admin.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(packageName);
                _data.writeInt(IsActivate ? 1 : 0);
                _data.writeInt(UserHandle.myUserId());

                b.transact(transaction_setDeviceAdminActivate, _data, _reply, 0);
                // No value is read after the exception header, so success is known only by the
                // absence of an exception.
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo setDeviceAdminActivate failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Uses the single-string command helper, so the package name sits between the admin component
     * and the user id.
     */
    public void clearPackageData(final ComponentName admin, final String packageName) {
        transactTo_execCommand(transaction_clearPackageData,
                "clearPackageData", admin, packageName, UserHandle.myUserId());
    }

    /**
     * Bare command, with no arguments beyond the admin and the user id.
     */
    public void enableInstallPackage(final ComponentName admin) {
        transactTo_execCommand(transaction_enableInstallPackage,
                "enableInstallPackage", admin, UserHandle.myUserId());
    }

    /**
     * The whitelist is sent as a string list. Parcel.writeStringList encodes a null list as length
     * -1 and an empty list as 0, so the two reach the service as different requests.
     */
    public void disableInstallSource(final ComponentName admin, final List<String> whitelist) {
        transactTo_execCommand(transaction_disableInstallSource,
                "disableInstallPackage", admin, whitelist, UserHandle.myUserId());
    }

    /**
     * Boolean reader; true only for a reply of 1.
     */
    public boolean isInstallSourceDisabled(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isInstallSourceDisabled,
                "isInstallSourceDisabled", admin, UserHandle.myUserId());
    }

    /**
     * Returns the list the service sends back. It is null only when the service is missing or the
     * call fails; otherwise it is a new, possibly empty, list.
     */
    public List<String> getInstallPackageSourceWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getInstallPackageSourceWhitelist,
                "getInstallPackageSourceWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * Sends the whole list in one transaction. Null elements and duplicates pass through
     * unchanged, because nothing is filtered here.
     */
    public void addPersistentApp(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addPersistentApp,
                "addPersistentApp", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * Same list helper as addPersistentApp, with the remove code.
     */
    public void removePersistentApp(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removePersistentApp,
                "removePersistentApp", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * Uses the boolean reader that also writes one string, here the package name, between the
     * admin and the user id.
     */
    public boolean isPersistentApp(final ComponentName admin, final String packageName) {
        return transactTo_isFunctionDisabled(transaction_isPersistentApp,
                "isPersistentApp", admin, packageName, UserHandle.myUserId());
    }

    /**
     * List reader; null signals a failed call, while an empty list is a real empty answer.
     */
    public List<String> getPersistentApp(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getPersistentApp,
                "getPersistentApp", admin, UserHandle.myUserId());
    }

    /**
     * List command under the disallowed-running code; the list is written as-is.
     */
    public void addDisallowedRunningApp(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addDisallowedRunningApp,
                "addDisallowedRunningApp", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List command that removes names; names not present are sent anyway, and how they are handled
     * is up to the service.
     */
    public void removeDisallowedRunningApp(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removeDisallowedRunningApp,
                "removeDisallowedRunningApp", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * String-plus-boolean-reply query; a missing service reads as false, the same as "allowed to
     * run".
     */
    public boolean isDisallowedRunningApp(final ComponentName admin, final String packageName) {
        return transactTo_isFunctionDisabled(transaction_isDisallowedRunningApp,
                "isDisallowedRunningApp", admin, packageName, UserHandle.myUserId());
    }

    /**
     * List reader for the disallowed-running set.
     */
    public List<String> getDisallowedRunningApp(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getDisallowedRunningApp,
                "getDisallowedRunningApp", admin, UserHandle.myUserId());
    }

    /**
     * List command for the allow-running set, a separate code family from the disallowed-running
     * one.
     */
    public void addAllowRunningApp(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addAllowRunningApp, "addAllowRunningApp", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List command removing from the allow-running set.
     */
    public void removeAllowRunningApp(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removeAllowRunningApp, "removeAllowRunningApp", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List reader for the allow-running set.
     */
    public List<String> getAllowRunningApp(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getAllowRunningApp, "getAllowRunningApp", admin, UserHandle.myUserId());
    }

    /**
     * The log label differs from the method name, but it only appears in the log; the transaction
     * code alone selects the operation.
     */
    public void addInstallPackages(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addInstallPackages,
                "add_install_packages", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List command with the remove-install code.
     */
    public void removeInstallPackages(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removeInstallPackages,
                "remove_install_packages", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List reader for the install whitelist.
     */
    public List<String> getInstallPackageWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getInstallPackageWhitelist,
                "get_install_packagewhitelist", admin, UserHandle.myUserId());
    }

    /**
     * Also reached through setAppWhite, which passes null to clear. A null list is written as
     * length -1.
     */
    public void setInstallPackages(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_setInstallPackages,
                "set_install_packages", admin, packageNames, UserHandle.myUserId());
    }

    public void setIPWhiteList(final ComponentName admin, final List<String> netAdressList) {
        if (null == netAdressList) {
            cleanNetworkAccessWhiteList(admin);
        }
        addNetworkAccessWhiteList(admin, netAdressList);
    }

    /**
     * Shares its helper and transaction code with addNetworkAccessWhiteList, so both names perform
     * the same operation.
     */
    public void addIPWhiteList(final ComponentName admin, final List<String> netAdressList) {
        addNetworkAccessWhiteList(admin, netAdressList);
    }

    /**
     * Removes entries by rebuilding the whole list. It reads the stored names from the
     * netfilter_network system setting, clears the list on the service, then re-adds every stored
     * name not in netAdressList. For example, a stored value of "a;b;c" with netAdressList ["b"]
     * becomes a clear followed by an add of ["a", "c"]. A null argument returns before anything
     * changes. It needs a manager built with a Context.
     */
    public void removeIPWhiteList(final ComponentName admin, final List<String> netAdressList) {
        if (null == netAdressList) {
            return;
        }

        // Read before the clear below, so the old contents are still available to rebuild from.
        final String networkNameList = SettingsEx.Systemex.getString(mContext.getContentResolver(),
                "netfilter_network");

        // The clear runs even when the stored value is empty. In that case nothing is re-added and
        // the list ends empty.
        cleanNetworkAccessWhiteList(admin);
        final List<String> nameList = new ArrayList<String>();
        if (!TextUtils.isEmpty(networkNameList)) {
            // Entries are separated by semicolons; blank pieces, such as the one between ";;", are
            // skipped by the check below.
            for (final String name : networkNameList.split(";")) {
                // Matching uses the trimmed name, but the untrimmed piece is what gets re-added.
                // For example, "a; b" with nothing to remove re-adds "a" and " b".
                if (!name.trim().isEmpty() && !netAdressList.contains(name.trim())) {
                    nameList.add(name);
                }
            }
            // Inside the non-empty branch, so an empty or null stored value skips the re-add. When
            // every name is removed, an empty list is still sent.
            addNetworkAccessWhiteList(admin, nameList);
        }
    }

    /**
     * Same transaction as getNetworkAccessWhiteList, so both return the same list.
     */
    public List<String> getIPWhiteList(final ComponentName admin) {
        return getNetworkAccessWhiteList(admin);
    }

    /**
     * List command with the disallowed-uninstall add code.
     */
    public void addDisallowedUninstallPackages(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addDisallowedUninstallPackages,
                "add_notuninstall_packages", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List command with the disallowed-uninstall remove code.
     */
    public void removeDisallowedUninstallPackages(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removeDisallowedUninstallPackages,
                "remove_notuninstall_packages", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List reader with its own code; the log label is only text.
     */
    public List<String> getDisallowedUninstallPackageList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getDisallowedUninstallPackageList,
                "get_install_packagewhitelist", admin, UserHandle.myUserId());
    }

    /**
     * List command with the set code, distinct from the add and remove codes above.
     */
    public void setDisallowedUninstallPackages(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_setDisallowedUninstallPackages,
                "set_notuninstall_packages", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * Single-string command carrying the package name; the process is not looked up on this side.
     */
    public void killApplicationProcess(final ComponentName admin, final String packageName) {
        transactTo_execCommand(transaction_killApplicationProcess,
                "killApplicationProcess", admin, packageName, UserHandle.myUserId());
    }

    /**
     * Bare command; after a successful transact nothing is read but the exception header.
     */
    public void shutdownDevice(final ComponentName admin) {
        transactTo_execCommand(transaction_shutdownDevice,
                "shutdownDevice", admin, UserHandle.myUserId());
    }

    /**
     * Bare command with the reboot code.
     */
    public void rebootDevice(final ComponentName admin) {
        transactTo_execCommand(transaction_rebootDevice, "rebootDevice", admin, UserHandle.myUserId());
    }

    /**
     * The milliseconds travel as a decimal string through the single-string helper rather than as
     * a long. For example, 1500 becomes "1500".
     */
    public void setSysTime(final ComponentName admin, final long mills) {
        transactTo_execCommand(transaction_setSysTime,
                "setSysTime", admin, mills+"", UserHandle.myUserId());
    }

    /**
     * Boolean setter for the status bar expand panel.
     */
    public void setStatusBarExpandPanelDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setStatusBarExpandPanelDisabled,
                "setStatusBarExpandPanelDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the expand panel; false on failure.
     */
    public boolean isStatusBarExpandPanelDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isStatusBarExpandPanelDisabled,
                "isStatusBarExpandPanelDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the home button.
     */
    public void setHomeButtonDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setHomeButtonDisabled,
                "setHomeButtonDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the home button.
     */
    public boolean isHomeButtonDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isHomeButtonDisabled,
                "isHomeButtonDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the back button.
     */
    public void setBackButtonDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setBackButtonDisabled,
                "setBackButtonDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the back button.
     */
    public boolean isBackButtonDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isBackButtonDisabled,
                "isBackButtonDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the navigation bar.
     */
    public void setNavigationbarDisable(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setNavigationbarDisable,
                "setNavigationbarDisable", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the navigation bar.
     */
    public boolean isNavigationbarDisable(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isNavigationbarDisable,
                "isNavigationbarDisable", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the camera.
     */
    public void setCameraDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setCameraDisabled,
                "setCameraDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the camera.
     */
    public boolean isCameraDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isCameraDisabled,
                "isCameraDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for notifications as a whole, separate from the per-app notification block.
     */
    public void setNotificationDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setNotificationDisabled,
                "setNotificationDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for notifications.
     */
    public boolean isNotificationDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isNotificationDisabled,
                "isNotificationDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the power key.
     */
    public void setPowerKeyDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setPowerKeyDisabled,
                "setPowerKeyDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the power key.
     */
    public boolean isPowerKeyDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isPowerKeyDisabled,
                "isPowerKeyDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the volume keys.
     */
    public void setVolumeKeyDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setVolumeKeyDisabled,
                "setVolumeKeyDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the volume keys.
     */
    public boolean isVolumeKeyDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isVolumeKeyDisabled,
                "isVolumeKeyDisabled", who, UserHandle.myUserId());
    }

    /**
     * Reuses the boolean setter, so hidden=true is written as 1 in the flag slot.
     */
    public void setWifiAdvancedMenuHidden(final ComponentName who, final boolean hidden) {
        transactTo_setFunctionDisabled(transaction_setWifiAdvancedMenuHidden,
                "setWifiAdvancedMenuHidden", who, hidden, UserHandle.myUserId());
    }

    /**
     * Reads the hidden state; true only for a reply of 1.
     */
    public boolean isWifiAdvancedMenuHidden(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isWifiAdvancedMenuHidden,
                "isWifiAdvancedMenuHidden", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter under the single-app-mode code. The mode is read back through
     * isTopSingleApplicationMode, which has a different code.
     */
    public void setSingleAppMode(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setSingleAppMode,
                "setSingleAppMode", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader under the top-single-application code.
     */
    public boolean isTopSingleApplicationMode(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isTopSingleApplicationMode,
                "isTopSingleApplicationMode", who, UserHandle.myUserId());
    }

    /**
     * The disallowed flag is written as 1 or 0 like any disable flag.
     */
    public void setDisallowedCloseGps(final ComponentName who, final boolean disallowed) {
        transactTo_setFunctionDisabled(transaction_setDisallowedCloseGps,
                "setDisallowedCloseGps", who, disallowed, UserHandle.myUserId());
    }

    /**
     * Boolean reader; false when the service is missing.
     */
    public boolean isDisallowedCloseGps(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isDisallowedCloseGps,
                "isDisallowedCloseGps", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter where true means custom; it is written as 1.
     */
    public void setCustomSettings(final ComponentName who, final boolean custom) {
        transactTo_setFunctionDisabled(transaction_setCustomSettings, "setCustomSettings", who, custom, UserHandle.myUserId());
    }

    /**
     * Reads the custom-settings flag through the boolean reader; a reply of 1 means true.
     */
    public boolean getCustomSettings(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_getCustomSettings, "getCustomSettings", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the recent-tasks button.
     */
    public void setRecentTaskButtonDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setRecentTaskButtonDisabled,
                "setRecentTaskButtonDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the recent-tasks button.
     */
    public boolean isRecentTaskButtonDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isRecentTaskButtonDisabled,
                "isRecentTaskButtonDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for safe mode.
     */
    public void setSafeModeDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setSafeModeDisabled,
                "setSafeModeDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for safe mode.
     */
    public boolean isSafeModeDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isSafeModeDisabled,
                "isSafeModeDisabled", who, UserHandle.myUserId());
    }

    /**
     * Returns a Bitmap decoded from the bytes the service replies with. It returns null when there
     * is no service, the call fails, the bytes are null or empty, or they cannot be decoded.
     */
    public Bitmap captureScreen(final ComponentName admin) {
        return transactTo_getBitmap(transaction_captureScreen, "captureScreen", admin, UserHandle.myUserId());
    }

    /**
     * Hand-built parcel carrying the key event code as an int between the admin and the user id;
     * the value is passed on unchecked.
     */
    public void sendKeyDownEvent(final ComponentName who, final int event) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: sendKeyDownEvent to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(event);
                // The user id is written last here, as in every request in this class.
                _data.writeInt(UserHandle.myUserId());

                b.transact(transaction_sendKeyDownEvent, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo sendKeyDownEvent failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Packs the package and class names into a two-entry list, package first, so the order is part
     * of the request. If either is null or empty, nothing is sent and no error is reported; for
     * example, ("pkg", "") is dropped.
     */
    public void setCustomLauncher(final ComponentName admin, final String packageName, final String className) {
        List<String> list = null;
        if ((null != packageName) && (!packageName.isEmpty())
                && (null != className) && (!className.isEmpty())) {
            list = new ArrayList<String>();
            list.add(packageName);
            list.add(className);
            transactTo_execCommand(transaction_setCustomLauncher,
                    "setCustomLauncher", admin, list, UserHandle.myUserId());
        }
    }

    /**
     * Bare command with the clear-launcher code.
     */
    public void clearCustomLauncher(final ComponentName admin) {
        transactTo_execCommand(transaction_clearCustomLauncher,
                "clearCustomLauncher", admin, UserHandle.myUserId());
    }

    /**
     * Bare command; the reset itself happens on the service side.
     */
    public void setFactoryReset(final ComponentName admin) {
        transactTo_execCommand(transaction_setFactoryReset, "setFactoryReset", admin, UserHandle.myUserId());
    }

    /**
     * Emptiness is tested on the trimmed strings, but the untrimmed values are sent, package first
     * and then password. A blank value such as "  " for either argument drops the request without
     * notice.
     */
    public void setTopSingleApplication(final ComponentName admin, final String packageName,
            final String password) {
        List<String> list = null;
        if ((packageName != null) && (!packageName.trim().isEmpty())
                && (password != null) && !password.trim().isEmpty()) {
            list = new ArrayList<String>();
            list.add(packageName);
            list.add(password);
            transactTo_execCommand(transaction_setTopSingleApplication,
                    "setTopSingleApplication", admin, list, UserHandle.myUserId());
        }
    }

    /**
     * Bare command that leaves the top single application mode.
     */
    public void clearTopSingleApplication(final ComponentName admin) {
        transactTo_execCommand(transaction_clearTopSingleApplication,
                "clearTopSingleApplication", admin, UserHandle.myUserId());
    }

    /**
     * The filter map is flattened with Parcel.writeMap, so its keys and values must be types
     * Parcel can write; otherwise marshalling throws before the transact.
     */
    public List<String> queryApn(final ComponentName admin, final Map map) {
        return transactTo_queryApnFunction(transaction_queryApn, "queryApn", admin, map, UserHandle.myUserId());
    }

    /**
     * Returns the map the service sends for this APN id, or null when the service is missing or
     * the call fails.
     */
    public Map getApnParameter(final ComponentName admin, final String id) {
        return transactTo_getApnParameterFunction(transaction_getApnParameter, "getApnParameter", admin, id, UserHandle.myUserId());
    }

    /**
     * Returns the string the service replies with, or null on a missing service or
     * RemoteException.
     */
    public String addApn(final ComponentName admin, final Map map) {
        return transactTo_addApnFunction(transaction_addApn, "addApn", admin, map, UserHandle.myUserId());
    }

    /**
     * Shares the string-in, int-out helper with setPreferApn; true only for a reply of 1.
     */
    public boolean deleteApn(final ComponentName admin, final String id) {
        return transactTo_doApnFunction(transaction_deleteApn, "deleteApn", admin, id, UserHandle.myUserId());
    }

    /**
     * Passes the map and the id to a helper that writes the id first, then the map.
     */
    public boolean updateApn(final ComponentName admin, final Map map, final String id) {
        return transactTo_updateApnFunction(transaction_updateApn, "updateApn", admin, map, id, UserHandle.myUserId());
    }

    /**
     * Same helper as deleteApn under the prefer code; false means failure or an answer other than
     * 1.
     */
    public boolean setPreferApn(final ComponentName admin, final String id) {
        return transactTo_doApnFunction(transaction_setPreferApn, "setPreferApn", admin, id, UserHandle.myUserId());
    }

    /**
     * Writes the map between the admin and the user id and reads a string list back. stringList
     * stays null unless the transaction completes, so null signals failure and an empty list is a
     * real empty answer.
     */
    private List<String> transactTo_queryApnFunction(final int code,
            final String transactName, final ComponentName who, final Map param,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        List<String> stringList = null;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeMap(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                // Created only after readException returns, so a service-side exception leaves the
                // result null.
                stringList = new ArrayList<String>();
                _reply.readStringList(stringList);
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return stringList;
    }

    /**
     * Sends the APN id as a string and reads a map back into a new HashMap; null means no service
     * or a failed call.
     */
    private Map transactTo_getApnParameterFunction(final int code,
            final String transactName, final ComponentName who, final String param,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        Map result = null;

        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                result = new HashMap();
                // With a null loader, Parcel falls back to its default class loader to rebuild the
                // map's values.
                _reply.readMap(result, null);
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    /**
     * Writes the map like queryApn but reads a single string from the reply instead of a list.
     */
    private String transactTo_addApnFunction(final int code,
            final String transactName, final ComponentName who, final Map param,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        String parameter = null;

        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeMap(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                // Assigned only after the exception header is clear, so a failure keeps it null.
                parameter = _reply.readString();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return parameter;
    }

    /**
     * Sends one string, here an APN id, and maps the reply int to a boolean. A reply of 1 gives
     * true; 0, any other value, or a missing service gives false.
     */
    private boolean transactTo_doApnFunction(final int code,
            final String transactName, final ComponentName who, final String param,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean bDisabled = false;

        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                bDisabled = _reply.readInt() == 1;
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return bDisabled;
    }

    /**
     * Writes the id before the map, the reverse of its parameter order, and writes
     * UserHandle.myUserId() directly. Its only caller, updateApn, passes that same value as
     * userId, so the request is the same either way.
     */
    private boolean transactTo_updateApnFunction(final int code,
            final String transactName, final ComponentName who, final Map param, String id,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean bDisabled = false;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: uninstallPackage to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(id);
                _data.writeMap(param);
                _data.writeInt(UserHandle.myUserId());
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                // As in the other boolean helpers, only an exact reply of 1 counts as true.
                bDisabled = _reply.readInt() == 1;
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo uninstallPackage failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return bDisabled;
    }
    /**
     * para must not be null, because the helper calls writeToParcel on it without a check. A null
     * Bundle throws NullPointerException, which the RemoteException catch does not cover.
     */
    public void configExchangeMailProvider(final ComponentName who, final Bundle para) {
        transactTo_configExchangeMail(transaction_configExchangeMail, "configExchangeMailProvider", who,
                para, UserHandle.myUserId());
    }

    /**
     * List command for the Bluetooth pairing whitelist.
     */
    public void setBluetoothPairingWhitelist(final ComponentName admin, final List<String> names) {
        transactTo_execCommand(transaction_setBtPairingWhitelist,
                "set_Bluetooth_Pairing_Whitelist", admin, names, UserHandle.myUserId());
    }

    /**
     * List reader for the pairing whitelist; null on failure.
     */
    public List<String> getBluetoothPairingWhitelist(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getBtPairingWhitelist,
                "get_Bluetooth_Pairing_Whitelist", admin, UserHandle.myUserId());
    }

    /**
     * List command for the forbid-kill whitelist.
     */
    public void setForbidKillAppWhitelist(final ComponentName admin, final List<String> pkglist) {
        transactTo_execCommand(transaction_setForbidKillAppWhitelist,
                "setForbidKillAppWhitelist", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * List reader for the forbid-kill whitelist.
     */
    public List<String> getForbidKillAppWhitelist(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getForbidKillAppWhitelist,
                "getForbidKillAppWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * Bare command that clears the forbid-kill whitelist; no list is sent.
     */
    public void cleanForbidKillAppWhitelist(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanForbidKillAppWhitelist,
                "cleanForbidKillAppWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * List command for the forbid-cancel device admin whitelist.
     */
    public void setForbidCancelDeviceAdminWhitelist(final ComponentName admin, final List<String> pkglist) {
        transactTo_execCommand(transaction_setForbidCancelDeviceAdminWhitelist,
                "setForbidCancelDeviceAdminWhitelist", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * List reader for that whitelist.
     */
    public List<String> getForbidCancelDeviceAdminWhitelist(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getForbidCancelDeviceAdminWhitelist,
                "getForbidCancelDeviceAdminWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * Bare command clearing that whitelist.
     */
    public void cleanForbidCancelDeviceAdminWhitelist(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanForbidCancelDeviceAdminWhitelist,
                "cleanForbidCancelDeviceAdminWhitelist", admin, UserHandle.myUserId());
    }

    /**
     * List command with the forbid-deactivate set code.
     */
    public void setForbidDeactivateDeviceAdminPackageList(final ComponentName admin, final List<String> pkglist) {
        transactTo_execCommand(transaction_setForbidDeactivateDeviceAdminPackageList,
                "setForbidDeactivateDeviceAdminPackageList", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * List reader with the forbid-deactivate get code.
     */
    public List<String> getForbidDeactivateDeviceAdminPackageList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getForbidDeactivateDeviceAdminPackageList,
                "getForbidDeactivateDeviceAdminPackageList", admin, UserHandle.myUserId());
    }

    /**
     * List command with the forbid-deactivate remove code; the whole list goes in one call.
     */
    public void removeForbidDeactivateDeviceAdminPackageList(final ComponentName admin, final List<String> pkglist) {
        transactTo_execCommand(transaction_removeForbidDeactivateDeviceAdminPackageList,
                "removeForbidDeactivateDeviceAdminPackageList", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * Reuses the boolean setter, so on=true is written as 1 and off as 0, even though the slot
     * carries a state rather than a disable flag.
     */
    public void setScreenState(final ComponentName who, final boolean on) {
        transactTo_setFunctionDisabled(transaction_setScreenState,
                "setScreenState", who, on, UserHandle.myUserId());
    }

    /**
     * Boolean setter for screen-off.
     */
    public void setScreenOffDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setScreenOffDisabled,
                "setScreenOffDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for screen-off.
     */
    public boolean isScreenOffDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isScreenOffDisabled,
                "isScreenOffDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for USB sharing.
     */
    public void setUSBShareDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setUSBShareDisabled,
                "setUSBShareDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for USB sharing.
     */
    public boolean isUSBShareDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isUSBShareDisabled,
                "isUSBShareDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the user timeout broadcast.
     */
    public void setUserTimeoutBroadcastDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setUserTimeoutBroadcastDisabled,
                "setUserTimeoutBroadcastDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the user timeout broadcast.
     */
    public boolean isUserTimeoutBroadcastDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isUserTimeoutBroadcastDisabled,
                "isUserTimeoutBroadcastDisabled", who, UserHandle.myUserId());
    }

    /**
     * The uid is sent as a string, followed by 1 to block or 0 to unblock, through the
     * string-plus-boolean helper. The log label names a different method, but only the code
     * selects the operation.
     */
    public void setNotificationBlockForApp(final ComponentName who, final String uid,
            final boolean block) {
        transactTo_execCommand(transaction_setNotificationBlockForApp,
                "setNotificationEnabledForApp", who, uid, block, UserHandle.myUserId());
    }

    /**
     * Sends the uid string and returns true only when the service answers 1.
     */
    public boolean isNotificationBlockForApp(final ComponentName who, final String uid) {
        return transactTo_isFunctionDisabled(transaction_isNotificationBlockForApp,
                "isNotificationEnabledForApp", who, uid, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the lock screen.
     */
    public void setLockScreenDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setLockScreenDisabled,
                "setLockScreenDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the lock screen.
     */
    public boolean isLockScreenDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isLockScreenDisabled,
                "isLockScreenDisabled", who, UserHandle.myUserId());

    }

    /**
     * Delegates to TrafficBlock, passing this manager along with the arguments unchanged.
     */
    public void setAppBlockByMobile(final ComponentName who, final String uid, final boolean blocked) {
        TrafficBlock.setAppBlockByMobile(this, who, uid, blocked);
    }

    /**
     * Delegates the mobile block list query to TrafficBlock with this manager.
     */
    public List<String> getMobileBlockList(final ComponentName who) {
        return TrafficBlock.getMobileBlockList(this, who);
    }

    /**
     * Delegates the Wi-Fi block to TrafficBlock; the uid string is passed through unchanged.
     */
    public void setAppBlockByWifi(final ComponentName who, final String uid, final boolean blocked) {
        TrafficBlock.setAppBlockByWifi(this, who, uid, blocked);
    }

    /**
     * Delegates the Wi-Fi block list query to TrafficBlock.
     */
    public List<String> getWifiBlockList(final ComponentName who) {
        return TrafficBlock.getWifiBlockList(this, who);
    }

    /**
     * Resolves the package's uid through the PackageManager and applies the same block flag to
     * both mobile and Wi-Fi. If the package is not installed, the exception is printed, uid stays
     * null, and both calls still run with a null uid. It needs the Context constructor.
     */
    public void disInternetPermission(final ComponentName who, final String packageName,
            final boolean enable) {
        String uid = null;
        try {
            final PackageManager pm = mContext.getPackageManager();
            // GET_ACTIVITIES only affects what is loaded; only aInfo.uid is used, turned into its
            // decimal string. For example, uid 10123 becomes "10123".
            final ApplicationInfo aInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            uid = String.valueOf(aInfo.uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Mobile is applied before Wi-Fi, so an exception thrown by the first call skips the
        // second.
        setAppBlockByMobile(who, uid, enable);
        setAppBlockByWifi(who, uid, enable);
    }

    /**
     * Same uid resolution as disInternetPermission, but only the mobile block is applied.
     */
    public void disInternetPermissionByMobile(final ComponentName who, final String packageName,
            final boolean enable) {
        String uid = null;
        try {
            final PackageManager pm = mContext.getPackageManager();
            final ApplicationInfo aInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            uid = String.valueOf(aInfo.uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setAppBlockByMobile(who, uid, enable);
    }

    /**
     * Same uid resolution, applied only to Wi-Fi; an unknown package passes a null uid.
     */
    public void disInternetPermissionByWifi(final ComponentName who, final String packageName,
            final boolean enable) {
        String uid = null;
        try {
            final PackageManager pm = mContext.getPackageManager();
            final ApplicationInfo aInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            uid = String.valueOf(aInfo.uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setAppBlockByWifi(who, uid, enable);
    }

    /**
     * The Bundle is written in place after the admin with no presence flag of its own, then the
     * user id. Nothing is read from the reply beyond the exception header.
     */
    private void transactTo_configExchangeMail(final int code, final String transactName,
            final ComponentName who, Bundle para, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                para.writeToParcel(_data, 0);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();

            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    /**
     * Returns the provider Bundle the service matches to the domain, or null when there is no
     * match, no service, or a failed call.
     */
    public Bundle getMailProviderForDomain(final ComponentName admin, final String domain) {
        return transactTo_getMailProviderForDomain(transaction_getMailProviderForDomain,
                "getMailProviderForDomain", admin, domain, UserHandle.myUserId());
    }

    private Bundle transactTo_getMailProviderForDomain(final int code, final String transactName,
            final ComponentName who, final String domain, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean success = false;
        Bundle para = null;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(domain);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                // The service signals a match with a non-zero int before the Bundle. A 0 means no
                // Bundle follows, and para stays null.
                int hasmatch = _reply.readInt();
                if (hasmatch != 0) {
                    para = new Bundle();
                    para.readFromParcel(_reply);
                }
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return para;
    }

    /**
     * Reuses the boolean reader, so true only for a reply of 1; a failed call reads as false.
     */
    public boolean isRooted(final ComponentName admin) {
        return transactTo_isFunctionDisabled(transaction_isRooted, "getRootState", admin, UserHandle.myUserId());
    }

    // netfilter iptables

    public void run_NetFilter_Iptables(final ComponentName admin, final String args) {
        // Passes args through as one opaque string; nothing on this side splits or checks it.
        transactTo_execCommand(transaction_runNetfilter, "runNetfilter", admin, args, UserHandle.myUserId());
    }

    /**
     * Same as getNetFilter with a null chain, which is written as a null string.
     */
    public String get_NetFilterString(final ComponentName who) {
        return getNetFilter(who, null);
    }

    /**
     * Sends the chain name and returns the reply string; null on a missing service or failure.
     */
    public String getNetFilter(final ComponentName who, final String chain) {
        return transactTo_getStringFunction(transaction_getNetfilter,
                "getNetfilter", who, chain, UserHandle.myUserId());
    }

    /**
     * Bare command that clears the netfilter state.
     */
    public void cleanNetFilter(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanNetfilter,
                "cleanNetfilter", admin, UserHandle.myUserId());
    }

    /**
     * enable=true installs whiteList as the install package list; false sends a null list, which
     * writeStringList encodes as length -1.
     */
    public void setAppWhite(final ComponentName admin, final boolean enable, final List whiteList) {
        if (enable) {
            setInstallPackages(admin, whiteList);
        } else {
            setInstallPackages(admin, null);
        }
    }

    /**
     * Thin alias for installPackage, with the path sent as one string.
     */
    public void installApk(final ComponentName admin, final String apkPath) {
        installPackage(admin, apkPath);
    }

    /**
     * Alias that always passes keepData=false, so the package's data is not kept.
     */
    public void unInstallApk(final ComponentName admin, final String packageName) {
        uninstallPackage(admin, packageName, false);
    }

    /**
     * Hand-built parcel with x, then y, as ints; the coordinates are not range-checked here.
     */
    public void sendPointerSync(final ComponentName who, final int x, final int y) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: sendPointerSync to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(x);
                _data.writeInt(y);
                _data.writeInt(UserHandle.myUserId());

                b.transact(transaction_sendPointerSync, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo sendPointerSync failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Generic boolean query: header, admin, user id, then one int read after the exception header.
     * The result starts as false and changes only when the transaction completes.
     */
    private boolean transactTo_isFunctionDisabled(final int code,
            final String transactName, final ComponentName who,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean bDisabled = false;

        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                // Exact comparison with 1, so replies of 0, 2 or -1 all read as false.
                bDisabled = _reply.readInt() == 1;
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return bDisabled;
    }

    /**
     * Overload that also writes one string between the admin and the user id; the string may be
     * null.
     */
    private boolean transactTo_isFunctionDisabled(final int code,
            final String transactName, final ComponentName who,
            final String param, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean bDisabled = false;

        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                bDisabled = _reply.readInt() == 1;
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return bDisabled;
    }

    /**
     * Writes the flag as 1 or 0 between the admin and the user id. Nothing is read back beyond the
     * exception header.
     */
    private boolean transactTo_setFunctionDisabled(final int code,
            final String transactName, final ComponentName who,
            final boolean disabled, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean success = false;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(disabled ? 1 : 0);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return success;
    }

    /**
     * Bare command helper: header, admin flag and component, user id.
     */
    private void transactTo_execCommand(final int code, final String transactName,
            final ComponentName who, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Single-string command helper; a null string is written as a null string, not skipped.
     */
    private void transactTo_execCommand(final int code, final String transactName,
            final ComponentName who, final String param, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * String-then-boolean command helper. The boolean is written as 1 or 0 after the string.
     */
    private void transactTo_execCommand(final int code, final String transactName,
            final ComponentName who, final String param1, final boolean param2,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact: " + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(param1);
                _data.writeInt(param2 ? 1 : 0);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * List command helper; the log line also includes the transaction code, which ties each log
     * entry to a code.
     */
    private boolean transactTo_execCommand(final int code, final String transactName,
            final ComponentName who, final List<String> param, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean success = false;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service." + " code is " + code);
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeStringList(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return success;
    }

    /**
     * Map variant using Parcel.writeMap, with the same header and user id framing as the list
     * variant.
     */
    private boolean transactTo_execCommand(final int code, final String transactName,
            final ComponentName who, final Map param, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean success = false;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service." + " code is " + code);
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeMap(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return success;
    }

    /**
     * Returns null only when the service is missing or the call fails; otherwise a new ArrayList
     * filled by readStringList, possibly empty.
     */
    private List<String> transactTo_getListFunction(final int code, final String transactName,
            final ComponentName who, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean success = false;
        List<String> stringList = null;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                stringList = new ArrayList<String>();
                _reply.readStringList(stringList);
                // Debug-only echo of each returned entry, controlled by the static HWDBG flag.
                if (HWDBG && stringList != null) {
                    for (final String packageName : stringList) {
                        Log.d(TAG, packageName);
                    }
                }
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo "
                    + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return stringList;
    }

    /**
     * Sends one string and reads one string back; the result stays null unless the transaction
     * completes.
     */
    private String transactTo_getStringFunction(final int code,
            final String transactName, final ComponentName who, final String param,
            final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        boolean success = false;
        String result = null;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeString(param);
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                result = _reply.readString();
                if (HWDBG) {
                    Log.d(TAG, result);
                }
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return result;
    }

    /**
     * Unlike the other helpers, it also catches any Exception, so a runtime exception rethrown by
     * readException or raised while decoding is logged and gives a null result.
     */
    private Bitmap transactTo_getBitmap(final int code, final String transactName,
            final ComponentName who, final int userId) {
        final Parcel _data = Parcel.obtain();
        final Parcel _reply = Parcel.obtain();
        Bitmap bitmap = null;
        try {
            final IBinder b = ServiceManager.getService(Context.DEVICE_POLICY_SERVICE);
            if (b != null) {
                Log.i(TAG, "Transact:" + transactName + " to device policy manager service.");
                _data.writeInterfaceToken(DESCRIPTOR);
                if (who != null) {
                    _data.writeInt(1);
                    who.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeInt(userId);
                b.transact(code, _data, _reply, 0);
                _reply.readException();
                // createByteArray returns null when the service wrote a length of -1.
                final byte[] bt = _reply.createByteArray();
                bitmap = bytes2Bimap(bt);
            }
        } catch (RemoteException localRemoteException) {
            Log.e(TAG, "transactTo " + transactName + " failed: " + localRemoteException.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "gitBitmap exception");
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return bitmap;
    }

    /**
     * Null or zero-length input returns null without calling the decoder.
     */
    private Bitmap bytes2Bimap(final byte[] b) {
        if (b != null && b.length != 0) {
            // decodeByteArray itself returns null for bytes it cannot decode, so the caller may
            // still get null here.
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

    /**
     * enabled=true is written as 1 in the slot the helper names disabled; what the bit means is
     * set by the transaction code alone.
     */
    public void setAutoRotationEnabled(final ComponentName admin, final boolean enabled) {
         transactTo_setFunctionDisabled(transaction_setAutoRotationEnabled, "setAutoRotationEnabled",
                 admin, enabled, UserHandle.myUserId());
    }

    /**
     * Boolean setter for factory reset, separate from the setFactoryReset command.
     */
    public void setFactoryResetDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setFactoryResetDisabled,
                "setFactoryResetDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the factory-reset flag.
     */
    public boolean isFactoryResetDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isFactoryResetDisabled,
                "isFactoryResetDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for fastboot.
     */
    public void setFastbootDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setFastbootDisabled,
                "setFastbootDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for fastboot.
     */
    public boolean isFastbootDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isFastbootDisabled,
                "isFastbootDisabled", who, UserHandle.myUserId());
    }

    /**
     * Bare command that clears the lock screen.
     */
    public void cleanLockScreen(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanLockScreen, "cleanLockScreen", admin, UserHandle.myUserId());
    }

    /**
     * List command for the Pfw white package list.
     */
    public void setPfwWhitePackageList(final ComponentName admin, final List<String> pkglist) {
        transactTo_execCommand(transaction_setPfwWhitePackageList, "setPfwWhitePackageList", admin,
                pkglist, UserHandle.myUserId());
    }

    /**
     * List reader for the Pfw list.
     */
    public List<String> getPfwWhitePackageList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getPfwWhitePackageList,
                "getPfwWhitePackageList", admin, UserHandle.myUserId());
    }

    /**
     * List command removing entries from the Pfw list.
     */
    public void removePfwWhitePackageList(final ComponentName admin, final List<String> pkglist) {
        transactTo_execCommand(transaction_removePfwWhitePackageList,
                "removePfwWhitePackageList", admin, pkglist, UserHandle.myUserId());
    }

    /**
     * List command for the dialer number whitelist; the numbers are sent as strings, unvalidated.
     */
    public void setDialerNumWhiteList(final ComponentName admin, final List<String> numlist) {
        transactTo_execCommand(transaction_setDialerNumWhiteList,
                "processIncomingCallIntent", admin, numlist, UserHandle.myUserId());
    }

    /**
     * List reader for the dialer whitelist.
     */
    public List<String> getDialerNumWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getDialerNumWhiteList,
                "getDialerNumWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * List command removing dialer numbers.
     */
    public void removeDialerNumWhiteList(final ComponentName admin, final List<String> numlist) {
        transactTo_execCommand(transaction_removeDialerNumWhiteList,
                "removeDialerNumWhiteList", admin, numlist, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the whole status bar, a different code from the expand panel.
     */
    public void setStatusbarDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setStatusbarDisabled,
                "setStatusbarDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the status bar.
     */
    public boolean isStatusbarDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isStatusbarDisabled,
                "isStatusbarDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for Bluetooth file transfer.
     */
    public void setBluetoothTransferFileDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setBluetoothTransferFileDisabled,
                "setBluetoothTransferFileDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for Bluetooth file transfer.
     */
    public boolean isBluetoothTransferFileDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isBluetoothTransferFileDisabled,
                "isBluetoothTransferFileDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the share interface.
     */
    public void setShareInterfaceDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setShareInterfaceDisabled,
                "setShareInterfaceDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the share interface.
     */
    public boolean isShareInterfaceDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isShareInterfaceDisabled,
                "isShareInterfaceDisabled", who, UserHandle.myUserId());
    }

    /**
     * Uses the transactTo_-prefixed code with the ordinary boolean setter.
     */
    public void setSmsNotificationVibrateDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transactTo_setSmsNotificationVibrateDisabled,
                "setSmsNotificationVibrateDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Uses the matching transactTo_-prefixed code with the ordinary boolean reader.
     */
    public boolean isSmsNotificationVibrateDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transactTo_isSmsNotificationVibrateDisabled,
                "isSmsNotificationVibrateDisabled", who, UserHandle.myUserId());
    }

    /**
     * List command for Bluetooth MAC addresses; their format is not checked here.
     */
    public void setBluetoothMacAddressWhiteList(final ComponentName admin, final List<String> whitelist) {
        transactTo_execCommand(transaction_setBtMacAddressWhiteList,
                "setBluetoothMacAddressWhiteList", admin, whitelist, UserHandle.myUserId());
    }

    /**
     * List reader for the MAC whitelist.
     */
    public List<String> getBluetoothMacAddressWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getBtMacAddressWhiteList,
                "getBluetoothMacAddressWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for eye protection.
     */
    public void setEyesProtectionDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setEyesProtectionDisabled,
                "setEyesProtectionDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for eye protection.
     */
    public boolean isEyesProtectionDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isEyesProtectionDisabled,
                "isEyesProtectionDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for app installation as a whole, separate from the install-source and
     * per-package lists.
     */
    public void setAppInstallDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setAppInstallDisabled,
                "setAppInstallDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for app installation.
     */
    public boolean isAppInstallDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isAppInstallDisabled,
                "isAppInstallDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for unknown sources.
     */
    public void setUnknownSourceDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setUnknownSourceDisabled,
                "setUnknownSourceDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for unknown sources.
     */
    public boolean isUnknownSourceDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isUnknownSourceDisabled,
                "isUnknownSourceDisabled", who, UserHandle.myUserId());
    }

    /**
     * List reader for the install blacklist.
     */
    public List<String> getInstallPackageBlackList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getInstallPackageBlacklist,
                "get_install_packageblacklist", admin, UserHandle.myUserId());
    }

    /**
     * List command setting the install blacklist.
     */
    public void setInstallPackageBlackList(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_setInstallPackageBlacklist,
                "set_install_packageblacklist", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List command removing from the install blacklist.
     */
    public void removeInstallPackageBlackList(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removeInstallPackageBlacklist,
                "remove_install_packageblacklist", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * Boolean setter for time modification.
     */
    public void setTimeModifyDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setTimeModifyDisabled,
                "setTimeModifyDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for time modification.
     */
    public boolean isTimeModifyDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isTimeModifyDisabled,
                "isTimeModifyDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the open source licences entry.
     */
    public void setOpenSourceLicencesDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setOpenSourceLicencesDisabled,
                "setOpenSourceLicencesDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the open source licences entry.
     */
    public boolean isOpenSourceLicencesDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isOpenSourceLicencesDisabled,
                "isOpenSourceLicencesDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter under the privacy protection code.
     */
    public void setPirvacyProtectionDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setPirvacyProtectionDisabled,
                "setPirvacyProtectionDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader under the privacy protection code.
     */
    public boolean isPirvacyProtectionDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isPirvacyProtectionDisabled,
                "isPirvacyProtectionDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for selecting a debug app.
     */
    public void setSelectDebugAppDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setSelectDebugAppDisabled,
                "setSelectDebugAppDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for selecting a debug app.
     */
    public boolean isSelectDebugAppDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isSelectDebugAppDisabled,
                "isSelectDebugAppDisabled", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the background process limit.
     */
    public void setBackgroundProcessLimitDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setBackgroundProcessLimitDisabled,
                "setBackgroundProcessLimitDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the background process limit.
     */
    public boolean isBackgroundProcessLimitDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isBackgroundProcessLimitDisabled,
                "isBackgroundProcessLimitDisabled", who, UserHandle.myUserId());
    }

    /**
     * The flag named disabled is written as 1 or 0 under the openMobileData code; the receiving
     * service decides what 1 means there.
     */
    public void openMobileData(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_openMobileData,
                "openMobileData", who, disabled, UserHandle.myUserId());
    }

    /**
     * Single-string command carrying the package name for the app network filter.
     */
    public void addAppNetworkFilter(final ComponentName admin, final String packageName) {
        transactTo_execCommand(transaction_addAppNetworkFilter,
                "addAppNetworkFilter", admin, packageName, UserHandle.myUserId());
    }

    /**
     * Bare command clearing the app network filter.
     */
    public void cleanAppNetworkFilter(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanAppNetworkFilter,
                "cleanAppNetworkFilter", admin, UserHandle.myUserId());
    }

    /**
     * Single-string command carrying one domain name.
     */
    public void addBrowserWhiteList(final ComponentName admin, final String domainName) {
        transactTo_execCommand(transaction_addBrowserWhiteList,
                "addBrowserWhiteList", admin, domainName, UserHandle.myUserId());
    }

    /**
     * Bare command clearing the browser whitelist.
     */
    public void cleanBrowserWhiteList(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanBrowserWhiteList,
                "cleanBrowserWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * List command; addIPWhiteList and removeIPWhiteList also reach the service through this
     * method.
     */
    public void addNetworkAccessWhiteList(final ComponentName admin, final List<String> networkNames) {
        transactTo_execCommand(transaction_addNetworkWhiteList,
                "addNetworkWhiteList", admin, networkNames, UserHandle.myUserId());
    }

    /**
     * Bare command. removeIPWhiteList calls it before re-adding the names it keeps, so the order
     * of those two calls matters.
     */
    public void cleanNetworkAccessWhiteList(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanNetworkWhiteList,
                "cleanNetworkWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * List reader shared with getIPWhiteList.
     */
    public List<String> getNetworkAccessWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getNetworkWhiteList,
                "getNetworkWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * Sends package names under the uid whitelist code as a string list.
     */
    public void addNetworkAccessAppWhiteList(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addUidWhiteList,
                "addUidWhiteList", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * Bare command clearing the uid whitelist.
     */
    public void cleanNetworkAccessAppWhiteList(final ComponentName admin) {
        transactTo_execCommand(transaction_cleanUidWhiteList,
                "cleanUidWhiteList", admin, UserHandle.myUserId());
    }

    public List<String> getNetworkAccessAppWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getUidWhiteList,
                "cleanUidWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * List command for apps allowed to notify.
     */
    public void addAllowNotificationApps(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_addAllowNotificationApps,
                "addAllowNotificationApps", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List command removing apps from the allowed-notification list.
     */
    public void removeAllowNotificationApps(final ComponentName admin, final List<String> packageNames) {
        transactTo_execCommand(transaction_removeAllowNotificationApps,
                "removeAllowNotificationApps", admin, packageNames, UserHandle.myUserId());
    }

    /**
     * List reader for the allowed-notification list.
     */
    public List<String> getAllowNotificationApps(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getAllowNotificationApps,
                "getAllowNotificationApps", admin, UserHandle.myUserId());
    }

    /**
     * Boolean setter for ordinary power saving; true is written as 1.
     */
    public void setOrdinaryPowerSavingMode(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setOrdinaryPowerSavingMode,
                "setOrdinaryPowerSavingMode", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for ordinary power saving.
     */
    public boolean isOrdinaryPowerSavingMode(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isOrdinaryPowerSavingMode,
                "isOrdinaryPowerSavingMode", who, UserHandle.myUserId());
    }

    /**
     * Boolean setter for developer settings.
     */
    public void setDevelopmentSettingsDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setDevelopmentSettingsDisabled,
                "setDevelopmentSettingsDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for developer settings.
     */
    public boolean isDevelopmentSettingsDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isDevelopmentSettingsDisabled,
                "isDevelopmentSettingsDisabled", who, UserHandle.myUserId());
    }

    /**
     * List command for the Wi-Fi connect whitelist; entries are sent unchanged.
     */
    public void setWiFiConnectWhiteList(final ComponentName admin, final List<String> numlist) {
        transactTo_execCommand(transaction_setWiFiConnectWhiteList,
                "setWiFiConnectWhiteList", admin, numlist, UserHandle.myUserId());
    }

    /**
     * List reader for the Wi-Fi connect whitelist.
     */
    public List<String> getWiFiConnectWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getWiFiConnectWhiteList,
                "getWiFiConnectWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * List command removing Wi-Fi whitelist entries.
     */
    public void removeWiFiConnectWhiteList(final ComponentName admin, final List<String> numlist) {
        transactTo_execCommand(transaction_removeWiFiConnectWhiteList,
                "removeWiFiConnectWhiteList", admin, numlist, UserHandle.myUserId());
    }

    /**
     * Boolean setter for the update settings.
     */
    public void setUpdateSettingsDisabled(final ComponentName who, final boolean disabled) {
        transactTo_setFunctionDisabled(transaction_setUpdateSettingsDisabled,
                "setUpdateSettingsDisabled", who, disabled, UserHandle.myUserId());
    }

    /**
     * Boolean reader for the update settings.
     */
    public boolean isUpdateSettingsDisabled(final ComponentName who) {
        return transactTo_isFunctionDisabled(transaction_isUpdateSettingsDisabled,
                "isUpdateSettingsDisabled", who, UserHandle.myUserId());
    }

    /**
     * Bare command; no firmware path is sent from here.
     */
    public void installFirmware(final ComponentName admin) {
        transactTo_execCommand(transaction_installFirmware,
                "installFirmware", admin, UserHandle.myUserId());
    }

    /**
     * List command for the accessibility whitelist.
     */
    public void setAccessibilityWhiteList(final ComponentName admin, final List<String> numlist) {
        transactTo_execCommand(transaction_setAccessibilityWhiteList,
                "setAccessibilityWhiteList", admin, numlist, UserHandle.myUserId());
    }

    /**
     * List reader for the accessibility whitelist; null on failure.
     */
    public List<String> getAccessibilityWhiteList(final ComponentName admin) {
        return transactTo_getListFunction(transaction_getAccessibilityWhiteList,
                "getAccessibilityWhiteList", admin, UserHandle.myUserId());
    }

    /**
     * List command removing accessibility whitelist entries.
     */
    public void removeAccessibilityWhiteList(final ComponentName admin, final List<String> numlist) {
        transactTo_execCommand(transaction_removeAccessibilityWhiteList,
                "removeAccessibilityWhiteList", admin, numlist, UserHandle.myUserId());
    }
}
