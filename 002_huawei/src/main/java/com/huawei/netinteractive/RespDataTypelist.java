/*
 * Collects parsed DataType entries in two lists, one for the default language and one for English.
 * Only the default list can be read back, by index and length; listEn is written but has no reader
 * here.
 */
package com.huawei.netinteractive;

import java.util.ArrayList;
import java.util.List;

public class RespDataTypelist {
    private List<DataType> list = new ArrayList();
    private List<DataType> listEn = new ArrayList();
    private String type;

    public int getListLength() {
        try {
            return this.list.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getType() {
        return this.type;
    }

    /**
     * An index outside the list prints the error and returns null instead of throwing.
     */
    public DataType getTypelistData(int i) {
        try {
            return this.list.get(i);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putTypelistData(DataType value) {
        try {
            this.list.add(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putTypelistDataEn(DataType value) {
        try {
            this.listEn.add(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
