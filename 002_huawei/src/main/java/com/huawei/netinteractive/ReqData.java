/*
 * Builds the query strings for the store's client requests. Most results are a relative path such
 * as "client/register?" followed by parameters; only the sign query starts from a full host.
 * Values come from ReqParameter: the static device and identity fields that init fills once, and
 * the per-request instance fields a caller sets before asking for a string. If init has not run,
 * the getters' fallbacks ("Chinese", "normal", zone 42 and others) are sent instead.
 */
package com.huawei.netinteractive;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.boutique.util.SignGetter;

public class ReqData extends ReqParameter {
    private static final String TAG = "<ReqData> ";
    /**
     * Not final: setSignUrl replaces it, and being static the change holds for every instance.
     */
    private static String getSignUrl = "https://store-api.example:443/market/login-client.do?";
    private static final String urlAppBatchCheck = "client/app-check?";
    private static final String urlDeregister = "client/deregister?";
    private static final String urlDownApp = "client/appdownloadcount?";
    private static final String urlDownAppSuccess = "client/appupdatesuccess?";
    private static final String urlFeedback = "client/feedback?";
    private static final String urlQueryDetail = "client/app-detail?";
    private static final String urlRegister = "client/register?";
    private static final String urlScanApp = "client/clickappcount?";
    private static final String urlScanFolder = "client/foldviewcount?";
    private static final String urlSearch = "client/search-shelves?";
    /**
     * Same path as urlTypelist; getType and getTypelist differ only in the parameters they add.
     */
    private static final String urlType = "client/app-shelves?";
    private static final String urlTypelist = "client/app-shelves?";

    /**
     * With sign true and a non-null sign the result is only "sign=<sign>". Otherwise it is the
     * device string "userId=...&firmware=...&density=...&screen=...&locale=...&zone=...". Every
     * caller here passes true, so the device form appears only while no sign is stored. An empty
     * sign is not null and gives a bare "sign=".
     */
    private String getDeviceSign(boolean sign) {
        String getDeviceSign = "";
        if (!sign || getSign() == null) {
            StringBuilder append = new StringBuilder().append(getDeviceSign).append("userId=").append(getUserId());
            getDeviceSign = append.append("&firmware=").append(getFirmware()).toString();
            append = new StringBuilder().append(getDeviceSign).append("&density=").append(getDensity());
            getDeviceSign = append.append("&screen=").append(getScreen()).toString();
            append = new StringBuilder().append(getDeviceSign).append("&locale=").append(getLocale());
            getDeviceSign = append.append("&zone=").append(getZone()).toString();
            return getDeviceSign;
        }
        getDeviceSign = new StringBuilder().append("").append("sign=").append(getSign()).toString();
        return getDeviceSign;
    }

    /** Points the sign query elsewhere, as NetInteractiveStart.setUrlHead does for the rest. */
    public static void setSignUrl(String signUrl) {
        getSignUrl = signUrl;
    }

    /**
     * Must run before the string builders so the shared fields hold device values; it reads the
     * display size, fixes zone 42 and locale "Chinese", and loads the sign.
     */
    public static void init(Context context) {
        setFirmware(Build.VERSION.RELEASE);
        DisplayMetrics metrics = new DisplayMetrics();
        // A failed display lookup is logged and init carries on, building the screen and density
        // strings from whatever metrics holds.
        try {
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            LogHelper.e("<ReqData> in init, get screen info error.");
            e.printStackTrace();
        }
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // Height comes first: a 480 by 800 portrait display gives "800*480".
        setScreen(new StringBuilder().append(heightPixels).append("*").append(widthPixels).toString());
        // densityDpi goes through float, so 240 becomes "240.0".
        String density = String.valueOf((float) metrics.densityDpi);
        setDensity(density);
        setZone(42);
        setLocale("Chinese");
        SignGetter signGetter = new SignGetter(LauncherApplication.getActiveInstance());
        String signTemp = signGetter.getSign();
        // A null or empty sign asks SignGetter to reload and leaves userId unset, but the sign is
        // still stored below.
        if (signTemp == null || signTemp.length() == 0) {
            SignGetter.setNeedReload(true);
        } else {
            // the user id follows the '@' in the sign
            String[] arry = signTemp.split("@");
            // Takes the piece after the first '@': "k@u1" gives "u1", and "a@b@c" gives "b",
            // whereas getUserId's own derivation would take "c".
            if (arry.length >= 2) {
                setUserId(arry[1]);
            }
        }
        setSign(signTemp);
        // Only the sign's length is logged, never its text.
        if (LogHelper.HWDEBUG) {
            LogHelper.i("<ReqData> in init, sign length=" + (signTemp == null ? 0 : signTemp.length()));
        }
    }

    public String getAppBatchCheck() {
        // Reads getSign directly rather than through getDeviceSign, so there is no
        // device-parameter form here.
        StringBuilder append = new StringBuilder().append(urlAppBatchCheck).append("sign=").append(getSign());
        String getAppBatchCheck = append.append("&language=").append(getLocale()).toString();
        return getAppBatchCheck;
    }

    public String getDeregister() {
        StringBuilder builder = new StringBuilder();
        builder.append(urlDeregister);
        builder.append(getDeviceSign(true));
        return builder.toString();
    }

    /**
     * Returns the path alone, with no parameters; getScanApp and getScanFolder do the same.
     */
    public String getDownApp() {
        return urlDownApp;
    }

    public String getDownAppSuccess() {
        // deviceID comes from getUserId, so it may be the id derived from the sign or its fixed
        // fallback; appID is this instance's id, so setId comes first.
        StringBuilder append = new StringBuilder().append(urlDownAppSuccess).append("deviceID=").append(getUserId());
        String getAppucess = append.append("&appID=").append(getId()).toString();
        append = new StringBuilder().append(getAppucess).append("&language=");
        getAppucess = append.append(getLocale()).toString();
        return getAppucess;
    }

    public String getFeedback() {
        StringBuilder builder = new StringBuilder();
        builder.append(urlFeedback);
        builder.append(getDeviceSign(true));
        String getFeedback = builder.toString();
        return getFeedback;
    }

    /**
     * The app id comes from this instance, so setId must be called before building the string.
     */
    public String getQueryDetail() {
        StringBuilder append = new StringBuilder().append(urlQueryDetail).append("sign=").append(getSign());
        String getQueryDetail = append.append("&id=").append(getId()).toString();
        append = new StringBuilder().append(getQueryDetail).append("&language=");
        getQueryDetail = append.append(getLocale()).toString();
        return getQueryDetail;
    }

    public String getRegister() {
        StringBuilder builder = new StringBuilder();
        builder.append(urlRegister);
        builder.append(getDeviceSign(true));
        String getRegister = builder.toString();
        return getRegister;
    }

    public String getScanApp() {
        return urlScanApp;
    }

    public String getScanFolder() {
        return urlScanFolder;
    }

    /**
     * Always sends sign and never userId. reqPageNum and maxResults fall back to 1 and 10 when
     * unset, so an unset search asks for page 1 with 10 results.
     */
    public String getSearch() {
        StringBuilder append = new StringBuilder().append(urlSearch).append("sign=").append(getSign());
        append = new StringBuilder().append(append.append("&firmware=").append(getFirmware()).toString()).append("&density=");
        append = new StringBuilder().append(append.append(getDensity()).toString()).append("&screen=");
        append = new StringBuilder().append(append.append(getScreen()).toString()).append("&locale=");
        append = new StringBuilder().append(append.append(getLocale()).toString()).append("&zone=");
        append = new StringBuilder().append(append.append(getZone()).toString()).append("&version=");
        append = new StringBuilder().append(append.append(getVersion()).toString()).append("&reqPageNum=");
        append = new StringBuilder().append(append.append(getReqPageNum()).toString()).append("&maxResults=");
        append = new StringBuilder().append(append.append(getMaxResults()).toString()).append("&name=");
        return append.append(getSearchName()).toString();
    }

    /**
     * Starts from getSignUrl, whose default already ends in '?', and adds build details only; ver
     * is always "1.5".
     */
    public String getSignQueryUrl() {
        StringBuilder append = new StringBuilder().append(getSignUrl).append("firmware=").append(getFirmware());
        append = new StringBuilder().append(append.append("&screen=").append(getScreen()).toString()).append("&version=");
        append = new StringBuilder().append(append.append(getVersion()).toString()).append("&buildNumber=");
        append = new StringBuilder().append(append.append(getBuildNumber()).toString()).append("&phoneType=");
        append = new StringBuilder().append(append.append(getPhoneType()).toString()).append("&versionCode=");
        append = new StringBuilder().append(append.append(getVersionCode()).toString()).append("&ver=");
        return append.append(getVer()).toString();
    }

    /**
     * After the device-sign part it adds the category (default "1"), the model name from
     * Build.MODEL and the locale.
     */
    public String getType() {
        StringBuilder builder = new StringBuilder();
        builder.append(urlType);
        builder.append(getDeviceSign(true));
        String getType = builder.toString();
        StringBuilder builder2 = new StringBuilder();
        builder2.append(getType);
        builder2.append("&cat=");
        builder2.append(getCat());
        String getType2 = builder2.toString();
        StringBuilder builder3 = new StringBuilder();
        builder3.append(getType2);
        builder3.append("&deviceName=");
        builder3.append(getDeviceName());
        String getType3 = builder3.toString();
        StringBuilder builder4 = new StringBuilder();
        builder4.append(getType3);
        builder4.append("&language=");
        builder4.append(getLocale());
        String getType4 = builder4.toString();
        return getType4;
    }

    /**
     * Fixed to cat=0 and language=all, e.g. "client/app-shelves?sign=S&cat=0&language=all" when a
     * sign S is stored.
     */
    public String getTypelist() {
        StringBuilder builder = new StringBuilder();
        builder.append(urlTypelist);
        builder.append(getDeviceSign(true));
        String getTypelist = builder.toString();
        StringBuilder builder2 = new StringBuilder();
        builder2.append(getTypelist);
        builder2.append("&cat=0");
        getTypelist = builder2.toString();
        StringBuilder builder3 = new StringBuilder();
        builder3.append(getTypelist);
        builder3.append("&language=all");
        String getTypelist2 = builder3.toString();
        return getTypelist2;
    }
}
