package com.huawei.android.launcher.simpleui;

import android.content.Intent;

/**
 * holds an intent and its matched icon package and resource
 */
public class IconMatchInfo {
    /**
     * Public fields are set together by setMatchInfo; each stays null until it is called.
     */
    public Intent intent;

    public String iconPackage;

    public String iconResource;

    /**
     * set match info
     *
     * @param intent obj
     * @param iconPackage name
     * @param iconResource resource name
     */
    public void setMatchInfo(Intent intent, String iconPackage, String iconResource) {
        this.intent = intent;
        this.iconPackage = iconPackage;
        this.iconResource = iconResource;
    }
}
