/*
 * Shared launcher helpers: two download state constants and a network check that can warn the
 * user.
 */
package com.huawei.boutique.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;

 public class Util {
     private static final String TAG = "<Util> ";
     public final static int STARTDLOAD = 1;// 开始下载
     public final static int FINISHDLOAD = 2;// 结束下载

     /**
      * Returns false when there is no ConnectivityManager or no active network, first showing the
      * no-network toast if asked and one can be made; otherwise returns true.
      */
     public static boolean activeNetworkDetected(Context mContext, boolean isShowMessage) {
         ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         if (mConnMgr == null || mConnMgr.getActiveNetworkInfo() == null) {
             if (isShowMessage) {
                 Toast mToast = LauncherApplication.makeToast(mContext.getString(R.string.noNetwork), Toast.LENGTH_SHORT);
                 if (mToast == null) {
                     LogHelper.e(TAG + "toast is null.");
                     return false;
                 }
                 mToast.show();
             }
             return false;
         }
         return true;
     }
 }
