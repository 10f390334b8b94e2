/*
 * Rebuilds the launcher's home-screen layout and shared preferences from backup rows that arrive
 * through the launcher's content provider. getInitParamData reads the table name and the expected
 * row total from each recovery URI. The first time, it also loads the installed launcher
 * activities, the widget providers and the favorites column names. recoverData is then called once
 * per row. Favorites rows are trimmed to known columns, wrapped as icon, folder or widget
 * RecoverData and attached to a per-screen ScreenRecoverData or to a folder. When the last
 * expected row arrives, every screen is fitted to the current grid and bulk-inserted back.
 * Settings rows are buffered per preferences file and written when their count is reached.
 * prepareSettingsData does the reverse by dumping the shared_prefs XML into the settings table,
 * and restartLauncher clears most static state and then kills the process.
 */
package com.huawei.android.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LauncherDataRecover {
    public static final String TAG = "LauncherDataRecover ";
    static final String SHARED_PREFERENCES = "shared_prefs";
    static final String TAG_STRING = "string";
    static final String TAG_NAME = "name";
    static final String TAG_MAP = "map";
    static final String TAG_VALUE = "value";
    static final String TYPE_INT = "int";
    static final String TYPE_STRING = "string";
    static final String TYPE_BOOLEAN = "boolean";
    static final String TYPE_FLOAT = "float";
    static final String TYPE_LONG = "long";
    static final String TYPE_NULL = "";
    /**
     * Table named by the most recent recovery URI; recoverData branches on it, so getInitParamData
     * must run before the rows of a table are delivered.
     */
    static String recovingTableName;
    /**
     * Every activity that answered a MAIN/LAUNCHER query at init time; an icon whose intent
     * component is not in this list is dropped.
     */
    static List<ComponentName> allLauncherApps = new ArrayList();
    static HashMap<ComponentName, String> lableCache = new HashMap();
    /**
     * Keyed by the screen number for container -100 items and by abs(container) for containers
     * -101 and -102, so those two containers each get one pseudo-screen.
     */
    static SparseArray<ScreenRecoverData> screenDatas;
    /**
     * Favorites rows seen so far; reaching favoriteRecordsCnt marks the last row and triggers
     * resolveData.
     */
    static int favoritesCnt;
    static int settingsCnt;
    static RecoverDataComparator dataComparator;
    /**
     * Columns of the live favorites table; dataConvert strips any incoming key that is not listed
     * here.
     */
    static List<String> favoritesColumnNames;
    /**
     * Every accepted _id plus every id handed out by getNewDBId; new ids are always one above the
     * largest entry.
     */
    static List<Integer> dbIds;
    /**
     * Titles of recovered folders and of generated ones, scanned by getNewFolderName to number new
     * titles.
     */
    static List<String> folderNames;
    /**
     * Preferences file name mapped to (preference key mapped to row), buffered until all settings
     * rows have arrived.
     */
    static HashMap<String, HashMap<String, ContentValues>> settings;
    private static boolean hasInit;
    /**
     * Grid size recorded in the backup's LOCAL_CELL_CNT rows. It stays zero until
     * doNotRestoreItems reads them, and ScreenRecoverData.resolveData keeps the original positions
     * only when these match the current grid.
     */
    static int sRestoringCellCntX;
    static int sRestoringCellCntY;
    /**
     * Ensures the favorites layout is resolved once, either after the last favorites row or on the
     * first settings row, whichever comes first.
     */
    static boolean hasFavoritesRecoverd;
    /**
     * A value of -1 means no URI has set the total yet; only the first TOTALCNT seen for each
     * table is kept.
     */
    static int favoriteRecordsCnt;
    static int settingsRecordsCnt;

    static {
        favoritesColumnNames = new ArrayList();
        dbIds = new ArrayList();
        folderNames = new ArrayList();
        settings = new HashMap();
        hasFavoritesRecoverd = false;
        favoriteRecordsCnt = -1;
        settingsRecordsCnt = -1;
        screenDatas = new SparseArray();
        dataComparator = new RecoverDataComparator();
    }

    private LauncherDataRecover() {
    }

    /**
     * Stores the table name, and the row total for that table if it is still unset, then loads the
     * static lookup data the first time. Example: a favorites URI with TOTALCNT=12 sets
     * favoriteRecordsCnt to 12, and a later favorites URI with another total leaves it at 12. A
     * URI without TOTALCNT records 0, and a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public static void getInitParamData(Uri uri) {
        int limitInt = 0;
        LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri);
        String limit = uri.getQueryParameter("TOTALCNT");
        if (limit != null) {
            limitInt = Integer.parseInt(limit);
        }
        recovingTableName = args.table;
        if ("favorites".equals(recovingTableName)) {
            if (favoriteRecordsCnt == -1) {
                favoriteRecordsCnt = limitInt;
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("LauncherDataRecover checkRecoverURI invoked,recovingTableName = " + recovingTableName + " favoriteRecordsCnt = " + favoriteRecordsCnt);
                }
            }
        } else if ("settings".equals(recovingTableName) && settingsRecordsCnt == -1) {
            settingsRecordsCnt = limitInt;
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover checkRecoverURI invoked,recovingTableName = " + recovingTableName + " settingsRecordsCnt = " + settingsRecordsCnt);
            }
        }
        // The expensive package and provider queries run once per run; resetStaticData clears
        // hasInit so the next recovery reloads them.
        if (!hasInit) {
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover initStaticData begin hasInit = " + hasInit);
            }
            initStaticData(LauncherApplication.getActiveInstance());
            hasInit = true;
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover initStaticData end hasInit = " + hasInit);
            }
        }
    }

    /**
     * Handles one backup row. A favorites row is counted, validated and attached to its parent.
     * When the count equals the expected total, every screen is resolved and written out; for a
     * total of 3, the third row triggers this. Because the test uses ==, a total of 0 never fires
     * from this branch, and resolution then happens on the first settings row instead.
     */
    public static void recoverData(ContentValues values) {
        if ("favorites".equals(recovingTableName)) {
            favoritesCnt++;
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover recoving TABLE_FAVORITES's recorder " + favoritesCnt + "/" + favoriteRecordsCnt);
            }
            RecoverData result = validateData(values);
            if (result != null) {
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("LauncherDataRecover addData TABLE_FAVORITES's recorder " + favoritesCnt + "/" + favoriteRecordsCnt);
                    LogHelper.i("LauncherDataRecover " + result.toString());
                }
                addData(result);
            }
            if (favoritesCnt == favoriteRecordsCnt) {
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("LauncherDataRecover resolveData begin");
                }
                resolveData();
                hasFavoritesRecoverd = true;
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("LauncherDataRecover resolveData end");
                }
            }
        } else if ("settings".equals(recovingTableName)) {
            // A settings row that arrives before the favorites finished forces the layout to be
            // resolved and persisted first, and only once.
            if (!hasFavoritesRecoverd) {
                resolveData();
                hasFavoritesRecoverd = true;
            }
            recoverSettings(values);
        }
    }

    /**
     * Buffers one preference row under its file and key, so a repeated key replaces the earlier
     * row. Once settingsCnt reaches settingsRecordsCnt, the local-only entries are adjusted, then
     * each buffered file is wiped and rewritten with typed puts. Example: {type "int", name "a",
     * value "5"} becomes putInt("a", 5). Rows of any other type are skipped, and a malformed
     * number makes the parse throw.
     */
    private static void recoverSettings(ContentValues values) {
        String tag = values.getAsString("filename");
        String nameKey = values.getAsString("name");
        if (!settings.containsKey(tag)) {
            HashMap<String, ContentValues> classSettings = new HashMap();
            classSettings.put(nameKey, values);
            settings.put(tag, classSettings);
        } else {
            settings.get(tag).put(nameKey, values);
        }
        settingsCnt++;
        if (settingsCnt >= settingsRecordsCnt) {
            doNotRestoreItems();
            // The counter restarts at zero so that a later batch of rows is counted afresh.
            settingsCnt = 0;
            Set<String> fileNames = settings.keySet();
            for (String fileName : fileNames) {
                Iterator<ContentValues> iterator = settings.get(fileName).values().iterator();
                SharedPreferences.Editor editor = LauncherApplication.getActiveInstance().getSharedPreferences(fileName, 0).edit();
                // Clearing and committing first removes keys that the backup does not contain, so
                // the file ends up holding only the restored entries.
                editor.clear();
                editor.commit();
                while (iterator.hasNext()) {
                    ContentValues value = (ContentValues) iterator.next();
                    String type = value.getAsString("type");
                    nameKey = value.getAsString("name");
                    String valueString = value.getAsString("value");
                    if (TYPE_INT.equals(type)) {
                        editor.putInt(nameKey, Integer.parseInt(valueString));
                    } else if ("boolean".equals(type)) {
                        editor.putBoolean(nameKey, Boolean.valueOf(valueString).booleanValue());
                    } else if (TYPE_LONG.equals(type)) {
                        editor.putLong(nameKey, Long.parseLong(valueString));
                    } else if (TYPE_FLOAT.equals(type)) {
                        editor.putFloat(nameKey, Float.parseFloat(valueString));
                    } else if ("string".equals(type)) {
                        // A string row without a value is written as the empty string rather than
                        // as null.
                        String tempValue = valueString;
                        if (tempValue == null) {
                            tempValue = TYPE_NULL;
                        }
                        editor.putString(nameKey, tempValue);
                    }
                }
                editor.commit();
            }
            settings.clear();
        }
    }

    /**
     * Pulls the LOCAL_CELL_CNT pseudo-file out of the buffer so it is never written as
     * preferences, and keeps its cellCntX and cellCntY values as the backup's grid size. It then
     * reconciles the orientation flag.
     */
    private static void doNotRestoreItems() {
        if (settings.containsKey("LOCAL_CELL_CNT")) {
            HashMap<String, ContentValues> tmpMap = (HashMap) settings.remove("LOCAL_CELL_CNT");
            if (tmpMap != null) {
                ContentValues xItem = (ContentValues) tmpMap.get("cellCntX");
                if (xItem != null) {
                    sRestoringCellCntX = xItem.getAsInteger(TAG_VALUE).intValue();
                }
            }
            if (!(tmpMap == null || ((ContentValues) tmpMap.get("cellCntY")) == null)) {
                sRestoringCellCntY = ((ContentValues) tmpMap.get("cellCntY")).getAsInteger(TAG_VALUE).intValue();
            }
            LogHelper.i("LauncherDataRecover the restoring cellCnt = [" + sRestoringCellCntX + "," + sRestoringCellCntY + "]");
        }
        doNotRestoreOrientaionEnableItem();
    }

    /**
     * Makes ORIENTATION_ENABLED follow the device's current value. If the device currently has it
     * true, a restored false is flipped to true, and a missing entry is inserted as true. If the
     * device has it false or unset, the restored entry is removed, so the rewritten file leaves
     * the key out. Nothing happens when the backup has no LAUNCHER_SETTINGS file.
     */
    private static void doNotRestoreOrientaionEnableItem() {
        SharedPreferences sp = LauncherApplication.getActiveInstance().getSharedPreferences("LAUNCHER_SETTINGS", 0);
        if (settings.containsKey("LAUNCHER_SETTINGS")) {
            HashMap<String, ContentValues> tempMap = (HashMap) settings.get("LAUNCHER_SETTINGS");
            if (tempMap.containsKey("ORIENTATION_ENABLED")) {
                ContentValues localItem = (ContentValues) tempMap.get("ORIENTATION_ENABLED");
                if (sp.getBoolean("ORIENTATION_ENABLED", false)) {
                    ContentValues value;
                    if (!localItem.getAsBoolean(TAG_VALUE).booleanValue()) {
                        LogHelper.i(TAG, "Modify the restore item ORIENTATION_ENABLED to be true ");
                        value = (ContentValues) tempMap.get("ORIENTATION_ENABLED");
                        value.put(TAG_VALUE, Boolean.valueOf(true));
                    }
                } else {
                    LogHelper.i(TAG, "Remove the restore item data ", "ORIENTATION_ENABLED");
                    settings.get("LAUNCHER_SETTINGS").remove("ORIENTATION_ENABLED");
                }
            } else if (sp.getBoolean("ORIENTATION_ENABLED", false)) {
                LogHelper.i(TAG, "Insert the ORIENTATION_ENABLED item into restore data");
                ContentValues orientationItem = new ContentValues();
                orientationItem.put("filename", "LAUNCHER_SETTINGS");
                orientationItem.put("type", "boolean");
                orientationItem.put("name", "ORIENTATION_ENABLED");
                orientationItem.put(TAG_VALUE, Boolean.valueOf(sp.getBoolean("ORIENTATION_ENABLED", false)));
                ((HashMap) settings.get("LAUNCHER_SETTINGS")).put("ORIENTATION_ENABLED", orientationItem);
            }
        }
    }

    /**
     * Snapshots every shared_prefs XML file as settings-table rows. It starts with two
     * LOCAL_CELL_CNT rows holding the current workspace grid, then adds one row per preference
     * element. The parser events are START_TAG (2), END_TAG (3), TEXT (4) and END_DOCUMENT (1). A
     * start tag other than map opens a row with its name and value attributes, a string tag's text
     * supplies the value, and the closing tag stores the row. The file name minus four characters,
     * the ".xml" suffix, becomes the row's filename. A missing directory returns an empty array,
     * and an exception stops at the rows gathered so far.
     */
    private static ContentValues[] getSettings() {
        File[] files = new File(LauncherApplication.getActiveInstance().getFilesDir().getParent() + "/" + "shared_prefs").listFiles();
        if (files == null) {
            return new ContentValues[0];
        }
        XmlPullParser parser = Xml.newPullParser();
        List<ContentValues> list = new ArrayList();
        int[] cntXY = ScreenRecoverData.getCellCnt();
        list.add(getLocalCellInfo("cellCntX", cntXY[0]));
        list.add(getLocalCellInfo("cellCntY", cntXY[1]));
        InputStream in = null;
        try {
            int length = files.length;
            for (int i = 0; i < length; i++) {
                File file = files[i];
                String tag = file.getName();
                in = new FileInputStream(file);
                parser.setInput(in, null);
                String type = null;
                ContentValues curValue = null;
                int event = parser.getEventType();
                // Event 1 is END_DOCUMENT, so the loop reads the whole file.
                while (event != 1) {
                    switch (event) {
                        case 2:
                            type = parser.getName();
                            if (!"map".equals(type)) {
                                curValue = new ContentValues();
                                // Example: a file named LAUNCHER_SETTINGS.xml gives the filename
                                // LAUNCHER_SETTINGS, which recoverSettings later passes back to
                                // getSharedPreferences.
                                curValue.put("filename", tag.substring(0, tag.length() - 4));
                                curValue.put("type", type);
                                int count = parser.getAttributeCount();
                                for (int index = 0; index < count; index++) {
                                    String attrName = parser.getAttributeName(index);
                                    if ("name".equals(attrName)) {
                                        curValue.put("name", parser.getAttributeValue(index));
                                    } else if (TAG_VALUE.equals(attrName)) {
                                        curValue.put(TAG_VALUE, parser.getAttributeValue(index));
                                    }
                                }
                            }
                            break;
                        case 3:
                            if (!"map".equals(parser.getName())) {
                                list.add(curValue);
                            }
                            // Resetting type after every closing tag means whitespace text between
                            // elements is not taken as a string value.
                            type = TYPE_NULL;
                            break;
                        case 4:
                            if ("string".equals(type) && curValue != null) {
                                curValue.put(TAG_VALUE, parser.getText());
                                // Only the first text chunk inside a string element is kept,
                                // because type is reset right after it.
                                type = TYPE_NULL;
                            }
                            break;
                        default:
                            break;
                    }
                    event = parser.next();
                }
                if (in != null) {
                    in.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Detaching the input lets the parser release the file's reader; this is skipped
                // for resource parsers.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ContentValues[] result = new ContentValues[list.size()];
        for (int n = 0; n < list.size(); n++) {
            result[n] = (ContentValues) list.get(n);
        }
        return result;
    }

    private static ContentValues getLocalCellInfo(String name, int value) {
        ContentValues item = new ContentValues();
        item.put("filename", "LOCAL_CELL_CNT");
        item.put("type", TYPE_INT);
        item.put("name", name);
        item.put(TAG_VALUE, Integer.valueOf(value));
        return item;
    }

    /**
     * Runs only for the settings table. It flushes the in-memory settings to disk first so the
     * snapshot is current. It then deletes the existing rows at the URI before bulk-inserting the
     * snapshot, so stale rows do not mix with the new ones.
     */
    public static void prepareSettingsData(Uri uri) {
        if ("settings".equals(new LauncherProvider.SqlArguments(uri).table)) {
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover prepareSettingsData is invoked,insert settings data in db begin");
            }
            LauncherApplication app = LauncherApplication.getActiveInstance();
            app.getSettings().save();
            ContentValues[] settingsArray = getSettings();
            app.getContentResolver().delete(uri, null, null);
            int insertCnt = app.getContentResolver().bulkInsert(LauncherSettings.Settings.CONTENT_URI, settingsArray);
            if (insertCnt <= 0 && LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover prepareSettingsData is invoked,insert settings data in db end ,data's cnt = " + insertCnt);
            }
        }
    }

    /**
     * Returns the counters, flags and lookup lists to their starting values so a later recovery
     * starts fresh. screenDatas, settings and the folder tables inside FolderRecoverData are not
     * touched here.
     */
    public static void resetStaticData() {
        allLauncherApps.clear();
        WidgetRecoverData.resetWidgetStaticData();
        hasInit = false;
        favoritesColumnNames.clear();
        lableCache.clear();
        favoriteRecordsCnt = -1;
        settingsRecordsCnt = -1;
        favoritesCnt = 0;
        settingsCnt = 0;
        hasFavoritesRecoverd = false;
        dbIds.clear();
        folderNames.clear();
        sRestoringCellCntX = 0;
        sRestoringCellCntY = 0;
    }

    /**
     * Adjusts the hotseat width and resets state on the calling thread. A background thread then
     * waits five seconds and kills the current process, so the caller returns immediately and the
     * launcher restarts with the restored data.
     */
    public static void restartLauncher() {
        finishRecover();
        resetStaticData();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }

    /**
     * Raises HOTSEAT_CELLCOUNTX when the recovered hotseat holds more items than the stored width,
     * which defaults to 4; for example, 5 items against 4 writes 5. The value is never lowered,
     * and nothing happens when no hotseat items were recovered.
     */
    private static void finishRecover() {
        // the hotseat is stored under screen index abs(-101)
        ScreenRecoverData hotseat = getScreenRecoverData(Math.abs(-101));
        if (hotseat == null) {
            LogHelper.w("LauncherDataRecover hotseat is null finish recover");
            return;
        }
        SharedPreferences sp = LauncherApplication.getActiveInstance().getSharedPreferences("LAUNCHER_SETTINGS", 0);
        if (hotseat.usedCellCnt > sp.getInt("HOTSEAT_CELLCOUNTX", 4)) {
            sp.edit().putInt("HOTSEAT_CELLCOUNTX", hotseat.usedCellCnt).commit();
        }
    }

    /**
     * Loads the per-run lookups: the folder capacity from resources, every launcher activity, the
     * widget providers and the favorites column names. If the query fails, the column list keeps
     * its previous contents; if that list is empty, dataConvert does no filtering.
     */
    static void initStaticData(Context context) {
        FolderRecoverData.maxItemsCnt = context.getResources().getInteger(R.integer.folder_max_num_items);
        Intent mainIntent = new Intent();
        mainIntent.setAction("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> launcherActivities = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        allLauncherApps.clear();
        lableCache.clear();
        for (ResolveInfo resolveInfo : launcherActivities) {
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            ComponentName mCompName = new ComponentName(packageName, className);
            allLauncherApps.add(mCompName);
        }
        WidgetRecoverData.initWidgetStaticData();
        Uri uri = LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION;
        Cursor c = null;
        try {
            c = LauncherApplication.getActiveInstance().getContentResolver().query(uri, null, null, null, null);
            if (c != null) {
                String[] columnNames = c.getColumnNames();
                favoritesColumnNames.clear();
                for (String columnName : columnNames) {
                    favoritesColumnNames.add(columnName);
                }
            }
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover favoritesColumnNames = " + favoritesColumnNames.toString());
            }
        } catch (Exception e) {
            LogHelper.e("LauncherDataRecover LauncherDataRecover initStaticData: query db error");
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Resolves and then persists each screen in ascending key order; each screen is fitted to the
     * grid before its rows are inserted.
     */
    public static void resolveData() {
        int screenCnt = screenDatas.size();
        for (int index = 0; index < screenCnt; index++) {
            ScreenRecoverData data = (ScreenRecoverData) screenDatas.valueAt(index);
            data.resolveData();
            data.persistData();
        }
    }

    /**
     * Trims the row to known columns and chooses the wrapper by itemType: 0 and 1 are icons, 2 and
     * 3 are folders, and 4, 1000, 1001 and 1002 are widgets. Any other type, or a wrapper whose
     * validateData fails, gives null and the row is dropped. A row without itemType makes intValue
     * throw NullPointerException.
     */
    public static RecoverData validateData(ContentValues values) {
        RecoverData result = null;
        ContentValues newValues = dataConvert(values);
        switch (newValues.getAsInteger("itemType").intValue()) {
            case 0:
            case 1:
                result = new IconRecoverData(newValues);
                break;
            case 2:
            case 3:
                result = new FolderRecoverData(newValues);
                break;
            case 4:
            case 1000:
            case 1001:
            case 1002:
                result = new WidgetRecoverData(newValues);
                break;
        }
        if (result == null || !result.validateData()) {
            return null;
        }
        return result;
    }

    /**
     * Linear search using Utilities.isSameComponentName; it is false whenever the activity list is
     * empty.
     */
    public static boolean containComponent(ComponentName component) {
        if (allLauncherApps.size() >= 1) {
            for (ComponentName item : allLauncherApps) {
                if (Utilities.isSameComponentName(item, component)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ScreenRecoverData getScreenRecoverData(int index) {
        return (ScreenRecoverData) screenDatas.get(index);
    }

    public static void addData(RecoverData data) {
        data.addToParent();
        addId((int) data.id);
        if (LogHelper.HWDEBUG) {
            LogHelper.i("LauncherDataRecover addData data: " + data.toString());
        }
    }

    /**
     * The first ScreenRecoverData registered for a screen number wins; later ones for the same
     * number are ignored.
     */
    public static void addScreenRecoverData(ScreenRecoverData data) {
        if (screenDatas.get(data.screen) == null) {
            screenDatas.put(data.screen, data);
        }
    }

    public static void addId(int id) {
        dbIds.add(Integer.valueOf(id));
    }

    /**
     * Sorts the recorded ids, returns the largest plus one and records it, so repeated calls give
     * increasing ids. Example: ids {3, 7, 5} give 8, and the next call gives 9. At least one id
     * must already be recorded.
     */
    public static int getNewDBId() {
        Collections.sort(dbIds);
        int newId = ((Integer) dbIds.get(dbIds.size() - 1)).intValue() + 1;
        dbIds.add(Integer.valueOf(newId));
        return newId;
    }

    public static void addFolderName(String title) {
        folderNames.add(title);
    }

    /**
     * A null title, or one containing "folder_title=", gets the next numbered title above the
     * highest number among recorded numbered titles, or 1 if there is none. Example: recorded
     * "folder_title=2" and "folder_title=5" give "folder_title=6". A title containing "++++" is
     * reused as it is, and any other title gets "2" appended, so "Games" becomes "Games2". Every
     * result is recorded.
     */
    public static String getNewFolderName(String oldName) {
        String folderName;
        if (oldName == null || oldName.indexOf("folder_title=") >= 0) {
            int maxNum = -1;
            for (String item : folderNames) {
                if (item.indexOf("folder_title=") >= 0) {
                    String[] str = item.split("=");
                    if (str.length > 1) {
                        // The text after the first '=' must be an integer, or parseInt throws.
                        int num = Integer.parseInt(str[1].trim());
                        if (num > maxNum) {
                            maxNum = num;
                        }
                    }
                }
            }
            if (maxNum == -1) {
                maxNum = 1;
            } else {
                maxNum++;
            }
            folderName = "folder_title=" + maxNum;
        } else if (oldName.indexOf("++++") >= 0) {
            folderName = oldName;
        } else {
            folderName = oldName + "2";
        }
        folderNames.add(folderName);
        return folderName;
    }

    /**
     * True only when the RECOVER query parameter is exactly "true".
     */
    public static boolean checkRecoverURI(Uri uri) {
        String recovering = uri.getQueryParameter("RECOVER");
        if (recovering == null || !"true".equals(recovering)) {
            return false;
        }
        return true;
    }

    /**
     * Edits and returns the same ContentValues. Keys are gathered first and removed afterwards,
     * which avoids changing the key set while iterating it. An empty column list leaves the row
     * unchanged.
     */
    public static ContentValues dataConvert(ContentValues values) {
        if (!(favoritesColumnNames == null || favoritesColumnNames.size() == 0)) {
            List<String> names = new ArrayList();
            for (String keyItem : values.keySet()) {
                if (!favoritesColumnNames.contains(keyItem)) {
                    names.add(keyItem);
                }
            }
            if (names.size() > 0) {
                for (String item : names) {
                    values.remove(item);
                }
            }
        }
        return values;
    }

    /**
     * Icon rows of type 0 or 1. Type 1 is accepted as it is, while type 0 must have an intent
     * whose explicit component is among the installed launcher activities.
     */
    static class IconRecoverData extends RecoverData {
        public IconRecoverData(ContentValues values) {
            super(values);
        }

        public void addToParent() {
            super.addToParent();
        }

        public boolean validateData() {
            if (this.itemType == 1 || this.itemType == 0) {
                if (this.itemType == 1) {
                    return true;
                }
                try {
                    ComponentName component = Intent.parseUri(this.intent, 0).getComponent();
                    if (component == null) {
                        return false;
                    }
                    if (LauncherDataRecover.containComponent(component)) {
                        return true;
                    }
                    LogHelper.i("LauncherDataRecover IconDataRecover validate failed intent = " + this.intent);
                    return false;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    LogHelper.e("LauncherDataRecover IconDataRecover validate failed intent = " + this.intent);
                    return false;
                }
            }
            return false;
        }

        /**
         * Turns this icon into the anchor of a new folder. The folder is built from a copy of this
         * icon's values, takes over the icon's parent and position, and gets a fresh id and a
         * generated title. This icon is then put at the front of the list, and the whole list
         * becomes the folder's children. The caller's list is modified. An empty or null list
         * returns null.
         */
        public FolderRecoverData makeNewFolder(List<IconRecoverData> lists) {
            if (lists == null || lists.size() < 1) {
                LogHelper.e("LauncherDataRecover makeNewFolder error ");
                return null;
            }
            FolderRecoverData folder = new FolderRecoverData(new ContentValues(this.values));
            folder.parent = this.parent;
            this.parent = folder;
            updateFolderValues(folder);
            lists.add(0, this);
            addIconsIntoNewFolder(folder, lists);
            return folder;
        }

        public void addIconsIntoNewFolder(FolderRecoverData mFolder, List<IconRecoverData> iconList) {
            for (RecoverData icon : iconList) {
                icon.parent = mFolder;
                updateIconForFolder(icon, mFolder.id);
                mFolder.addChild(icon);
            }
        }

        /**
         * Makes the copied row a folder row of type 2 with an empty intent, at this icon's
         * container, screen and cell.
         */
        private void updateFolderValues(RecoverData parentData) {
            if (parentData != null) {
                String name = LauncherDataRecover.getNewFolderName(null);
                parentData.id = (long) LauncherDataRecover.getNewDBId();
                parentData.title = name;
                parentData.intent = LauncherDataRecover.TYPE_NULL;
                parentData.container = this.container;
                parentData.screen = this.screen;
                parentData.cellX = this.cellX;
                parentData.cellY = this.cellY;
                parentData.itemType = 2;
                parentData.updateValues();
            }
        }

        /**
         * Moves the given icon into the folder with that id, at screen 0. Its cell is reset to 0,0
         * only while this icon's own container is negative. In addIconsIntoNewFolder the anchor
         * comes first, so after it has been moved the check sees the folder id instead.
         */
        public void updateIconForFolder(RecoverData iData, long id) {
            if (iData != null) {
                if (this.container < 0) {
                    iData.cellX = 0;
                    iData.cellY = 0;
                }
                iData.container = (int) id;
                iData.screen = 0;
                iData.updateValues();
            }
        }
    }

    /**
     * Folder row with its own child grid. The result field records the outcome of resolveData: 0
     * normal, 1 split into sibling folders, 2 empty and 3 replaced by its only icon. The static
     * tables index folders by id and hold icons whose folder row has not arrived yet.
     */
    static class FolderRecoverData extends RecoverData {
        public static final int RESULT_EMPTY = 2;
        public static final int RESULT_HASSLIBING = 1;
        public static final int RESULT_NORMAL = 0;
        public static final int RESULT_REPLACED = 3;
        /**
         * Folder capacity, read from resources in initStaticData; the split and overflow sums
         * divide by it.
         */
        static int maxItemsCnt;
        static SparseArray<FolderRecoverData> folderDatas;
        static SparseArray<List<IconRecoverData>> iconDataInFolder;
        int cellCntX;
        int cellCntY;
        List<IconRecoverData> children;
        IconRecoverData replaceFolderIcon;
        int result;
        List<FolderRecoverData> sliblings;

        static {
            folderDatas = new SparseArray();
            iconDataInFolder = new SparseArray();
        }

        public FolderRecoverData(ContentValues values) {
            super(values);
            this.result = 0;
            this.children = new ArrayList();
            this.sliblings = new ArrayList();
            LauncherApplication app = LauncherApplication.getActiveInstance();
            this.cellCntX = app.getResources().getInteger(R.integer.folder_max_count_x);
            this.cellCntY = app.getResources().getInteger(R.integer.folder_max_count_y);
        }

        /**
         * The first folder registered under an id wins.
         */
        public static void addFolderRecoverData(FolderRecoverData data) {
            if (folderDatas.get((int) data.id) == null) {
                folderDatas.put((int) data.id, data);
            }
        }

        public static FolderRecoverData getFolderRecoverData(int id) {
            return (FolderRecoverData) folderDatas.get(id);
        }

        /**
         * Keys the waiting icon by its container, which is the id of the folder it belongs to;
         * non-icons are ignored.
         */
        public static void addIconDataInFolder(RecoverData data) {
            if (data instanceof IconRecoverData) {
                IconRecoverData iData = (IconRecoverData) data;
                int key = data.container;
                List<IconRecoverData> datas = (List) iconDataInFolder.get(key);
                if (datas != null) {
                    datas.add(iData);
                    return;
                }
                datas = new ArrayList();
                datas.add(iData);
                iconDataInFolder.put(key, datas);
            }
        }

        public static List<IconRecoverData> getDatasInFolderAt(int id) {
            return (List) iconDataInFolder.get(id);
        }

        public void addToParent() {
            super.addToParent();
        }

        public boolean equals(Object o) {
            return super.equals(o);
        }

        public int hashCode() {
            return super.hashCode();
        }

        public boolean validateData() {
            return true;
        }

        /**
         * An empty folder is marked 2 so the screen removes it. Otherwise the children are sorted
         * by position, overflow beyond maxItemsCnt moves into sibling folders, and a folder left
         * with one child is replaced by that child.
         */
        public void resolveData() {
            int size = this.children.size();
            if (size == 0) {
                this.result = 2;
                return;
            }
            sortChildren();
            makeSiblingFolders();
            replaceByIcon();
        }

        /**
         * The single child inherits the folder's container, cell, screen and parent. preHandleData
         * then removes the folder and adds this icon to the screen in its place.
         */
        private void replaceByIcon() {
            if (this.children.size() == 1) {
                IconRecoverData child = (IconRecoverData) this.children.get(0);
                child.container = this.container;
                child.cellX = this.cellX;
                child.cellY = this.cellY;
                child.screen = this.screen;
                child.parent = this.parent;
                child.updateValues();
                this.result = 3;
                this.replaceFolderIcon = child;
            }
        }

        public void addChild(RecoverData data) {
            if (data instanceof IconRecoverData) {
                this.children.add((IconRecoverData) data);
            }
        }

        public void sortChildren() {
            if (this.children.size() > 1) {
                Collections.sort(this.children, LauncherDataRecover.dataComparator);
            }
        }

        /**
         * Example with maxItemsCnt 9 and 21 children: 12 overflow, so ceil(12/9) = 2 siblings. The
         * first sibling takes 9 icons by repeatedly removing index 9, and the second takes the
         * remaining 3, leaving 9 here. A sibling that would hold one icon is replaced by that
         * icon, which keeps the sibling's id and goes straight to the parent screen. The other
         * siblings set result 1 and are resolved in turn.
         */
        private void makeSiblingFolders() {
            int maxLength = this.children.size();
            int siblingCnt = maxLength - maxItemsCnt;
            if (siblingCnt > 0) {
                this.sliblings.clear();
                int sliblingFolderCnt = (int) Math.ceil(((double) siblingCnt) / ((double) maxItemsCnt));
                for (int index = 0; index < sliblingFolderCnt; index++) {
                    ContentValues sliblingValues = new ContentValues(this.values);
                    int sliblingId = LauncherDataRecover.getNewDBId();
                    String title = LauncherDataRecover.getNewFolderName(this.title);
                    sliblingValues.put("_id", Integer.valueOf(sliblingId));
                    sliblingValues.put("title", title);
                    FolderRecoverData sliblingFolder = new FolderRecoverData(sliblingValues);
                    int position = maxItemsCnt * (index + 1);
                    int count = 0;
                    while (position < maxLength && count < maxItemsCnt) {
                        // Removing at index maxItemsCnt each time shifts the next overflow icon
                        // into that slot, so the first maxItemsCnt children stay in this folder.
                        IconRecoverData child = (IconRecoverData) this.children.remove(maxItemsCnt);
                        child.parent = sliblingFolder;
                        child.updateIconForFolder(child, sliblingId);
                        sliblingFolder.addChild(child);
                        position++;
                        count++;
                    }
                    if (sliblingFolder.children.size() == 1) {
                        sliblingFolder.parent = this.parent;
                        sliblingFolder.replaceByIcon();
                        sliblingFolder.replaceFolderIcon.id = sliblingFolder.id;
                        sliblingFolder.replaceFolderIcon.updateValues();
                        this.parent.addChild(sliblingFolder.replaceFolderIcon);
                    } else {
                        this.result = 1;
                        this.sliblings.add(sliblingFolder);
                    }
                }
                for (RecoverData siblingData : this.sliblings) {
                    siblingData.parent = this.parent;
                    siblingData.refreshOrderFactor();
                    siblingData.resolveData();
                }
            }
        }

        /**
         * Lays the children out row by row in the folder's own grid; each child takes the first
         * free cell. A child that finds no free cell keeps its old cell.
         */
        public void mapDataToCellLayout() {
            boolean[][] occupied = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{this.cellCntY, this.cellCntX});
            for (IconRecoverData child : this.children) {
                child.updatePosition(occupied);
            }
        }

        public int getCellCntX() {
            return this.cellCntX;
        }

        public int getCellCntY() {
            return this.cellCntY;
        }

        /**
         * Adopts icons that were read before this folder row, fixing their parent and order.
         * Clearing the waiting list makes sure they are adopted only once.
         */
        public void addChildInFolder() {
            List<IconRecoverData> tempList = getDatasInFolderAt((int) this.id);
            if (tempList != null) {
                for (IconRecoverData child : tempList) {
                    child.parent = this;
                    child.refreshOrderFactor();
                }
                this.children.addAll(tempList);
                tempList.clear();
            }
        }
    }

    /**
     * Orders items by orderFactor, which combines screen, row and column. Ties fall back to cellY,
     * then cellX, then id. Equal objects compare as 0, and a pair whose first id is not smaller
     * returns 1.
     */
    static class RecoverDataComparator implements Comparator<RecoverData>, Serializable {
        private static final long serialVersionUID = 1;

        RecoverDataComparator() {
        }

        public int compare(RecoverData data1, RecoverData data2) {
            if (data1.equals(data2)) {
                return 0;
            }
            if (data1.orderFactor < data2.orderFactor) {
                return -1;
            }
            if (data1.orderFactor > data2.orderFactor) {
                return 1;
            }
            if (data1.cellY < data2.cellY) {
                return -1;
            }
            if (data1.cellY > data2.cellY) {
                return 1;
            }
            if (data1.cellX < data2.cellX) {
                return -1;
            }
            if (data1.cellX > data2.cellX) {
                return 1;
            }
            if (data1.id < data2.id) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * One screen's grid. The hotseat key abs(-101) is 5 by 1, and every other screen uses the
     * workspace resource size. Items are kept both in per-kind lists and in children, in insertion
     * order. The used-cell counters count an icon or folder as 1 and a widget as its spanXY.
     */
    static class ScreenRecoverData implements IDataRecover {
        int cellCountX;
        int cellCountY;
        List<RecoverData> children;
        List<IconRecoverData> icons;
        int screen;
        boolean hasSortWidgets;
        int usedCellCnt;
        List<WidgetRecoverData> widgets;
        List<FolderRecoverData> folders;
        int widgetUsedCellCnt;
        int folderUsedCellCnt;
        int iconUsedCellCnt;
        boolean hasSortFolders;

        public ScreenRecoverData(int currentScreen) {
            this.children = new ArrayList();
            this.icons = new ArrayList();
            this.folders = new ArrayList();
            this.widgets = new ArrayList();
            this.screen = currentScreen;
            if (currentScreen == Math.abs(-101)) {
                this.cellCountX = 5;
                this.cellCountY = 1;
                return;
            }
            int[] xyCnt = getCellCnt();
            this.cellCountX = xyCnt[0];
            this.cellCountY = xyCnt[1];
        }

        public static int[] getCellCnt() {
            int[] xyCnt = new int[2];
            xyCnt[0] = LauncherApplication.getActiveInstance().getResources().getInteger(R.integer.workspace_cell_count_X);
            xyCnt[1] = LauncherApplication.getActiveInstance().getResources().getInteger(R.integer.workspace_cell_count_Y);
            return xyCnt;
        }

        public void addChild(RecoverData data) {
            if (data instanceof FolderRecoverData) {
                this.folders.add((FolderRecoverData) data);
                this.folderUsedCellCnt++;
            } else if (data instanceof WidgetRecoverData) {
                WidgetRecoverData wData = (WidgetRecoverData) data;
                this.widgets.add(wData);
                this.widgetUsedCellCnt += wData.spanXY;
            } else {
                this.icons.add((IconRecoverData) data);
                this.iconUsedCellCnt++;
            }
            this.children.add(data);
            this.usedCellCnt = ((this.iconUsedCellCnt + this.folderUsedCellCnt) + this.widgetUsedCellCnt) + 0;
        }

        public void addToParent() {
        }

        /**
         * True only when the span fits inside the grid from the given cell and every covered cell
         * is free; a null grid gives false. Example: on a 4-wide grid, cell 3 with spanX 2 ends at
         * 5 > 4, so it returns false.
         */
        public boolean creatArea(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
            if (occupied != null) {
                int endY = cellY + spanY;
                int endX = cellX + spanX;
                if (endY <= getCellCntY() && endX <= getCellCntX()) {
                    for (int y = cellY; y < endY; y++) {
                        for (int x = cellX; x < endX; x++) {
                            if (occupied[y][x]) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        public FolderRecoverData findFolderById(long id) {
            for (FolderRecoverData data : this.folders) {
                if (data.id == id) {
                    return data;
                }
            }
            return null;
        }

        public int getCellCntX() {
            return this.cellCountX;
        }

        public int getCellCntY() {
            return this.cellCountY;
        }

        /**
         * Walks children in order, keeping each widget at its stored cell when the whole area is
         * free, and giving other items the first free cell. When a widget's top-left cell is
         * already taken, the owner is looked up. With no owner, the widget is dropped and the
         * layout redone. If the owner is a single cell and the widget is larger, the widget moves
         * ahead of it and the layout is redone. Otherwise, or when the area runs outside the grid
         * or overlaps, the layout falls back to mapDataToCellLayout2.
         */
        public void mapDataToCellLayout() {
            boolean isNeedClearArea = false;
            boolean isNeedMoveWidget = false;
            RecoverData swapData = null;
            boolean[][] occupied = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{this.cellCountY, this.cellCountX});
            for (RecoverData child : this.children) {
                if (child instanceof WidgetRecoverData) {
                    if (occupied[child.cellY][child.cellX]) {
                        isNeedMoveWidget = true;
                        swapData = child;
                        break;
                    } else if (creatArea(occupied, child.cellX, child.cellY, child.spanX, child.spanY)) {
                        child.updatePosition(occupied);
                    } else {
                        isNeedClearArea = true;
                        break;
                    }
                } else {
                    child.updatePosition(occupied);
                }
                if (child instanceof FolderRecoverData) {
                    ((FolderRecoverData) child).mapDataToCellLayout();
                }
            }
            if (isNeedMoveWidget) {
                RecoverData temp = findChildAtPosition(swapData.cellX, swapData.cellY);
                if (temp == null) {
                    removeChild(swapData);
                    mapDataToCellLayout();
                } else if (temp.spanX * temp.spanY == 1 && swapData.spanX * swapData.spanY > 1) {
                    // move the larger widget ahead of the single-cell item occupying its position
                    insertChildBefore(temp, swapData);
                    mapDataToCellLayout();
                } else {
                    mapDataToCellLayout2();
                }
            } else if (isNeedClearArea) {
                mapDataToCellLayout2();
            }
        }

        /**
         * Fallback layout on a fresh grid: each widget scans for the first position where it fits,
         * and other items take the first free cell. Widgets that fit nowhere are removed after the
         * loop, so the children list is not changed while it is being iterated.
         */
        public void mapDataToCellLayout2() {
            boolean[][] occupied = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{this.cellCountY, this.cellCountX});
            List<RecoverData> disdatas = new ArrayList();
            for (RecoverData data : this.children) {
                if (data instanceof WidgetRecoverData) {
                    WidgetRecoverData wData = (WidgetRecoverData) data;
                    if (wData.findArea(occupied)) {
                        wData.updatePosition(occupied);
                    } else {
                        disdatas.add(data);
                    }
                } else {
                    data.updatePosition(occupied);
                }
                if (data instanceof FolderRecoverData) {
                    ((FolderRecoverData) data).mapDataToCellLayout();
                }
            }
            for (RecoverData child : disdatas) {
                removeChild(child);
            }
        }

        /**
         * Removes the item from its kind list and from children, then recomputes the used-cell
         * total from the three counters.
         */
        public void removeChild(RecoverData data) {
            if (data instanceof IconRecoverData) {
                this.icons.remove(data);
                this.iconUsedCellCnt--;
            } else if (data instanceof FolderRecoverData) {
                this.folders.remove(data);
                this.folderUsedCellCnt--;
            } else {
                WidgetRecoverData wData = (WidgetRecoverData) data;
                this.widgets.remove(wData);
                this.widgetUsedCellCnt -= wData.spanXY;
            }
            this.children.remove(data);
            this.usedCellCnt = ((this.iconUsedCellCnt + this.folderUsedCellCnt) + this.widgetUsedCellCnt) + 0;
        }

        public boolean validateData() {
            return true;
        }

        /**
         * The item is removed first so the index of beforeData is taken on the list without it; it
         * then lands directly in front of beforeData.
         */
        public void insertChildBefore(RecoverData beforeData, RecoverData insertData) {
            if (beforeData != null && insertData != null) {
                this.children.remove(insertData);
                this.children.add(this.children.indexOf(beforeData), insertData);
            }
        }

        /**
         * Screens keyed abs(-102) are stored as they are. Other screens first fold or drop items
         * until they fit. If the backup grid equals the current grid, the positions are kept and
         * only widgets are rebound; otherwise everything is sorted and laid out again.
         */
        public void resolveData() {
            LogHelper.i("LauncherDataRecover resolveData was invoked. screen[" + this.screen + "]'s data resolve");
            if (this.screen != Math.abs(-102)) {
                preHandleData();
                analyseData();
                if (this.cellCountX == LauncherDataRecover.sRestoringCellCntX && this.cellCountY == LauncherDataRecover.sRestoringCellCntY) {
                    restoreAppWidget();
                } else {
                    Collections.sort(this.children, LauncherDataRecover.dataComparator);
                    mapDataToCellLayout();
                }
            }
        }

        /**
         * Returns the first child whose span rectangle contains the cell, in children order, or
         * null if none does.
         */
        public RecoverData findChildAtPosition(int cellX, int cellY) {
            int count = this.children.size();
            for (int pos = 0; pos < count; pos++) {
                RecoverData data = (RecoverData) this.children.get(pos);
                if (data.cellX <= cellX && cellX < data.cellX + data.spanX && data.cellY <= cellY && cellY < data.cellY + data.spanY) {
                    return data;
                }
            }
            return null;
        }

        /**
         * Collects each child's row, plus the rows of a folder's children, and bulk-inserts them
         * into favorites without change notification. Rows reflect whatever updateValues last
         * wrote into them.
         */
        public void persistData() {
            List<ContentValues> datas = new ArrayList();
            for (RecoverData data : this.children) {
                datas.add(data.values);
                if (data instanceof FolderRecoverData) {
                    for (IconRecoverData iData : ((FolderRecoverData) data).children) {
                        datas.add(iData.values);
                    }
                }
            }
            Uri contentUri = LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION;
            ContentValues[] contentValues = new ContentValues[datas.size()];
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover -----------------persistData screen = " + this.screen + " --------------------");
                for (ContentValues values : datas) {
                    LogHelper.i("LauncherDataRecover " + values.toString());
                }
            }
            LauncherApplication.getActiveInstance().getContentResolver().bulkInsert(contentUri, (ContentValues[]) datas.toArray(contentValues));
        }

        void restoreAppWidget() {
            for (RecoverData data : this.children) {
                if (data instanceof WidgetRecoverData) {
                    ((WidgetRecoverData) data).recoverAppWidget();
                }
            }
        }

        /**
         * Resolves every folder, then applies the outcomes after the loop: empty and replaced
         * folders are removed, and sibling folders are added, so the folders list is not changed
         * while iterating. The counters are then rebuilt from the lists. Widget spans are clamped
         * first so their spanXY counts are current, and the icons are sorted so that analyseData
         * folds the later ones.
         */
        private void preHandleData() {
            List<FolderRecoverData> folderCache = new ArrayList();
            List<FolderRecoverData> emptyCache = new ArrayList();
            for (FolderRecoverData data : this.folders) {
                data.resolveData();
                switch (data.result) {
                    case 1:
                        folderCache.addAll(data.sliblings);
                        break;
                    case 2:
                        emptyCache.add(data);
                        break;
                    case 3:
                        emptyCache.add(data);
                        addChild(data.replaceFolderIcon);
                        break;
                    default:
                        break;
                }
            }
            for (FolderRecoverData cacheData : emptyCache) {
                removeChild(cacheData);
            }
            for (FolderRecoverData cacheData2 : folderCache) {
                addChild(cacheData2);
            }
            this.usedCellCnt = 0;
            this.iconUsedCellCnt = 0;
            this.widgetUsedCellCnt = 0;
            this.folderUsedCellCnt = this.folders.size();
            this.usedCellCnt += this.folderUsedCellCnt;
            for (WidgetRecoverData data2 : this.widgets) {
                data2.resolveData();
                this.widgetUsedCellCnt += data2.spanXY;
                this.usedCellCnt += data2.spanXY;
            }
            Collections.sort(this.icons, LauncherDataRecover.dataComparator);
            this.iconUsedCellCnt = this.icons.size();
            this.usedCellCnt += this.iconUsedCellCnt;
        }

        /**
         * Example: a 4x4 grid holding 4 widget cells, 2 folders and 14 icons uses 20 cells, 4 too
         * many. The free cells after widgets and folders are 10, so 14 - 10 = 4 icons need
         * folding, and with maxItemsCnt 9 that means one folder. The icon at index 9 becomes the
         * anchor and takes the next 4 icons, giving 9 icons, 3 folders and 4 widget cells, 16 in
         * all. When widgets alone fill the grid, or folders fill the rest, widgets and then
         * folders are removed and the check repeats.
         */
        private void analyseData() {
            int needReleaseCellCnts = this.usedCellCnt - (this.cellCountX * this.cellCountY);
            if (needReleaseCellCnts > 0) {
                int remainFreeCell = (this.cellCountX * this.cellCountY) - this.widgetUsedCellCnt;
                if (remainFreeCell <= 0) {
                    removeWidgetReleaseCells(0);
                    analyseData();
                    return;
                }
                remainFreeCell -= this.folderUsedCellCnt;
                if (remainFreeCell > 0) {
                    // group the overflowing icons into new folders
                    int folderNeedCnts = this.iconUsedCellCnt - remainFreeCell;
                    int needNewFolderCnts = (int) Math.ceil(((double) folderNeedCnts) / ((double) FolderRecoverData.maxItemsCnt));
                    int maxNeedCloneCnt = FolderRecoverData.maxItemsCnt;
                    List<IconRecoverData> tempDatas = new ArrayList();
                    for (int index = 0; index < needNewFolderCnts; index++) {
                        int iconPos = remainFreeCell - (index + 1);
                        IconRecoverData iData = (IconRecoverData) this.icons.get(iconPos);
                        removeChild(iData);
                        tempDatas.clear();
                        int position = maxNeedCloneCnt * index;
                        int count = 0;
                        while (position < folderNeedCnts && count < maxNeedCloneCnt) {
                            IconRecoverData fData = (IconRecoverData) this.icons.get(iconPos);
                            removeChild(fData);
                            tempDatas.add(fData);
                            position++;
                            count++;
                        }
                        RecoverData folder = iData.makeNewFolder(tempDatas);
                        addChild(folder);
                    }
                } else {
                    needReleaseCellCnts -= removeWidgetReleaseCells(needReleaseCellCnts);
                    if (needReleaseCellCnts > 0) {
                        removeOverLoadFolders(needReleaseCellCnts);
                    }
                    analyseData();
                }
            }
        }

        /**
         * Sorts widgets once by area, then row. It removes the smallest single widget whose area
         * covers the need; otherwise it removes widgets from the smallest up until their sum
         * covers it. Example: need 5 with areas 2, 4 and 4 has no single match, so 2 + 4 = 6 are
         * removed and 6 is returned. With a need of 0, the smallest widget is removed. It returns
         * 0 when there are no widgets.
         */
        private int removeWidgetReleaseCells(int needReleaseCells) {
            int releaseCellCnts = 0;
            int widgetCnts = this.widgets.size();
            if (widgetCnts >= 1) {
                if (widgetCnts > 1 && !this.hasSortWidgets) {
                    Collections.sort(this.widgets, new Comparator<WidgetRecoverData>() {
                        public int compare(WidgetRecoverData d1, WidgetRecoverData d2) {
                            if (d1.spanXY < d2.spanXY) {
                                return -1;
                            }
                            if (d1.spanXY > d2.spanXY) {
                                return 1;
                            }
                            if (d1.cellY < d2.cellY) {
                                return -1;
                            }
                            if (d1.cellY > d2.cellY) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    this.hasSortWidgets = true;
                }
                List<WidgetRecoverData> removeCaches = new ArrayList();
                int removeIndex = -1;
                int i = 0;
                while (i < widgetCnts) {
                    WidgetRecoverData widget = (WidgetRecoverData) this.widgets.get(i);
                    if (needReleaseCells <= widget.spanXY) {
                        removeIndex = i;
                        removeCaches.add(widget);
                        releaseCellCnts = widget.spanXY;
                        break;
                    }
                    i++;
                }
                if (removeIndex == -1) {
                    releaseCellCnts = 0;
                    i = 0;
                    while (i < widgetCnts) {
                        WidgetRecoverData widget = (WidgetRecoverData) this.widgets.get(i);
                        releaseCellCnts += widget.spanXY;
                        removeCaches.add(widget);
                        if (needReleaseCells <= releaseCellCnts) {
                            break;
                        }
                        i++;
                    }
                }
                for (RecoverData removeData : removeCaches) {
                    if (LogHelper.HWDEBUG) {
                        LogHelper.i("LauncherDataRecover removeWidgetReleaseCells widgetData = " + removeData.toString());
                    }
                    removeChild(removeData);
                }
            }
            return releaseCellCnts;
        }

        /**
         * Removes the last needReleaseCells folders in comparator order, that is, the ones placed
         * furthest along the screens; each folder frees one cell.
         */
        private void removeOverLoadFolders(int needReleaseCells) {
            int totalCnt = this.folders.size();
            if (totalCnt >= 1) {
                if (totalCnt > 1 && !this.hasSortFolders) {
                    Collections.sort(this.folders, LauncherDataRecover.dataComparator);
                    this.hasSortWidgets = true;
                }
                int subIndex = totalCnt - needReleaseCells;
                List<FolderRecoverData> removeCaches = new ArrayList();
                for (int index = subIndex; index < totalCnt; index++) {
                    removeCaches.add((FolderRecoverData) this.folders.get(index));
                }
                for (RecoverData removeData : removeCaches) {
                    removeChild(removeData);
                }
            }
        }
    }

    /**
     * Widget row. The static manager, host and provider list come from initWidgetStaticData, and
     * appWidgetsCount counts allocations so the host is wiped only before the first one in a run.
     * spanXY is the widget's cell area after clamping.
     */
    static class WidgetRecoverData extends RecoverData {
        static AppWidgetHost appWidgetHost;
        static AppWidgetManager appWidgetManager;
        static int appWidgetsCount;
        static List<AppWidgetProviderInfo> widgets;
        ComponentName component;
        int spanXY;

        public WidgetRecoverData(ContentValues values) {
            super(values);
        }

        public static void initWidgetStaticData() {
            LauncherApplication app = LauncherApplication.getActiveInstance();
            appWidgetManager = AppWidgetManager.getInstance(app);
            appWidgetHost = new LauncherAppWidgetHost(app, 1024);
            widgets = appWidgetManager.getInstalledProviders();
        }

        public static void resetWidgetStaticData() {
            appWidgetManager = null;
            appWidgetHost = null;
            appWidgetsCount = 0;
            if (widgets != null) {
                widgets.clear();
            }
        }

        public void addToParent() {
            super.addToParent();
        }

        public boolean equals(Object o) {
            return super.equals(o);
        }

        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Accepts the widget only when its intent names an installed provider. It then takes the
         * span from Launcher.getSpanForWidget and writes it into the row. A bad intent URI or an
         * unknown provider returns false.
         */
        public boolean validateData() {
            try {
                ComponentName componetName = Intent.parseUri(this.intent, 0).getComponent();
                for (AppWidgetProviderInfo widgetInfo : widgets) {
                    if (Utilities.isSameComponentName(componetName, widgetInfo.provider)) {
                        int[] spanXY = Launcher.getSpanForWidget(LauncherApplication.getActiveInstance(), widgetInfo);
                        this.spanX = spanXY[0];
                        this.spanY = spanXY[1];
                        updateValues();
                        this.component = componetName;
                        return true;
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                LogHelper.e("LauncherDataRecover WidgetDataRecover validate failed intent = " + this.intent);
                return false;
            }
            LogHelper.i("LauncherDataRecover WidgetDataRecover validate failed intent = " + this.intent);
            return false;
        }

        /**
         * Clamps the span to the parent grid, then shifts the origin left or up so the area ends
         * inside it. Example: on a 4x4 grid, span 5x2 at (3,3) becomes span 4x2 with spanXY 8;
         * cellX 3+4 > 4 gives 0, and cellY 3+2 > 4 gives 2.
         */
        public void resolveData() {
            int cellCntX = this.parent.getCellCntX();
            int cellCntY = this.parent.getCellCntY();
            if (this.spanX > this.parent.getCellCntX()) {
                this.spanX = this.parent.getCellCntX();
            }
            if (this.spanY > this.parent.getCellCntY()) {
                this.spanY = this.parent.getCellCntY();
            }
            this.spanXY = this.spanX * this.spanY;
            if (this.cellX + this.spanX > cellCntX) {
                int realX = cellCntX - this.spanX;
                if (realX < 0) {
                    realX = 0;
                }
                this.cellX = realX;
            }
            if (this.cellY + this.spanY > cellCntY) {
                int realY = cellCntY - this.spanY;
                if (realY < 0) {
                    realY = 0;
                }
                this.cellY = realY;
            }
            updateValues();
        }

        public void recoverAppWidget() {
            this.appWidgetId = allocateAndBindAppWidgetId();
            updateValues();
        }

        /**
         * Returns -1 when there is no component, when the container is -102, or when allocating or
         * binding throws. The first allocation in a run calls deleteHost, which drops the host's
         * earlier ids; each call then allocates a new id and binds this provider to it.
         */
        private int allocateAndBindAppWidgetId() {
            int appWidgetId = -1;
            if (!(this.component == null || this.container == -102)) {
                try {
                    AppWidgetHost appWidgetHost = getAppWidgetHost();
                    AppWidgetManager appWidgetManager = getAppWidgetManager();
                    appWidgetsCount++;
                    if (appWidgetsCount == 1) {
                        appWidgetHost.deleteHost();
                    }
                    appWidgetId = appWidgetHost.allocateAppWidgetId();
                    appWidgetManager.bindAppWidgetId(appWidgetId, this.component);
                } catch (Exception e) {
                    appWidgetId = -1;
                    e.printStackTrace();
                }
            }
            return appWidgetId;
        }

        public static AppWidgetManager getAppWidgetManager() {
            return appWidgetManager;
        }

        public static AppWidgetHost getAppWidgetHost() {
            return appWidgetHost;
        }

        /**
         * Marks the widget's whole rectangle as used; the caller must have checked with creatArea
         * or findArea that it lies inside the grid. It then binds a widget id and writes the row.
         */
        public void updatePosition(boolean[][] occupied) {
            for (int iy = this.cellY; iy < this.spanY + this.cellY; iy++) {
                Arrays.fill(occupied[iy], this.cellX, this.cellX + this.spanX, true);
            }
            recoverAppWidget();
            if (LogHelper.HWDEBUG) {
                LogHelper.i("LauncherDataRecover updatePosition " + toString());
                for (int iy2 = 0; iy2 < this.parent.getCellCntY(); iy2++) {
                    LogHelper.i("LauncherDataRecover updatePosition " + Arrays.toString(occupied[iy2]));
                }
                LogHelper.i("LauncherDataRecover appWidgetId " + this.appWidgetId);
            }
        }

        /**
         * Scans row by row for the first free cell where the full span fits, and stores that cell.
         * The row itself is updated later, in updatePosition.
         */
        public boolean findArea(boolean[][] occupied) {
            ScreenRecoverData sParent = (ScreenRecoverData) this.parent;
            int cellCntX = this.parent.getCellCntX();
            int cellCntY = this.parent.getCellCntY();
            for (int cy = 0; cy < cellCntY; cy++) {
                for (int cx = 0; cx < cellCntX; cx++) {
                    if (!occupied[cy][cx] && sParent.creatArea(occupied, cx, cy, this.spanX, this.spanY)) {
                        this.cellX = cx;
                        this.cellY = cy;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Shared by screens, folders and items, so a child can ask its parent for grid size and a
     * parent can accept children.
     */
    public interface IDataRecover {
        void addChild(RecoverData recoverData);

        void addToParent();

        int getCellCntX();

        int getCellCntY();

        void resolveData();

        boolean validateData();
    }

    /**
     * One favorites row. The fields are parsed from values, and updateValues writes them back, so
     * values is the row persisted at the end. orderFactor is the item's linear position used for
     * sorting; parent is the screen or folder that holds it.
     */
    static class RecoverData implements IDataRecover {
        int appWidgetId;
        int cellX;
        int cellY;
        int container;
        long id;
        String intent;
        int itemType;
        int orderFactor;
        IDataRecover parent;
        int screen;
        int spanX;
        int spanY;
        String title;
        ContentValues values;

        public RecoverData(ContentValues values) {
            this.values = values;
            parseValues(this.values);
        }

        /**
         * _id, container and itemType must be present, or intValue throws. screen defaults to 0.
         * Cell and span are read only when the container is not -102, and stay 0 otherwise. Type 3
         * becomes type 2, and its appId is dropped, when cloud folders are disabled.
         */
        public void parseValues(ContentValues values) {
            this.id = (long) values.getAsInteger("_id").intValue();
            this.intent = values.getAsString("intent");
            this.title = values.getAsString("title");
            this.container = values.getAsInteger("container").intValue();
            if (values.getAsInteger("screen") != null) {
                this.screen = values.getAsInteger("screen").intValue();
            } else {
                this.screen = 0;
            }
            if (this.container != -102) {
                if (values.getAsInteger("cellX") != null) {
                    this.cellX = values.getAsInteger("cellX").intValue();
                }
                if (values.getAsInteger("cellY") != null) {
                    this.cellY = values.getAsInteger("cellY").intValue();
                }
                if (values.getAsInteger("spanX") != null) {
                    this.spanX = values.getAsInteger("spanX").intValue();
                }
                if (values.getAsInteger("spanY") != null) {
                    this.spanY = values.getAsInteger("spanY").intValue();
                }
            }
            this.itemType = values.getAsInteger("itemType").intValue();
            if (this.itemType == 3) {
                if (!Settings.isCloudFolderEnabled()) {
                    this.itemType = 2;
                    values.remove("appId");
                }
            }
        }

        /**
         * Takes the first free cell in row order of the parent's grid and marks it. A hotseat
         * item, container -101, also gets its screen set to the column. When the grid is full,
         * nothing changes.
         */
        public void updatePosition(boolean[][] occupied) {
            int cells_x = this.parent.getCellCntX();
            int cells_y = this.parent.getCellCntY();
            for (int j = 0; j < cells_y; j++) {
                for (int i = 0; i < cells_x; i++) {
                    if (!occupied[j][i]) {
                        occupied[j][i] = true;
                        this.cellX = i;
                        this.cellY = j;
                        if (this.container == -101) {
                            this.screen = i;
                        }
                        updateValues();
                        return;
                    }
                }
            }
        }

        public void resolveData() {
        }

        public boolean validateData() {
            return false;
        }

        /**
         * Containers -100, -101 and -102 attach to a screen: -100 is keyed by the screen number,
         * the other two by abs(container), and the screen is created on first use. A folder is
         * also registered, its title recorded and its waiting icons adopted. Any other container
         * is treated as a folder id; if that folder is not yet known, the item is held in the
         * waiting table.
         */
        public void addToParent() {
            ScreenRecoverData sParent;
            switch (this.container) {
                case -102:
                case -101:
                case -100:
                    int screen;
                    if (-100 == this.container) {
                        sParent = LauncherDataRecover.getScreenRecoverData(this.screen);
                        screen = this.screen;
                    } else {
                        screen = Math.abs(this.container);
                        sParent = LauncherDataRecover.getScreenRecoverData(screen);
                    }
                    if (sParent == null) {
                        sParent = new ScreenRecoverData(screen);
                        LauncherDataRecover.addScreenRecoverData(sParent);
                    }
                    this.parent = sParent;
                    this.parent.addChild(this);
                    refreshOrderFactor();
                    if (this instanceof FolderRecoverData) {
                        FolderRecoverData fData = (FolderRecoverData) this;
                        FolderRecoverData.addFolderRecoverData(fData);
                        LauncherDataRecover.addFolderName(fData.title);
                        fData.addChildInFolder();
                        return;
                    }
                    return;
                default:
                    FolderRecoverData fParent = FolderRecoverData.getFolderRecoverData(this.container);
                    if (fParent != null) {
                        this.parent = fParent;
                        this.parent.addChild(this);
                        refreshOrderFactor();
                        return;
                    }
                    // parent folder not recovered yet, keep the icon until it arrives
                    FolderRecoverData.addIconDataInFolder(this);
                    return;
            }
        }

        public void addChild(RecoverData child) {
        }

        /**
         * Copies every field back into the row and recomputes orderFactor; it does nothing when
         * there is no row.
         */
        public void updateValues() {
            if (this.values != null) {
                this.values.put("_id", Long.valueOf(this.id));
                this.values.put("intent", this.intent);
                this.values.put("title", this.title);
                this.values.put("container", Integer.valueOf(this.container));
                this.values.put("screen", Integer.valueOf(this.screen));
                this.values.put("cellX", Integer.valueOf(this.cellX));
                this.values.put("cellY", Integer.valueOf(this.cellY));
                this.values.put("spanX", Integer.valueOf(this.spanX));
                this.values.put("spanY", Integer.valueOf(this.spanY));
                this.values.put("itemType", Integer.valueOf(this.itemType));
                this.values.put("appWidgetId", Integer.valueOf(this.appWidgetId));
                refreshOrderFactor();
            }
        }

        /**
         * screen × (columns × rows) + cellY × columns + cellX. Example: on a 4x4 parent, screen 2,
         * cellY 1, cellX 3 gives 32 + 4 + 3 = 39. Without a parent, the value is left unchanged.
         */
        public void refreshOrderFactor() {
            if (this.parent != null) {
                int cntX = this.parent.getCellCntX();
                this.orderFactor = (cntX * this.parent.getCellCntY()) * this.screen;
                this.orderFactor += this.cellY * cntX;
                this.orderFactor += this.cellX;
            }
        }

        public String toString() {
            return getClass().getName() + " id = " + this.id + " title = " + this.title + " itemType = " + this.itemType + " container = " + this.container + " screen = " + this.screen + " cellX = " + this.cellX + " cellY = " + this.cellY + " spanX = " + this.spanX + " spanY = " + this.spanY + " orderFactor = " + this.orderFactor + " intent = " + this.intent;
        }

        /**
         * A plain item has no grid of its own, so both sizes are 0.
         */
        public int getCellCntX() {
            return 0;
        }

        public int getCellCntY() {
            return 0;
        }
    }
}
