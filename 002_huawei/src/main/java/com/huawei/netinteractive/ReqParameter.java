/*
 * Holds the values that request URLs are built from. The static fields are process-wide device and
 * identity data, written by ReqData.init and read by every instance; the instance fields are
 * per-request options. Many getters substitute a fallback when a field is unset (null for text, 0
 * for numbers), so for those fields an empty or zero value is never sent. Since every field is
 * private, subclasses such as ReqData read them only through these getters.
 */
package com.huawei.netinteractive;

import android.os.Build;

public class ReqParameter {
    /**
     * The statics from here through zone are shared by every instance; a setter call made through
     * one changes them for all.
     */
    private static int combination;
    private static String density;
    private static String firmware;
    private static String locale;
    private static String screen;
    private static String sign;
    private static String userId;
    private static int zone;
    /**
     * Instance fields start at 0 or null, which their getters treat as unset.
     */
    private int appActionDownFailCode;
    private String appActionType;
    private String buildNumber;
    private String cat;
    private String complaints;
    private int complaintsType;
    private String filterFlag;
    private String id;
    private String isFromSearch;
    private int maxResults;
    private String phoneNo;
    private String phoneType;
    private String pkg;
    private String registerId;
    private int reqPageNum;
    private int scores;
    private String searchName;
    private String sortColumn;
    private int suppType;
    private String version;
    private int versionCode;

    public static int getCombination() {
        return combination;
    }

    /**
     * The fallbacks "160.0", "Chinese" and "normal" cover the time before init stores real values.
     */
    public static String getDensity() {
        if (density == null) {
            return "160.0";
        }
        return density;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * No fallback: null until init stores the OS release.
     */
    public static String getFirmware() {
        return firmware;
    }

    public static String getLocale() {
        if (locale == null) {
            return "Chinese";
        }
        return locale;
    }

    public static String getScreen() {
        if (screen == null) {
            return "normal";
        }
        return screen;
    }

    /**
     * No fallback: null until setSign, and null is what getDeviceSign tests for.
     */
    public static String getSign() {
        return sign;
    }

    /**
     * Derives the id lazily: with no id stored but a sign present, it caches the derived text, so
     * a later setSign does not change it. "key@u7" gives "u7"; a sign without '@' has index -1 and
     * is kept whole.
     */
    public static String getUserId() {
        String sign = getSign();
        if (userId == null && sign != null) {
            // part after the last '@'
            userId = sign.substring(sign.lastIndexOf(64) + 1, sign.length());
        }
        if (userId == null) {
            return "0000000000000000";
        }
        return userId;
    }

    /**
     * Zone 0 is read as unset, so 0 itself is never sent; 42 is returned instead.
     */
    public static int getZone() {
        if (zone == 0) {
            return 42;
        }
        return zone;
    }

    public static void setCombination(int combinationTemp) {
        combination = combinationTemp;
    }

    public static void setDensity(String densityTemp) {
        density = densityTemp;
    }

    public static void setFirmware(String firmwareTemp) {
        firmware = firmwareTemp;
    }

    public static void setLocale(String localeTemp) {
        locale = localeTemp;
    }

    public static void setScreen(String screenTemp) {
        screen = screenTemp;
    }

    public static void setSign(String signTemp) {
        sign = signTemp;
    }

    public static void setUserId(String tempUserId) {
        userId = tempUserId;
    }

    public static void setZone(int zoneTemp) {
        zone = zoneTemp;
    }

    /**
     * 0 reads as unset and yields 400.
     */
    public int getAppActionDownFailCode() {
        if (this.appActionDownFailCode == 0) {
            return 400;
        }
        return this.appActionDownFailCode;
    }

    public String getAppActionType() {
        return this.appActionType;
    }

    /**
     * Only setbuildNumber, with its lower-case b, writes this field.
     */
    public String getBuildNumber() {
        if (this.buildNumber == null) {
            return "U8120V100R001EGYC05B226";
        }
        return this.buildNumber;
    }

    /**
     * The fallback "1" is the category getType sends when none was set.
     */
    public String getCat() {
        if (this.cat == null) {
            return "1";
        }
        return this.cat;
    }

    public String getComplaints() {
        return this.complaints;
    }

    /**
     * As with the other int getters that have fallbacks, 0 means unset: complaintsType gives 4,
     * maxResults 10, reqPageNum and scores 1.
     */
    public int getComplaintsType() {
        if (this.complaintsType == 0) {
            return 4;
        }
        return this.complaintsType;
    }

    public String getFilterFlag() {
        if (this.filterFlag == null) {
            return "false";
        }
        return this.filterFlag;
    }

    public String getId() {
        return this.id;
    }

    public String getIsFromSearch() {
        return this.isFromSearch;
    }

    public int getMaxResults() {
        if (this.maxResults == 0) {
            return 10;
        }
        return this.maxResults;
    }

    public String getPhoneNo() {
        if (this.phoneNo == null) {
            return "15555218135";
        }
        return this.phoneNo;
    }

    /**
     * Falls back to the device model, the same value getDeviceName always returns.
     */
    public String getPhoneType() {
        if (this.phoneType == null) {
            return Build.MODEL;
        }
        return this.phoneType;
    }

    public String getPkg() {
        return this.pkg;
    }

    public String getRegisterId() {
        return this.registerId;
    }

    public int getReqPageNum() {
        if (this.reqPageNum == 0) {
            return 1;
        }
        return this.reqPageNum;
    }

    public int getScores() {
        if (this.scores == 0) {
            return 1;
        }
        return this.scores;
    }

    public String getSearchName() {
        return this.searchName;
    }

    public String getSortColumn() {
        if (this.sortColumn == null) {
            return "downcount";
        }
        return this.sortColumn;
    }

    /**
     * No fallback: an unset suppType reads as 0, as does versionCode.
     */
    public int getSuppType() {
        return this.suppType;
    }

    /**
     * Always "1.5"; there is no field behind it.
     */
    public String getVer() {
        return "1.5";
    }

    public String getVersion() {
        if (this.version == null) {
            return "V100R001C001B011";
        }
        return this.version;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setAppActionDownFailCode(int appActionDownFailCode) {
        this.appActionDownFailCode = appActionDownFailCode;
    }

    public void setAppActionType(String appActionType) {
        this.appActionType = appActionType;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setComplaints(String complaints) {
        this.complaints = complaints;
    }

    public void setComplaintsType(int complaintsType) {
        this.complaintsType = complaintsType;
    }

    public void setFilterFlag(String filterFlag) {
        this.filterFlag = filterFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFromSearch(String isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setReqPageNum(int reqPageNum) {
        this.reqPageNum = reqPageNum;
    }

    /**
     * Clamps to 1..10: 15 is stored as 10 and -3 as 1. After any call, getScores never sees 0, so
     * its fallback applies only before the first call.
     */
    public void setScores(int scores) {
        if (scores > 10) {
            this.scores = 10;
        } else if (scores < 1) {
            this.scores = 1;
        } else {
            this.scores = scores;
        }
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setSuppType(int suppType) {
        this.suppType = suppType;
    }

    public void setVersion(String tempVersion) {
        this.version = tempVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setbuildNumber(String tempbuildNumber) {
        this.buildNumber = tempbuildNumber;
    }
}
