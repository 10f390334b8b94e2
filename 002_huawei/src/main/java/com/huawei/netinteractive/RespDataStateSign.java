/*
 * Adds a sign and a secret key to the result state; both are plain holders with no checks or
 * defaults.
 */
package com.huawei.netinteractive;

public class RespDataStateSign extends RespDataState {
    private String secretKey;
    private String sign;

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
