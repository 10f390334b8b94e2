/*
 * Holds plain public string fields describing a device (fingerprint, name, firmware, IMEI, IMSI,
 * language, OS, custom and HOTA versions) and a package (name, version code and name, SIGNATRUE).
 */
package com.huawei.android.selfupdate.pojo;

/**
 * Device and package info sent to the update server
 */
public class AppTransitionInfo
{
    public String FINGERPRINT;

    public String DEVICE_NAME;

    public String FIRMWARE_VERSION;

    public String IMEI;

    public String IMSI;

    public String LANGUAGE;

    public String OS;

    public String CUSTOM_C_VERSION;

    public String CUSTOM_D_VERSION;

    public String HOTA_VERSION;

    public String PACKAGE_NAME;

    public String PACKAGE_VERSION_CODE;

    public String PACKAGE_VERSION_NAME;

    public String SIGNATRUE;
}
