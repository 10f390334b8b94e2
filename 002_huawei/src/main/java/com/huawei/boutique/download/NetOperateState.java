package com.huawei.boutique.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Result codes of store requests (NetInteractiveStart) and downloads (Downloader, DownloadStart),
 * and the network check both use.
 */
public class NetOperateState {
    /** no active network */
    public static final int NNotAvailable = 1;
    /** download: connecting failed or timed out */
    public static final int NDConnectError = 2;
    /** download: reading the body failed */
    public static final int NDNetError = 16;
    public static final int NDDownloading = 32;
    public static final int NDSuccess = 48;
    public static final int NDPause = 64;
    public static final int NDWait = 80;
    /** download: the server refused or gave no length */
    public static final int NDFailed = 96;
    public static final int NDNoSpace = 128;
    public static final int NDUrlError = 144;
    public static final int NDStoreFailed = 160;
    public static final int NISuccess = 256;
    public static final int NIFailed = 512;
    public static final int NIParamError = 768;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
