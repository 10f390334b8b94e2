/*
 * Shows a cloud application's details in a dialog with a download button, or starts the download
 * at once when download is true. In dialog mode a loading text view is shown, a detail request
 * goes out through NetInteractiveMgr with mHandler as its callback, and the reply replaces the
 * text with the details or a failure string. The Folder dialog flag makes the constructor return
 * early if another dialog is open; it is set when the dialog shows and cleared by the button or by
 * cancelling. Starting a download marks the shortcut's intent, queues the app on CloudManager and
 * sets Launcher's downloading flag.
 */
package com.huawei.boutique.desktop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.android.launcher.Folder;
import com.huawei.android.launcher.Launcher;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.ShortcutInfo;
import com.huawei.netinteractive.NetInteractiveMgr;
import com.huawei.netinteractive.NetInteractiveParam;
import com.huawei.netinteractive.RespDataState;

public class InformationDialog {
    private static final String TAG = "InformationDialog2 ";
    private Context mContext;
    private ShortcutInfo mInfo = null;
    private NetInteractiveMgr netInteractiveMgr = null ;
    private CloudManager mCloudManager;
    private AlertDialog mAlertDialog;
    public InformationDialog (
            Context context,
            boolean download,
            String id,
            String downUrl,
            String text,
            String packageName,ShortcutInfo mInfo){

        // Returning here leaves every field null, so dismissInforDialog does nothing for this
        // object.
        if(Folder.isDialogExist()){
            if (LogHelper.HWDEBUG) LogHelper.i(TAG +"InformationDialog is exist");
            return;
        }
        mContext = context;
        this.mInfo = mInfo;

        mCloudManager = CloudManager.getInstance(context);
        // One info object carries id, URL, name and package name (as containerId) and is the
        // object later handed to CloudManager.
        info = new CloudApplicationInfo();
        info.appId = id;
        mAppId = id;
        info.appUrl = downUrl;
        info.appName = text;
        info.containerId = packageName;

        if(!download){
            // show up an alert dialog (title is the application name, content is the application details, button: download now)
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(text);
            textView = new TextView(context);
            boolean isPortrait =
                    mContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            if(isPortrait){
                // In portrait the text is capped at three fifths of the screen height and scrolls
                // past that; a 1920 px tall screen gives 1152 px. Landscape has no cap.
                int height = 3 * mContext.getResources().getDisplayMetrics().heightPixels / 5;
                textView.setMaxHeight(height);
            }
            textView.setText(R.string.content_loading);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Replies to the detail request arrive on mHandler, so the manager must be set up
            // before searchAppDetail runs.
            if(null == netInteractiveMgr){
                netInteractiveMgr = new NetInteractiveMgr(context, mHandler);
            } else {
                netInteractiveMgr.setEnv(context, mHandler);
            }

            builder.setView(textView,10,10,10,10);
            // Starts the download, releases the net manager and clears the dialog flag so a later
            // dialog can open.
            builder.setPositiveButton(R.string.downnow, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            startDownloadApp(info); // start download
                            if(null != netInteractiveMgr){
                                netInteractiveMgr.destroy();
                                netInteractiveMgr = null;
                            }
                            Folder.setDialogExist(false);
                        }
                   });

            // Cancelling, for example with the back key, releases the net manager and clears the
            // flag without starting a download.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                    if (null != netInteractiveMgr) {
                        netInteractiveMgr.destroy();
                        netInteractiveMgr = null;
                    }
                    Folder.setDialogExist(false);
                }
            });
            builder.setCancelable(true);
            mAlertDialog = builder.create();
            mAlertDialog.show();
            // The request goes out after the dialog is shown, so the loading text stays visible
            // until mHandler replaces it.
            searchAppDetail();
            Folder.setDialogExist(true);
        }else{
            startDownloadApp(info); // start download
        }

    }
    private String mAppId;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so replies are handled
     * there and can update textView.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            // 256: reply received, 512: request failed
            if (msg.what == 256) {
                switch(msg.arg1) {
                    // reply to the detail request
                    case 3:
                        NetInteractiveParam param = (NetInteractiveParam)msg.obj;
                        mDetailData = (RespDataState)param.getStore();
                        // ret stays -1 when no result code is present, which leads to the failure
                        // text.
                        int ret = -1;
                        if (mDetailData.getResultCode() != null) {
                            ret = Integer.valueOf(mDetailData.getResultCode()).intValue();
                        }
                        // Only result code 0 with non-null result info shows the details; any
                        // other reply shows detail_fail.
                        if (ret == 0 && mDetailData.getResultInfo() != null) {
                            if (null != textView) {
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setText(mDetailData.getResultInfo());
                            }
                        } else {
                            if (null != textView) {
                                textView.setText(mContext.getString(R.string.detail_fail));
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 512) {
                if (null != textView) {
                    textView.setText(mContext.getString(R.string.detail_fail));
                }
            }
        }
    };
    private CloudApplicationInfo info;
    private RespDataState mDetailData;

    /**
     * The reply comes back in mHandler as case 3, with this RespDataState returned by
     * param.getStore(); netInteractiveMgr must already exist.
     */
    private void searchAppDetail() {
        NetInteractiveParam netParam = new NetInteractiveParam();
        // 3: detail request
        netParam.setTypeOfParam(3);
        netParam.setId(mAppId);
        netParam.setStore(new RespDataState());
        netInteractiveMgr.addTask(netParam);
    }

    private TextView textView;
    /**
     * Sets the shortcut intent's "downloadstatus" extra to 10 before queueing the app with
     * CloudManager.
     */
    private void startDownloadApp(CloudApplicationInfo info){
        mInfo.getIntent().putExtra("downloadstatus", 10);
        mCloudManager.addDownloadTask(info);
        Launcher.setIsDownloading(true);
    }
    /**
     * Does nothing if the dialog was never created or has already been dismissed, since the
     * reference is cleared after the first call.
     */
    public void dismissInforDialog(){
        if(null != mAlertDialog){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * Releases the net manager if neither the button nor a cancel has already done so.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if(null != netInteractiveMgr){
            netInteractiveMgr.destroy();
        }
    }
}
