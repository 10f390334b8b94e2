package com.huawei.netinteractive;

import java.util.ArrayList;
import java.util.List;

/**
 * An app list reply: paging figures, the list type and the apps in server order.
 */
public class RespDataAppList {
    private List<DataApp> list = new ArrayList<DataApp>();
    private int count;
    private int totalPages;
    private String type;

    /**
     * An out-of-range index returns null, as RespDataTypelist does.
     */
    public DataApp getAppData(int i) {
        if (i < 0 || i >= this.list.size()) {
            return null;
        }
        return this.list.get(i);
    }

    public int getListLength() {
        return this.list.size();
    }

    public void putAppData(DataApp value) {
        this.list.add(value);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
