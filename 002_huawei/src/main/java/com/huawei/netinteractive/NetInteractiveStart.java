/*
 * A reusable worker thread that performs one network request at a time, as described by a
 * NetInteractiveParam. Each pass of run builds the request data and URL from the type code, then
 * fetches JSON by GET or POST and parses it into the param's store. It then sends the outcome to
 * the handler and waits on its own monitor. The loop keeps waiting while param is null, so the
 * next request needs setParam and then a notify on this thread. A param of type 30 ends the
 * thread, and the state field, under its own lock, shows whether the worker is busy or idle.
 */
package com.huawei.netinteractive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.Settings;
import com.huawei.boutique.download.NetOperateState;
import com.huawei.boutique.util.Statistics;

public class NetInteractiveStart extends Thread {
    public static final String SIGN_HOSTNAME = "hitop.hicloud.com";
    public static final String SIGN_QUERY_URL_HEADER = "https://hitop.hicloud.com:443/hwmarket/hitop/login-client.do";
    private static final State STATE_RUNNING = State.RUNNABLE;
    private static final State STATE_WAIT = State.WAITING;
    private static final String TAG = "<NetInteractiveStart> ";
    /**
     * Shared by all instances. The constructor replaces it with the configured cloud folder host
     * when one is set, so later threads also use that host.
     */
    private static String sUrlHead = "http://folder.hicloud.com:8090/hiTop/";
    private static final String urlHeadDefault = "http://folder.hicloud.com:8090/hiTop/";
    /**
     * Zero-length array used only as the lock for threadState, kept apart from the thread's own
     * monitor that run waits on.
     */
    private final byte[] _threadStateLock = new byte[0];
    private Context context;
    private Handler handler;
    private NetInteractiveParam param;
    private Object reqData;
    private State threadState;

    /**
     * The context argument is not used; the application instance stands in until setParam replaces
     * it.
     */
    public NetInteractiveStart(Context context, Handler handler) {
        this.handler = handler;
        this.context = LauncherApplication.getActiveInstance();
        if (!TextUtils.isEmpty(Settings.getCloudFolderHost())) {
            setUrlHead(Settings.getCloudFolderHost());
        }
        setInteractiveThreadState(STATE_RUNNING);
    }

    /**
     * Appends the path for the current type to the URL head. Fixed paths come from a fresh
     * ReqData. Types 2, 3, 8 and 9 use the ReqData built by setParam, since their paths depend on
     * request fields. When no path is added (an unknown type, or a null reqData), the result
     * equals the head, and run reports that as a parameter error.
     */
    private String getUrl() {
        String urlHead = getUrlHead();
        ReqData rd;
        switch (this.param.getTypeOfParam()) {
            case 1:
                rd = new ReqData();
                urlHead = urlHead + rd.getTypelist();
                break;
            case 2:
                if (this.reqData != null) {
                    urlHead = urlHead + ((ReqData) this.reqData).getType();
                    break;
                }
                break;
            case 3:
                if (this.reqData != null) {
                    urlHead = urlHead + ((ReqData) this.reqData).getQueryDetail();
                    break;
                }
                break;
            case 4:
                urlHead = urlHead + new ReqData().getRegister();
                break;
            case 5:
                urlHead = urlHead + new ReqData().getDeregister();
                break;
            case 6:
                urlHead = urlHead + new ReqData().getFeedback();
                break;
            case 7:
                urlHead = urlHead + new ReqData().getAppBatchCheck();
                break;
            case 8:
                if (this.reqData != null) {
                    urlHead = urlHead + ((ReqData) this.reqData).getSearch();
                    break;
                }
                break;
            case 9:
                if (this.reqData != null) {
                    urlHead = urlHead + ((ReqData) this.reqData).getDownAppSuccess();
                    break;
                }
                break;
            case 10:
                urlHead = urlHead + new ReqData().getDownApp();
                break;
            case 11:
                urlHead = urlHead + new ReqData().getScanFolder();
                break;
            case 12:
                urlHead = urlHead + new ReqData().getScanApp();
                break;
            case 13:
                // Type 13 uses a complete URL of its own and does not start from the head.
                urlHead = "" + new ReqData().getSignQueryUrl();
                break;
        }
        return urlHead;
    }

    public static String getUrlHead() {
        return sUrlHead;
    }

    /**
     * Picks the parser and store cast by type: list responses for 2, 7 and 8, plain state for 3 to
     * 6, and sign data for 13. For 9 to 12, a result code of "0" also clears the matching local
     * counters in Statistics, so the counts just reported are not sent twice. Any other code keeps
     * them for a later upload. Nothing happens when the store or the JSON is empty.
     */
    private void parseJson(String jsonString) {
        Object store = this.param.getStore();
        if (store == null || jsonString == null || jsonString.length() == 0) {
            return;
        }
        switch (this.param.getTypeOfParam()) {
            case 1:
                new ParseJsonTypelist(jsonString, (RespDataTypelist) store).parse();
                return;
            case 2:
            case 7:
            case 8:
                new ParseJsonAppList(jsonString, (RespDataAppList) store).parse();
                return;
            case 3:
            case 4:
            case 5:
            case 6:
                new ParseJsonState(jsonString, (RespDataState) store).parse();
                return;
            case 9:
            case 10:
                ParseJsonState checkRespData = new ParseJsonState(jsonString, (RespDataState) store);
                checkRespData.parse();
                if (checkRespData.checkRespData.getResultCode().trim().equals("0")) {
                    Statistics.getInstance(this.context).clearDownAppTimes();
                    return;
                }
                return;
            case 11:
                ParseJsonState checkRespDataFolder = new ParseJsonState(jsonString, (RespDataState) store);
                checkRespDataFolder.parse();
                if (checkRespDataFolder.checkRespData.getResultCode().trim().equals("0")) {
                    Statistics.getInstance(this.context).clearScanFolderTimes();
                    return;
                }
                return;
            case 12:
                ParseJsonState checkRespDataApp = new ParseJsonState(jsonString, (RespDataState) store);
                checkRespDataApp.parse();
                if (checkRespDataApp.checkRespData.getResultCode().trim().equals("0")) {
                    Statistics.getInstance(this.context).clearScanAppTimes();
                    return;
                }
                return;
            case 13:
                new ParseJsonStateSign(jsonString, (RespDataStateSign) store).parse();
                return;
            default:
                return;
        }
    }

    /**
     * Puts the param in obj so the handler can read the filled store, and the type code in arg1;
     * run always passes 0 for arg2.
     */
    private void sendMsg(int what, int arg2, String msg) {
        if (this.handler != null) {
            Message msg2 = Message.obtain();
            msg2.what = what;
            msg2.obj = this.param;
            if (this.param != null) {
                msg2.arg1 = this.param.getTypeOfParam();
            }
            msg2.arg2 = arg2;
            this.handler.sendMessage(msg2);
        }
    }

    private void setInteractiveThreadState(State state) {
        synchronized (this._threadStateLock) {
            this.threadState = state;
        }
    }

    /**
     * Copies the fields that shape the URL into a new ReqData, for types 2, 3, 8 and 9 only. The
     * other types build their paths from a fresh ReqData in getUrl.
     */
    private void setParam() {
        ReqData rd = new ReqData();
        switch (this.param.getTypeOfParam()) {
            case 2:
                rd.setCat(this.param.getCat());
                this.reqData = rd;
                return;
            case 3:
                rd.setId(this.param.getId());
                this.reqData = rd;
                return;
            case 8:
                rd.setSearchName(this.param.getSearchName());
                rd.setReqPageNum(this.param.getReqPageNum());
                rd.setMaxResults(this.param.getMaxResults());
                this.reqData = rd;
                return;
            case 9:
                rd.setId(this.param.getId());
                this.reqData = rd;
                return;
            default:
                return;
        }
    }

    public static void setUrlHead(String urlHead) {
        sUrlHead = urlHead;
    }

    /**
     * Reports WAITING while the thread is idle after a request, and RUNNABLE from setParam until
     * the next wait.
     */
    public State getInteractiveThreadState() {
        State state;
        synchronized (this._threadStateLock) {
            state = this.threadState;
        }
        return state;
    }

    /**
     * With context null, run skips the network availability check; with handler null, results are
     * not delivered until setParam sets them again.
     */
    public void removeContext() {
        this.handler = null;
        this.context = null;
    }

    @Override
    public void run() {
        // Outcome sent to the handler: 256 when a response string arrived, 512 on a null response
        // or exception, 768 on a parameter error, 1 when the network is unavailable.
        int msgWhat;
        while (true) {
            if (LogHelper.HWDEBUG) {
                LogHelper.i("<NetInteractiveStart> running");
            }
            setInteractiveThreadState(STATE_RUNNING);
            // Type 30 ends the thread. Any other type, or no param, goes through one request cycle
            // and then waits.
            if (this.param == null || this.param.getTypeOfParam() != 30) {
                // A missing param, type 0 or a missing store is reported as 768 without any
                // network access.
                if (this.param == null || this.param.getTypeOfParam() == 0 || this.param.getStore() == null) {
                    msgWhat = 768;
                    LogHelper.w("<NetInteractiveStart> NIParamError");
                } else {
                    try {
                        setParam();
                        String url = getUrl();
                        if (LogHelper.HWDEBUG) {
                            LogHelper.i("<NetInteractiveStart> url = " + url);
                        }
                        // Catches the types for which getUrl added nothing, because such a URL
                        // equals the head.
                        if (url.equalsIgnoreCase(getUrlHead())) {
                            msgWhat = 768;
                            if (LogHelper.HWDEBUG) {
                                LogHelper.i("<NetInteractiveStart> NIParamError, getUrl()==urlHead");
                            }
                        } else if (this.context == null || NetOperateState.isNetworkAvailable(this.context)) {
                            // Reached when there is no context to check or the network is
                            // available; otherwise the outcome is 1.
                            int typeParam = this.param.getTypeOfParam();
                            String jsonString;
                            long t0 = System.currentTimeMillis();
                            long getJsonTime;
                            // Types 7 and 6 post name/value lists. Types 10, 12 and 11 post JSON
                            // objects, with the true flag. All other types use GET.
                            if (typeParam == 7) {
                                jsonString = new NetInteractiveGetJson(url).getJsonByPost(this.param.getAppBatchCheckList(), false);
                            } else if (typeParam == 6) {
                                jsonString = new NetInteractiveGetJson(url).getJsonByPost(this.param.getFeedBackMessage(), false);
                            } else if (typeParam == 10) {
                                jsonString = new NetInteractiveGetJson(url).getJsonByPost(this.param.getDownAppList(), true);
                            } else if (typeParam == 12) {
                                jsonString = new NetInteractiveGetJson(url).getJsonByPost(this.param.getScanAppList(), true);
                            } else if (typeParam == 11) {
                                jsonString = new NetInteractiveGetJson(url).getJsonByPost(this.param.getScanFolderList(), true);
                            } else {
                                jsonString = new NetInteractiveGetJson(url).getJson();
                            }
                            // the sign query response carries the secret key
                            if (LogHelper.HWDEBUG && typeParam != NetInteractiveParam.paramSignQuery) {
                                LogHelper.i("<NetInteractiveStart> jsonString = " + jsonString);
                            }
                            getJsonTime = System.currentTimeMillis();
                            if (LogHelper.HWDEBUG) {
                                LogHelper.i("<NetInteractiveStart> (getJson) use HttpURLConnection: " + (getJsonTime - t0));
                            }
                            long t1 = System.currentTimeMillis();
                            // Runs before the null check. parseJson returns at once on a null
                            // string, so a null response gives 512 with the store left untouched.
                            parseJson(jsonString);
                            getJsonTime = System.currentTimeMillis();
                            if (LogHelper.HWDEBUG) {
                                LogHelper.i("<NetInteractiveStart> parseJson: " + (getJsonTime - t1));
                            }
                            if (jsonString == null) {
                                msgWhat = 512;
                                LogHelper.w("NIFailed the response json string is null,param.getTypeOfParam(" + this.param.getTypeOfParam() + ")");
                            } else {
                                msgWhat = 256;
                                if (LogHelper.HWDEBUG) {
                                    LogHelper.i("<NetInteractiveStart> NISuccess param.getTypeOfParam(" + this.param.getTypeOfParam() + ")");
                                }
                            }
                        } else {
                            msgWhat = 1;
                            if (LogHelper.HWDEBUG) {
                                LogHelper.i("<NetInteractiveStart> NNotAvailable");
                            }
                        }
                    } catch (Exception e) {
                        msgWhat = 512;
                        e.printStackTrace();
                    }
                }
                // Inside this lock the outcome is sent, param is cleared, and the thread waits. A
                // wakeup without a new param just waits again, so setParam must come before the
                // notify for the next cycle to start.
                synchronized (this) {
                    do {
                        try {
                            if (LogHelper.HWDEBUG) {
                                LogHelper.i("<NetInteractiveStart> wait");
                            }
                            // Must come before param is cleared, because sendMsg reads this.param
                            // for obj and arg1.
                            sendMsg(msgWhat, 0, null);
                            this.param = null;
                            setInteractiveThreadState(STATE_WAIT);
                            wait();
                            continue;
                        } catch (Exception e2) {
                            LogHelper.e("<NetInteractiveStart> in run, this.wait() failed");
                            e2.printStackTrace();
                            continue;
                        }
                    } while (this.param == null);
                }
            } else {
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("<NetInteractiveStart> netInteractive exit, id=" + getId());
                }
                return;
            }
        }
    }

    /**
     * Sets the next request and marks the thread running; waking the thread is left to the caller.
     */
    public void setParam(NetInteractiveParam param, Context context, Handler handler) {
        this.param = param;
        this.handler = handler;
        this.context = context;
        setInteractiveThreadState(STATE_RUNNING);
    }
}
