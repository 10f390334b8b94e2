/*
 * Parses a JSON app-list response into a RespDataAppList. parse reads the top-level totalPages,
 * count, type and list keys. parseType turns each list element into a DataApp and appends it to
 * the store. Keys are matched ignoring case, and unknown keys are skipped.
 */
package com.huawei.netinteractive;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJsonAppList {
    private String jsonString;
    private RespDataAppList typeRespData;

    public ParseJsonAppList(String jsonString, RespDataAppList typeRespData) {
        this.jsonString = jsonString;
        this.typeRespData = typeRespData;
    }

    /**
     * Keys are visited in the JSON object's own order. A malformed document or a wrongly typed
     * top-level value stops parsing there, leaving earlier fields set and later ones unset.
     */
    public void parse() {
        if (this.typeRespData != null && this.jsonString != null) {
            try {
                JSONObject object = new JSONObject(this.jsonString);
                Iterator<?> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.equalsIgnoreCase("totalPages")) {
                        this.typeRespData.setTotalPages(object.getInt(key));
                    } else if (key.equalsIgnoreCase("count")) {
                        this.typeRespData.setCount(object.getInt(key));
                    } else if (key.equalsIgnoreCase("type")) {
                        this.typeRespData.setType(object.getString(key));
                    } else if (key.equalsIgnoreCase("list")) {
                        parseType(object.getJSONArray(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each element is parsed in its own try block, so a bad entry is dropped while the others are
     * still added. For example, if the second of three entries has a non-numeric size, entries one
     * and three are kept. An entry with none of the known keys is still added as an empty DataApp.
     * stars and price are read as double and narrowed to float.
     */
    public void parseType(JSONArray jList) {
        int listLength = jList.length();
        for (int i = 0; i < listLength; i++) {
            try {
                DataApp appData = new DataApp();
                JSONObject object = jList.getJSONObject(i);
                Iterator<?> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.equalsIgnoreCase("comefrom")) {
                        appData.setComefrom(object.getString(key));
                    } else if (key.equalsIgnoreCase("downurl")) {
                        appData.setDownurl(object.getString(key));
                    } else if (key.equalsIgnoreCase("kindId")) {
                        appData.setKindId(object.getString(key));
                    } else if (key.equalsIgnoreCase("name")) {
                        appData.setName(object.getString(key));
                    } else if (key.equalsIgnoreCase("developer")) {
                        appData.setDeveloper(object.getString(key));
                    } else if (key.equalsIgnoreCase("stars")) {
                        appData.setStars((float) object.getDouble(key));
                    } else if (key.equalsIgnoreCase("comNum")) {
                        appData.setComNum(object.getInt(key));
                    } else if (key.equalsIgnoreCase("releaseDate")) {
                        appData.setReleaseDate(object.getString(key));
                    } else if (key.equalsIgnoreCase("price")) {
                        appData.setPrice((float) object.getDouble(key));
                    } else if (key.equalsIgnoreCase("id")) {
                        appData.setId(object.getString(key));
                    } else if (key.equalsIgnoreCase("size")) {
                        appData.setSize(object.getInt(key));
                    } else if (key.equalsIgnoreCase("url")) {
                        appData.setUrl(object.getString(key));
                    } else if (key.equalsIgnoreCase("downloads")) {
                        appData.setDownloads(object.getInt(key));
                    } else if (key.equalsIgnoreCase("versionCode")) {
                        appData.setVersionCode(object.getString(key));
                    } else if (key.equalsIgnoreCase("package")) {
                        appData.setPkg(object.getString(key));
                    } else if (key.equalsIgnoreCase("alias")) {
                        appData.setAlias(object.getString(key));
                    } else if (key.equalsIgnoreCase("icon")) {
                        appData.setIcon(object.getString(key));
                    }
                }
                this.typeRespData.putAppData(appData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
