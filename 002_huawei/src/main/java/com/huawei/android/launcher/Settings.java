/*
 * Holds launcher-wide settings in static fields that the rest of the launcher reads through
 * getters and changes through setters. load() first fills those fields from the LAUNCHER_SETTINGS
 * shared preferences. While the READ_DEFAULT_CONFIG flag is unset, it then overrides them with
 * values from a customization XML file and marks that file as read. It ends by calling save(),
 * which writes every persisted field back. readThemeXml() separately reads dock and text-shadow
 * flags from a skin archive, and readCloudFloderDefaultConfig() rereads just the two cloud folder
 * keys from the customization file.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.android.internal.util.XmlUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every setting is static and there is no explicit constructor, so creating an instance changes
 * nothing; an instance only serves to call load() and save(), which both work on the shared static
 * state.
 */
public class Settings {
    public static final boolean DEBUG = false;
    public static final boolean LAYOUT_DEBUG = true;
    public static final String SDTAG = "Launcher.SD";

    private static final String TAG = "Launcher.Settings ";
    /**
     * Read by both readDefaultConfig and readCloudFloderDefaultConfig; in both, the root element
     * of this file must be named TAG_CONFIG.
     */
    public static final String DEFAULT_CONFIG_PATH = "/data/cust/xml/hw_launcher_default_config.xml";
    public static final String TAG_CONFIG = "launcher_config";
    /**
     * Name of the private preferences file used by both load() and save(); they must use the same
     * name so that what save() writes is what the next load() reads.
     */
    public static final String LAUNCHER_SETTINGS = "LAUNCHER_SETTINGS";
    /**
     * Preferences key for sOrientationEnable; load() and save() share it through this constant,
     * while every other key is spelled inline in both methods and must match exactly.
     */
    public static final String ORIENTATION_ENABLED = "ORIENTATION_ENABLED";
    /**
     * Each Support flag holds the value the theme gave, and the matching FromTheme flag turns true
     * once readThemeXml has applied that value; nothing in this class sets a FromTheme flag back
     * to false, and save() persists none of these six flags.
     */
    private static boolean isSupportWorkspaceApptextShadow = true;
    private static boolean isWorkspaceApptextShadowFromTheme = false;
    private static boolean isSupportFolderApptextShadow = true;
    private static boolean isFolderApptextShadowFromTheme = false;
    private static boolean isSupportFolderAddApptextShadow = true;
    private static boolean isFolderAddApptextShadowFromTheme = false;

    private static int sLookBehindPageCount;
    private static int sLookAheadPageCount;
    private static boolean isZoomEnabled;
    /**
     * Mirrors READ_DEFAULT_CONFIG in preferences; load() parses the customization file only while
     * this is false.
     */
    private static boolean isReadDefaultConfig;
    static boolean isDrawWallpaperSelfEnabled = false;
    static boolean isSelfDrawAtScrollWallpaper = false;

    /**
     * Both are replaced by load(): by default 1 screen with index 0 on large screens and 3 screens
     * with index 1 otherwise, unless preferences or the customization file give other values.
     */
    private static int sDesktopDefault = 0;
    private static int sDesktopScreen = 0;

    private static boolean isMissedCallNotify = false;
    private static boolean isNewMessageNotify = false;
    private static boolean isNewEmailNotify = false;
    private static boolean isNewHotTalkNotify = false;
    private static boolean isNewUpdateNotify = false;
    private static boolean isLauncherPmqosEnabled = false;

    /**
     * These initializers hold only until load() runs, which replaces them with its own preference
     * defaults; some of those differ, e.g. the move threshold becomes 0.3 instead of 0.4, the
     * minimum snap velocity 2300 instead of 2200, and the drawing delay 24 instead of 32.
     */
    private static int sSnapVelocity = 50;
    private static float sSignificantMoveThreshold = (float) 0.4;
    private static int sTouchSlop = 0;
    private static int sPagingTouchSlop = 0;
    private static int sMinimumSnapVelocity = 2200;
    private static int sMaximumSnapVelocity = 10000;
    private static boolean isMoveCompensate = false;
    private static boolean sMoveDegreeEnabled = false;
    private static boolean sTrimMemoryEnabled;
    private static boolean sLoadingDialogEnabled;
    /**
     * Not read from the customization file; load() takes it from HOTSEAT_CELLCOUNTX, with 4 as the
     * default.
     */
    private static int sHotSeatCellCountX;
    /**
     * Neither cloud folder field is read from preferences or written by save(); they change only
     * through the XML readers or setCloudFolderEnabled, and the host stays null until some file
     * supplies config_CloudFolderHost.
     */
    private static boolean isCloudFolderEnabled = false;
    private static String sCloudFolderHost = null;
    private static boolean isUseReflectionDock = false;
    private static int sEffectIdex = 0;
    private static boolean isOpenAnimationWallpaper = true;
    /**
     * Loaded and saved under HW_SMOOTH_SCROLL, but isOpenScrollSmooth() overwrites it with false
     * whenever it is called.
     */
    private static boolean sHwScrollSmooth = false;
    private static int sSmoothMaxScrollTime = 288;
    private static int sSmoothMinScrollTime = 208;
    private static int sDrawingDelay = 32;
    private static boolean sFollowTouch = true;
    private static String sLocaleInfo;
    private static boolean sOrientationEnable = false;

    /**
     * Shifts the default screen index by a signed amount with no range check, e.g. default 1 with
     * amount -1 gives 0; the change reaches preferences only when save() next runs.
     */
    static void changeDefaultScreen(int amount) {
        sDesktopDefault += amount;
    }

    /**
     * Adds a signed amount to the screen count without bounds, e.g. 3 with amount 1 gives 4; like
     * the other screen setters it is not saved until save() runs.
     */
    static void changeScreenCount(int amount) {
        sDesktopScreen += amount;
    }

    /**
     * Returns null while no config_CloudFolderHost entry has been read.
     */
    public static String getCloudFolderHost() {
        return sCloudFolderHost;
    }

    static int getDesktopDefault() {
        return sDesktopDefault;
    }

    static int getDesktopScreen() {
        return sDesktopScreen;
    }

    public static int getEffectIdex() {
        return sEffectIdex;
    }

    static boolean getFollowTouchEnable() {
        return sFollowTouch;
    }

    static int getHotSeatCellCountX() {
        return sHotSeatCellCountX;
    }

    public static String getLocaleInfo() {
        return sLocaleInfo;
    }

    public static int getLookAheadPageCount() {
        return sLookAheadPageCount;
    }

    public static int getLookBehindPageCount() {
        return sLookBehindPageCount;
    }

    public static int getMaximumSnapVelocity() {
        return sMaximumSnapVelocity;
    }

    public static int getMinimumSnapVelocity() {
        return sMinimumSnapVelocity;
    }

    public static boolean getOrientationEnabled() {
        return sOrientationEnable;
    }

    public static int getPagingTouchSlop() {
        return sPagingTouchSlop;
    }

    public static float getSignificantMoveThreshold() {
        return sSignificantMoveThreshold;
    }

    static int getSmoothMaxScrollTime() {
        return sSmoothMaxScrollTime;
    }

    static int getSmoothMinScrollTime() {
        return sSmoothMinScrollTime;
    }

    public static int getSnapVelocity() {
        return sSnapVelocity;
    }

    static int getTouchFollowDelayTime() {
        return sDrawingDelay;
    }

    public static int getTouchSlop() {
        return sTouchSlop;
    }

    public static boolean isCloudFolderEnabled() {
        return isCloudFolderEnabled;
    }

    public static boolean isDrawWallPaperSelfEnabled() {
        return isDrawWallpaperSelfEnabled;
    }

    public static boolean isFolderAddApptextShadowFromTheme() {
        return isFolderAddApptextShadowFromTheme;
    }

    public static boolean isFolderApptextShadowFromTheme() {
        return isFolderApptextShadowFromTheme;
    }

    public static boolean isLauncherPmqosEnabled() {
        return isLauncherPmqosEnabled;
    }

    public static boolean isLoadingDialogEnabled() {
        return sLoadingDialogEnabled;
    }

    public static boolean isMissedCallNotify() {
        return isMissedCallNotify;
    }

    public static boolean isMoveCompensate() {
        return isMoveCompensate;
    }

    public static boolean isMoveDegreeEnabled() {
        return sMoveDegreeEnabled;
    }

    public static boolean isNewEmailNotify() {
        return isNewEmailNotify;
    }

    public static boolean isNewHotTalkNotify() {
        return isNewHotTalkNotify;
    }

    public static boolean isNewMessageNotify() {
        return isNewMessageNotify;
    }

    public static boolean isNewUpdateNotify() {
        return isNewUpdateNotify;
    }

    /**
     * Returns the stored flag directly, without the landscape check that
     * isOpenAnimationWallpaper() applies.
     */
    public static boolean isOpenAnimationAallpaper() {
        return isOpenAnimationWallpaper;
    }

    /**
     * Reports false whenever the active application says it is in normal landscape, whatever the
     * stored flag holds; the flag itself is left unchanged, so save() still persists the
     * configured value.
     */
    public static boolean isOpenAnimationWallpaper() {
        if (LauncherApplication.getActiveInstance().isNormalLand()) {
            return false;
        } else {
            return isOpenAnimationWallpaper;
        }
    }

    // Smooth scrolling is always forced off here.
    public static boolean isOpenScrollSmooth() {
        // Because the field is written, a save() after this call stores false under
        // HW_SMOOTH_SCROLL, whatever load(), the XML file or setHwScrollSmooth put there before.
        sHwScrollSmooth = false;
        return sHwScrollSmooth;
    }

    public static boolean isReadDefaultConfig() {
        return isReadDefaultConfig;
    }

    public static boolean isSelfDrawAtScrollWallpaper() {
        return isSelfDrawAtScrollWallpaper;
    }

    public static boolean isSupportFolderAddApptextShadow() {
        return isSupportFolderAddApptextShadow;
    }

    public static boolean isSupportFolderApptextShadow() {
        return isSupportFolderApptextShadow;
    }

    public static boolean isSupportWorkspaceApptextShadow() {
        return isSupportWorkspaceApptextShadow;
    }

    public static boolean isTrimMemoryEnabled() {
        return sTrimMemoryEnabled;
    }

    public static boolean isUseReflectionDock() {
        return isUseReflectionDock;
    }

    public static boolean isWorkspaceApptextShadowFromTheme() {
        return isWorkspaceApptextShadowFromTheme;
    }

    public static boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    /**
     * Rereads only the two cloud folder entries from the customization file, logging each value it
     * applies; being static, it can run without an instance or a prior load(). Every exception,
     * including a missing file, a wrong root element or an entry without attributes, is caught and
     * printed, and any value applied before the failure stays set.
     */
    public static void readCloudFloderDefaultConfig() {
        InputStream defConfigStream = null;
        XmlPullParser parser = null;
        try {
            // Throws FileNotFoundException when the file is absent; the generic handler below
            // catches it, leaving both cloud fields as they were.
            defConfigStream = new FileInputStream(DEFAULT_CONFIG_PATH);
            parser = Xml.newPullParser();
            // With a null encoding the parser works out the encoding from the document itself.
            parser.setInput(defConfigStream, null);
            // Moves past the root start tag and requires it to be named launcher_config; otherwise
            // it throws, and no entry is applied.
            XmlUtils.beginDocument(parser, TAG_CONFIG);
            int state = parser.next();
            while (state != XmlPullParser.END_DOCUMENT) {
                if (state == XmlPullParser.START_TAG) {
                    // Entries are matched only by the value of their first attribute, not by
                    // element or attribute name; a start tag with no attributes makes
                    // getAttributeValue(0) throw, which ends the whole parse.
                    if (parser.getAttributeValue(0).equals("config_CloudFolderEnabled")) {
                        // Steps to the element's content; only a TEXT event applies a value, so an
                        // empty element leaves the field untouched and the outer next() moves on
                        // from its end tag.
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // Boolean.valueOf gives true only for "true" in any letter case;
                            // "yes", "1" or "true" with surrounding spaces all give false.
                            isCloudFolderEnabled = Boolean.valueOf(parser.getText());
                            LogHelper.i(TAG + "isCloudFolderEnabled=" + isCloudFolderEnabled);
                        }
                    } else if (parser.getAttributeValue(0).equals("config_CloudFolderHost")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // The host is kept exactly as written, surrounding whitespace
                            // included.
                            sCloudFolderHost = String.valueOf(parser.getText());
                            LogHelper.i(TAG + "sCloudFolderHost=" + sCloudFolderHost);
                        }
                    }
                }
                // After a matched entry this steps from the text to the element's end tag; after
                // anything else it moves to the next event.
                state = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (defConfigStream != null) {
                    defConfigStream.close();
                }
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    // parser was opened using Xml.newPullParser()
                    parser.setInput(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies every recognised key from the customization file on top of the values load() has
     * just taken from preferences, so for this run the file wins, and save() then persists the
     * result. When a key appears more than once, its last occurrence wins. Only
     * FileNotFoundException, XmlPullParserException and IOException are caught. A number the parse
     * calls reject, or a start tag without attributes, throws an unchecked exception out through
     * load(), with fields read before it already changed.
     */
    private void readDefaultConfig() {
        InputStream defConfigStream = null;
        XmlPullParser parser = null;
        try {
            // If the file is absent, the handler below logs it and the preference values stay in
            // effect; load() still marks the file as read afterward.
            defConfigStream = new FileInputStream(DEFAULT_CONFIG_PATH);
            parser = Xml.newPullParser();
            parser.setInput(defConfigStream, null);
            XmlUtils.beginDocument(parser, TAG_CONFIG);
            int state = parser.next();
            while (state != XmlPullParser.END_DOCUMENT) {
                if (state == XmlPullParser.START_TAG) {
                    // Every branch below has the same shape: compare the first attribute, step to
                    // the content, and convert a TEXT event into the field's type, leaving the
                    // field unchanged when there is no text.
                    if (parser.getAttributeValue(0).equals("config_missedCallNotifyEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isMissedCallNotify = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_newMessageNotifyEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isNewMessageNotify = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_newEmailNotifyEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isNewEmailNotify = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_newHotTalkNotifyEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isNewHotTalkNotify = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_changeNewUpdateIconEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isNewUpdateNotify = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_pmqosEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isLauncherPmqosEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_drawWallPaperSelf")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isDrawWallpaperSelfEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_selfDrawAtScrollWallpaper")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isSelfDrawAtScrollWallpaper = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_lookBehindPageCount")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // Integer.valueOf accepts plain decimal text, e.g. "2" gives a
                            // look-behind count of 2; surrounding spaces or a decimal point make
                            // it throw NumberFormatException.
                            sLookBehindPageCount = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_lookAheadPageCount")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sLookAheadPageCount = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_zoomEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isZoomEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_snapVelocity")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sSnapVelocity = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_touchSlop")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sTouchSlop = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_pagingTouchSlop")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sPagingTouchSlop = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_minimumSnapVelocity")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sMinimumSnapVelocity = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_maximumSnapVelocity")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sMaximumSnapVelocity = Integer.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_moveCompensateEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isMoveCompensate = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_moveDegreeEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sMoveDegreeEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_significantMoveThreshold")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // Float.valueOf ignores leading and trailing whitespace and accepts
                            // forms such as "0.35", so this entry is more lenient than the integer
                            // ones.
                            sSignificantMoveThreshold = Float.valueOf(parser.getText()).floatValue();
                        }
                    } else if (parser.getAttributeValue(0).equals("config_trimMemoryEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sTrimMemoryEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_loadingDialogEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sLoadingDialogEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_CloudFolderEnabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // The cloud folder values set here are not persisted by save(), so a
                            // later process gets them only by parsing the file again.
                            isCloudFolderEnabled = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_CloudFolderHost")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sCloudFolderHost = String.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_DesktopScreenNum")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // String.valueOf on the text returns that same string, so
                            // Integer.parseInt sees the raw text; this count and the default
                            // screen below override the screen-size defaults chosen in load().
                            sDesktopScreen = Integer.parseInt(String.valueOf(parser.getText()));
                        }
                    } else if (parser.getAttributeValue(0).equals("config_DesktopDefaultScreen")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sDesktopDefault = Integer.parseInt(String.valueOf(parser.getText()));
                        }
                    } else if (parser.getAttributeValue(0).equals("config_DefaultEffectIndex")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sEffectIdex = Integer.parseInt(String.valueOf(parser.getText()));
                        }
                    } else if (parser.getAttributeValue(0).equals("config_openAnimationWallpaper")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isOpenAnimationWallpaper = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_openScrollSmooth")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // Persisted by save(), but isOpenScrollSmooth() still reports false
                            // and then overwrites the field.
                            sHwScrollSmooth = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_drawdelay")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            // Overrides the DRAW_DELAY preference that getTouchFollowDelayTime()
                            // returns.
                            sDrawingDelay = Integer.parseInt(String.valueOf(parser.getText()));
                        }
                    } else if (parser.getAttributeValue(0).equals("config_followTouch")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sFollowTouch = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("config_orientation_enabled")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            sOrientationEnable = Boolean.valueOf(parser.getText());
                        }
                    }
                }
                // Advances once per loop, mirroring the loop in readCloudFloderDefaultConfig.
                state = parser.next();
            }
        } catch (FileNotFoundException e) {
            // Logged without a stack trace; every field keeps its preference value.
            LogHelper.e(TAG + "config file isn't existed" + e.getMessage());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != defConfigStream){
                try {
                    defConfigStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the theme.xml entry of the skin archive, whose root must be hwthemes, and applies the
     * dock reflection flag and three text-shadow flags. Returns false when the archive cannot be
     * read, has no theme.xml, or parsing fails, and true once the whole document has been read.
     * Values applied before a failure stay set, and save() persists none of them.
     */
    public static boolean readThemeXml() {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        XmlPullParser parser = null;
        // This path is opened as a zip archive; theme.xml is looked up inside it by entry name.
        String fileName = "/data/skin/com.huawei.android.launcher";
        try {
            zipFile = new ZipFile(fileName);
            ZipEntry entry = zipFile.getEntry("theme.xml");
            if (entry == null) {
                // Returning inside try still runs the finally block, which closes the archive.
                return false;
            }
            inputStream = zipFile.getInputStream(entry);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            XmlUtils.beginDocument(parser, "hwthemes");
            int state = parser.next();
            while (state != XmlPullParser.END_DOCUMENT) {
                if (state == XmlPullParser.START_TAG) {
                    // Matching works as in the config readers: by the first attribute's value,
                    // with an empty element leaving the fields as they were.
                    if (parser.getAttributeValue(0).equals("use_reflection_dock")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isUseReflectionDock = Boolean.valueOf(parser.getText());
                        }
                    } else if (parser.getAttributeValue(0).equals("workspace_app_text_shadow")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isSupportWorkspaceApptextShadow = Boolean.valueOf(parser.getText());
                            // Set only when the entry had text, so an empty
                            // workspace_app_text_shadow element leaves both the value and this
                            // marker unchanged.
                            isWorkspaceApptextShadowFromTheme = true;
                        }
                    } else if (parser.getAttributeValue(0).equals("folder_app_text_shadow")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isSupportFolderApptextShadow = Boolean.valueOf(parser.getText());
                            isFolderApptextShadowFromTheme = true;
                        }
                    } else if (parser.getAttributeValue(0).equals("folderadd_text_shadow")) {
                        parser.next();
                        if (parser.getEventType() == XmlPullParser.TEXT) {
                            isSupportFolderAddApptextShadow = Boolean.valueOf(parser.getText());
                            isFolderAddApptextShadowFromTheme = true;
                        }
                    }
                }
                state = parser.next();
            }
        } catch (FileNotFoundException e) {
            LogHelper.e("Launcher.Settings config file is not existed." + e.getMessage());
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    // parser was opened using Xml.newPullParser()
                    parser.setInput(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when the loop hit END_DOCUMENT without any exception.
        return true;
    }

    public static void setCloudFolderEnabled(boolean enabled) {
        isCloudFolderEnabled = enabled;
    }

    /**
     * Sets the same field that isDrawWallPaperSelfEnabled() returns.
     */
    public static void setDarwWallPaperSelfEnabled(boolean enabled) {
        isDrawWallpaperSelfEnabled = enabled;
    }

    /**
     * Replaces the count outright; load() calls this with the preference value before the XML
     * override.
     */
    static void setDeskTopScreen(int screenNum) {
        sDesktopScreen = screenNum;
    }

    /**
     * Decrements with no lower bound, e.g. 1 becomes 0 and 0 becomes -1.
     */
    static void setDeskTopScreenSub() {
        sDesktopScreen--;
    }

    static void setDesktopDefault(int defaultNum) {
        sDesktopDefault = defaultNum;
    }

    /**
     * Increments with no upper bound, e.g. 3 becomes 4; nothing here adjusts the default screen to
     * match.
     */
    static void setDesktopScreenAdd() {
        sDesktopScreen++;
    }

    static void setDrawingDelayTime(int delayTime) {
        sDrawingDelay = delayTime;
    }

    public static void setEffectIdex(int EffectIdex) {
        sEffectIdex = EffectIdex;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    static void setFollowTouchEnable(Boolean bool) {
        sFollowTouch = bool;
    }

    static void setHotseatCellcountX(int x) {
        sHotSeatCellCountX = x;
    }

    static void setHwScrollSmooth(boolean open) {
        sHwScrollSmooth = open;
    }

    public static void setIsMoveCompensate(boolean state) {
        isMoveCompensate = state;
    }

    public static void setLauncherPmqosEnabled(boolean enabled) {
        isLauncherPmqosEnabled = enabled;
    }

    public static void setLoadingDialogEnabled(boolean enabled) {
        sLoadingDialogEnabled = enabled;
    }

    public static void setLocaleInfo(String str) {
        sLocaleInfo = str;
    }

    public static void setLookAheadPageCount(int count) {
        sLookAheadPageCount = count;
    }

    public static void setLookBehindPageCount(int count) {
        sLookBehindPageCount = count;
    }

    /**
     * Writes the same field as setSmoothMaxScrollTime.
     */
    public static void setMaxSmoothScorllTime(int time) {
        sSmoothMaxScrollTime = time;
    }

    public static void setMaximumSnapVelocity(int velocity) {
        sMaximumSnapVelocity = velocity;
    }

    public static void setMinimumSnapVelocity(int velocity) {
        sMinimumSnapVelocity = velocity;
    }

    public static void setMissedCallNotify(boolean enabled) {
        isMissedCallNotify = enabled;
    }

    public static void setMoveDegreeEnabled(boolean enabled) {
        sMoveDegreeEnabled = enabled;
    }

    public static void setNewEmailNotify(boolean enabled) {
        isNewEmailNotify = enabled;
    }

    public static void setNewHotTalkNotify(boolean enabled) {
        isNewHotTalkNotify = enabled;
    }

    public static void setNewMessageNotify(boolean enabled) {
        isNewMessageNotify = enabled;
    }

    public static void setNewUpdateNotify(boolean enabled) {
        isNewUpdateNotify = enabled;
    }

    public static void setOpenAnimationWallpaper(boolean enabled) {
        isOpenAnimationWallpaper = enabled;
    }

    static void setOrientationEnable(boolean enable) {
        sOrientationEnable = enable;
    }

    public static void setPagingTouchSlop(int ptSlop) {
        sPagingTouchSlop = ptSlop;
    }

    /**
     * Changes only the static flag; it reaches preferences only when save() runs.
     */
    public static void setReadDefaultConfig(boolean b) {
        isReadDefaultConfig = b;
    }

    public static void setSelfDrawAtScrollWallpaper(boolean enabled) {
        isSelfDrawAtScrollWallpaper = enabled;
    }

    public static void setSignificantMoveThreshold(float moveThr) {
        sSignificantMoveThreshold = moveThr;
    }

    static void setSmoothMaxScrollTime(int time) {
        sSmoothMaxScrollTime = time;
    }

    static void setSmoothMinScrollTime(int time) {
        sSmoothMinScrollTime = time;
    }

    public static void setSnapVelocity(int velocity) {
        sSnapVelocity = velocity;
    }

    public static void setTouchSlop(int touchSlop) {
        sTouchSlop = touchSlop;
    }

    public static void setTrimMemoryEnabled(boolean enabled) {
        sTrimMemoryEnabled = enabled;
    }

    public static void setZoomEnabled(boolean enabled) {
        isZoomEnabled = enabled;
    }

    /**
     * Restores the settings in a fixed order: preferences first, then the customization file only
     * while READ_DEFAULT_CONFIG is false, then save(). On the first run the file's values
     * therefore override the preference defaults and get saved. On later runs they come back from
     * preferences and the file is not parsed again. Needs LauncherApplication.getActiveInstance()
     * to return a usable context, since the preferences are opened through it.
     */
    public void load() {
         Context context = LauncherApplication.getActiveInstance();
         SharedPreferences settings = context.getSharedPreferences(LAUNCHER_SETTINGS, Context.MODE_PRIVATE);
         // Must be restored before the check near the end of this method, which decides whether
         // the customization file is parsed.
         setReadDefaultConfig(settings.getBoolean("READ_DEFAULT_CONFIG", false));
         // Large screens default to one screen with index 0 as the default; others default to
         // three screens with the middle one, index 1, as the default.
         if (LauncherApplication.isScreenLarge()) {
             setDeskTopScreen(settings.getInt("DESKTOP_SCREENS", 1));
             setDesktopDefault(settings.getInt("DESKTOP_DEFAULT", 0));
         } else {
             setDeskTopScreen(settings.getInt("DESKTOP_SCREENS", 3));
             setDesktopDefault(settings.getInt("DESKTOP_DEFAULT", 1));
         }
         setMissedCallNotify(settings.getBoolean("MISSED_CALL_NOTIFY_ENABLED", true));
         setNewMessageNotify(settings.getBoolean("NEW_MESSAGE_NOTIFY_ENABLED", true));
         setNewEmailNotify(settings.getBoolean("NEW_EMAIL_NOTIFY_ENABLED", true));
         setNewHotTalkNotify(settings.getBoolean("NEW_HOTTALK_NOTIFY_ENABLED", true));
         setNewUpdateNotify(settings.getBoolean("NEW_UPDATE_NOTIFY_ENABLED", true));
         setLauncherPmqosEnabled(settings.getBoolean("LAUNCHER_PMQOS_ENABLED", false));
         setDarwWallPaperSelfEnabled(settings.getBoolean("DRAW_WALLPAPER_SELF_ENABLED", false));
         setSelfDrawAtScrollWallpaper(settings.getBoolean("SELF_DRAW_AT_SCROLL_WALLPAPER", false));
         // An empty string is used when no locale has been stored yet.
         setLocaleInfo(settings.getString("LOCALE_INFO",""));
         setLookBehindPageCount(settings.getInt("LOOK_BEHIND_PAGE_COUNT", 2));
         setLookAheadPageCount(settings.getInt("LOOK_AHEAD_PAGE_COUNT", 2));
         setZoomEnabled(settings.getBoolean("ZOOM_ENABLED", true));
         setSnapVelocity(settings.getInt("SNAP_VELOCITY", 50));
         setSignificantMoveThreshold(settings.getFloat("SIGNIFICANT_MOVE_THRESHOLD", (float) 0.3));
         setTouchSlop(settings.getInt("TOUCH_SLOP", 4));
         setPagingTouchSlop(settings.getInt("PAGING_TOUCH_SLOP", 16));
         setMinimumSnapVelocity(settings.getInt("MINIMUM_SNAP_VELOCITY", 2300));
         setMaximumSnapVelocity(settings.getInt("MAXIMUM_SNAP_VELOCITY", 10000));
         setIsMoveCompensate(settings.getBoolean("MOVE_COMPENSATE_ENABLED", true));
         setMoveDegreeEnabled(settings.getBoolean("MOVE_DEGREE_ENABLED", false));
         setTrimMemoryEnabled(settings.getBoolean("TRIM_MEMORY_ENABLED", false));
         setLoadingDialogEnabled(settings.getBoolean("LOADING_DIALOG_ENABLED", false));
         setHotseatCellcountX(settings.getInt("HOTSEAT_CELLCOUNTX", 4));
         setEffectIdex(settings.getInt("EFFECT_IDEX", 0));
         setOpenAnimationWallpaper(settings.getBoolean("OPEN_ANIMATION_WALLPAPER", true));
         // Reloads the saved flag even though isOpenScrollSmooth() ignores it.
         setHwScrollSmooth(settings.getBoolean("HW_SMOOTH_SCROLL", false));
         setSmoothMaxScrollTime(settings.getInt("SMOOTH_MAX_SCROLL_TIME", 288));
         setSmoothMinScrollTime(settings.getInt("SMOOTH_MIN_SCROLL_TIME", 208));
         setDrawingDelayTime(settings.getInt("DRAW_DELAY", 24));
         setFollowTouchEnable(settings.getBoolean("FOLLOW_TOUCH", true));
         setOrientationEnable(settings.getBoolean(ORIENTATION_ENABLED, false));
         // The flag is set even when the file was missing or a caught parse error stopped it, so
         // the file is tried at most once until the preferences are cleared.
         if (!isReadDefaultConfig) {
             readDefaultConfig();
             setReadDefaultConfig(true);
         }
         // Persists the merged values together with the read flag, so the next load() skips the
         // file.
         save();
    }

    /**
     * Writes every persisted field through one editor under the keys load() reads; the cloud
     * folder, dock reflection and text-shadow fields are not among them.
     */
    public void save() {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences settings = context.getSharedPreferences(LAUNCHER_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("READ_DEFAULT_CONFIG", isReadDefaultConfig);
        edit.putInt("DESKTOP_SCREENS", sDesktopScreen);
        edit.putInt("DESKTOP_DEFAULT", sDesktopDefault);
        edit.putBoolean("MISSED_CALL_NOTIFY_ENABLED", isMissedCallNotify);
        edit.putBoolean("NEW_MESSAGE_NOTIFY_ENABLED", isNewMessageNotify);
        edit.putBoolean("NEW_EMAIL_NOTIFY_ENABLED", isNewEmailNotify);
        edit.putBoolean("NEW_HOTTALK_NOTIFY_ENABLED", isNewHotTalkNotify);
        edit.putBoolean("NEW_UPDATE_NOTIFY_ENABLED", isNewUpdateNotify);
        edit.putBoolean("LAUNCHER_PMQOS_ENABLED", isLauncherPmqosEnabled);
        edit.putBoolean("DRAW_WALLPAPER_SELF_ENABLED", isDrawWallpaperSelfEnabled);
        edit.putBoolean("SELF_DRAW_AT_SCROLL_WALLPAPER", isSelfDrawAtScrollWallpaper);
        edit.putInt("LOOK_BEHIND_PAGE_COUNT", sLookBehindPageCount);
        // Stores whatever setLocaleInfo last set, which is "" by default after load().
        edit.putString("LOCALE_INFO", sLocaleInfo);
        edit.putInt("LOOK_AHEAD_PAGE_COUNT", sLookAheadPageCount);
        edit.putBoolean("ZOOM_ENABLED", isZoomEnabled);
        edit.putInt("SNAP_VELOCITY", sSnapVelocity);
        edit.putFloat("SIGNIFICANT_MOVE_THRESHOLD", sSignificantMoveThreshold);
        edit.putInt("TOUCH_SLOP", sTouchSlop);
        edit.putInt("PAGING_TOUCH_SLOP", sPagingTouchSlop);
        edit.putInt("MINIMUM_SNAP_VELOCITY", sMinimumSnapVelocity);
        edit.putInt("MAXIMUM_SNAP_VELOCITY", sMaximumSnapVelocity);
        edit.putBoolean("MOVE_COMPENSATE_ENABLED", isMoveCompensate);
        edit.putBoolean("MOVE_DEGREE_ENABLED", sMoveDegreeEnabled);
        edit.putBoolean("TRIM_MEMORY_ENABLED", sTrimMemoryEnabled);
        edit.putBoolean("LOADING_DIALOG_ENABLED", sLoadingDialogEnabled);
        edit.putInt("HOTSEAT_CELLCOUNTX", sHotSeatCellCountX);
        edit.putInt("EFFECT_IDEX", sEffectIdex);
        edit.putBoolean("OPEN_ANIMATION_WALLPAPER", isOpenAnimationWallpaper);
        edit.putBoolean("HW_SMOOTH_SCROLL", sHwScrollSmooth);
        edit.putInt("SMOOTH_MAX_SCROLL_TIME", sSmoothMaxScrollTime);
        edit.putInt("SMOOTH_MIN_SCROLL_TIME", sSmoothMinScrollTime);
        edit.putInt("DRAW_DELAY", sDrawingDelay);
        edit.putBoolean("FOLLOW_TOUCH", sFollowTouch);
        edit.putBoolean(ORIENTATION_ENABLED, sOrientationEnable);
        // commit() writes the preferences synchronously on the calling thread.
        edit.commit();
    }
}
