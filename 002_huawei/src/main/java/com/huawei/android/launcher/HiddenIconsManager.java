/*
 * Keeps one shared list of launcher components that should be hidden. The instance is created
 * lazily, and its constructor reads the list once from a fixed XML file: every start tag under the
 * "favorites" root that has both packageName and className attributes in the launcher namespace
 * gives one ComponentName. Callers can add entries, read the live list or test a component or
 * intent against it. destoryInstance empties the list and drops the instance, so the next
 * getInstance reads the file again.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HiddenIconsManager {
    private static final String FAVORITES_NAMESPACE = "http://schemas.android.com/apk/res/com.huawei.android.launcher";

    private static final String FILE_PATH = "/data/cust/xml/hw_launcher_hide_icons_config.xml";

    private static final String TAG = "HiddenIconsManager";

    private static final String TAG_FAVORITES = "favorites";

    private static HiddenIconsManager sInstance = null;

    /**
     * Duplicates are allowed; lookups only need contains, which compares package and class names.
     */
    private List<ComponentName> mHiddenIcons;

    private HiddenIconsManager() {
        mHiddenIcons = new ArrayList<ComponentName>();
        loadHiddenIconsFromXml();
    }

    public static void destoryInstance() {
        if (sInstance != null) {
            // Clears through the live list reference, so any caller still holding the list
            // returned by getHiddenIcons also sees it empty.
            sInstance.getHiddenIcons().clear();
            sInstance = null;
        }
    }

    public static HiddenIconsManager getInstance() {
        if (sInstance == null)
            sInstance = new HiddenIconsManager();
        return sInstance;
    }

    private void loadHiddenIcons(XmlPullParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        try {
            XmlUtils.beginDocument(parser, "favorites");
            int depth = parser.getDepth();
            while (true) {
                int type = parser.next();
                // XmlPullParser types 3, 1 and 2 are END_TAG, END_DOCUMENT and START_TAG: the loop
                // ends at the closing root tag or the end of the document, and start tags at any
                // nesting depth are checked.
                if (((type == 3) && (parser.getDepth() <= depth)) || (type == 1))
                    break;
                if (type == 2) {
                    String packageName = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.huawei.android.launcher", "packageName");
                    String className = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.huawei.android.launcher", "className");
                    // Elements missing either attribute are skipped, not an error.
                    if ((!TextUtils.isEmpty(packageName)) && (!TextUtils.isEmpty(className))) {
                        ComponentName componentName = new ComponentName(packageName, className);
                        this.mHiddenIcons.add(componentName);
                    }
                }
            }
            return;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadHiddenIconsFromXml() {
        InputStream stream = null;
        XmlPullParser parser = null;
        try {
            stream = new FileInputStream(FILE_PATH);
            parser = Xml.newPullParser();
            parser.setInput(stream, null);
            loadHiddenIcons(parser);
        } catch (FileNotFoundException e) {
            // A missing file is logged and leaves the list empty, so nothing is hidden.
            LogHelper.e(TAG + "FileNotFoundException [" + FILE_PATH + "] does not exisit.");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // The parser input is reset before the stream is closed; each step has its own try so
            // a failure in one still lets the other run.
            if (parser != null) {
                try {
                    parser.setInput(null);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addHiddenIcon(ComponentName componentName) {
        this.mHiddenIcons.add(componentName);
    }

    public List<ComponentName> getHiddenIcons() {
        // Returns the field itself, so changes made by the caller change what isHiddenIcon
        // reports.
        return this.mHiddenIcons;
    }

    public boolean isHiddenIcon(ComponentName componentName) {
        return this.mHiddenIcons.contains(componentName);
    }

    public boolean isHiddenIcon(Intent intent) {
        ComponentName componentName = intent.getComponent();
        // Intents without an explicit component are never treated as hidden.
        if (componentName == null)
            return false;
        return isHiddenIcon(componentName);
    }
}
