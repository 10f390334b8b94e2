/*
 * Builds launcher widget entries from a list of widget placements read from XML. The placements
 * are cached in a static list that all instances share. readMeWidgetConfig fills the list from a
 * device-side file, or from a bundled resource when the file yields nothing. getMeWidget loads the
 * list if it is empty, then turns each entry into a LauncherAppWidgetInfo through createWidget.
 * createWidget gives each entry a newly allocated widget id and positions it relative to the
 * screen and base cell set earlier by setRelativePosition.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeWidgetHelper {

    /**
     * Device-side file read first; if it cannot be opened or parsed, or holds no appwidget
     * entries, the bundled default_mewidget resource is read instead.
     */
    public static final String DEFAULE_MEWIDGET_XML = "/data/cust/xml/hw_launcher_default_mewidget.xml";
    public static final String TAG = "MeWidgetHelper";
    /**
     * Every appwidget attribute must carry this namespace, because getAttributeValue returns null
     * for a name that is not in it.
     */
    private static final String FAVORITES_NAMESPACE =
            "http://schemas.android.com/apk/res/com.huawei.android.launcher";
    private static final String TAG_APPWIDGET = "appwidget";
    private static final String TAG_FAVORITES = "favorites";
    /**
     * Never cleared here, so each direct call to readMeWidgetConfig appends its entries after
     * those already cached.
     */
    private static ArrayList<MeWidgetItemInfo> singleMewidgetArray = new ArrayList();
    /**
     * Base cell; createWidget adds each entry's offsets to it, and it stays 0 until
     * setRelativePosition is called.
     */
    public int cellX;
    public int cellY;
    public LauncherApplication mApp = LauncherApplication.getActiveInstance();
    public int screen;

    /**
     * Allocates a fresh widget id from the host, binds the configured provider to it when a
     * manager exists, and copies the span and the shifted cell position.
     */
    public LauncherAppWidgetInfo createWidget(MeWidgetItemInfo config) {
        try {
            int appWidgetId = this.mApp.getAppWidgetHost().allocateAppWidgetId();
            ComponentName componentName = new ComponentName(config.packageName, config.className);
            // With no manager the id stays allocated but unbound, and the entry is still returned.
            if (this.mApp.getAppWidgetManager() != null) {
                this.mApp.getAppWidgetManager().bindAppWidgetId(appWidgetId, componentName);
            } else {
                LogHelper.i(TAG, "method createWidget mApp.getAppWidgetManager() is null");
            }
            LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(appWidgetId);
            // Offsets are relative, e.g. base cellX 1 plus entry x 2 gives cellX 3.
            launcherAppWidgetInfo.cellX = this.cellX + config.cellX;
            launcherAppWidgetInfo.cellY = this.cellY + config.cellY;
            launcherAppWidgetInfo.spanX = config.spanX;
            launcherAppWidgetInfo.spanY = config.spanY;
            launcherAppWidgetInfo.screen = this.screen;
            launcherAppWidgetInfo.container = -100;
            LogHelper.i("MeWidgetHelper.createWidget() cellX = " + launcherAppWidgetInfo.cellX
                    + " cellY = " + launcherAppWidgetInfo.cellY + " launcherAppWidgetInfo.screen = "
                    + launcherAppWidgetInfo.screen + " launcherAppWidgetInfo.intent = "
                    + launcherAppWidgetInfo.intent);
            return launcherAppWidgetInfo;
        } catch (Exception e) {
            LogHelper.w("MeWidgetHelpercreateWidget() occur Exception");
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<LauncherAppWidgetInfo> getMeWidget() {
        int i = 0;
        ArrayList<LauncherAppWidgetInfo> meWidgetList = new ArrayList();
        // Loads only when empty, so a load that found nothing is tried again on the next call.
        if (singleMewidgetArray.size() == 0) {
            readMeWidgetConfig();
        }
        int allMeWidgetSize = singleMewidgetArray.size();
        LogHelper.i("MeWidgetHelpersingleMewidgetArray count = " + allMeWidgetSize);
        if (allMeWidgetSize > 0) {
            while (i < allMeWidgetSize) {
                // Failed entries are skipped, so the result can be shorter than the cache.
                LauncherAppWidgetInfo item = createWidget(singleMewidgetArray.get(i));
                if (item != null) {
                    meWidgetList.add(item);
                }
                i++;
            }
        }
        return meWidgetList;
    }

    /**
     * Walks the document under its root element, appends one cached entry for each appwidget
     * element and returns how many it added.
     */
    private int loadFavoritesFromXml(XmlPullParser parser) {
        int i = 0;
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // XmlUtils.beginDocument throws XmlPullParserException when the first start tag is not
            // favorites, which makes the result 0.
            XmlUtils.beginDocument(parser, TAG_FAVORITES);
            int depth = parser.getDepth();
            while (true) {
                int type = parser.next();
                // Event 3 is END_TAG and 1 is END_DOCUMENT, so the loop ends at the root's closing
                // tag or at the end of input.
                if ((type == 3 && parser.getDepth() <= depth) || type == 1) {
                    return i;
                }
                // Event 2 is START_TAG, and next() visits descendants at any depth, so nested
                // appwidget elements are read as well.
                if (type == 2) {
                    if (TAG_APPWIDGET.equals(parser.getName())) {
                        String packageName =
                                attrs.getAttributeValue(FAVORITES_NAMESPACE, "packageName");
                        String className =
                                attrs.getAttributeValue(FAVORITES_NAMESPACE, "className");
                        // A missing numeric attribute reaches Integer.parseInt as null and throws
                        // NumberFormatException, which the RuntimeException handler catches, while
                        // entries read earlier stay cached.
                        int x = Integer.parseInt(attrs.getAttributeValue(FAVORITES_NAMESPACE, "x"));
                        int y = Integer.parseInt(attrs.getAttributeValue(FAVORITES_NAMESPACE, "y"));
                        int spanX =
                                Integer.parseInt(attrs.getAttributeValue(FAVORITES_NAMESPACE, "spanX"));
                        int spanY =
                                Integer.parseInt(attrs.getAttributeValue(FAVORITES_NAMESPACE, "spanY"));
                        MeWidgetItemInfo meWidgetItem = new MeWidgetItemInfo();
                        meWidgetItem.set(packageName, className, x, y, spanX, spanY);
                        singleMewidgetArray.add(meWidgetItem);
                        i++;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            LogHelper.w("MeWidgetHelperGot XmlPullParserException parsing favorites.");
        } catch (IOException e2) {
            LogHelper.w("MeWidgetHelperGot IOException parsing favorites");
        } catch (RuntimeException e3) {
            LogHelper.w("MeWidgetHelperGot RuntimeException parsing favorites.");
        }
        // Reached only after an exception, returning the count of entries added before the
        // failure.
        return i;
    }

    public void readMeWidgetConfig() {
        LogHelper.i("MeWidgetHelper.readMeWidgetConfig() begin()");
        InputStream inputStream = null;
        XmlPullParser parser = null;
        // Starts at -1 so that a file that fails to open still triggers the fallback below.
        int count = -1;
        try {
            inputStream = new FileInputStream(DEFAULE_MEWIDGET_XML);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            count = loadFavoritesFromXml(parser);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogHelper.HWDEBUG) {
                LogHelper.i("MeWidgetHelper.loadFavorites() occur an exception");
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Clearing the input drops the parser's hold on the closed stream; the isInstance
                // check excludes resource parsers from this step.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Fall back to the bundled default when the customization file yields no widgets.
        if (count <= 0) {
            XmlResourceParser resourceParser = null;
            try {
                resourceParser = this.mApp.getResources().getXml(R.xml.default_mewidget);
                // The returned count is ignored, so if the default also yields nothing the cache
                // stays empty and getMeWidget returns an empty list.
                loadFavoritesFromXml(resourceParser);
            } catch (Exception e3) {
                LogHelper.w("MeWidgetHelperload local default_mewidegt har occur exception");
            } finally {
                if (resourceParser != null) {
                    try {
                        XmlResourceParser.class.isInstance(resourceParser);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only widgets created after this call use the new screen and base cell.
     */
    public void setRelativePosition(int screen, int cellX, int cellY) {
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
    }
}
