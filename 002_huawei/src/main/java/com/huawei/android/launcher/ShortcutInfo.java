package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * An app or shortcut on the home screen, in the dock or in a folder. Apps of the all-apps list are
 * ShortcutInfos too (AllIdleAppsList).
 */
public class ShortcutInfo extends ItemInfo {
    /** The launched activity, for items of type application. */
    public ComponentName componentName;

    /** The icon shown, with any badge or cloud marking applied. */
    public Bitmap mIcon;

    /** The icon as it came, before cloud marks were drawn on it. */
    public Bitmap mSrcIcon;

    /** The unread count badge, drawn over the icon by the icon view. */
    public Bitmap mUnReadNumBitmap;

    /** The icon comes from the database, not from the app. */
    public boolean customIcon;

    /** The icon is the default one because the app's could not be loaded. */
    public boolean usingFallbackIcon;

    /** Icon given as a resource of another package, if any. */
    public Intent.ShortcutIconResource iconResource;

    public ShortcutInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        componentName = info.componentName;
        mIcon = info.mIcon;
        mSrcIcon = info.mSrcIcon;
        customIcon = info.customIcon;
        usingFallbackIcon = info.usingFallbackIcon;
        iconResource = info.iconResource;
        if (info.intent != null) {
            intent = new Intent(info.intent);
        }
    }

    /**
     * An application item for a launcher activity; title and icon come from the icon cache.
     */
    public ShortcutInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        String packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);
        container = ItemInfo.NO_ID;
        setActivity(componentName,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        iconCache.getTitleAndIcon(this, info, labelCache);
    }

    /**
     * Makes this an application item that launches the given activity.
     */
    public final void setActivity(ComponentName className, int launchFlags) {
        componentName = className;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    public ComponentName getComponent() {
        if (componentName != null) {
            return componentName;
        }
        return intent != null ? intent.getComponent() : null;
    }

    public Intent getIntent() {
        return intent;
    }

    public long getContainer() {
        return container;
    }

    public long getId() {
        return id;
    }

    public void setIcon(Bitmap b) {
        mIcon = b;
    }

    public void setSrcIcon(Bitmap b) {
        mSrcIcon = b;
    }

    public void setTitle(CharSequence t) {
        title = t != null ? t.toString() : null;
    }

    public void setUnReadNumBitmap(Bitmap b) {
        mUnReadNumBitmap = b;
    }

    public Bitmap getUnReadNumBitmap() {
        return mUnReadNumBitmap;
    }

    /**
     * The icon to show; loaded through the cache when none is set yet.
     */
    public Bitmap getIcon(IconCache iconCache) {
        if (mIcon == null) {
            updateIcon(iconCache);
        }
        return mIcon;
    }

    public void updateIcon(IconCache iconCache) {
        mIcon = iconCache.getIcon(intent);
        usingFallbackIcon = iconCache.isDefaultIcon(mIcon);
    }

    /**
     * True when the app can be uninstalled by the user: it is not part of the system image.
     */
    public boolean isAppUninstallable(PackageManager pm, String packageName) {
        try {
            android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return (ai.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for items that a cloud folder made from the app-store list (their intent carries the
     * server's app id).
     */
    public static boolean isCloudAppShortcut(ShortcutInfo info) {
        return info != null && info.intent != null && info.intent.getStringExtra("appid") != null;
    }

    /**
     * Hands the downloaded APK to the package installer.
     */
    public void silentInstall(Context context, String appId, String apkPath, int action) {
        if (apkPath == null) {
            return;
        }
        if (intent != null) {
            intent.putExtra("apppath", apkPath);
            intent.putExtra("action", action);
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(install);
        } catch (RuntimeException e) {
            LogHelper.e("ShortcutInfo silentInstall failed for " + appId);
        }
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        String titleStr = title != null ? title.toString() : null;
        values.put(LauncherSettings.BaseLauncherColumns.TITLE, titleStr);
        String uri = intent != null ? intent.toUri(0) : null;
        values.put(LauncherSettings.BaseLauncherColumns.INTENT, uri);
        if (customIcon) {
            values.put(LauncherSettings.BaseLauncherColumns.ICON_TYPE,
                    LauncherSettings.BaseLauncherColumns.ICON_TYPE_BITMAP);
            writeBitmap(values, mSrcIcon != null ? mSrcIcon : mIcon);
        } else {
            if (!usingFallbackIcon && itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT) {
                writeBitmap(values, mIcon);
            }
            values.put(LauncherSettings.BaseLauncherColumns.ICON_TYPE,
                    LauncherSettings.BaseLauncherColumns.ICON_TYPE_RESOURCE);
            if (iconResource != null) {
                values.put(LauncherSettings.BaseLauncherColumns.ICON_PACKAGE, iconResource.packageName);
                values.put(LauncherSettings.BaseLauncherColumns.ICON_RESOURCE, iconResource.resourceName);
            }
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title + " " + super.toString() + ")";
    }
}
