/*
 * Turns a JSON response string into a RespDataTypelist. parse records the top-level "type". Only
 * when "list" exists and the type reads as the integer 0 does parseTypelist copy each array entry
 * into a DataType. Entries tagged English go to the English list and all others to the default
 * list. A second pass then gives each default entry the English name whose id matches. Errors are
 * printed and swallowed, so a failed parse leaves whatever was already added.
 */
package com.huawei.netinteractive;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonTypelist {
    private String jsonString;
    private RespDataTypelist typelistRespData;

    public ParseJsonTypelist(String jStr, RespDataTypelist data) {
        this.jsonString = jStr;
        this.typelistRespData = data;
    }

    private void parseTypelist(JSONArray array, RespDataTypelist data) {
        // English entries: id -> English name, applied to the default-language list afterwards
        Map<String, String> mapString = new HashMap();
        int iLength = array.length();
        for (int i = 0; i < iLength; i++) {
            // Each entry has its own try, so a bad entry is skipped and the loop moves on to the
            // next one.
            try {
                DataType dataType = new DataType();
                JSONObject objectList = array.getJSONObject(i);
                Iterator<String> setIter = objectList.keys();
                while (setIter.hasNext()) {
                    String key = setIter.next();
                    // Keys are matched ignoring case and read back with their own spelling; keys
                    // not listed here are ignored.
                    if (key.equalsIgnoreCase("name")) {
                        dataType.setName(objectList.getString(key));
                    } else if (key.equalsIgnoreCase("icon")) {
                        dataType.setIcon(objectList.getString(key));
                    } else if (key.equalsIgnoreCase("id")) {
                        dataType.setId(objectList.getString(key));
                    } else if (key.equalsIgnoreCase("type")) {
                        dataType.setType(objectList.getString(key));
                    } else if (key.equalsIgnoreCase("alias")) {
                        dataType.setAlias(objectList.getString(key));
                    }
                }
                if (objectList.has("language")) {
                    if (objectList.getString("language").equalsIgnoreCase("English")) {
                        data.putTypelistDataEn(dataType);
                        // Here "id" and "name" are read in lower case only, and the throw for a
                        // missing one comes after the entry is already in the English list. A
                        // repeated id keeps the last name.
                        mapString.put(objectList.getString("id"), objectList.getString("name"));
                    } else {
                        data.putTypelistData(dataType);
                    }
                } else {
                    data.putTypelistData(dataType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Walks the whole default list, including entries from earlier calls: an English {id "7",
        // name "Games"} sets nameEn "Games" on every default entry with id "7".
        try {
            int length = data.getListLength();
            for (int index = 0; index < length; index++) {
                DataType typeData = data.getTypelistData(index);
                if (mapString.containsKey(typeData.getId())) {
                    typeData.setNameEn(mapString.get(typeData.getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parse() {
        try {
            JSONObject appObject = new JSONObject(this.jsonString);
            if (appObject.has("type")) {
                this.typelistRespData.setType(appObject.getString("type"));
            }
            if (!appObject.has("list")) {
                return;
            }
            // If no type was ever set, Integer.valueOf gets null and throws, and the catch below
            // skips the list.
            if (Integer.valueOf(this.typelistRespData.getType()).intValue() == 0) {
                JSONArray listObject = appObject.getJSONArray("list");
                parseTypelist(listObject, this.typelistRespData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
