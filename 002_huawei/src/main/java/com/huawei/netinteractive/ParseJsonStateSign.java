/*
 * Extends the state parser for the sign query. After the common fields, it reads sign and
 * secretKey into the same store, which must be a RespDataStateSign.
 */
package com.huawei.netinteractive;

import org.json.JSONObject;

public class ParseJsonStateSign extends ParseJsonState {
    public ParseJsonStateSign(String jsonString, RespDataState checkRespData) {
        super(jsonString, checkRespData);
    }

    @Override
    public void parse() {
        super.parse();
        if (this.checkRespData != null && this.jsonString != null) {
            try {
                JSONObject object = new JSONObject(this.jsonString);
                // For a plain RespDataState the cast throws and the exception is caught, so the
                // common fields stay filled and the sign fields are not set.
                RespDataStateSign signRespData = (RespDataStateSign) this.checkRespData;
                if (object.has("sign")) {
                    signRespData.setSign(object.getString("sign"));
                }
                if (object.has("secretKey")) {
                    signRespData.setSecretKey(object.getString("secretKey"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
