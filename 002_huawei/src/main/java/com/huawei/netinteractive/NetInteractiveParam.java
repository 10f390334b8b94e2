/*
 * Holds the inputs for one network request: a type code, plus the fields that type needs, filled
 * through the setters or the put methods. The put methods turn raw data into request bodies. Batch
 * check and feedback become name/value lists, and download, app-view and folder-view counts become
 * JSON objects. NetInteractiveStart reads the type code to pick the URL, the body and the parser.
 * It returns the result through the store object, which the chosen parser fills in place.
 */
package com.huawei.netinteractive;

import com.huawei.boutique.util.Statistics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetInteractiveParam {
    /**
     * Type codes. NetInteractiveStart switches on their numeric values: 1 to 13 each map to a URL
     * and a parser there, 0x1e (30) makes the worker thread exit, and the default 0 is reported as
     * a parameter error.
     */
    public static final int paramAppBatchCheck = 0x7;
    public static final int paramDeregister = 0x5;
    public static final int paramDownApp = 0xa;
    public static final int paramDownAppSuccess = 0x9;
    public static final int paramExitThread = 0x1e;
    public static final int paramFeedback = 0x6;
    public static final int paramQuery = 0x3;
    public static final int paramRegister = 0x4;
    public static final int paramScanApp = 0xc;
    public static final int paramScanFolder = 0xb;
    public static final int paramSearch = 0x8;
    public static final int paramSignQuery = 0xd;
    public static final int paramType = 0x2;
    public static final int paramTypelist = 0x1;
    /**
     * Grows by one pair per putAppBatchCheckList call and is never cleared here, so reusing one
     * param object keeps appending to it.
     */
    private List<NameValuePair> appBatchCheckList;
    private String cat;
    private JSONObject downAppListObject;
    private List<NameValuePair> feedbackList;
    private String id;
    private int maxResults;
    private int reqPageNum;
    private JSONObject scanAppListObject;
    private JSONObject scanFolderListObject;
    private String searchName;
    /**
     * Result holder supplied by the caller. NetInteractiveStart casts it to the response class for
     * the type code, for example RespDataAppList for types 2, 7 and 8. A mismatched store throws
     * inside the worker's try block and is reported as a failure.
     */
    private Object store;
    private int typeOfParam;

    public List<NameValuePair> getAppBatchCheckList() {
        return this.appBatchCheckList;
    }

    public String getCat() {
        return this.cat;
    }

    public JSONObject getDownAppList() {
        return this.downAppListObject;
    }

    public List<NameValuePair> getFeedBackMessage() {
        return this.feedbackList;
    }

    public String getId() {
        return this.id;
    }

    public int getMaxResults() {
        return this.maxResults;
    }

    public int getReqPageNum() {
        return this.reqPageNum;
    }

    public JSONObject getScanAppList() {
        return this.scanAppListObject;
    }

    public JSONObject getScanFolderList() {
        return this.scanFolderListObject;
    }

    public String getSearchName() {
        return this.searchName;
    }

    public Object getStore() {
        return this.store;
    }

    public int getTypeOfParam() {
        return this.typeOfParam;
    }

    /**
     * Adds a pair with the device id as name and info as value, creating the list on first use. A
     * call with either argument null is ignored, so getAppBatchCheckList can still return null.
     */
    public void putAppBatchCheckList(String deviceId, String info) {
        if (deviceId != null && info != null) {
            if (this.appBatchCheckList == null) {
                this.appBatchCheckList = new ArrayList();
            }
            this.appBatchCheckList.add(new BasicNameValuePair(deviceId, info));
        }
    }

    /**
     * Builds the type 10 body from deviceID, versionCode, count and a list of {id, downloadnum}
     * entries; versionCode is the current time in milliseconds as a string. For two entries with
     * times 3 and 5, count is 2 and list holds two objects carrying 3 and 5. A null or empty input
     * leaves any earlier object in place.
     */
    public void putDownAppList(List<Statistics.IdCount> appListWithIdCount) {
        try {
            if (appListWithIdCount != null && appListWithIdCount.size() > 0) {
                int appListSize = appListWithIdCount.size();
                this.downAppListObject = new JSONObject();
                this.downAppListObject.put("deviceID", ReqParameter.getUserId());
                this.downAppListObject.put("versionCode", "" + System.currentTimeMillis());
                this.downAppListObject.put("count", appListSize);
                JSONArray list = new JSONArray();
                for (int i = 0; i < appListSize; i++) {
                    Statistics.IdCount idCount = appListWithIdCount.get(i);
                    JSONObject object = new JSONObject();
                    object.put("id", idCount.id);
                    object.put("downloadnum", idCount.times);
                    list.put(object);
                }
                this.downAppListObject.put("list", list);
            }
        } catch (Exception e) {
            this.downAppListObject = null;
            e.printStackTrace();
        }
    }

    /**
     * Cuts contact and OS to 32 characters and message to 1024, so a 40-character contact is sent
     * as its first 32. A fresh three-pair list replaces any earlier one. If any argument is null,
     * nothing changes.
     */
    public void putFeedbackMessage(String contact, String OS, String message) {
        if (!(contact == null || OS == null || message == null)) {
            if (contact.length() > 32) {
                contact = contact.substring(0, 32);
            }
            if (OS.length() > 32) {
                OS = OS.substring(0, 32);
            }
            if (message.length() > 1024) {
                message = message.substring(0, 1024);
            }
            this.feedbackList = new ArrayList();
            this.feedbackList.add(new BasicNameValuePair("contact", contact));
            this.feedbackList.add(new BasicNameValuePair("OS", OS));
            this.feedbackList.add(new BasicNameValuePair("message", message));
        }
    }

    /**
     * Same layout as putDownAppList, for type 12, with clicknum in each entry.
     */
    public void putScanAppList(List<Statistics.IdCount> appListWithIdCount) {
        try {
            if (appListWithIdCount != null && appListWithIdCount.size() > 0) {
                int appListSize = appListWithIdCount.size();
                this.scanAppListObject = new JSONObject();
                this.scanAppListObject.put("deviceID", ReqParameter.getUserId());
                this.scanAppListObject.put("versionCode", "" + System.currentTimeMillis());
                this.scanAppListObject.put("count", appListSize);
                JSONArray list = new JSONArray();
                for (int i = 0; i < appListSize; i++) {
                    Statistics.IdCount idCount = appListWithIdCount.get(i);
                    JSONObject object = new JSONObject();
                    object.put("id", idCount.id);
                    object.put("clicknum", idCount.times);
                    list.put(object);
                }
                this.scanAppListObject.put("list", list);
            }
        } catch (Exception e) {
            this.scanAppListObject = null;
            e.printStackTrace();
        }
    }

    /**
     * Same layout again, for type 11, with viewnum in each entry.
     */
    public void putScanFolderList(List<Statistics.IdCount> appListWithIdCount) {
        try {
            if (appListWithIdCount != null && appListWithIdCount.size() > 0) {
                int appListSize = appListWithIdCount.size();
                this.scanFolderListObject = new JSONObject();
                this.scanFolderListObject.put("deviceID", ReqParameter.getUserId());
                this.scanFolderListObject.put("versionCode", "" + System.currentTimeMillis());
                this.scanFolderListObject.put("count", appListSize);
                JSONArray list = new JSONArray();
                for (int i = 0; i < appListSize; i++) {
                    Statistics.IdCount idCount = appListWithIdCount.get(i);
                    JSONObject object = new JSONObject();
                    object.put("id", idCount.id);
                    object.put("viewnum", idCount.times);
                    list.put(object);
                }
                this.scanFolderListObject.put("list", list);
            }
        } catch (Exception e) {
            this.scanFolderListObject = null;
            e.printStackTrace();
        }
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setReqPageNum(int requestPageNumber) {
        this.reqPageNum = requestPageNumber;
    }

    public void setSearchName(String name) {
        this.searchName = name;
    }

    public void setStore(Object store) {
        this.store = store;
    }

    public void setTypeOfParam(int typeOfParam) {
        this.typeOfParam = typeOfParam;
    }
}
