/*
 * Holds one store app as text fields (identifiers, names, urls, dates) and numeric ones (ratings,
 * price, counts, size), each reached through a plain getter and setter pair. Nothing is checked or
 * converted on the way in, so a field that was never set reads null if it is text and zero if it
 * is a number.
 */
package com.huawei.netinteractive;

/**
 * One app of a store list reply (app-shelves, app-check, search), as filled by ParseJsonAppList.
 */
public class DataApp {
    /**
     * Fields are filled one setter at a time, so an object can be only partly set, and readers
     * should expect null in any text field.
     */
    private String id;
    private String name;
    private String pkg;
    /**
     * The version code is kept as text, so comparing it with an installed package's integer
     * version code needs a numeric parse first.
     */
    private String versionCode;
    private String icon;
    private String downurl;
    private String url;
    private String developer;
    private String releaseDate;
    private String kindId;
    private String comefrom;
    private String alias;
    /**
     * Stars and price are floats, and a value that was never set reads 0.0, the same as an
     * explicit zero, so the two cannot be told apart here.
     */
    private float stars;
    private float price;
    /**
     * Counts and size are ints with no range check, so a negative value passed to a setter is kept
     * as given.
     */
    private int comNum;
    private int size;
    private int downloads;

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

    public String getPkg() {
        return this.pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownurl() {
        return this.downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getKindId() {
        return this.kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public String getComefrom() {
        return this.comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public float getStars() {
        return this.stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getComNum() {
        return this.comNum;
    }

    public void setComNum(int comNum) {
        this.comNum = comNum;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDownloads() {
        return this.downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }
}
