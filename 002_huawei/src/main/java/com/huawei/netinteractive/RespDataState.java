/*
 * Holds a response's result code, result text and error messages. errorList stays null until the
 * first putErrorList, so getErrorList returns null for a response with no errors; once created,
 * the live list is returned, not a copy.
 */
package com.huawei.netinteractive;

import java.util.ArrayList;
import java.util.List;

public class RespDataState {
    private List<String> errorList;
    private String resultCode;
    private String resultInfo;

    public List<String> getErrorList() {
        return this.errorList;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultInfo() {
        return this.resultInfo;
    }

    public void putErrorList(String errorList) {
        if (this.errorList == null) {
            this.errorList = new ArrayList();
        }
        this.errorList.add(errorList);
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
}
