/*
 * Static helpers and process-wide state for an app self-update flow: server URLs, user agent,
 * download progress fields and device details feed requests, while the rest handles storage,
 * networking, patching and install. The bspatch native library is copied from assets into the
 * app's files directory and loaded by detectSupportBspatch, which must run before executeBspatch
 * calls the native patch method. sendJsonStreamToServer posts a JSON entity, with the proxy chosen
 * by setHttpProxy and 20-second timeouts, and returns the HTTP status or -1. Download roots are
 * picked from the storage volume list by API level. Below API 23 the choice depends on
 * isHapCommon, which loadOucConfig refreshes from preset XML files, and installApk reloads that
 * config before it starts the install thread.
 */
package com.huawei.android.selfupdate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.huawei.android.selfupdate.pojo.ApplicationInfo;
import com.huawei.android.selfupdate.thread.AppInstallThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 公共方法处理类
 */
public class HwSelfUpdateUtility
{
    //------------------------- soFile路径---------------------
    private static String soFilePath = null;

    //保存packegename,用于校验SO文件是否正确
    private static String packegename = null;

    /**
     * Chunk size in bytes for copySOFile, so a larger asset is copied in several reads of up to
     * this many bytes; for example, a 20000-byte library takes three reads of 8192, 8192 and 3616
     * bytes.
     */
    public final static int BUFFERREADER_SIZE = 8192;

    /**
     * 成功
     */
    public final static int PATCH_SUCCESS = 0;

    /**
     * Stays null until setUserAgent is called; sendJsonStreamToServer reads it through
     * getUserAgent on each request.
     */
    private static String USER_AGENT = null;

    private static final boolean DEBUG = true;

    /**
     * Status codes are grouped by use and reuse small values, so 0 here also equals
     * DOWNLOAD_COMPLETE and PULL_CHANGE_LOG_FAILED; compare a status only against constants of its
     * own group.
     */
    public static final int CHECK_VERSION_STATUS_FAILED = 0;

    public static final int CHECK_VERSION_STATUS_SUCCESS = 1;

    public static final int DOWNLOAD_COMPLETE = 0;

    /**
     * 下载中
     */
    public static final int DOWNLOAD_IN_PROGRESS = 7;

    /**
     * 拉取更新日志失败
     */
    public static final int PULL_CHANGE_LOG_FAILED = 0;

    /**
     * 拉取更新日志成功
     */
    public static final int PULL_CHANGE_LOG_SUCCESS = 1;

    /**
     * Chooses how getInternalDownloadRootPathBeforeAndroidM tells internal from external volumes:
     * true classifies them by isEmulated, false by isRemovable; loadOucPresets overwrites it from
     * the preset XML.
     */
    private static boolean isHapCommon = true;

    //----------------------------------------------------
    private static ApplicationInfo applicationInfo = new ApplicationInfo();

    /**
     * Results of a version check: -1 for an error, 0 when a newer version exists, 1 when there is
     * none.
     */
    public static final int STATUS_SYSTEM_ERROR = -1;

    /**
     * 有新版本
     */
    public static final int STATUS_NEW_VERSION_AVAILABLE = 0;

    /**
     * 没有新版本
     */
    public static final int STATUS_NEW_VERSION_NOT_AVAILABLE = 1;

    //升级包下载路径
    public static final String PART_DOWNLOAD_PATH = "full/";

    //-------------------------------------------------------------
    private static String checkUrl = "http://update-server.example:80/sp_ard_app_common/v2/CheckEx.action";

    /**
     * 获取checkurl
     */
    public static String getCheckUrl()
    {
        // Logs the URL on every read, so the endpoint in use, whether the default or one set
        // through setCheckUrl, shows up in the log.
        Log.d("HwSelfUpdate", "checkUrl is " + checkUrl);
        return checkUrl;
    }

    /**
     * 设置checkurl
     */
    public static void setCheckUrl(String checkUrl)
    {
        // The URL is held in a static field, so the new value replaces the default for every later
        // caller in the process.
        HwSelfUpdateUtility.checkUrl = checkUrl;
    }

    //-------------------------------------------------------------
    private static String reportUrl = "http://update-server.example:80/sp_ard_app_common/v2/UpdateReport.action";

    /**
     * 获取reporturl
     */
    public static String getReportUrl()
    {
        Log.d("HwSelfUpdate", "reportUrl is " + reportUrl);
        return reportUrl;
    }

    /**
     * 设置reporturl
     */
    public static void setReportUrl(String reportUrl)
    {
        HwSelfUpdateUtility.reportUrl = reportUrl;
    }

    /**
     * get user agent
     */
    public static String getUserAgent()
    {
        return USER_AGENT;
    }

    /**
     * set user agent
     */
    public static void setUserAgent(String userAgent)
    {
        USER_AGENT = userAgent;
    }

    /**
     * 读取超时时间
     */
    public final static int SOCKET_TIMEOUT = 20000;

    /**
     * 连接超时时间
     */
    public final static int CONNECTION_TIMEOUT = 20000;

    //当前下载的包的下载状态
    private static int curentDownloadingState = -1;

    //当前重试次数
    private static int retryNum = 0;

    /**
     * @return 返回 downloadStartTime
     */
    public static long getDownloadStartTime()
    {
        // Returns -1 until setDownloadStartTime has stored a value.
        return downloadStartTime;
    }

    /**
     * @param 对downloadStartTime进行赋值
     */
    public static void setDownloadStartTime(long downloadStartTime)
    {
        HwSelfUpdateUtility.downloadStartTime = downloadStartTime;
    }

    //下载开始时间
    private static long downloadStartTime = -1;

    //下载线程是否在执行的标志位
    private static boolean downloadThreadRunningFlag = false;

    /**
     * @return 返回 downloadThreadRunningFlag
     */
    public static boolean getDownloadThreadRunningFlag()
    {
        return downloadThreadRunningFlag;
    }

    /**
     * @param 对downloadThreadRunningFlag进行赋值
     */
    public static void setDownloadThreadRunningFlag(boolean downloadThreadRunningFlag)
    {
        HwSelfUpdateUtility.downloadThreadRunningFlag = downloadThreadRunningFlag;
    }

    /**
     * @return 返回 curentDownloadingState
     */
    public static int getCurentDownloadingState()
    {
        // Returns -1 until a state is set, and -1 matches none of the DOWNLOADING_STATE constants.
        return curentDownloadingState;
    }

    /**
     * @param 对curentDownloadingState进行赋值
     */
    public static void setCurentDownloadingState(int curentDownloadingState)
    {
        HwSelfUpdateUtility.curentDownloadingState = curentDownloadingState;
    }

    /**
     * @return 返回 retryNum
     */
    public static int getRetryNum()
    {
        // Starts at 0; callers count retries by reading this value and writing it back through
        // setRetryNum.
        return retryNum;
    }

    /**
     * @param 对retryNum进行赋值
     */
    public static void setRetryNum(int retryNum)
    {
        // Each change is logged, so a sequence of retries can be traced in the log.
        Log.d("HwSelfUpdate", "setRetryNum retryNum is " + retryNum);
        HwSelfUpdateUtility.retryNum = retryNum;
    }

    /**
     * 下载开始
     */
    public static final int DOWNLOADING_STATE_START = 0;

    /**
     * 下载做完
     */
    public static final int DOWNLOADING_STATE_END = 1;

    /**
     * Together with START (0) and END (1), these are the values stored through
     * setCurentDownloadingState.
     */
    public static final int DOWNLOADING_STATE_RETRY = 3;

    /**
     * 安装APK
     */
    public static void installApk(Context mContext, String path, String packageName)
    {
        Log.d("HwSelfUpdate", "install begin");
        // The config is loaded first, on the calling thread, so isHapCommon, which decides the
        // pre-API-23 download root, is current before the install thread starts.
        loadOucConfig(mContext);
        AppInstallThread appInstall = new AppInstallThread(mContext, path, packageName);
        // Installation runs on a new thread, so this method returns at once and gives its caller
        // no result.
        new Thread(appInstall).start();
    }

    /**
     * 文件解压权限修改
     */
    private static void filePermission(Context mContext, String fileName)
    {
        try
        {
            Log.d("HwSelfUpdate", "get Permission begin");
            String internalDownloadRootPath = getInternalDownloadRootPath(mContext);
            Runtime runtime = Runtime.getRuntime();
            // Makes the whole download root tree readable and executable by other users. exec only
            // starts the chmod process and does not wait for it, so only an IOException from
            // starting it is reported here.
            runtime.exec("chmod -R 755 " + internalDownloadRootPath);
            Log.d("HwSelfUpdate", "filePermission end");
        }
        catch (IOException e)
        {
            Log.d("HwSelfUpdate", " modify permission fail: " + "IOException");
        }

    }

    private static final int LOG_SIZE_LIMIT = 4000;

    /**
     * 根据应用路径获取soFile的路径
     * @param mContext
     * @return soFile的路径
     */
    private static String getSoFilePath(Context mContext)
    {
        // Uses the app's private data directory, so writing the library there needs no storage
        // permission.
        String strFileDicName = mContext.getApplicationInfo().dataDir + "/files";
        Log.d("HwSelfUpdate", "strFileDicName is " + strFileDicName);
        // The files directory is created on first use so that copySOFile can open its output file;
        // a failed mkdirs is only logged, and the later copy then fails with an IOException.
        if (!isExsitFile(strFileDicName))
        {
            File newFile = new File(strFileDicName);
            if (newFile.mkdirs())
            {
                Log.d("HwSelfUpdate", "makedirs success");
            }
            else
            {
                Log.d("HwSelfUpdate", "makedirs failed");
            }
        }
        // Returns <dataDir>/files/libbspatchforselfupdate.so; isSoFileExist builds the same path
        // on its own, so the two must change together.
        strFileDicName += "/" + "libbspatchforselfupdate.so";
        return strFileDicName;
    }

    /**
     * 检查某个文件是否存在
     * @param strForderPath
     * @return true：存在，false:不存在
     */
    private static boolean isExsitFile(String strForderPath)
    {
        File file = new File(strForderPath);
        // True for files and directories alike, so it serves both the directory check and the
        // library check.
        return file.exists();
    }

    /**
     * copy soFile 到目标路径
     * @param context
     * @throws Exception
     */
    private static void copySOFile(Context context) throws Exception
    {
        InputStream istream = null;
        OutputStream os = null;
        try
        {
            //从assets目录下复制
            istream = context.getResources().getAssets().open("libbspatchforselfupdate.so", AssetManager.ACCESS_BUFFER);

            // soFilePath must already be set by detectSupportBspatch; FileOutputStream truncates
            // any existing file at that path.
            os = new FileOutputStream(new File(soFilePath));

            int bytesRead = 0;
            byte[] buffer = new byte[BUFFERREADER_SIZE];
            // read returns -1 only at the end of the stream, and bytesRead limits each write so
            // that the last, partial chunk is not padded.
            while ((bytesRead = istream.read(buffer, 0, BUFFERREADER_SIZE)) != -1)
            {
                os.write(buffer, 0, bytesRead);
            }
        }
        catch (SecurityException e)
        {
            // Rethrown after the finally block has closed both streams, so detectSupportBspatch
            // sees the failure and never reaches System.load.
            throw e;
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            // Each stream is closed in its own try, so a failure while closing the output still
            // lets the input close.
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    Log.e("HwSelfUpdate", e.getMessage());
                }
            }
            if (istream != null)
            {
                try
                {
                    istream.close();
                }
                catch (IOException e)
                {
                    Log.e("HwSelfUpdate", e.getMessage());
                }
            }
        }
    }

    /**
     * 检查soFile是否copy成功
     * @param mContext
     * @return true 表示copy成功，false表示没有
     */
    public static boolean isSoFileExist(Context mContext)
    {
        // Checks only that a file exists at the fixed path, not that the copy completed or that
        // the library was loaded.
        String strSoFilePath = mContext.getApplicationInfo().dataDir + "/files/" + "libbspatchforselfupdate.so";
        Log.d("HwSelfUpdate", "strSoFilePath is " + strSoFilePath);
        if (isExsitFile(strSoFilePath))
        {
            Log.d("HwSelfUpdate", "soFile exist under:" + strSoFilePath);
            return true;
        }
        else
        {
            Log.d("HwSelfUpdate", "soFile not exist under:" + strSoFilePath);
            return false;
        }
    }

    /**
     * 探测so文件是否支持
     * @param context
     * @param apkName
     */
    public static void detectSupportBspatch(Context context, String apkName)
    {
        //保存packegename,用于校验SO文件是否正确
        packegename = apkName;
        try
        {
            // Resolving the path also creates the files directory when it is missing.
            soFilePath = getSoFilePath(context);
            Log.d("HwSelfUpdate", "destination soFilePath:" + soFilePath);

            // An existing file is kept as it is, so a library copied by an earlier run is loaded
            // without being replaced.
            if (!isExsitFile(soFilePath))
            {
                Log.d("HwSelfUpdate", "copySOFile");
                //copy soFile到目标地址
                copySOFile(context);
            }

            //加载SO文件
            System.load(soFilePath);
            Log.d("HwSelfUpdate", "copy soFile to " + soFilePath + "success!");
        }
        catch (Exception ex)
        {
            // Any Exception from resolving, copying or loading is only logged, so callers get no
            // signal from this method and must check isSoFileExist themselves.
            Log.d("HwSelfUpdate", "copy soFile to " + soFilePath + "failed!");
            Log.e("HwSelfUpdate", ex.getMessage());
        }
    }

    /**
     * 调用so文件
     * @param oldFile
     * @param newFile
     * @param patchName
     * 执行成功返回值为 0，失败返回值不为0;
     */
    public native int patch(String oldFile, String newFile, String patchName);

    /**
     * 调用patch方法，执行bspatch
     * @return 执行结果
     */
    public int executeBspatch(Context mContext, String oldFile, String newFile, String patchName)
    {
        // -1 is the result when the library file is missing; otherwise the native result is
        // returned, where 0 means success, as in PATCH_SUCCESS.
        int patchResult = -1;

        //检查soFile是否copy完成
        if (isSoFileExist(mContext))
        {
            // The native method links to the library loaded by detectSupportBspatch, so that call
            // must have succeeded earlier in this process.
            patchResult = patch(oldFile, newFile, patchName);
        }
        else
        {
            patchResult = -1;
        }
        Log.d("HwSelfUpdate", "patchResult= " + patchResult);
        return patchResult;
    }

    /**
     * @return 返回 packegename
     */
    public static String getPackegename()
    {
        return packegename;
    }

    /**
     * @param 对packegename进行赋值
     */
    public static void setPackegename(String packegename)
    {
        HwSelfUpdateUtility.packegename = packegename;
    }

    /**
     * Get available size of specified path (in bytes).
     * 
     * @param path
     * @return available size (in bytes)
     */
    public static long getAvailableSize(String path)
    {
        long availableSize = 0;
        try
        {
            // StatFs describes the file system that holds path, so any directory on the same
            // volume gives the same answer.
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // blockSize is widened to long before the product, so large volumes do not overflow
            // int; for example, 1000 available blocks of 4096 bytes give 4096000 bytes.
            availableSize = availableBlocks * blockSize;

            Log.d("HwSelfUpdate", "availableBlocks size:" + availableBlocks + ",availableSize=" + availableSize);
            Log.d("HwSelfUpdate", "available size:" + availableSize + ",path=" + path);
        }
        catch (IllegalArgumentException e)
        {
            // A missing or inaccessible path leaves the result at 0, which callers cannot tell
            // apart from a full volume.
            Log.e("HwSelfUpdate", path + " not access!");
        }
        return availableSize;
    }

    /**
     * delete file by file path
     * 
     * @param path
     *            the path of file which need to delete
     */
    public static boolean deleteFile(String path)
    {
        File file = new File(path);

        // Returns false both when nothing exists at path and when delete fails, so false alone
        // does not tell whether a file remains.
        if (file.exists())
        {
            return file.delete();
        }

        return false;

    }

    /**
     * check network available
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // A missing connectivity service is treated as no network.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            Log.d("HwSelfUpdate", "couldn't get connectivity manager");
        }
        else
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                // Any network in the CONNECTED state is enough, and the first one found ends the
                // loop; CONNECTING and other states do not count.
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        Log.d("HwSelfUpdate", "network is available," + info[i].getTypeName() + ":" + info[i].getState());
                        return true;
                    }
                }
            }
        }

        Log.d("HwSelfUpdate", "network is not available");
        return false;
    }

    /**
     * Config proxy for http
     */
    public static void setHttpProxy(HttpRequest request, HttpClient httpClient, Context context)
    {
        // Reads the system proxy settings for this context; an empty host or a port of -1 means no
        // proxy is set.
        String proxyHost = Proxy.getHost(context);
        int proxyPort = Proxy.getPort(context);
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Wi-Fi always goes direct, even when a proxy is set; other network types, or no active
        // network at all, use the proxy when one is set.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            Log.d("HwSelfUpdate", "Wi-Fi network, don't use proxy");
        }
        else if (proxyHost != null && proxyHost.length() > 0 && proxyPort != -1)
        {
            Log.d("HwSelfUpdate", "Mobile network, use proxy " + proxyHost + ":" + proxyPort);
            HttpParams params = httpClient.getParams();
            // The proxy goes into the client's params, and setParams makes the request share that
            // same params object, so later settings made through request.getParams() land on it
            // too.
            ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
            request.setParams(params);
        }
    }

    private static NetworkInfo getNetworkInfo(Context context)
    {
        NetworkInfo networkInfo = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            // The active network can be null when nothing is connected, and setHttpProxy handles
            // that case.
            networkInfo = cm.getActiveNetworkInfo();
        }
        return networkInfo;
    }

    /**
     * @return 返回 applicationInfo
     */
    public static ApplicationInfo getApplicationInfo()
    {
        return applicationInfo;
    }

    /**
     * @param 对applicationInfo进行赋值
     */
    public static void setApplicationInfo(ApplicationInfo applicationInfo)
    {
        // Replaces the instance shared by every caller; the field starts with a newly constructed
        // ApplicationInfo, so getApplicationInfo returns non-null unless null is set here.
        HwSelfUpdateUtility.applicationInfo = applicationInfo;
    }

    /**
     * 获取IMEI,加密
     * @param context
     * @return 返回 IMEI
     */
    public static String getIMEI(Context context)
    {
        try
        {
            //获取IMEI
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; without it a SecurityException is
            // thrown and this method returns null.
            String imei = tm.getDeviceId();

            // Only the RsaEncryptor output is returned, never the raw identifier.
            return RsaEncryptor.encrypt(imei);
        }
        catch (SecurityException e)
        {
            Log.e("HwSelfUpdate", "getIMEI SecurityException is " + e.getMessage(), e);
            return null;
        }
        catch (Exception e)
        {
            Log.e("HwSelfUpdate", "getIMEI Exception is " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取IMSI
     * @param context
     * @return 返回 IMSI
     */
    public static String getIMSI(Context context)
    {
        String imsi = null;
        try
        {
            //获取IMSI
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // As with the IMEI, a missing permission or any other exception here makes the method
            // return null.
            imsi = tm.getSubscriberId();
        }
        catch (SecurityException e)
        {
            Log.e("HwSelfUpdate", "getIMSI SecurityException is " + e.getMessage(), e);
            imsi = null;
            return imsi;
        }
        catch (Exception e)
        {
            Log.e("HwSelfUpdate", "getIMSI Exception is " + e.getMessage(), e);
            imsi = null;
            return imsi;
        }

        // A null subscriber id is returned as null without calling RsaEncryptor.
        if (imsi == null)
        {
            return null;
        }
        //只发送国家码和网络码的前5位数据到服务端
        else
        {
            // Strings of 6 or more characters are cut to their first 5, so "12345678" sends
            // "12345"; shorter strings, including those of exactly 5, are encrypted whole.
            if (imsi.length() < 6)
            {
                return RsaEncryptor.encrypt(imsi);
            }
            else
            {
                return RsaEncryptor.encrypt(imsi.substring(0, 5));
            }
        }
    }

    /**
     * 获取该包名的versioncode
     * @param packageName
     * @return versioncode
     */
    public static String getPackageVersionCode(String packageName, Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try
        {
            // Flags 0 ask for the basic PackageInfo only, which is enough for versionCode.
            pi = pm.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d("HwSelfUpdate", packageName + "does not found");
        }

        // A package that is not installed leaves pi null and yields null rather than "0"; an
        // installed one returns its versionCode as a decimal string, such as "120".
        if (pi != null)
        {
            return String.valueOf(pi.versionCode);
        }
        else
        {
            return null;
        }
    }

    /**
     * 联网发送json格式的消息
     * @param context
     * @param uri
     * @param inputByteArrayEntity
     * @param outputStream
     * @return int 返回码
     */
    public static int sendJsonStreamToServer(Context context, String uri, ByteArrayEntity inputByteArrayEntity, OutputStream outputStream)
    {
        // A new client is built for each call, so no connection state is shared between requests.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost request = new HttpPost(uri);
        HttpResponse response = null;
        int statusCode = -1;
        // Proxy setup runs before the timeouts below, because on the proxy branch it replaces the
        // request's params object with the client's.
        setHttpProxy(request, httpClient, context);

        if (inputByteArrayEntity != null)
        {
            // The entity is sent non-chunked, so its length goes out as Content-Length; with a
            // null entity the POST has no body.
            inputByteArrayEntity.setChunked(false);
            Log.d("HwSelfUpdate", "inputByteArrayEntity is not null");
            inputByteArrayEntity.setContentType("application/json");
            request.setEntity(inputByteArrayEntity);
        }

        HttpParams httpParams = request.getParams();
        // Both timeouts are 20000 ms and are set by their raw parameter names.
        httpParams.setIntParameter("http.socket.timeout", SOCKET_TIMEOUT);
        httpParams.setIntParameter("http.connection.timeout", CONNECTION_TIMEOUT);

        HttpProtocolParams.setUserAgent(httpParams, getUserAgent());
        try
        {
            // Any exception from execute or from writing the body is caught below. A failure
            // before the status line is read leaves statusCode at -1, while a failure during the
            // body copy keeps the real status.
            response = httpClient.execute(request);

            statusCode = response.getStatusLine().getStatusCode();
            Log.d("HwSelfUpdate", "statusCode=" + statusCode);

            if (outputStream != null)
            {
                // The whole body is copied into the caller's stream, which this method does not
                // close; callers that pass null get only the status.
                response.getEntity().writeTo(outputStream);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        finally
        {
            try
            {
                // abort releases the connection whether or not the body was read, and any failure
                // it raises is ignored.
                request.abort();
            }
            catch (Exception e)
            {
            }
        }
        return statusCode;
    }

    /**
     * 获取服务器的下载根路径
     */
    public static String getInternalDownloadRootPath(Context context)
    {
        Log.d("HwSelfUpdate", "enter getInternalDownloadRootPath!!!");
        String downloadRootPath = null;
        int sdkInit = Build.VERSION.SDK_INT;
        Log.i("HwSelfUpdate", "enter getInternalDownloadRootPath sdkInit is " + sdkInit);
        // API level 23 is the dividing line: below it the first two volumes are classified by
        // isHapCommon, and from 23 on a primary or emulated volume is chosen. Either way the
        // result ends in a HwSelfUpdate folder, such as /storage/emulated/0/HwSelfUpdate.
        if (Build.VERSION.SDK_INT < 23)
        {
            Log.i("HwSelfUpdate", "enter getInternalDownloadRootPath sdkInit < 23");
            //存储根路径为内部存储
            downloadRootPath = getInternalDownloadRootPathBeforeAndroidM(context);
        }
        else
        {
            Log.i("HwSelfUpdate", "enter getInternalDownloadRootPath sdkInit >= 23");
            //存储根路径为内部存储
            downloadRootPath = getInternalDownloadRootPathForAndroidM(context);
        }

        return downloadRootPath;
    }

    /**
     * 根据6.0以后接口获得内部存储根路径
     * @param context
     * @return
     */
    private static String getInternalDownloadRootPathForAndroidM(Context context)
    {
        String internalRootPath = null;
        String downloadRootPath = null;
        StorageManager sManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] sVolumes = sManager.getVolumeList();
        if (sVolumes != null && sVolumes.length > 0)
        {

            // The loop walks from the last volume to the first and overwrites on each match, so
            // the lowest-index primary or emulated volume wins. For example, [/storage/emulated/0
            // primary, /storage/sdcard1 neither] gives /storage/emulated/0.
            for (int i = sVolumes.length - 1; i >= 0; i--)
            {
                StorageVolume volume = sVolumes[i];
                String path = volume.getPath();
                boolean isEmulated = volume.isEmulated();
                boolean isRemovable = volume.isRemovable();
                boolean isPrimary = volume.isPrimary();
                Log.i("HwSelfUpdate", "getInternalDownloadRootPathForAndroidM path is " + path);
                Log.i("HwSelfUpdate", "getInternalDownloadRootPathForAndroidM isEmulated is " + isEmulated + ";isRemovable is " + isRemovable + ";isPrimary is " + isPrimary);
                if (isPrimary || isEmulated)
                {
                    Log.i("HwSelfUpdate", "getInternalDownloadRootPathForAndroidM isPrimary or isEmulated true, set internal path: " + path);
                    internalRootPath = path;
                }

            }

        }
        else
        {
            Log.e("HwSelfUpdate", "enter detectStorage sVolumes is null");
        }
        downloadRootPath = internalRootPath + File.separator + "HwSelfUpdate";
        Log.i("HwSelfUpdate", "getInternalDownloadRootPathForAndroidM internal download path is " + downloadRootPath);
        return downloadRootPath;
    }

    /**
     * 
     * 根据6.0以前接口获得服务器的下载根路径
     */
    public static String getInternalDownloadRootPathBeforeAndroidM(Context context)
    {
        Log.d("HwSelfUpdate", "enter getInternalDownloadRootPathBeforeAndroidM!!!");
        String internalRootPath = null;
        String externalRootPath = null;
        String downloadRootPath = null;
        StorageManager sManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] sVolumes = sManager.getVolumeList();
        if (sVolumes != null)
        {
            // Only the first two volumes are examined; the bound check skips index 1 when the list
            // holds a single volume.
            for (int i = 0; i < 2; i++)
            {
                if ((i + 1) <= sVolumes.length)
                {
                    String path = sVolumes[i].getPath();
                    // When isHapCommon is false, removable volumes count as external and all
                    // others as internal; when it is true, non-emulated volumes count as external
                    // and emulated ones as internal. If both volumes fall in the same class, the
                    // second overwrites the first.
                    if (!isHapCommon)
                    {
                        boolean isRemovable = sVolumes[i].isRemovable();
                        Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM, !isHapCommon" + "path =" + path + ",isRemovable=" + isRemovable);
                        if (isRemovable)
                        {
                            externalRootPath = path;
                            Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM, !isHapCommonm " + "ExternalSdcardPath=" + externalRootPath);
                        }
                        else
                        {
                            internalRootPath = path;
                            Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM, !isHapCommonm " + "mInternalSdcardPath=" + internalRootPath);
                        }
                    }
                    else
                    {
                        boolean isEmulated = sVolumes[i].isEmulated();
                        Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM, isHapCommon" + "path path=" + path + ",isEmulated=" + isEmulated);
                        if (!isEmulated)
                        {
                            externalRootPath = path;
                            Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM, isHapCommonm " + "mExternalSdcardPath=" + externalRootPath);
                        }
                        else
                        {
                            internalRootPath = path;
                            Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM, isHapCommonm " + "mInternalSdcardPath=" + internalRootPath);
                        }
                    }
                }
            }

        }
        // Only the internal root goes into the returned path.
        downloadRootPath = internalRootPath + File.separator + "HwSelfUpdate";
        Log.i("HwSelfUpdate", "getInternalDownloadRootPathBeforeAndroidM internal download path is " + downloadRootPath);
        return downloadRootPath;
    }

    @SuppressWarnings(
    {
        "rawtypes", "unchecked"
    })
    public static void loadOucConfig(Context context)
    {
        // Set by any failure of the reflective route; it then switches to reading the two fixed
        // preset paths.
        boolean isExistException = false;

        InputStream in = null;
        XmlPullParser parser = null;
        try
        {
            // The class is looked up by name at run time, so the code still runs where it is
            // absent; that case lands in the ClassNotFoundException handler and triggers the
            // fallback.
            Class hwCfgFilePolicyClass = Class.forName("com.huawei.cust.HwCfgFilePolicy");

            Method method = null;
            // The method is looked up with a String and an int parameter, and its result is cast
            // unchecked to a List of File, which is why this method suppresses those warnings.
            method = hwCfgFilePolicyClass.getMethod("getCfgFileList", new Class[]
            {
                String.class, int.class
            });

            // newInstance needs an accessible no-argument constructor; its failures are caught by
            // the general Exception handler below.
            Object hwCfgFilePolicy = hwCfgFilePolicyClass.newInstance();
            // Each returned file is parsed in list order, and since each parse can set
            // isHapCommon, a later file overrides an earlier one; for example, a false file
            // followed by a true file ends with true.
            List<File> filelist = (List<File>) method.invoke(hwCfgFilePolicy, "xml/hwouc_presets.xml", 0);

            for (File file : filelist)
            {
                Log.i("HwSelfUpdate", "----loadOucConfig by HwCfgFilePolicy.getCfgFileList filepath is " + file.getPath() + " ; AbsolutePath is " + file.getAbsolutePath());
                in = null;
                parser = null;
                try
                {
                    in = new FileInputStream(file);
                    parser = Xml.newPullParser();
                    // A null encoding lets the parser work out the charset from the XML itself.
                    parser.setInput(in, null);
                    loadOucPresets(context, parser);
                }
                catch (FileNotFoundException e)
                {
                    // A missing or malformed file is logged and skipped, and the loop goes on with
                    // the next file; this does not trigger the fallback.
                    Log.e("HwSelfUpdate", "loadOucConfig by HwCfgFilePolicy.getCfgFileList caught FileNotFoundException");
                }
                catch (XmlPullParserException e)
                {
                    Log.e("HwSelfUpdate", "loadOucConfig by HwCfgFilePolicy.getCfgFileList caught XmlPullParserException");
                }
                finally
                {
                    try
                    {
                        // Each stream is closed in finally, so one file's failure does not leave
                        // its stream open into the next iteration.
                        if (in != null)
                        {
                            in.close();
                        }
                    }
                    catch (IOException e)
                    {
                        Log.e("HwSelfUpdate", "loadOucConfig by HwCfgFilePolicy.getCfgFileList IOException + " + e.getMessage(), e);
                    }
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            Log.e("HwSelfUpdate", "loadOucConfig ClassNotFoundException is " + e.getMessage(), e);
            isExistException = true;
        }
        catch (NoClassDefFoundError e)
        {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own handler; the
            // general one below would not catch it.
            Log.e("HwSelfUpdate", "loadOucConfig NoClassDefFoundError is " + e.getMessage(), e);
            isExistException = true;
        }
        catch (NoSuchMethodException e)
        {
            Log.e("HwSelfUpdate", "loadOucConfig NoSuchMethodException is " + e.getMessage(), e);
            isExistException = true;
        }
        catch (Exception e)
        {
            // Catches the rest, such as reflective access or invocation failures, a
            // ClassCastException from the cast, or a null list in the for loop, and all of them
            // lead to the fallback.
            Log.e("HwSelfUpdate", "loadOucConfig NoSuchMethodException is " + e.getMessage(), e);
            isExistException = true;
        }

        if (isExistException)
        {
            // The fallback reads the system preset first and the custom one second, so when both
            // set isHapCommon, the custom file wins.
            Log.i("HwSelfUpdate", "loadOucConfig by HwCfgFilePolicy.getCfgFileList exception exist, use full path to load presets.xml");
            Log.i("HwSelfUpdate", "----load system etc presets...");
            in = null;
            parser = null;
            try
            {
                in = new FileInputStream("/system/etc/xml/hwouc_presets.xml");
                parser = Xml.newPullParser();
                parser.setInput(in, null);
                loadOucPresets(context, parser);
            }
            catch (FileNotFoundException e)
            {
                // A missing system file does not stop the custom file from being read.
                Log.e("HwSelfUpdate", "load system config caught FileNotFoundException");
            }
            catch (XmlPullParserException e)
            {
                Log.e("HwSelfUpdate", "load system config caught XmlPullParserException");
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    Log.e("HwSelfUpdate", "load system config IOException + " + e.getMessage(), e);
                }
            }

            Log.i("HwSelfUpdate", "----load custom presets...");
            in = null;
            parser = null;
            try
            {
                in = new FileInputStream("/data/cust/xml/hwouc_presets.xml");
                parser = Xml.newPullParser();
                parser.setInput(in, null);
                loadOucPresets(context, parser);
            }
            catch (FileNotFoundException e)
            {
                Log.e("HwSelfUpdate", "load config caught FileNotFoundException");
            }
            catch (XmlPullParserException e)
            {
                Log.e("HwSelfUpdate", "load config caught XmlPullParserException");
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    Log.e("HwSelfUpdate", "load custom config IOException + " + e.getMessage(), e);
                }
            }
        }
        else
        {
            // On success the fixed paths are not read at all, even when the returned list was
            // empty.
            Log.i("HwSelfUpdate", "loadOucConfig by HwCfgFilePolicy.getCfgFileList no exception");
        }
    }

    /**
     * Skips to the first start tag and checks that it is the expected root; it throws
     * XmlPullParserException when the document has no element or a different root, for example
     * <presets> instead of <hwouc_presets>.
     */
    private static void beginDocument(XmlPullParser parser, String firstElementName) throws XmlPullParserException, IOException
    {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT)
        {
        }

        if (type != XmlPullParser.START_TAG)
        {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(firstElementName))
        {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + firstElementName);
        }
    }

    /**
     * Moves to the next start tag at any depth, or to the end of the document, skipping end tags
     * and the text between elements.
     */
    private static void nextElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT)
        {
        }
    }

    /**
     * Parses one preset document and updates isHapCommon only from an element such as <bool
     * name="is_hap_common">true</bool>; every other element is read and ignored.
     */
    private static void loadOucPresets(Context context, XmlPullParser parser)
    {
        try
        {
            // A wrong root ends parsing of this file at once through the XmlPullParserException
            // handler and leaves isHapCommon unchanged.
            beginDocument(parser, "hwouc_presets");
            while (true)
            {
                nextElement(parser);
                String tag = parser.getName();
                // getName is null at END_DOCUMENT, and that is how the loop ends after the last
                // element.
                if (tag == null)
                {
                    break;
                }
                // Only the first attribute is read, so name must be the first attribute on the
                // element.
                String name = parser.getAttributeName(0);
                String value = parser.getAttributeValue(0);
                String text = null;
                // Text is taken only when it directly follows the start tag; for <bool
                // name="is_hap_common"/> the next event is END_TAG, text stays null, and the flag
                // becomes false.
                if (parser.next() == XmlPullParser.TEXT)
                {
                    text = parser.getText();
                }
                Log.d("HwSelfUpdate", "load presets, tag=" + tag + ", value=" + value + ", text=" + text);

                if ("name".equalsIgnoreCase(name) && "bool".equals(tag))
                {
                    // The attribute name and its value are matched ignoring case, but the tag must
                    // be exactly bool.
                    if ("is_hap_common".equalsIgnoreCase(value))
                    {
                        // Any text other than "true" in some letter case sets false, including "1"
                        // or "true" with surrounding whitespace.
                        isHapCommon = "true".equalsIgnoreCase(text);
                    }
                }
            }

        }
        catch (XmlPullParserException e)
        {
            // Errors are logged and swallowed, so loadOucConfig never sees a parse failure from
            // here and does not fall back because of one.
            Log.e("HwSelfUpdate", "load presets caught " + e.getMessage(), e);
        }
        catch (NumberFormatException e)
        {
            Log.e("HwSelfUpdate", "load presets caught " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            Log.e("HwSelfUpdate", "load presets caught " + e.getMessage(), e);
        }

    }
}
