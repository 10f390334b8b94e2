/*
 * Holds one configured widget: its provider package and class, its cell offset and its span, all
 * filled together by set from parsed XML.
 */
package com.huawei.android.launcher;

public class MeWidgetItemInfo {
    public int cellX;
    public int cellY;
    public String className;
    public String packageName;
    public int spanX;
    public int spanY;

    public void set(String packageName, String className, int cellX, int cellY, int spanX, int spanY) {
        this.packageName = packageName;
        this.className = className;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
