/*
 * Keeps the contents, title and listeners of a launcher folder, and for folders fed by a
 * CloudManager, reconciles those contents with a list of apps from the manager. Changes to the
 * contents and title, and the start and stop of a refresh, are passed to every registered
 * FolderListener. sendResponse is the entry point for a refresh: it creates the message Handler,
 * rewrites local items whose package state has changed, and hands the Handler to the CloudManager.
 * Replies arrive as Handler messages. Message 12 carries the app list into refreshLiveFolderData,
 * which updates matching items, removes stale ones and queues new ones for adding and icon
 * download. A workspace listener registered in the constructor lets a newly placed shortcut
 * rewrite folder entries for the same package.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.android.launcher.dynamicicon.DynamicIcon;
import com.huawei.android.launcher.dynamicicon.DynamicIconManager;
import com.huawei.boutique.desktop.CloudApplicationInfo;
import com.huawei.boutique.desktop.CloudManager;
import com.huawei.boutique.desktop.IconDownloadManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uses appId, container, action and id without declaring them, so these come from ItemInfo or its
 * ancestors.
 */
class FolderInfo extends ItemInfo {
    public static final String TAG = "FolderInfo ";
    /**
     * Holds the folder's items in insertion order. add and remove change the list itself and
     * notify listeners, while several methods below change the items inside it in place.
     */
    ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    Integer defaultNameIndex = -1;

    /**
     * When true, onAddToDatabase leaves the title out of the stored values.
     */
    boolean isTitleSupportMutilLang;
    /**
     * Listeners are called by index in the order they were registered, and duplicates are kept.
     */
    ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    boolean opened;

    CharSequence title;
    /**
     * Registered with the workspace in the constructor and removed in finalize. It returns whether
     * findUpdateIcon rewrote at least one item of this folder.
     */
    private Workspace.WorkSpaceChangeListener mListener = new Workspace.WorkSpaceChangeListener() {
        @Override
        public boolean isExistShortCutToChange(ShortcutInfo shortcutInfo) {
            return findUpdateIcon(shortcutInfo);
        }
    };
    /**
     * Counts icon downloads in flight. Message 6 adds one, messages 13 and 14 subtract one, and
     * checkRefreshState stops the refresh indicator when the count is back at zero.
     */
    int downloadicon = 0;
    /**
     * Created lazily by initLiveFolderHandler. checkLocalContents, updateInfo and
     * refreshLiveFolderData post to it without a null check, so it must exist before they run, as
     * sendResponse ensures.
     */
    private Handler mLiveFolderHandler;
    private IconDownloadManager mIconManager;
    private CloudManager mCloudManager;
    private Context mContext;

    /**
     * Read only by message 17, which shows the item-limit toast once and then clears it.
     * refreshLiveFolderData also clears it when no limit toast is needed.
     */
    boolean bPressUpdateBtn = false;

    /**
     * No context is stored here, so mContext stays null until initLiveFolderHandler supplies one.
     */
    FolderInfo() {
        itemType = 2;
    }

    /**
     * Field initializers run before this body, so mListener is already set when it is tested
     * below.
     */
    FolderInfo(Context context, int itemtype) {
        itemType = itemtype;
        this.mContext = context;
        if (mListener != null) {
            // The application context has no workspace, so it is swapped for the model's Launcher
            // when one exists.
            if (context instanceof LauncherApplication) {
                Launcher launcher = ((LauncherApplication)context).getModel().getLauncher();
                if (launcher != null) {
                    this.mContext = launcher;
                }
            }
            // Only a Launcher context gets the workspace listener. With any other context,
            // findUpdateIcon is never triggered for this folder.
            if (this.mContext instanceof Launcher) {
                ((Launcher)this.mContext).getWorkspace().addListener(mListener);
            }
        }
    }

    /**
     * Re-reads each item's "action" extra and handles two cases. With action 2, if the
     * CloudManager reports the package installed, the item is rebuilt around the package's launch
     * intent. With action 3, the item is switched to action 1 once the installed versionCode has
     * reached the "version" extra. Each rewritten item is persisted, and message 16 is posted so
     * listeners redraw it.
     */
    private void checkLocalContents(Context context) {
        Bitmap bitmap = null;
        for (ShortcutInfo shortcutInfo : contents) {
            // The extra defaults to 0, which matches neither branch, so items without it are left
            // alone.
            shortcutInfo.action = shortcutInfo.getIntent().getIntExtra("action", 0);
            if (shortcutInfo.action == 2&&
                    mCloudManager!= null&&
                    mCloudManager.getInstalledApp(shortcutInfo.intent.getStringExtra("packagname"))) {
                LauncherApplication app = (LauncherApplication)context.getApplicationContext();
                PackageManager pm = context.getPackageManager();
                PackageInfo pinfo = null;
                try {
                    pinfo = pm.getPackageInfo(shortcutInfo.intent.getStringExtra("packagname"), 0);
                    // The launch intent replaces the stored one, so each stored extra is copied
                    // over by hand. folderid comes from this folder and action is forced to 1.
                    Intent intent = pm.getLaunchIntentForPackage(shortcutInfo.intent.getStringExtra("packagname"));
                    intent.putExtra("appname", shortcutInfo.intent.getStringExtra("appname"));
                    intent.putExtra("packagname", shortcutInfo.intent.getStringExtra("packagname"));
                    intent.putExtra("appdownloadurl", shortcutInfo.intent.getStringExtra("appdownloadurl"));
                    intent.putExtra("iconurl", shortcutInfo.intent.getStringExtra("iconurl"));
                    intent.putExtra("appid", shortcutInfo.intent.getStringExtra("appid"));
                    intent.putExtra("version", shortcutInfo.intent.getStringExtra("version"));
                    intent.putExtra("folderid", this.appId);
                    intent.putExtra("action", 1);
                    intent.putExtra("apppath", shortcutInfo.intent.getStringExtra("apppath"));

                    // The component now comes from the installed package, so the item launches the
                    // real app.
                    shortcutInfo.componentName = intent.getComponent();
                    shortcutInfo.action = 1;
                    shortcutInfo.intent = intent;
                    // Old bitmaps are recycled before replacement, and the fields are nulled
                    // because a recycled bitmap can no longer be drawn.
                    if (shortcutInfo.mIcon != null) {
                        shortcutInfo.mIcon.recycle();
                        shortcutInfo.mIcon = null;
                    }
                    if (shortcutInfo.mSrcIcon != null) {
                        shortcutInfo.mSrcIcon.recycle();
                        shortcutInfo.mSrcIcon = null;
                    }
                    // The database write happens while mIcon still holds the raw app icon. The
                    // framed version from createIconBitmap is set afterwards for display only.
                    bitmap = Utilities.drawableToBitmap(pinfo.applicationInfo.loadIcon(pm));
                    shortcutInfo.setIcon(bitmap);
                    shortcutInfo.customIcon = false;
                    shortcutInfo.usingFallbackIcon = false;
                    shortcutInfo.itemType = 0;
                    app.getModel();
                    LauncherModel.updateShortcutItemToDatabase(context, shortcutInfo);
                    Bitmap itemIcon = Utilities.createIconBitmap(new FastBitmapDrawable(shortcutInfo.mIcon), context,
                            null);
                    shortcutInfo.setIcon(itemIcon);
                    // Posting message 16 instead of calling listeners directly delivers
                    // onItemUpdate on the Handler's thread.
                    Message msg = mLiveFolderHandler.obtainMessage(16, shortcutInfo);
                    mLiveFolderHandler.sendMessage(msg);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (shortcutInfo.action == 3) {
                // This branch takes its package manager and database context from this.mContext,
                // but the context argument is used for framing the icon.
                PackageManager pm = this.mContext.getPackageManager();
                PackageInfo pinfo = null;
                try {
                    pinfo = pm.getPackageInfo(shortcutInfo.intent.getStringExtra("packagname"), 0);
                    String inVersion = shortcutInfo.intent.getStringExtra("version");
                    // Example: with a "version" extra of "5", an installed versionCode of 4 gives
                    // 4 < 5 and the item is skipped. A versionCode of 5 or more turns the item
                    // into action 1. A null extra always falls through to the switch.
                    if (inVersion != null && pinfo.versionCode < Integer.parseInt(inVersion)) {
                        continue;
                    }
                    LauncherApplication app = (LauncherApplication)this.mContext.getApplicationContext();
                    shortcutInfo.action = 1;
                    shortcutInfo.intent.removeExtra("action");
                    shortcutInfo.intent.putExtra("action", 1);

                    bitmap = Utilities.drawableToBitmap(pinfo.applicationInfo.loadIcon(pm));
                    shortcutInfo.setIcon(bitmap);
                    app.getModel();
                    LauncherModel.updateShortcutItemToDatabase(this.mContext, shortcutInfo);
                    Bitmap itemIcon = Utilities.createIconBitmap(new FastBitmapDrawable(shortcutInfo.mIcon), context,
                            null);
                    shortcutInfo.setIcon(itemIcon);
                    Message msg = mLiveFolderHandler.obtainMessage(16, shortcutInfo);
                    mLiveFolderHandler.sendMessage(msg);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: two downloads raise the count to 2. One success brings it to 1 and leaves the
     * indicator running, and a later failure brings it to 0 and stops it.
     */
    private void checkRefreshState() {
        if (downloadicon == 0) {
            stopRefresh();
        }
    }

    /**
     * The manager is kept in a field so finalize can unregister this folder's appId. The Handler
     * is passed along so the manager can post back. On the receiving side, messages 13 and 14
     * decrement downloadicon.
     */
    private void downloadIcon(ShortcutInfo shortcutInfo) {
        mIconManager = IconDownloadManager.getInstance();
        mIconManager.addTask(this.appId, mLiveFolderHandler, shortcutInfo);
    }

    /**
     * Only folders of itemType 3 with contents react. Every item whose "packagname" extra equals
     * the new shortcut's package is rebuilt around the package's launch intent and takes the
     * shortcut's title. Its icon is reloaded and the item is persisted, then posted as message 16.
     * Returns true if at least one item was rewritten, and false at once when the shortcut has no
     * component.
     */
    private boolean findUpdateIcon(ShortcutInfo shortcutInfo) {
        boolean found = false;
        if (shortcutInfo.componentName == null) {
            return false;
        } else if (this.contents != null && this.contents.size() > 0 &&
                this.itemType == 3) {
            Bitmap bitmap = null;
            Bitmap itemIcon = null;
            for (ShortcutInfo tempInfo : this.contents) {
                String packageName = tempInfo.intent.getStringExtra("packagname");
                if (packageName != null && packageName.equals(shortcutInfo.componentName.getPackageName())) {
                    LauncherApplication app = (LauncherApplication)this.mContext.getApplicationContext();
                    PackageManager pm = this.mContext.getPackageManager();
                    PackageInfo pinfo = null;
                    try {
                        pinfo = pm.getPackageInfo(tempInfo.intent.getStringExtra("packagname"), 0);
                        Intent intent = pm.getLaunchIntentForPackage(tempInfo.intent.getStringExtra("packagname"));
                        intent.putExtra("appname", tempInfo.intent.getStringExtra("appname"));
                        intent.putExtra("packagname", tempInfo.intent.getStringExtra("packagname"));
                        intent.putExtra("appdownloadurl", tempInfo.intent.getStringExtra("appdownloadurl"));
                        intent.putExtra("iconurl", tempInfo.intent.getStringExtra("iconurl"));
                        intent.putExtra("appid", tempInfo.intent.getStringExtra("appid"));
                        intent.putExtra("version", tempInfo.intent.getStringExtra("version"));
                        intent.putExtra("folderid", this.appId);
                        intent.putExtra("apppath", tempInfo.intent.getStringExtra("apppath"));
                        tempInfo.componentName = intent.getComponent();
                        String inVersion = tempInfo.intent.getStringExtra("version");
                        int intVersion = 0;
                        // A null or non-numeric "version" makes parseInt throw, and the catch
                        // turns that into 0.
                        try {
                            intVersion = Integer.parseInt(inVersion);
                        } catch (Exception e) {
                            intVersion = 0;
                        }
                        // Example: a "version" of "7" with an installed versionCode of 6 gives
                        // action 3, while versionCode 7 gives action 1. A null version always
                        // gives action 1 because of the null test.
                        if (inVersion != null && pinfo.versionCode < intVersion) {
                            tempInfo.action = 3;
                            intent.putExtra("action", 3);
                        } else {
                            tempInfo.action = 1;
                            intent.putExtra("action", 1);
                        }
                        tempInfo.setTitle(shortcutInfo.title);
                        tempInfo.intent = intent;
                        bitmap = Utilities.drawableToBitmap(pinfo.applicationInfo.loadIcon(pm));
                        tempInfo.setIcon(bitmap);
                        tempInfo.customIcon = false;
                        tempInfo.usingFallbackIcon = false;
                        tempInfo.setTitle(new StringBuffer(shortcutInfo.title));
                        tempInfo.itemType = 0;
                        app.getModel();
                        LauncherModel.updateShortcutItemToDatabase(this.mContext, tempInfo);
                        itemIcon = Utilities.createIconBitmap(new FastBitmapDrawable(tempInfo.mIcon), mContext, null);
                        tempInfo.setIcon(itemIcon);
                        // The workspace listener can fire before sendResponse ever ran, so the
                        // Handler is created here on demand with this.mContext.
                        if (mLiveFolderHandler == null) {
                            initLiveFolderHandler(this.mContext);
                        }
                        Message msg = mLiveFolderHandler.obtainMessage(16, tempInfo);
                        mLiveFolderHandler.sendMessage(msg);

                        found = true;
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return found;
    }

    /**
     * Handles a downloaded icon for the item with the given id. Items match by id, not by
     * position. The plain bitmap becomes both icon and source icon and is persisted. Only then is
     * it decorated for the item's action. Listeners are called directly because this already runs
     * inside the Handler's message 13.
     */
    private void setItemIcon(Bitmap bitmap, long shortcutid) {
        Bitmap iconBitmap = null;
        for (ShortcutInfo shortcutInfo : contents) {
            if (shortcutInfo.id == shortcutid) {
                shortcutInfo.setIcon(bitmap);
                shortcutInfo.setSrcIcon(bitmap);
                shortcutInfo.customIcon = true;
                // Removing "needicon" stops updateInfo case 2 from asking for the same icon again.
                shortcutInfo.intent.removeExtra("needicon");
                ((Launcher)this.mContext).getModel();
                LauncherModel.updateShortcutItemToDatabase(this.mContext, shortcutInfo);
                iconBitmap = Utilities.createIconForLiveFolder(bitmap, mContext, shortcutInfo.action);
                shortcutInfo.setIcon(iconBitmap);
                itemUpdated(shortcutInfo);
            }
        }
    }

    /**
     * Applies one cloud entry to a matching item, chosen by the entry's action. Action 1 matters
     * only for items still at action 2: they get the package's launch intent and the cloud
     * metadata. Action 2 only starts an icon download while the item still has "needicon" set.
     * Action 3 reloads the installed icon and decorates it. Any other action is ignored.
     */
    private void updateInfo(ShortcutInfo shortcutInfo, CloudApplicationInfo cloudAppInfo, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        LauncherApplication app = (LauncherApplication)context.getApplicationContext();
        switch (cloudAppInfo.action) {
            case 1:
                if (shortcutInfo.action == 2) {
                    Intent intent = pm.getLaunchIntentForPackage(cloudAppInfo.packageName);
                    try {
                        pinfo = pm.getPackageInfo(cloudAppInfo.packageName, 0);
                        Bitmap bitmap = Utilities.drawableToBitmap(pinfo.applicationInfo.loadIcon(pm));
                        shortcutInfo.setIcon(bitmap);
                        shortcutInfo.customIcon = false;
                        shortcutInfo.usingFallbackIcon = false;
                        shortcutInfo.action = cloudAppInfo.action;
                        // The "apppath" extra is read from the old intent before the next line
                        // replaces it. Reversing the order would lose the path.
                        intent.putExtra("apppath", shortcutInfo.intent.getStringExtra("apppath"));
                        shortcutInfo.intent = intent;
                        shortcutInfo.intent.putExtra("appname", cloudAppInfo.appName);
                        shortcutInfo.intent.putExtra("packagname", cloudAppInfo.packageName);
                        shortcutInfo.intent.putExtra("appdownloadurl", cloudAppInfo.appUrl);
                        shortcutInfo.intent.putExtra("action", cloudAppInfo.action);
                        shortcutInfo.intent.putExtra("appid", cloudAppInfo.appId);
                        shortcutInfo.intent.putExtra("version", cloudAppInfo.version);
                        shortcutInfo.intent.putExtra("container", container);
                        shortcutInfo.itemType = 0;
                        shortcutInfo.componentName = intent.getComponent();
                        app.getModel();
                        LauncherModel.updateShortcutItemToDatabase(context, shortcutInfo);
                        Bitmap itemIcon = Utilities.createIconBitmap(new FastBitmapDrawable(shortcutInfo.mIcon),
                                context, null);
                        shortcutInfo.setIcon(itemIcon);
                        Message msg = mLiveFolderHandler.obtainMessage(16, shortcutInfo);
                        mLiveFolderHandler.sendMessage(msg);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // Message 6 starts the download and raises downloadicon. The flag is cleared in
                // setItemIcon once the icon arrives.
                if (shortcutInfo.intent.getBooleanExtra("needicon", false)) {
                    Message msg = mLiveFolderHandler.obtainMessage(6, shortcutInfo);
                    mLiveFolderHandler.sendMessage(msg);
                }
                break;
            case 3:
                try {
                    // Unlike case 1, the existing intent is kept and only its extras are
                    // overwritten, so the component it launches is unchanged.
                    pinfo = pm.getPackageInfo(cloudAppInfo.packageName, 0);
                    Bitmap bitmap = Utilities.drawableToBitmap(pinfo.applicationInfo.loadIcon(pm));
                    shortcutInfo.setIcon(bitmap);
                    // The plain app icon is kept as the source, so decoration by addIconBitmap can
                    // be redone from it later.
                    shortcutInfo.setSrcIcon(shortcutInfo.mIcon);
                    shortcutInfo.customIcon = true;
                    shortcutInfo.usingFallbackIcon = false;
                    shortcutInfo.action = cloudAppInfo.action;
                    shortcutInfo.intent.putExtra("appname", cloudAppInfo.appName);
                    shortcutInfo.intent.putExtra("packagname", cloudAppInfo.packageName);
                    shortcutInfo.intent.putExtra("appdownloadurl", cloudAppInfo.appUrl);
                    shortcutInfo.intent.removeExtra("action");
                    shortcutInfo.intent.putExtra("action", cloudAppInfo.action);
                    shortcutInfo.intent.putExtra("appid", cloudAppInfo.appId);
                    shortcutInfo.intent.putExtra("version", cloudAppInfo.version);
                    shortcutInfo.intent.putExtra("folderid", this.appId);
                    shortcutInfo.intent.putExtra("container", container);
                    shortcutInfo.itemType = 0;
                    app.getModel();
                    LauncherModel.updateShortcutItemToDatabase(context, shortcutInfo);
                    Bitmap itemIcon = Utilities.createIconBitmap(new FastBitmapDrawable(Utilities.addIconBitmap(
                            shortcutInfo.mIcon, context, shortcutInfo.action)), context, null);
                    shortcutInfo.setIcon(itemIcon);
                    Message msg = mLiveFolderHandler.obtainMessage(16, shortcutInfo);
                    mLiveFolderHandler.sendMessage(msg);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Duplicates are not checked, so adding the same item twice stores it twice and notifies
     * twice. Listeners hear onAdd for the item before onItemsChanged.
     */
    public void add(ShortcutInfo item) {
        contents.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdd(item);
        }
        itemsChanged();
    }

    /**
     * A listener added twice receives every callback twice.
     */
    void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    /**
     * The CloudManager and the IconDownloadManager registrations are only undone when a Handler
     * was ever created, since both are keyed by this folder's appId. The workspace listener is
     * removed through a cast that needs mContext to be a Launcher.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mLiveFolderHandler != null) {
            if (mCloudManager != null) {
                mCloudManager.removeHandler(this.appId);
            }
            if (mIconManager != null) {
                mIconManager.removeHandler(this.appId);
            }
        }
        if (this.mContext != null && ((Launcher)this.mContext).getWorkspace() != null) {
            ((Launcher)this.mContext).getWorkspace().removeListener(mListener);
        }
    }

    /**
     * Reads three integer resources. If any of them is negative, the limit falls back to the
     * model's grid size. Example: an X of -1 on a 4 by 4 grid returns 4 * 4 = 16. Otherwise the X
     * and Y values are only checked and the third resource is returned.
     */
    public int getFolderMaxItems(Context context) {
        int maxItemsX = context.getResources().getInteger(R.integer.folder_max_count_x);
        int maxItemsY = context.getResources().getInteger(R.integer.folder_max_count_y);
        int maxNumItems = context.getResources().getInteger(R.integer.folder_max_num_items);
        if ((maxItemsX < 0) || (maxItemsY < 0) || (maxNumItems < 0)) {
            maxNumItems = LauncherModel.getCellCountX() * LauncherModel.getCellCountY();
        }
        return maxNumItems;
    }

    /**
     * Adds up the flag counts of items whose component class DynamicIconManager treats as a
     * dynamic icon and for which it returns an icon. Items without an intent or component are
     * skipped, and an empty folder gives 0.
     */
    public int getTotalDynamicFlagNum() {
        int totalNum = 0;
        Iterator localIterator = this.contents.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                break;
            }
            ComponentName name;
            String pkgName;
            DynamicIcon dicon;
            String clsName;
            ShortcutInfo info = (ShortcutInfo)localIterator.next();
            if (info.intent == null) {
                continue;
            }
            name = info.intent.getComponent();
            if (name == null) {
                continue;
            }
            pkgName = name.getPackageName();
            clsName = name.getClassName();
            if (DynamicIconManager.isDynamicIcon(clsName)) {
                dicon = DynamicIconManager.getIcon(pkgName, clsName);
                if (dicon != null) {
                    totalNum += dicon.getFlagNum();
                }
            }

        }
        return totalNum;
    }

    /**
     * The appId parameter shadows the field, so items are matched against the argument. Each
     * matching item is installed with this folder's own action value.
     */
    public void goToInstallApk(Context context, String appId, String path) {
        for (ShortcutInfo info : contents) {
            String downloadId = info.intent.getStringExtra("appid");
            if (downloadId != null && downloadId.equals(appId)) {
                info.silentInstall(context, appId, path, this.action);
            }
        }
    }

    /**
     * An existing mContext is kept, and the argument is only used when none was set. The
     * no-argument Handler binds to the calling thread's Looper, so this must run on a thread that
     * has one. A second call reuses the existing Handler.
     */
    public void initLiveFolderHandler(Context context) {
        if (this.mContext == null) {
            this.mContext = context;
        }
        if (mLiveFolderHandler == null) {
            mLiveFolderHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    CloudApplicationInfo info;
                    ShortcutInfo shortcutInfo;
                    System.out.println("Handler Id:" + Thread.currentThread().getId());
                    Object obj = msg.obj;
                    String packageName = null;
                    Bundle data = null;
                    switch (msg.what) {
                        // Redraw request: listeners hear onItemUpdate on this thread.
                        case 16:
                            if (obj != null && obj instanceof ShortcutInfo) {
                                shortcutInfo = (ShortcutInfo)obj;
                                itemUpdated(shortcutInfo);
                            }
                            break;
                        // Removes the item. When cloud folders are enabled, its notification is
                        // also deleted by the "appid" extra.
                        case 4:
                            if (obj != null && obj instanceof ShortcutInfo) {
                                shortcutInfo = (ShortcutInfo)obj;
                                remove(shortcutInfo);
                                if (Settings.isCloudFolderEnabled()) {
                                    // The CloudApplicationInfo only carries the appId into the
                                    // delete call.
                                    info = new CloudApplicationInfo();
                                    info.appId = shortcutInfo.intent.getStringExtra("appid");
                                    CloudManager.getInstance(mContext).delNotifyByCloudinfoID(info.appId);
                                }
                            }
                            break;
                        // Adds a queued new item, unless the manager meanwhile reports its package
                        // as deleted.
                        case 5:
                            if (obj != null && obj instanceof ShortcutInfo) {
                                shortcutInfo = (ShortcutInfo)obj;
                                packageName = shortcutInfo.intent.getStringExtra("packagname");
                                if (!CloudManager.getInstance(mContext).isDeletePkg(packageName)) {
                                    add(shortcutInfo);
                                }
                            }
                            break;
                        // Starts an icon download. The counter rises before the refresh indicator
                        // is started.
                        case 6:
                            if (obj != null && obj instanceof ShortcutInfo) {
                                shortcutInfo = (ShortcutInfo)obj;
                                downloadIcon(shortcutInfo);
                                downloadicon++;
                                startRefresh();
                            }
                            break;
                        // A downloaded icon, with the target item's id under "itemid" in the
                        // message data.
                        case 13:
                            if (obj != null && obj instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap)obj;
                                data = msg.getData();
                                long shortcutid = data.getLong("itemid");
                                setItemIcon(bitmap, shortcutid);
                                downloadicon--;
                                checkRefreshState();
                            }
                            break;
                        // Download failure: the counter is decremented without looking at obj.
                        case 14:
                            downloadicon--;
                            LauncherApplication.showToast(
                                    mContext.getString(R.string.networkException),
                                    Toast.LENGTH_SHORT);
                            checkRefreshState();
                            break;
                        // The refresh indicator stops even when obj is not a list entry.
                        case 12:
                            if (obj != null && obj instanceof CloudManager.CloudAppListEntry) {
                                CloudManager.CloudAppListEntry ent = (CloudManager.CloudAppListEntry)obj;
                                refreshLiveFolderData(ent.list, ent.context);
                            }
                            stopRefresh();
                            break;
                        case 15:
                            stopRefresh();
                            LauncherApplication.showToast(
                                    mContext.getString(R.string.networkException),
                                    Toast.LENGTH_SHORT);
                            break;
                        // The string obj is passed to itemUpdated and goToInstallApk as an app id,
                        // though the local is named packageName. The item gets status 7 and its
                        // new path before installation starts.
                        case 7:
                            if (obj != null && obj instanceof String) {
                                packageName = (String)obj;
                                data = msg.getData();
                                String apppath = data.getString("apppath");
                                itemUpdated(mContext, packageName, apppath,
                                        7);
                                LogHelper.i("FolderInfo CloudManager.ITEM_DOWNLOAD_FINISHED");
                                goToInstallApk(mContext, packageName, apppath);
                            }
                            break;
                        // Messages 8, 9 and 18 set the matching items' status to 10, 11 and 0.
                        // Messages 9 and 18 also clear Launcher's downloading flag.
                        case 8:
                            if (obj != null && obj instanceof String) {
                                packageName = (String)obj;
                                itemUpdated(mContext, packageName, null,
                                        10);
                            }
                            break;
                        case 9:
                            if (obj != null && obj instanceof String) {
                                Launcher.setIsDownloading(false);
                                packageName = (String)obj;
                                itemUpdated(mContext, packageName, null,
                                        11);
                            }
                            break;
                        case 18:
                            if (obj != null && obj instanceof String) {
                                Launcher.setIsDownloading(false);
                                packageName = (String)obj;
                                itemUpdated(mContext, packageName, null,
                                        0);
                            }
                            break;
                        case 17:
                            if (bPressUpdateBtn) {
                                LauncherApplication.showToast(
                                        mContext.getString(R.string.cloudfolder_items_limit),
                                        Toast.LENGTH_SHORT);
                                bPressUpdateBtn = false;
                            }
                            break;
                    }
                };
            };
        }
    }

    /**
     * Returns true at the first item whose explicit component passes both Utilities checks, class
     * and package. context is not used, and each item's intent must be non-null. isEmailClass,
     * isHotTalkClass, isHwOUCClass, isMmsClass and isSettingsClass follow the same pattern with
     * their own Utilities checks.
     */
    public boolean isCallClass(Context context) {
        for (ShortcutInfo info: this.contents) {
            if (info.intent.getComponent() != null &&
                    (Utilities.isCallClass(info.intent.getComponent().getClassName())) &&
                    (Utilities.isCallPackage(info.intent.getComponent().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmailClass(Context context) {
        for (ShortcutInfo info: this.contents) {
            if (info.intent.getComponent() != null &&
                    (Utilities.isEmailClass(info.intent.getComponent().getClassName())) &&
                    (Utilities.isEmailPackage(info.intent.getComponent().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isHotTalkClass(Context context) {
        for (ShortcutInfo info: this.contents) {
            if (info.intent.getComponent() != null &&
                    (Utilities.isHotTalkClass(info.intent.getComponent().getClassName())) &&
                    (Utilities.isHotTalkPackage(info.intent.getComponent().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isHwOUCClass(Context context) {
        for (ShortcutInfo info : this.contents) {
            if (info.intent.getComponent() != null &&
                    (Utilities.isHwOUCClass(info.intent.getComponent().getClassName())) &&
                    (Utilities.isHwOUCPackage(info.intent.getComponent().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isMmsClass(Context context) {
        for (ShortcutInfo info: this.contents) {
            if (info.intent.getComponent() != null &&
                    (Utilities.isMmsClass(info.intent.getComponent().getClassName())) &&
                    (Utilities.isMmsPackage(info.intent.getComponent().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSettingsClass(Context context) {
        for (ShortcutInfo info: this.contents) {
            if (info.intent.getComponent() != null &&
                    (Utilities.isSettingsClass(info.intent.getComponent().getClassName())) &&
                    (Utilities.isSettingsPackage(info.intent.getComponent().getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a status to every item whose "appid" extra equals appId. The action is also stored
     * as the "downloadstatus" extra, so it survives in the persisted intent. A null apppath keeps
     * the previous path. The redraw is queued through the Handler and does nothing if none exists.
     * The database write happens right away.
     */
    void itemUpdated(Context context, String appId, String apppath, int action) {
        for (ShortcutInfo shortcutInfo : contents) {
            String _appId = shortcutInfo.intent.getStringExtra("appid");
            if (_appId != null && _appId.equals(appId)) {
                shortcutInfo.action = action;
                if (apppath != null) {
                    shortcutInfo.intent.removeExtra("apppath");
                    shortcutInfo.intent.putExtra("apppath", apppath);
                }
                shortcutInfo.intent.removeExtra("downloadstatus");
                shortcutInfo.intent.putExtra("downloadstatus", action);
                updateItemIcon(shortcutInfo);
                LauncherApplication app = (LauncherApplication)context.getApplicationContext();
                app.getModel();
                LauncherModel.updateShortcutItemToDatabase(context, shortcutInfo);
            }
        }
    }

    /**
     * Calls listeners synchronously on the caller's thread, unlike updateItemIcon, which queues
     * message 16.
     */
    void itemUpdated(ShortcutInfo item) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemUpdate(item);
        }
    }

    public void itemsChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsChanged();
        }
    }

    /**
     * When the title is stored, it must be non-null, since toString is called on it.
     */
    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        if (!isTitleSupportMutilLang) {
            values.put(LauncherSettings.BaseLauncherColumns.TITLE, title.toString());
        }
    }

    /**
     * run() is called directly, so the work happens synchronously on the caller's thread. First,
     * each item is matched by package against a copy of the cloud list. Matched entries go to
     * updateInfo. Unmatched items either get action 1 if the package is known, or are queued for
     * removal. Then leftover action 2 entries become new items, up to the folder's free space.
     * Finally, message 17 is posted when candidates existed but the folder had no room.
     */
    public void refreshLiveFolderData(final ArrayList<CloudApplicationInfo> tempList, final Context context) {
        new Runnable() {
            boolean isAdd = false;

            public void run() {
                synchronized (this) {
                    // The clone lets entries be removed without changing the caller's list. Each
                    // removal is followed by break, so the for-each iterator is never advanced
                    // after the change.
                    ArrayList<CloudApplicationInfo> list = (ArrayList<CloudApplicationInfo>) tempList.clone();
                    for (ShortcutInfo shortcutInfo : contents) {
                        String packageName = shortcutInfo.intent.getStringExtra("packagname");
                        if (packageName == null) {
                            // Items with neither a "packagname" extra nor a component cannot be
                            // matched and are skipped.
                            if(shortcutInfo.intent.getComponent()==null) continue;
                            packageName = shortcutInfo.intent.getComponent().getPackageName();
                        }
                        // index counts the entries passed before a match. Example: with 3 entries
                        // and no match, the loop ends at index 3 == len. A match at the second
                        // entry breaks with index 1. An empty list gives 0 == 0, so every item
                        // gets the package check.
                        int index = 0;
                        int len = list.size();
                        for (CloudApplicationInfo cloudAppInfo : list) {
                            if (cloudAppInfo.getPackageName().equals(packageName)) {
                                updateInfo(shortcutInfo, cloudAppInfo, context);
                                list.remove(cloudAppInfo);
                                break;
                            }
                            index++;
                        }
                        if (index == len) {
                            PackageManager pm = context.getPackageManager();
                            try {
                                // GET_UNINSTALLED_PACKAGES also finds packages that were
                                // uninstalled but kept their data. Only a package the manager does
                                // not know at all leads to removal.
                                pm
                                        .getPackageInfo(
                                                packageName,
                                                PackageManager.GET_UNINSTALLED_PACKAGES);
                                shortcutInfo.intent.putExtra("action",
                                        1);
                            } catch (NameNotFoundException e) {
                                // Removal goes through message 4 instead of remove(), so contents
                                // is not changed while this loop iterates over it.
                                Message msg = mLiveFolderHandler.obtainMessage(4, shortcutInfo);
                                mLiveFolderHandler.sendMessage(msg);
                            }
                        }
                    }
                    // Computed once, before any queued add or remove has run. Example: a limit of
                    // 16 with 14 items allows 2 new ones. With 16 items, addSize is 0. With more
                    // items than the limit it is negative: nothing is added and no toast is
                    // posted.
                    int addSize = getFolderMaxItems(mContext) - contents.size();
                    int addIndex = 0;
                    for (CloudApplicationInfo cloudAppInfo : list) {
                        ShortcutInfo shortcutInfo = new ShortcutInfo();
                        switch (cloudAppInfo.action) {
                            // Only cloud entries with action 2 create new items. Other leftovers
                            // are dropped.
                            case 2:
                                // skip packages the cloud manager reports as deleted
                                if (!CloudManager.getInstance(mContext).isDeletePkg(cloudAppInfo.packageName)) {
                                    isAdd = true;
                                    if (LogHelper.HWDEBUG) LogHelper.i("FolderInfo addIndex= " + addIndex + ",addSize = " + addSize);
                                    if (addIndex < addSize) {
                                        addIndex++;
                                        Intent intent = new Intent();
                                        intent.putExtra("appname", cloudAppInfo.appName);
                                        intent.putExtra("packagname", cloudAppInfo.packageName);
                                        intent.putExtra("appdownloadurl", cloudAppInfo.appUrl);
                                        intent.putExtra("iconurl", cloudAppInfo.iconUrl);
                                        intent.putExtra("action", cloudAppInfo.action);
                                        intent.putExtra("appid", cloudAppInfo.appId);
                                        intent.putExtra("folderid", appId);
                                        // "needicon" marks the item for icon download, and
                                        // setItemIcon clears it.
                                        intent.putExtra("needicon", true);
                                        intent.putExtra("container", container);
                                        intent.putExtra("version", cloudAppInfo.version);
                                        shortcutInfo.intent = intent;
                                        shortcutInfo.action = cloudAppInfo.action;
                                        // The default icon is a placeholder until message 13
                                        // delivers the downloaded one.
                                        Bitmap bitmap = Utilities.createDefaultIconBitmap(context,
                                                shortcutInfo.action);
                                        shortcutInfo.setIcon(bitmap);
                                        shortcutInfo.setSrcIcon(bitmap);
                                        shortcutInfo.title = cloudAppInfo.appName;
                                        shortcutInfo.customIcon = true;
                                        shortcutInfo.itemType = 1;

                                        // Both messages go to the same Handler and are handled in
                                        // send order. So the item is added, or dropped as deleted,
                                        // before its download starts and downloadicon rises.
                                        Message msg = mLiveFolderHandler.obtainMessage(5, shortcutInfo);
                                        mLiveFolderHandler.sendMessage(msg);
                                        msg = mLiveFolderHandler.obtainMessage(6, shortcutInfo);
                                        mLiveFolderHandler.sendMessage(msg);
                                        if (LogHelper.HWDEBUG) LogHelper.i("FolderInfo add fold icon send msg " + shortcutInfo.title );
                                    }
                                }
                                break;
                        }
                    }
                    // Example: a full folder with addSize 0 and one eligible entry sets isAdd and
                    // posts 17. Message 17 shows the limit toast only if bPressUpdateBtn is set.
                    if (isAdd && addSize == 0) {
                        Message msg = mLiveFolderHandler.obtainMessage(17, null);
                        mLiveFolderHandler.sendMessage(msg);
                    } else {
                        bPressUpdateBtn = false;
                    }
                }// synchronized ending
            }
        }.run();
    }

    /**
     * ArrayList.remove drops only the first equal item. Listeners are notified even if the item
     * was not in the list.
     */
    public void remove(ShortcutInfo item) {
        contents.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRemove(item);
        }
        itemsChanged();
    }

    void removeListener(FolderListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * The order matters. The Handler must exist before checkLocalContents posts to it. The refresh
     * indicator starts before the request, and messages 12 or 15 stop it.
     */
    public void sendResponse(Context context) {
        mCloudManager = CloudManager.getInstance(context);
        if (mLiveFolderHandler == null) {
            initLiveFolderHandler(context);
        }
        checkLocalContents(context);
        startRefresh();
        mCloudManager.sendResponse(this.appId, mLiveFolderHandler);
    }

    public void setFolderIcon(FolderIcon folderIcon) {
        mFolderIcon = folderIcon;
    }

    public void setIsTitleSupportMutiLang(boolean isSupport) {
        isTitleSupportMutilLang = isSupport;
    }

    /**
     * Only listeners are told about the new title. Nothing is persisted here.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTitleChanged(title);
        }
    }

    public void startRefresh() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStartRefresh();
        }
    }

    public void stopRefresh() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStopRefresh();
        }
    }

    /**
     * After this, messages still handled by the Handler reach no listener.
     */
    @Override
    void unbind() {
        super.unbind();
        listeners.clear();
    }

    /**
     * Without a Handler, the update is silently dropped.
     */
    public void updateItemIcon(ShortcutInfo shortcutInfo) {
        if (mLiveFolderHandler != null) {
            Message msg = mLiveFolderHandler.obtainMessage(16, shortcutInfo);
            mLiveFolderHandler.sendMessage(msg);
        }
    }

    /**
     * Receives every change made through add, remove, setTitle, the refresh start and stop calls,
     * and the item-updated paths.
     */
    interface FolderListener {
        public void onAdd(ShortcutInfo item);

        public void onItemUpdate(ShortcutInfo item);

        public void onItemsChanged();

        public void onRemove(ShortcutInfo item);

        public void onStartRefresh();

        public void onStopRefresh();

        public void onTitleChanged(CharSequence title);
    }

    /**
     * Set by setFolderIcon and used only by forgetDragIcon.
     */
    FolderIcon mFolderIcon;

    /**
     * Does nothing until setFolderIcon has supplied an icon.
     */
    public void forgetDragIcon() {
        if (mFolderIcon != null) {
            mFolderIcon.forgetDragIcon();
        }
    }

}
