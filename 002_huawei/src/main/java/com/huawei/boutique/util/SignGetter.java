/*
 * Fetches a sign string from the network, caches it in the instance, and persists it in the
 * "cloudManagerSharePreference" preferences. querySign() queues a type-13 request whose reply
 * comes back through mHandler. On success the handler saves the sign and, when the static reload
 * flag is set, reinitialises ReqData, notifies the attached Folder, and clears the flag. getSign()
 * serves the cached value, or else the stored one, without touching the network.
 */
package com.huawei.boutique.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.Folder;
import com.huawei.android.launcher.LogHelper;
import com.huawei.netinteractive.NetInteractiveMgr;
import com.huawei.netinteractive.NetInteractiveParam;
import com.huawei.netinteractive.ReqData;
import com.huawei.netinteractive.RespDataStateSign;

public class SignGetter {
    public static final String KEY_SIGN = "sign";

    Context mContext;

    Folder mFolder;

    /**
     * Static, so the flag is shared by every SignGetter. It is consumed only by a successful
     * reply.
     */
    static boolean sNeedReload;

    String mSign;

    /**
     * Created with the no-argument Handler constructor, so replies run on the looper of the thread
     * that built this instance. A what of 256 means a completed request, with arg1 giving the
     * request type; 512 means a failed one.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                switch (msg.arg1) {
                    case 13: {
                        NetInteractiveParam param = (NetInteractiveParam) msg.obj;
                        RespDataStateSign data = (RespDataStateSign) param.getStore();
                        // Starts at -1, so a reply with no result code is treated as an error.
                        int returnCode = -1;
                        String sign = null;
                        if (data.getResultCode() != null) {
                            returnCode = Integer.valueOf(data.getResultCode());
                        }
                        sign = data.getSign();
                        // Any non-zero code or a missing sign leaves both the cached and the saved
                        // sign unchanged.
                        if ((returnCode != 0) || (sign == null)) {
                            LogHelper.e("SignGetter handleMessage return code = " + returnCode
                                    + " sign = " + sign);
                            return;
                        }
                        mSign = sign;
                        saveSign();
                        // Without a pending reload, the flag is left as it is and nothing is
                        // refreshed.
                        if (isNeedReload()) {
                            ReqData.init(mContext);
                            if (mFolder != null) {
                                mFolder.sendResponse();
                            }
                        } else {
                            return;
                        }
                        setNeedReload(false);
                        return;
                    }
                }
            } else if (msg.what == 512) {
                LogHelper.e("SignGetter handleMessage msg.what == NetOperateState.NIFailed");
                return;
            }
        }
    };

    public SignGetter(Context context) {
        mContext = context;
    }

    private String getLocalSign() {
        SharedPreferences shared = mContext.getSharedPreferences("cloudManagerSharePreference",
                Context.MODE_PRIVATE);
        // Overwrites mSign, and leaves it null when nothing has been saved yet.
        mSign = shared.getString(KEY_SIGN, null);
        return mSign;
    }

    public static boolean isNeedReload() {
        return sNeedReload;
    }

    private void saveSign() {
        SharedPreferences shared = mContext.getSharedPreferences("cloudManagerSharePreference",
                Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString(KEY_SIGN, mSign);
        // commit writes synchronously on the calling thread, here the handler's thread.
        editor.commit();
    }

    public static void setNeedReload(boolean needReload) {
        sNeedReload = needReload;
    }

    public String getSign() {
        // A null here triggers a preferences read on every call until a sign has been saved or
        // received.
        if (null == mSign) {
            getLocalSign();
        }
        return mSign;
    }

    /**
     * Each call creates a new manager and store. The result arrives later through mHandler, not as
     * a return value.
     */
    public void querySign() {
        NetInteractiveMgr manager = new NetInteractiveMgr(mContext, mHandler);
        NetInteractiveParam param = new NetInteractiveParam();
        param.setTypeOfParam(13);
        RespDataStateSign store = new RespDataStateSign();
        param.setStore(store);
        manager.addTask(param);
    }
    
    public void setFolder(Folder folder) {
        mFolder = folder;
    }
}
