/*
 * Serializable data record for a cloud application entry. It holds the display name, icon, action
 * code, package and APK names, download URL, version and download progress. Its fields are public
 * and are also reachable through getters and setters. The no-argument constructor fills defaults
 * for most fields. The other constructors, except the copy constructor, set only the fields they
 * receive and leave the rest at Java defaults (null, 0, false).
 */
package com.huawei.boutique.desktop;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Describes a cloud application and its download state
 */
public class CloudApplicationInfo implements Serializable {
    public String appName;

    public String containerId;

    public String appId;

    public String apkName;

    /**
     * Separate from packageName: getPackageName and setPackageName use packageName, and pkgName
     * has no accessor here.
     */
    public String pkgName;

    public String version;

    public Drawable icon;

    public String iconUrl;

    public int action;

    public String packageName;

    public String className;

    public String appUrl;

    public String versionID;

    public String apkPath;

    public String downloadId;

    /**
     * 100 from the no-argument constructor and 0 from every other constructor except the copy
     * constructor.
     */
    public int max;

    public int progress;

    /**
     * Returned by getPosition; -1 from the no-argument constructor and 0 from the constructors
     * that do not copy.
     */
    public int screenX;

    public int appType;

    public boolean customIcon;

    /**
     * Creates an entry with default values
     */
    public CloudApplicationInfo() {
        this.appName = "";
        this.appId = "";
        this.apkName = "";
        this.pkgName = "";
        this.className = "";
        this.icon = null;
        this.action = 0;
        this.packageName = "";
        this.versionID = "1";
        this.downloadId = "";
        this.progress = 0;
        this.max = 100;
        this.screenX = -1;
        this.appType = -1;
        this.customIcon = true;
    }

    /**
     * Constructor for common application
     */
    public CloudApplicationInfo(Resources rs, int title, int drawable, int action) {

        // A title or drawable id of -1 skips the resource lookup, leaving appName or icon null.
        if (title != -1) {
            this.appName = rs.getString(title);
        }
        if (drawable != -1) {
            this.icon = rs.getDrawable(drawable);
        }
        this.action = action;
    }

    /**
     * Constructor for common application
     */
    public CloudApplicationInfo(Resources rs, int title, Drawable drawable, int action) {

        if (title != -1) {
            this.appName = rs.getString(title);
        }
        if (drawable != null) {
            this.icon = drawable;
        }
        this.action = action;
    }

    public CloudApplicationInfo(Resources rs, int title, int drawable, int action, String url, String packageName,
            String apkName) {
        if (title != -1) {
            this.appName = rs.getString(title);
        }
        if (drawable != -1) {
            this.icon = rs.getDrawable(drawable);
        }
        this.action = action;
        this.appUrl = url;
        this.packageName = packageName;
        this.apkName = apkName;
    }

    /**
     * The fifth argument is stored in packageName rather than in a field of its own.
     */
    public CloudApplicationInfo(Resources rs, int title, Drawable drawable, int action, String representActionType) {

        if (title != -1) {
            this.appName = rs.getString(title);
        }
        if (drawable != null) {
            this.icon = drawable;
        }
        this.action = action;
        this.packageName = representActionType;
    }

    /**
     * Constructor with application name, icon, action type and package name
     */
    public CloudApplicationInfo(String name, Drawable drawable, int action, String packageName, String url,
            String iconUrl, String versionID, String apkName) {
        this.appName = name;
        this.icon = drawable;
        this.action = action;
        this.packageName = packageName;
        this.appUrl = url;
        this.versionID = versionID;
        this.apkName = apkName;
    }

    /**
     * Copy constructor
     */
    public CloudApplicationInfo(CloudApplicationInfo info) {
        // Copies field by field; the icon Drawable is shared by reference, so both objects point
        // to the same icon instance.
        this.appName = info.appName;
        this.containerId = info.containerId;
        this.appId = info.appId;
        this.apkName = info.apkName;
        this.pkgName = info.pkgName;
        this.version = info.version;
        this.icon = info.icon;
        this.action = info.action;
        this.packageName = info.packageName;
        this.className = info.className;
        this.appUrl = info.appUrl;
        this.iconUrl = info.iconUrl;
        this.versionID = info.versionID;
        this.apkPath = info.apkPath;
        this.max = info.max;
        this.progress = info.progress;
        this.downloadId = info.downloadId;
        this.screenX = info.screenX;
        this.appType = info.appType;
        this.customIcon = info.customIcon;
    }

    /**
     * Compares the two arguments, not this object, on action, apkName, apkPath, appId, appName,
     * appType and appUrl; other fields such as packageName, progress and icon are ignored. equals
     * is called on the first argument's strings, so a null in any of those five fields there
     * throws NullPointerException. A null in the second argument's fields just gives false.
     */
    public boolean comapreTo(CloudApplicationInfo cloudApplicationInfo,
            CloudApplicationInfo cloudApplicationInfo1) {
        if (cloudApplicationInfo.action == cloudApplicationInfo1.action
                && cloudApplicationInfo.apkName.equals(cloudApplicationInfo1.apkName)
                && cloudApplicationInfo.apkPath.equals(cloudApplicationInfo1.apkPath)
                && cloudApplicationInfo.appId.equals(cloudApplicationInfo1.appId)
                && cloudApplicationInfo.appName.equals(cloudApplicationInfo1.appName)
                && cloudApplicationInfo.appType == cloudApplicationInfo1.appType
                && cloudApplicationInfo.appUrl.equals(cloudApplicationInfo1.appUrl)) {
            return true;
        }
        return false;
    }

    public int getAction() {
        return this.action;
    }

    /**
     * Reads apkName; setApk writes the same field.
     */
    public String getApk() {
        return this.apkName;
    }

    public String getApkPath() {
        return this.apkPath;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getAppType() {
        return this.appType;
    }

    public String getClassName() {
        return this.className;
    }

    public String getContainerId() {
        return this.containerId;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getMax() {
        return this.max;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * The position is stored in screenX.
     */
    public int getPosition() {
        return this.screenX;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getUrl() {
        return this.appUrl;
    }

    public String getVersion() {
        return this.version;
    }

    public String getVersionID() {
        return this.versionID;
    }

    public void setAction(int i) {
        this.action = i;
    }

    public void setApk(String s) {
        this.apkName = s;
    }

    public void setAppId(String s) {
        this.appId = s;
    }

    public void setAppName(String s) {
        this.appName = s;
    }

    public void setClassName(String s) {
        this.className = s;
    }

    public void setContainerId(String s) {
        this.containerId = s;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setPackageName(String s) {
        this.packageName = s;
    }

    public void setUrl(String s) {
        this.appUrl = s;
    }

    public void setVersion(String s) {
        this.version = s;
    }

    public void setVersionID(String s) {
        this.versionID = s;
    }
}
