package com.huawei.android.selfupdate.thread;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.android.selfupdate.util.Log;

import java.io.File;

/**
 * Hands the downloaded APK to the platform's package installer
 */
public class AppInstallThread implements Runnable
{
    private Context mContext;

    private String apkPath;

    private String packageName;

    /**
     * @param context Application context
     * @param apkPath Path of the APK to install
     * @param packageName Package name of the app to update
     */
    public AppInstallThread(Context context, String apkPath, String packageName)
    {
        this.mContext = context;
        this.apkPath = apkPath;
        this.packageName = packageName;
    }

    public void run()
    {
        File apkFile = new File(apkPath);
        if (!apkFile.exists())
        {
            Log.e("HwSelfUpdate", "install failed, file not found: " + apkPath);
            return;
        }
        Log.d("HwSelfUpdate", "install " + packageName + " from " + apkPath);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
