/*
 * Builds the limit-power-mode home screen by parsing a favorites XML layout into app and widget
 * entries. run() calls loadFavoritesFromXml. That method parses a customization file first and
 * falls back to the bundled resource layout when the file yields no entries. loadFavorites walks
 * every start tag, resolves apps through PackageManager and checks widget receivers before
 * appending to two lists that the getters return. Messaging entries are retargeted by
 * correctMessageIntent to an installed messaging app. After loading, hasLoaded is set and, for a
 * LimitPowerModeLauncher context, that launcher's UI handler is notified.
 */
package com.huawei.android.launcher.limitpowermode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.huawei.android.launcher.GetOemName;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.simpleui.SimpleItemInfo;
import com.huawei.android.launcher.simpleui.SimpleLauncherAppWidgetInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LimitPowerDataLoader implements Runnable {
    private static final String DEFAULT_WORKSPACE_LIMIT_POWMODE = "/data/cust/xml/limit_powermode_launcher_default_workspace.xml";

    private static final String FAVORITES_NAMESPACE = "http://schemas.android.com/apk/res/com.huawei.android.launcher";

    private static final String TAG_FAVORITES = "favorites";

    private static final String TAG_APPWIDGET = "appwidget";

    private static final String TAG_FAVORITE = "favorite";

    private static final ComponentName HW_MESSAGE_COMPONENT =
            new ComponentName("com.huawei.message", "com.huawei.hotalk.MainActivity");

    private static final ComponentName DEFAULT_MESSAGE_COMPONENT =
            new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList");

    public static final String EXIT_ICON_CLASSNAME = "com.huawei.android.launcher.simpleui.LimitPowerModeExit";

    private static final String TAG = "LoadLimitPowerData ";

    /**
     * False while run() is loading and true once loading ends, whether or not any entries were
     * found.
     */
    private boolean hasLoaded;

    private Context mContext;

    public LimitPowerDataLoader(Context context) {
        mContext = context;
    }

    /**
     * Points a message-app intent at whichever message app is installed,
     * preferring one that cannot be uninstalled.
     */
    private Intent correctMessageIntent(Intent intent, ComponentName componentName, boolean onlyDefaultItem,
            PackageManager packageManager) {
        // Only the two known messaging components are rewritten; every other component passes
        // through unchanged.
        if (!HW_MESSAGE_COMPONENT.equals(componentName) && !DEFAULT_MESSAGE_COMPONENT.equals(componentName)) {
            return intent;
        }

        // Set when the entry's displayMode is "1", which keeps the component exactly as configured
        // in the XML.
        if (onlyDefaultItem) {
            return intent;
        }

        boolean hasHwMsp = isAppExist(HW_MESSAGE_COMPONENT, packageManager);
        boolean hasGoogleMms = isAppExist(DEFAULT_MESSAGE_COMPONENT, packageManager);
        // Worked cases: HW missing and MMS present gives MMS; HW built in gives HW; HW removable
        // and MMS built in gives MMS; HW and MMS both removable gives HW; neither installed leaves
        // the intent unchanged.
        if (!hasHwMsp) {
            if (hasGoogleMms) {
                intent.setComponent(DEFAULT_MESSAGE_COMPONENT);
                return intent;
            }
            return intent;
        }

        boolean isHwMspBuiltIn = !LimitPowerModeAppInfo.canUninstall(packageManager, HW_MESSAGE_COMPONENT
                .getPackageName());
        if (!isHwMspBuiltIn && hasGoogleMms) {
            boolean isGoogleBuiltIn = !LimitPowerModeAppInfo.canUninstall(packageManager, DEFAULT_MESSAGE_COMPONENT
                    .getPackageName());
            if (isGoogleBuiltIn) {
                intent.setComponent(DEFAULT_MESSAGE_COMPONENT);
            } else {
                intent.setComponent(HW_MESSAGE_COMPONENT);
            }
        } else {
            intent.setComponent(HW_MESSAGE_COMPONENT);
        }

        return intent;
    }

    /**
     * Resolves an explicit MAIN/LAUNCHER intent, so the result is true only if that exact activity
     * is installed and matches the launcher category.
     */
    private boolean isAppExist(ComponentName componentName, PackageManager packageManager) {
        boolean ret = false;
        Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        queryIntent.setComponent(componentName);
        ResolveInfo info = packageManager.resolveActivity(queryIntent, 0);
        if (info != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Collects every resolved app entry across runs; nothing here clears it, so each run appends
     * to what earlier runs added.
     */
    private ArrayList<SimpleItemInfo> sFavoriteApps = new ArrayList<SimpleItemInfo>();

    private ArrayList<SimpleLauncherAppWidgetInfo> sFavoriteWidgets = new ArrayList<SimpleLauncherAppWidgetInfo>();

    /**
     * Returns how many entries this parse added. A failure stops the parse, but entries added
     * before the failure stay in the lists and are counted.
     */
    private int loadFavorites(XmlPullParser parser, Context context) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        Intent intent = null;
        ComponentName cn = null;
        int count = 0;
        try {
            XmlUtils.beginDocument(parser, TAG_FAVORITES);
            final int depth = parser.getDepth();
            int type;
            // Continues until the end tag closing the favorites root, so start tags at any depth
            // below the root are processed, not only direct children.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String pkg = null;
                String className = null;
                String name = parser.getName();

                pkg = attrs.getAttributeValue(FAVORITES_NAMESPACE, "packageName");
                className = attrs.getAttributeValue(FAVORITES_NAMESPACE, "className");

                String screenKey = attrs.getAttributeValue(FAVORITES_NAMESPACE, "screen");
                String cellXKey = attrs.getAttributeValue(FAVORITES_NAMESPACE, "x");
                String cellYKey = attrs.getAttributeValue(FAVORITES_NAMESPACE, "y");
                String spanXKey = attrs.getAttributeValue(FAVORITES_NAMESPACE, "spanX");
                String spanYKey = attrs.getAttributeValue(FAVORITES_NAMESPACE, "spanY");

                PackageManager packageManager = context.getPackageManager();
                // The component and launcher intent are built for every tag, including widget
                // tags, whose branch later stores this same intent.
                cn = new ComponentName(pkg, className);
                intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                if (TAG_FAVORITE.equals(name)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    String displayMode = attrs.getAttributeValue(FAVORITES_NAMESPACE, "displayMode");
                    // correctMessageIntent mutates and returns the same intent object, so the
                    // intent used for resolution may already point at a different messaging app
                    // than the XML named.
                    intent = correctMessageIntent(intent, cn, String.valueOf(1).equals(displayMode), packageManager);
                    ResolveInfo resolveInfo = null;
                    LimitPowerModeAppInfo application;
                    // The exit entry is built without PackageManager resolution, so it is kept
                    // even though nothing resolves its class; every other entry is dropped when
                    // resolution fails.
                    if (EXIT_ICON_CLASSNAME.equals(className)) {
                        application = new LimitPowerModeAppInfo(cn);
                    } else {
                        resolveInfo = packageManager.resolveActivity(intent, PackageManager.GET_META_DATA);
                        if (resolveInfo == null) {
                            LogHelper.e(TAG + "Load favorite cause resolveInfo null");
                            continue;
                        }
                        application = new LimitPowerModeAppInfo(packageManager, resolveInfo);
                    }
                    String iconRes = attrs.getAttributeValue(FAVORITES_NAMESPACE, "iconResource");
                    String iconPkg = attrs.getAttributeValue(FAVORITES_NAMESPACE, "iconPackage");

                    if (EXIT_ICON_CLASSNAME.equals(className)) {
                        application.title = context.getResources().getString(
                                com.huawei.android.launcher.R.string.exit);
                    } else {
                        application.title = GetOemName.getOemName(resolveInfo, packageManager);
                    }
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // attribute; the RuntimeException handler below catches it and ends the whole
                    // parse.
                    application.screen = Integer.parseInt(screenKey);
                    application.cellX = Integer.parseInt(cellXKey);
                    application.cellY = Integer.parseInt(cellYKey);
                    application.intent = intent;
                    // desktop container
                    application.container = -100L;
                    application.isPresetApp = true;
                    application.spanX = Integer.parseInt(spanXKey);
                    application.spanY = Integer.parseInt(spanYKey);
                    application.iconResource = iconRes;
                    application.iconPackage = iconPkg;
                    // application item
                    application.itemType = 0;
                    sFavoriteApps.add(application);
                    count++;
                } else if (TAG_APPWIDGET.equals(name)) {
                    boolean hasPackage = true;
                    ComponentName barn = cn;
                    // getReceiverInfo throws when no receiver matches, so reaching the line after
                    // it means the widget provider exists under this name.
                    try {
                        packageManager.getReceiverInfo(barn, 0);
                    } catch (Exception e) {
                        // retry with the canonical package name
                        final String[] packages = packageManager.currentToCanonicalPackageNames(new String[] {pkg});
                        // Only the first mapped name is used, since exactly one package name was
                        // passed in.
                        barn = new ComponentName(packages[0], className);
                        try {
                            packageManager.getReceiverInfo(barn, 0);
                        } catch (Exception ex) {
                            hasPackage = false;
                        }
                    }
                    // A widget whose provider is found under neither name is skipped without
                    // counting.
                    if (!hasPackage) {
                        LogHelper.e(TAG + "Load favorite cause hasPackage false");
                        continue;
                    } else {
                        LimitPowerModeAppWidgetInfo widgetInfo = new LimitPowerModeAppWidgetInfo(barn);
                        widgetInfo.screen = Integer.parseInt(screenKey);
                        widgetInfo.cellX = Integer.parseInt(cellXKey);
                        widgetInfo.cellY = Integer.parseInt(cellYKey);
                        widgetInfo.intent = intent;
                        // desktop container
                        widgetInfo.container = -100L;
                        widgetInfo.spanX = Integer.parseInt(spanXKey);
                        widgetInfo.spanY = Integer.parseInt(spanYKey);
                        // app widget item
                        widgetInfo.itemType = 4;
                        sFavoriteWidgets.add(widgetInfo);
                        count++;
                    }
                }
            }
        } catch (XmlPullParserException xmlPullException) {
            LogHelper.e(TAG + "Got exception parsing favorites.", xmlPullException);
        } catch (IOException e) {
            LogHelper.e(TAG + "Got exception parsing favorites.", e);
        } catch (RuntimeException e) {
            LogHelper.e(TAG + "Got exception parsing favorites.", e);
        }
        return count;
    }

    private void loadFavoritesFromXml(Context context) {
        // Stays -1 if opening or parsing the file throws, which forces the resource fallback
        // below.
        int count = -1;
        InputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            inputStream = new FileInputStream(DEFAULT_WORKSPACE_LIMIT_POWMODE);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            count = loadFavorites(parser, context);
        } catch (Exception e) {
            LogHelper.e(TAG + "loadFavorites() occur an exception , e is " + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // A resource-backed parser is excluded by the type check; only the pull parser
                // created here is detached from its input.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fallback runs when the file is missing, unreadable or yields zero entries; its own
        // count is not checked.
        if (count <= 0) {
            final XmlResourceParser xmlResParser = context.getResources().getXml(
                    com.huawei.android.launcher.R.xml.limit_powermode_launcher_default_workspace);
            loadFavorites(xmlResParser, context);
        }
    }

    /**
     * Returns the field itself, so callers see later additions and share any changes they make.
     */
    public ArrayList<SimpleItemInfo> getFavoriteApps() {
        return sFavoriteApps;
    }

    /**
     * Also the live list, shared with this loader in the same way as the app list.
     */
    public ArrayList<SimpleLauncherAppWidgetInfo> getFavoriteWidgets() {
        return sFavoriteWidgets;
    }

    public boolean hasLoaded() {
        return hasLoaded;
    }

    @Override
    public void run() {
        // Cleared first so a caller polling hasLoaded() during a repeated run sees loading in
        // progress.
        hasLoaded = false;
        loadFavoritesFromXml(mContext);
        hasLoaded = true;
        // Only a LimitPowerModeLauncher context has the UI handler to notify; for other contexts
        // completion is visible only through hasLoaded().
        if (mContext instanceof LimitPowerModeLauncher) {
            LogHelper.d(TAG + "fininsh load data at LimitPowerDataLoader");
            ((LimitPowerModeLauncher) mContext).getUIHandler().sendEmptyMessage(16);
        }
    }
}
