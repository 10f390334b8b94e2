/*
 * Reads resultcode, resultinfo and the errorList strings from a JSON response into a
 * RespDataState, setting only the keys present. checkRespData is public so callers such as
 * NetInteractiveStart can read the result code after parse.
 */
package com.huawei.netinteractive;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonState {
    public RespDataState checkRespData;
    protected String jsonString;

    public ParseJsonState(String jsonString, RespDataState checkRespData) {
        this.jsonString = jsonString;
        this.checkRespData = checkRespData;
    }

    /**
     * Fields read before a parse failure stay set. errorList entries are appended in array order.
     */
    public void parse() {
        if (this.checkRespData != null && this.jsonString != null) {
            try {
                JSONObject object = new JSONObject(this.jsonString);
                if (object.has("resultcode")) {
                    this.checkRespData.setResultCode(object.getString("resultcode"));
                }
                if (object.has("resultinfo")) {
                    this.checkRespData.setResultInfo(object.getString("resultinfo"));
                }
                if (object.has("errorList")) {
                    JSONArray jList = object.getJSONArray("errorList");
                    int listLength = jList.length();
                    for (int i = 0; i < listLength; i++) {
                        this.checkRespData.putErrorList(jList.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
