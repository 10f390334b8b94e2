package com.huawei.android.selfupdate.pojo;

/**
 * Version info of the app, as answered by the update server and its file list
 */
public class ApplicationInfo
{
    public int STATUS = -1;

    public int componentID;

    public int FORCEREMIND;

    public int AUTOPOLLYINCYCLE;

    public long BYTESIZE;

    public long NEWBYTESIZE;

    public String URL;

    public String DOWNLOADURL;

    public String SPATH;

    public String DPATH;

    public String MD5;

    public String NEWMD5;

    public String PACKAGENAME;

    public String NAME;

    public String VERSION;

    public String VERSION_ID;

    public String VERSION_NAME;

    public String VERSION_CODE;

    public String DESCRIPTION;

    public String CREATETIME;

    public String FILESIZE;
}
