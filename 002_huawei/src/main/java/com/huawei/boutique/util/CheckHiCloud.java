/*
 * Gets the user to the app market: if a matching package is installed, it launches the market,
 * otherwise it installs an APK already downloaded or offers to download it. check() is the entry
 * point. It routes to launching, installing, or a confirmation dialog whose positive button queues
 * a download through CloudManager. The dialog is kept in mAlertDialog so the owner can close it
 * with dimissAlertDialog(). The static market URL is shared by every instance, and a new value
 * applies to later checks and downloads.
 */
package com.huawei.boutique.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;
import com.huawei.boutique.desktop.CloudApplicationInfo;
import com.huawei.boutique.desktop.CloudManager;
import com.huawei.boutique.domain.SearchKeyListener;
import com.huawei.boutique.download.Filehelper;

import java.io.File;
import java.nio.channels.NotYetBoundException;
import java.util.List;

public class CheckHiCloud {

    /**
     * Static, so setMarketApkUrl changes the URL used for both the local file lookup and the
     * download in every instance.
     */
    private static String zhyUrl = "http://apps.example:8080/hwmarket/files/android/Hispace.apk";

    private Context mContext;

    private CloudManager mCloudManager;

    static final String TAG = "<CheckZHY> ";

    /**
     * Holds only the last confirmation dialog shown; it is null until one is created and after
     * dimissAlertDialog.
     */
    private AlertDialog mAlertDialog;

    /** Points the market APK download elsewhere, as NetInteractiveStart.setUrlHead does for the store. */
    public static void setMarketApkUrl(String url) {
        zhyUrl = url;
    }

    public CheckHiCloud(Context context) {
        this.mContext = context;
        mCloudManager = CloudManager.getInstance(mContext);
    }

    private void checkHuaweiMarketExist(String pkgName) {
        boolean pkgExist = false;

        // Matching uses contains, so any installed package whose name includes pkgName counts, not
        // only an exact match.
        List<PackageInfo> pkgInfoList = mContext.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pkgInfo : pkgInfoList) {
            if (pkgInfo.packageName != null && pkgInfo.packageName.contains(pkgName)) {
                pkgExist = true;
                break;
            }
        }

        if (pkgExist) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent();
            try {
                // The launch intent is always looked up for the fixed market package rather than
                // pkgName; a package with no launcher activity yields null here.
                intent = packageManager.getLaunchIntentForPackage("com.huawei.appmarket");
            } catch (NotYetBoundException e) {
                LogHelper.e(TAG + e.toString());
            }
            if (intent == null) {
                LauncherApplication.showToast(R.string.hispace_not_found, Toast.LENGTH_SHORT);
                return;
            }
            startActivitySafely(intent);
        } else {
            // Filehelper maps the URL to its local download path, so an APK fetched earlier is
            // installed directly instead of being downloaded again.
            String zhyPath = new Filehelper(zhyUrl, mContext).getPath();
            if (zhyPath != null) {
                final File zhyFile = new File(zhyPath);
                if (zhyFile != null && zhyFile.exists()) {
                    installApk(zhyPath);
                    return;
                }
            }

            // Returns silently when no network is found; the second argument is passed through to
            // Util as given.
            if (!Util.activeNetworkDetected(mContext, true)) {
                return;
            }

            // Launcher's shared downloading flag is set by startDownload, so while it is true a
            // repeat check shows a toast instead of a second dialog.
            if (!Launcher.isDownloading()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage(R.string.check_zhihuiyun);
                dialog.setTitle(R.string.friendlyreminder);
                dialog.setOnKeyListener(new SearchKeyListener());
                dialog.setPositiveButton(R.string.about_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Reads the static zhyUrl when the button is clicked, not when the dialog
                        // was built.
                        startDownload(zhyUrl);
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                mAlertDialog = dialog.create();
                mAlertDialog.show();
            } else {
                LauncherApplication.showToast(mContext.getString(R.string.app_downloading),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    private void installApk(String filename) {
        try {
            // The file is made world-readable so the package installer, which runs as another
            // process, can open it. A failing or throwing chmod is only logged, and the install
            // intent is still sent.
            String command = "chmod 755 " + filename;
            Runtime runtime = Runtime.getRuntime();
            java.lang.Process proc = runtime.exec(command);
            int ch = proc.waitFor();
            if (ch != 0) {
                if (LogHelper.HWDEBUG) {
                    LogHelper.i(TAG + "in installApk, chmod failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private void startDownload(String url) {
        CloudApplicationInfo downloadApp = new CloudApplicationInfo();
        downloadApp.appName = mContext.getString(R.string.hispace);
        downloadApp.appUrl = url;
        mCloudManager.addDownloadTask(downloadApp);
        // Setting this after queuing keeps further check() calls from offering the download again;
        // resetting it is left to other code.
        Launcher.setIsDownloading(true);
    }

    public void check() {
        checkHuaweiMarketExist("com.huawei.appmarket");
    }

    /**
     * Safe to call repeatedly, because the field is cleared after dismissing.
     */
    public void dimissAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * Returns false, after showing the same not-found toast, when the activity is missing or may
     * not be started.
     */
    boolean startActivitySafely(Intent intent) {
        // Needed because mContext may not be an Activity, and starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LauncherApplication.showToast(R.string.hispace_not_found, Toast.LENGTH_SHORT);
            return false;
        } catch (SecurityException e) {
            LauncherApplication.showToast(R.string.hispace_not_found, Toast.LENGTH_SHORT);
            return false;
        }
    }
}
