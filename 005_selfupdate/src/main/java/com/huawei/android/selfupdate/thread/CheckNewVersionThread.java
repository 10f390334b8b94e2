/*
 * Asks an update server whether a newer version of one installed package exists, and reports the
 * answer to a Handler. run() builds a JSON request from device properties, the package's version
 * and its signing-certificate MD5, then posts it through HwSelfUpdateUtility. It parses the JSON
 * reply into an ApplicationInfo. When the reply's status is 0, it also downloads a filelist.xml
 * under the reply's URL to add file paths, checksums and sizes. The result is stored in
 * HwSelfUpdateUtility, and a Message is sent unless the static cancel flag is set. run() blocks on
 * network I/O, so it has to be executed off the main thread.
 */
package com.huawei.android.selfupdate.thread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import com.huawei.android.selfupdate.info.AppNewVersionInfo;
import com.huawei.android.selfupdate.pojo.AppTransitionInfo;
import com.huawei.android.selfupdate.pojo.ApplicationInfo;
import com.huawei.android.selfupdate.util.HwSelfUpdateUtility;
import com.huawei.android.selfupdate.util.Log;
import com.huawei.android.selfupdate.util.MD5Calculator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * Check the new version to the server
 * 
 */
public class CheckNewVersionThread implements Runnable {

    /**
     * Receives the one Message each run() produces. what is 0 or 1, and obj holds an
     * AppNewVersionInfo only on the path that also read the file list.
     */
    private Handler mHandler;

    /**
     * The package whose version and signature go into the request, and which run() hands to
     * HwSelfUpdateUtility first.
     */
    private String packageName;

    /**
     * Used for package manager lookups, the current locale, proxy setup and device identifiers.
     */
    private Context mContext;

    /**
     * Appended after "full/" to the component URL from the server reply to form the file list
     * address.
     */
    private static final String FILELISTNAME = "filelist.xml";
    /**
     * Each entry becomes a key of the single component object in the request. Entries are added
     * after PackageName, PackageVersionCode, PackageVersionName and sign, so an entry with one of
     * those names replaces the value computed here.
     */
    private HashMap<String, String> checkParams = new HashMap<String, String>();

    /**
     * Static, so it is shared by every instance: setting it stops any running check from sending
     * its Message. run() never resets it, so it stays set until setCancelCheckFlag(false) is
     * called.
     */
    private static boolean cancelCheckFlag = false;

    /**
     * Constructor
     * 
     * @param context Application context
     * @param packageName Package name of the caller
     * @param handler Handler that receives the check result
     * @param checkParams Extra parameters added to the component sent to the server
     */
    public CheckNewVersionThread(Context context, String packageName, Handler handler,
            HashMap<String, String> checkParams) {
        this.mContext = context;
        this.packageName = packageName;
        this.mHandler = handler;
        // Copies the entries instead of keeping the caller's map, so the request uses the values
        // present at construction time.
        this.checkParams.putAll(checkParams);
    }

    /**
     * Calling checkNewVersion must put this function in new thread
     */
    public void run() {
        // Hands the package name to the shared utility state before the server calls that follow.
        HwSelfUpdateUtility.setPackegename(packageName);

        // Build json for terminal device to communicate
        // with the server
        OutputStream versionFilterOutputStream = convertVersionFilterJsonToStream(mContext,
                packageName);

        // Retrieve new version
        ByteArrayOutputStream newVersionInfoOutputStream = new ByteArrayOutputStream();

        // convertVersionFilterJsonToStream always returns a ByteArrayOutputStream, which the cast
        // below relies on. If building the JSON failed, that stream is empty and an empty body is
        // posted.
        Log.d("HwSelfUpdate", "send json: \n" + versionFilterOutputStream.toString());
        // Posts the request body to the check URL. The returned code is tested against 200 below,
        // and the reply body is read from newVersionInfoOutputStream.
        int statusCode = HwSelfUpdateUtility.sendJsonStreamToServer(mContext,
                HwSelfUpdateUtility.getCheckUrl(), new ByteArrayEntity(
                        ((ByteArrayOutputStream) versionFilterOutputStream).toByteArray()),
                newVersionInfoOutputStream);
        Log.d("HwSelfUpdate", "statusCode = " + statusCode);

        // This decode is only for the log. UTF-8 is always available on the platform, so the catch
        // is not expected to run.
        try {
            Log.d("HwSelfUpdate", "receive json: \n" + newVersionInfoOutputStream.toString("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Any code other than 200, including a failed request, takes the else branch, which clears
        // the stored info and reports what 0.
        if (statusCode == 200) {
            byte[] newVersionInfoArray = newVersionInfoOutputStream.toByteArray();

            // Stays null only if the UTF-8 decode fails. buildNewVersionInfoXML then catches the
            // JSONObject failure and returns null.
            String newVersionInfoStr = null;
            try {
                newVersionInfoStr = new String(newVersionInfoArray, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Null when the reply cannot be parsed, or when the status is not 1 and the reply does
            // not hold exactly one component.
            ApplicationInfo applicationInfo = buildNewVersionInfoXML(newVersionInfoStr);// Return
                                                                                        // all
                                                                                        // the
                                                                                        // version
                                                                                        // info.

            Message msg = new Message();
            // A null result skips the file list entirely and reports what 0.
            if (null != applicationInfo) {

                Log.d("HwSelfUpdate", "sendJsonStreamToServer: applicationInfo.STATUS:"
                        + applicationInfo.STATUS + ";");

                // Get the file list
                String fileListURL = applicationInfo.URL + "full/" + FILELISTNAME;

                // Status 0 is the only case that fetches the file list. The status-1 object built
                // by buildNewVersionInfoXML has no URL.
                if (applicationInfo.STATUS == 0) { // Found available new version
                                                   // of the current app
                    ApplicationInfo newApplicationInfo = getFileListXMLFromServer(mContext,
                            fileListURL, applicationInfo);
                    // getFileListXMLFromServer returns null only when the file list GET does not
                    // return 200. A file list that fails to parse still comes back as the partly
                    // filled object.
                    if (null == newApplicationInfo) {
                        msg.what = 0; // No available updates
                    }
                    else {
                        // buildFileListXML fills and returns the same object it was given, so this
                        // reassignment keeps the same instance.
                        applicationInfo = newApplicationInfo;

                        Log.d("HwSelfUpdate", "getFileListXMLFromServer: applicationInfo.STATUS:"
                                + applicationInfo.STATUS + ";");

                        // Built from the same base as the file list plus SPATH read from it: URL
                        // "base/" and spath "app.apk" give "base/full/app.apk". SPATH is null if
                        // the file list had no spath tag.
                        applicationInfo.DOWNLOADURL = applicationInfo.URL + "full/"
                                + applicationInfo.SPATH;
                        // Only the display and scheduling fields reach the Handler. Paths,
                        // checksums and the download URL stay in the ApplicationInfo stored below.
                        AppNewVersionInfo appInfo = getAppNewVersionInfo(applicationInfo);
                        msg.what = 1; // Found available updates
                        msg.obj = appInfo;
                    }
                }
                else {
                    // Any status other than 0, such as the 1 sent when the server reports no new
                    // version, still yields what 1 but leaves obj null, so receivers must check
                    // obj before using it.
                    msg.what = 1;
                    Log.d("HwSelfUpdate", "applicationInfo is NULL;");
                }

            }
            else {
                msg.what = 0; // No available updates
            }

            // The stored value is whatever this branch produced, including null when the reply
            // could not be parsed.
            HwSelfUpdateUtility.setApplicationInfo(null);
            HwSelfUpdateUtility.setApplicationInfo(applicationInfo);

            // Cancelling only suppresses the Message. The shared ApplicationInfo has already been
            // replaced above.
            if (!isCancelCheckFlag()) {
                mHandler.sendMessage(msg);
            }
        }
        else {
            // Cleared on failure so that a result from an earlier check is not left behind as if
            // it were current.
            HwSelfUpdateUtility.setApplicationInfo(null);
            Message msg = new Message();
            msg.what = 0; // No available updates
            if (!isCancelCheckFlag()) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Copies nine fields. NAME, VERSION_NAME, VERSION_CODE and BYTESIZE hold file-list values when
     * that file supplied them, since buildFileListXML writes over the same object. The other five
     * come from the JSON reply.
     */
    private AppNewVersionInfo getAppNewVersionInfo(ApplicationInfo applicationInfo) {
        AppNewVersionInfo appInfo = new AppNewVersionInfo();
        appInfo.NAME = applicationInfo.NAME;
        appInfo.VERSION_NAME = applicationInfo.VERSION_NAME;
        appInfo.BYTESIZE = applicationInfo.BYTESIZE;
        appInfo.CREATETIME = applicationInfo.CREATETIME;
        appInfo.DESCRIPTION = applicationInfo.DESCRIPTION;
        appInfo.VERSION_CODE = applicationInfo.VERSION_CODE;
        appInfo.VERSION_ID = applicationInfo.VERSION_ID;
        appInfo.FORCEREMIND = applicationInfo.FORCEREMIND;
        appInfo.AUTOPOLLYINCYCLE = applicationInfo.AUTOPOLLYINCYCLE;
        return appInfo;
    }

    /**
     * To get the info of filelist.xml from the server
     * 
     * @param context Application context
     * @param serverUri Address of filelist.xml
     * @param newVersionInfo Version info to fill in
     * @return the filled version info, or null if the file list could not be retrieved
     */
    public ApplicationInfo getFileListXMLFromServer(Context context, String serverUri,
            ApplicationInfo newVersionInfo) {

        // Receives the GET response body whatever its status code, so the log below also shows
        // error pages.
        ByteArrayOutputStream fileListOutputStream = new ByteArrayOutputStream();
        Log.d("HwSelfUpdate", serverUri);
        // A GET with 20 s connect and read timeouts. It returns -1 when the request fails before a
        // status is read.
        int statusCode = getXMLStreamFormServer(context, serverUri, fileListOutputStream);
        try {
            Log.d("HwSelfUpdate",
                    "retrieve filelist.xml: \n" + fileListOutputStream.toString("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (statusCode == 200) {
            Log.d("HwSelfUpdate", "get file list success");
            /**
             * Skip any leading bytes (such as a byte order mark)
             * before the first '<' of the xml
             */
            byte[] fileListArray = fileListOutputStream.toByteArray();
            // Finds the first '<'. With three leading bytes before it, xmlstrPos is 3 and n-3
            // bytes are copied. With no '<' at all, an empty array is parsed, and buildFileListXML
            // catches any resulting exception and returns the object unchanged.
            int xmlstrPos = 0;
            for (; xmlstrPos < fileListArray.length && ((byte) '<') != fileListArray[xmlstrPos]; xmlstrPos++) {

            }
            byte[] xmlFileListArray = new byte[fileListArray.length - xmlstrPos];
            System.arraycopy(fileListArray, xmlstrPos, xmlFileListArray, 0, fileListArray.length
                    - xmlstrPos);
            InputStream fileListInfoInputStream = new ByteArrayInputStream(xmlFileListArray);
            return buildFileListXML(fileListInfoInputStream, newVersionInfo);
        }
        else {
            return null;
        }
    }

    /**
     * Retrieve and handle file list xml received from the server
     * 
     * @param inputStream Input stream of file list received from the server
     * @param newVersionInfo Version info to fill in
     */
    public ApplicationInfo buildFileListXML(InputStream inputStream,
            ApplicationInfo newVersionInfo) {
        // A null target yields null, which getFileListXMLFromServer passes on as "no update".
        if (null == newVersionInfo) {
            return null;
        }
        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // Starts at START_DOCUMENT. The loop walks every event until END_DOCUMENT, or until an
            // exception ends it.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Null for text and document events. equalsIgnoreCase(null) is false, so those
                // events match no branch.
                String nodeName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tags are matched case-insensitively wherever they appear, so if several
                        // file entries are present, the last value of each tag wins.
                        if ("name".equalsIgnoreCase(nodeName)) {
                            // nextText leaves the parser on the matching END_TAG, and
                            // parser.next() at the bottom of the loop moves past it.
                            newVersionInfo.NAME = parser.nextText();
                        }
                        else if ("file".equalsIgnoreCase(nodeName)) {

                        }
                        else if ("spath".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.SPATH = parser.nextText();
                        }
                        else if ("dpath".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.DPATH = parser.nextText();
                        }
                        else if ("md5".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.MD5 = parser.nextText();
                        }
                        else if ("newmd5".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.NEWMD5 = parser.nextText();
                        }
                        else if ("newsize".equalsIgnoreCase(nodeName)) {
                            // Non-numeric text makes Long.parseLong throw NumberFormatException.
                            // The generic catch below then stops parsing, keeping the fields read
                            // so far.
                            newVersionInfo.NEWBYTESIZE = Long.parseLong(parser.nextText());
                        }
                        else if ("size".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.BYTESIZE = Long.parseLong(parser.nextText());
                        }
                        else if ("packageName".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.PACKAGENAME = parser.nextText();
                        }
                        else if ("versionName".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.VERSION_NAME = parser.nextText();
                        }
                        else if ("versionCode".equalsIgnoreCase(nodeName)) {
                            newVersionInfo.VERSION_CODE = parser.nextText();
                        }
                        break;
                    // A closing files tag only logs DPATH and does not stop the loop.
                    case XmlPullParser.END_TAG:
                        if ("files".equalsIgnoreCase(nodeName)) {
                            Log.d("HwSelfUpdate", "newVersionInfo.DPATH=" + newVersionInfo.DPATH);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newVersionInfo;
    }

    private int getXMLStreamFormServer(Context context, String uri, OutputStream outputStream) {
        // A new client is created on every call and is not shared with the JSON request.
        HttpClient mHttpClient = new DefaultHttpClient();
        HttpGet mHttpGet = new HttpGet(uri);

        HttpResponse mHttpResponse = null;

        int statusCode = -1;

        // Proxy settings are applied by the utility from the context before the timeouts and user
        // agent are set.
        HwSelfUpdateUtility.setHttpProxy(mHttpGet, mHttpClient, context);
        // Http protocol and resource set up
        HttpParams httpParams = mHttpGet.getParams();
        /** setting timeout */
        httpParams.setIntParameter("http.socket.timeout", 20000);
        // Both timeouts are 20000 ms: one for the TCP connection, one for waiting on data from the
        // socket.
        httpParams.setIntParameter("http.connection.timeout", 20000);
        HttpProtocolParams.setUserAgent(httpParams, HwSelfUpdateUtility.getUserAgent());

        try {
            mHttpResponse = mHttpClient.execute(mHttpGet);
            // The status is read before the body. If writing the body then fails, the status
            // already read is returned, so a 200 can come back with a truncated body.
            statusCode = mHttpResponse.getStatusLine().getStatusCode();
            if (null != outputStream) {
                mHttpResponse.getEntity().writeTo(outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Releases the connection whether or not the request succeeded. Errors from abort
                // are ignored.
                mHttpGet.abort();
            } catch (Exception e) {
            }
        }
        return statusCode;
    }

    private ApplicationInfo buildNewVersionInfoXML(String newVersionInfoStr) {
        // Parse the json received from the server
        String jsonStr = newVersionInfoStr;
        ApplicationInfo newVersionInfo = null;
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(jsonStr);

            // status is read with getString and parsed, so a non-numeric value throws and ends
            // parsing with a null result.
            int status = Integer.parseInt(resultObj.getString("status"));
            Log.d("HwSelfUpdate", "check new version status= " + status);
            // Status 1 returns at once with only STATUS set: no components, config or
            // autoPollingCycle are read.
            if (status == 1) {// there is no new version
                newVersionInfo = new ApplicationInfo();
                newVersionInfo.STATUS = status;
                return newVersionInfo;
            }
            JSONArray jsonArray = null;
            // With no components array, or one that does not hold exactly one entry,
            // newVersionInfo stays null. The null checks below then skip config and
            // autoPollingCycle, so null is returned.
            if (resultObj.has("components")) {// can not get "components" when there is no available
                                              // updates
                jsonArray = resultObj.getJSONArray("components");
                int length = jsonArray.length();
                if (length == 1) {// only a single component is handled
                    JSONObject componentjson = jsonArray.getJSONObject(0);
                    Log.i("HwSelfUpdate", "componentjson is " + componentjson.toString());
                    newVersionInfo = new ApplicationInfo();
                    newVersionInfo.STATUS = status;
                    if (componentjson.has("name")) {
                        newVersionInfo.NAME = componentjson.getString("name");
                    }
                    if (componentjson.has("version")) {
                        newVersionInfo.VERSION = componentjson.getString("version");
                    }
                    if (componentjson.has("versionID")) {
                        newVersionInfo.VERSION_ID = componentjson.getString("versionID");
                    }
                    if (componentjson.has("description")) {
                        newVersionInfo.DESCRIPTION = componentjson.getString("description");
                    }
                    if (componentjson.has("url")) {
                        newVersionInfo.URL = componentjson.getString("url");
                    }
                    if (componentjson.has("createTime")) {
                        newVersionInfo.CREATETIME = componentjson.getString("createTime");
                    }
                    if (componentjson.has("size")) {
                        newVersionInfo.FILESIZE = componentjson.getString("size");
                    }
                    // Parsed from a string, so a non-numeric componentID throws. The catch below
                    // then returns the object with only the fields set before it.
                    if (componentjson.has("componentID")) {
                        newVersionInfo.componentID = Integer.parseInt(componentjson
                                .getString("componentID"));
                    }

                }
            }

            if (resultObj.has("config")) {
                JSONObject jsonConfig = resultObj.getJSONObject("config");
                // forceRemind is applied only when a component produced an object. A config block
                // alone never creates one.
                if (null != jsonConfig && jsonConfig.has("forceRemind") && null != newVersionInfo) {
                    newVersionInfo.FORCEREMIND = Integer.parseInt(jsonConfig.getString("forceRemind"));
                }
            }

            if (resultObj.has("autoPollingCycle") && null != newVersionInfo) {
                newVersionInfo.AUTOPOLLYINCYCLE = Integer.parseInt(resultObj
                        .getString("autoPollingCycle"));
                Log.d("HwSelfUpdate", "autoPollingCycle return,autoPollingCycle="
                        + newVersionInfo.AUTOPOLLYINCYCLE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return newVersionInfo;
    }

    /**
     * Gathers every value the request needs into one AppTransitionInfo, which
     * convertVersionFilterJsonToStream then serialises.
     */
    private AppTransitionInfo buildVersionFilterXML(Context context, String packageName) {
        AppTransitionInfo versionFilter = new AppTransitionInfo();

        versionFilter.FINGERPRINT = getFingerprint();
        versionFilter.DEVICE_NAME = getDeviceName();
        versionFilter.FIRMWARE_VERSION = getFirmwareVersion();
        versionFilter.IMEI = HwSelfUpdateUtility.getIMEI(context);
        versionFilter.IMSI = HwSelfUpdateUtility.getIMSI(context);
        versionFilter.LANGUAGE = getLanguage(context);
        versionFilter.OS = getOs();
        versionFilter.CUSTOM_C_VERSION = getCversion();
        versionFilter.CUSTOM_D_VERSION = getDversion();
        // getComponent returns the same object. On a lookup failure, the package name, version and
        // signature fields are left unset.
        versionFilter = getComponent(context, packageName, versionFilter);
        // HOTA_VERSION is set only under the same check as the one that adds HotaVersion to the
        // JSON, so the two stay consistent.
        if (HwSelfUpdateUtility.isSoFileExist(context)) {
            versionFilter.HOTA_VERSION = "1.1.3";
        }
        return versionFilter;
    }

    /**
     * Convert AppTransitionInfo info. to a JSON stream
     */
    private OutputStream convertVersionFilterJsonToStream(Context context, String packageName) {
        Log.d("HwSelfUpdate", "convertVersionFilterJsonToStream JSON begin");

        
        // Returned even when building fails, in which case it is empty.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        AppTransitionInfo versionFilter = buildVersionFilterXML(context, packageName);

        // The request has the shape {"components":[{PackageName, PackageVersionCode,
        // PackageVersionName, sign, extra params}], "rules":{FingerPrint, DeviceName, FirmWare,
        // IMEI, IMSI, Language, OS, C_version, D_version, optional HotaVersion}}.
        JSONObject rules = new JSONObject();
        JSONObject rulesValues = new JSONObject();

        // JSONObject.put with a null value removes the key, so null fields, such as the package
        // fields after a failed lookup, are left out of the request.
        try {
            rulesValues.put("FingerPrint", versionFilter.FINGERPRINT);
            rulesValues.put("DeviceName", versionFilter.DEVICE_NAME);
            rulesValues.put("FirmWare", versionFilter.FIRMWARE_VERSION);
            rulesValues.put("IMEI", versionFilter.IMEI);
            rulesValues.put("IMSI", versionFilter.IMSI);
            rulesValues.put("Language", versionFilter.LANGUAGE);
            rulesValues.put("OS", versionFilter.OS);
            rulesValues.put("C_version", versionFilter.CUSTOM_C_VERSION);
            rulesValues.put("D_version", versionFilter.CUSTOM_D_VERSION);
            if (HwSelfUpdateUtility.isSoFileExist(context)) {
                rulesValues.put("HotaVersion", versionFilter.HOTA_VERSION);
            }
            JSONArray jsonArray = new JSONArray();
            JSONObject componentValues = new JSONObject();
            componentValues.put("PackageName", versionFilter.PACKAGE_NAME);
            componentValues.put("PackageVersionCode", versionFilter.PACKAGE_VERSION_CODE);
            componentValues.put("PackageVersionName", versionFilter.PACKAGE_VERSION_NAME);
            componentValues.put("sign", versionFilter.SIGNATRUE);

            String key,value;
            // Runs after the default component keys are set, so an extra parameter with the same
            // name replaces them.
            for(Iterator<Map.Entry<String, String>> iterator = checkParams.entrySet().iterator(); iterator.hasNext(); ){
                Map.Entry<String, String> entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                componentValues.put(key,value);
            }
            
            jsonArray.put(componentValues);
            rules.put("components", jsonArray);
            rules.putOpt("rules", rulesValues);
                
           
            Log.d("HwSelfUpdate", "JSON, rules=" + rules.toString());
            // The stream is written only after the whole JSON is built, so it ends up either empty
            // or complete, never half-written.
            byte[] rulesBytes = rules.toString().getBytes("UTF-8");
            try {
                outputStream.write(rulesBytes);
                outputStream.flush();
            } catch (IOException e) {
            }
        } catch (JSONException e) {
            Log.d("HwSelfUpdate", "convertVersionFilterJsonToStream, JSONException");
        } catch (Exception e){
            Log.d("HwSelfUpdate", "convertVersionFilterJsonToStream, Exception");
        }
        return outputStream;
    }

    private String getFingerprint() {
        return android.os.Build.FINGERPRINT;
    }

    private String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * The first non-empty of three build properties is sent: cust id, then operator id, then
     * display id. With cust empty and operator "X", the result is "X". If all three are empty, the
     * empty string is returned.
     */
    private String getFirmwareVersion() {
        String DEFAULT_NULL_VERSION = "";
        String displayFwVersion = SystemProperties.get("ro.build.display.id", DEFAULT_NULL_VERSION);
        String operatorFwVersion = SystemProperties.get("ro.build.operator.id",
                DEFAULT_NULL_VERSION);
        String custFwVersion = SystemProperties.get("ro.build.cust.id", DEFAULT_NULL_VERSION);
        if (!DEFAULT_NULL_VERSION.equals(custFwVersion)) {// when cust id exist, cust id is sent to
            // server first
            Log.d("HwSelfUpdate", "getFirmwareVersion(),send ro.build.cust.id = " + custFwVersion);
            return custFwVersion;
        }

        if (!DEFAULT_NULL_VERSION.equals(operatorFwVersion)) {// when cust id does not exist, the
                                                              // operator id is sent

            Log.d("HwSelfUpdate", "getFirmwareVersion(),send ro.build.operator.id = "
                    + operatorFwVersion);

            return operatorFwVersion;
        }

        Log.d("HwSelfUpdate", "getFirmwareVersion(),send ro.build.display.id = " + displayFwVersion);
        return displayFwVersion;

    }

    /**
     * Joins language and country with '-' and lower-cases the result: an en_US locale gives
     * "en-us". A locale with no country gives "en-".
     */
    private String getLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String area = config.locale.getCountry();
        return new StringBuilder(String.valueOf(language)).append('-').append(area).toString().toLowerCase();
    }

    /**
     * Prefixes the platform release string, e.g. a release of "4.4" gives "Android 4.4".
     */
    private String getOs() {
        return new StringBuilder("Android ").append(android.os.Build.VERSION.RELEASE).toString();
    }

    /**
     * Falls back to "C000" when the property is not set. getDversion falls back to "D000" in the
     * same way.
     */
    private String getCversion() {
        String cversionStr = SystemProperties.get("ro.product.CustCVersion", "C000");
        return cversionStr;

    }

    private String getDversion() {
        String dversionStr = SystemProperties.get("ro.product.CustDVersion", "D000");
        return dversionStr;
    }

    /**
     * Returns null when the package is not installed. A package with no versionName gives the
     * string "null", through String.valueOf.
     */
    private String getPackageVersionName(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("HwSelfUpdate", new StringBuilder(String.valueOf(packageName)).append("does not found").toString());
        }

        if (pi != null) {
            return String.valueOf(pi.versionName);
        }

        return null;
    }

    /**
     * Hashes the char form of the first signing certificate with MD5Calculator. All four package
     * fields are assigned only after that succeeds, so either all are set or none are, for example
     * when the package is missing or has no signatures.
     */
    private AppTransitionInfo getComponent(Context context, String packageName,
            AppTransitionInfo versionFilter) {

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signs = pInfo.signatures;
            String signatureStr = signs[0].toCharsString();
            String signatureMD5Value = MD5Calculator.getMD5Value(signatureStr);

            Log.d("HwSelfUpdate", "packageName=" + packageName + ",signatureMD5Value = "
                    + signatureMD5Value);
            versionFilter.PACKAGE_NAME = packageName;
            versionFilter.PACKAGE_VERSION_CODE = HwSelfUpdateUtility.getPackageVersionCode(
                    packageName, context);
            versionFilter.PACKAGE_VERSION_NAME = getPackageVersionName(packageName, context);
            versionFilter.SIGNATRUE = signatureMD5Value;
            return versionFilter;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("HwSelfUpdate", "packageName=" + packageName
                    + ",exception = NameNotFoundException");
            return versionFilter;
        } catch (Exception e) {
            Log.d("HwSelfUpdate", "packageName=" + packageName + ",exception = Exception");
            return versionFilter;
        }

    }

    /**
     * Read by every running check just before it would send its Message.
     */
    public static boolean isCancelCheckFlag() {
        return cancelCheckFlag;
    }

    public static void setCancelCheckFlag(boolean cancelCheckFlag) {
        CheckNewVersionThread.cancelCheckFlag = cancelCheckFlag;
    }

}
