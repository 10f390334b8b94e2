/*
 * Holds a newer version's name, version name, code and id, byte size, creation time, description
 * and two int settings.
 */
package com.huawei.android.selfupdate.info;

/**
 * New version info handed to the caller
 */
public class AppNewVersionInfo
{
    public String NAME;

    public String VERSION_NAME;

    public long BYTESIZE;

    public String CREATETIME;

    public String DESCRIPTION;

    public String VERSION_CODE;

    public String VERSION_ID;

    public int FORCEREMIND;

    public int AUTOPOLLYINCYCLE;
}
