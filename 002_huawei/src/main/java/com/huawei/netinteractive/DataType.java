/*
 * Holds one category's identifier, names in two forms, icon, type and alias as text, each with a
 * plain getter and setter; no value is checked, and any field that was never set reads null.
 */
package com.huawei.netinteractive;

/**
 * One category of the store's category list, as filled by ParseJsonTypelist.
 */
public class DataType {
    private String id;
    private String name;
    private String nameEn;
    private String icon;
    /**
     * The type is free text and nothing here limits it to known values, so callers comparing it
     * must handle unexpected strings.
     */
    private String type;
    private String alias;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return this.nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
