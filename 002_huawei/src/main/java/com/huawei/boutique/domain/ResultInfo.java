/*
 * Plain holder for one application's name, description, icon URL and icon timestamp, package name
 * and integer version. Values are set and read through paired accessors without checks, so unset
 * fields read as null or 0. The fields are package-private, so code in this package can also reach
 * them directly.
 */
package com.huawei.boutique.domain;

public class ResultInfo {
    String appName;
    String description;
    String iconTimeStamp;
    String iconURL;
    String packageName;
    int version;

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconTimeStamp() {
        return iconTimeStamp;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the value stored by setIconURL.
     */
    public String getURLIcon() {
        return iconURL;
    }

    public int getVersion() {
        return version;
    }

    public void setAppName(String app) {
        appName = app;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconTimeStamp(String timeStamp) {
        iconTimeStamp = timeStamp;
    }

    public void setIconURL(String url) {
        iconURL = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
