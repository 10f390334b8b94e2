/*
 * Handles the uninstall-shortcut broadcast by finding favorites rows whose title matches the given
 * name and whose stored intent filter-equals the given intent, and deleting them from the
 * provider. It then brings the in-memory model and the screen in line. When the launcher and its
 * workspace exist, removeView takes the view out of a workspace screen, the hotseat or a folder.
 * Otherwise only the model is updated and observers of the favorites URI are notified. A toast
 * with the shortcut name follows any removal.
 */
package com.huawei.android.launcher;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.net.URISyntaxException;

public class UninstallShortcutReceiver extends BroadcastReceiver {

    public static final String TAG = "UninstallShortcutReceiver ";

    private final static String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Containers of zero or less are looked up directly: -100 on the workspace screen given by
     * item.screen, -101 in the hotseat. Any positive value is looked up as a folder id in
     * LauncherModel.sFolders. On a screen or in the hotseat, only views tagged with a ShortcutInfo
     * are removed.
     */
    private void removeView(ItemInfo item, LauncherModel mModel, Workspace mWorkspace,
            Launcher mLauncher) {
        if (item.container <= 0L) {
            if (item.container == -100L) {
                CellLayout cl = (CellLayout) mWorkspace.getChildAt(item.screen);
                View doomed = cl.getChildAt(item.cellX, item.cellY);
                if ((doomed == null) || !(doomed.getTag() instanceof ShortcutInfo))
                    return;
                cl.removeViewInLayout(doomed);

            } else if (item.container == -101L) {
                Hotseat mHotseat = mLauncher.getHotseat();
                if (mHotseat == null)
                    return;
                CellLayout cl = mHotseat.getLayout();
                View doomed = cl.getChildAt(item.cellX, item.cellY);
                if ((doomed != null) && (doomed.getTag() instanceof ShortcutInfo))
                    cl.removeViewInLayout(doomed);

                // After a hotseat removal the dock is rebuilt to the current child count in the
                // current orientation. That count is then stored through Settings and saved.
                int cellcountX = mLauncher.getHotseat().getLayoutChildCount();
                boolean isLand = mLauncher.isLand();
                mWorkspace.resetDockLayout(cl, cellcountX, isLand);
                cl.setGridSize(cellcountX, 1);
                cl.makeDockCellsForView(cl, cellcountX, true, isLand);
                mLauncher.getHotseat().setResetDockLayout(false);
                Settings.setHotseatCellcountX(cellcountX);
                LauncherApplication.getActiveInstance().getSettings().save();

            }
        } else {
            FolderInfo fi = (FolderInfo) LauncherModel.sFolders.get(item.container);
            if (fi != null) {
                FolderIcon fo = (FolderIcon) mWorkspace.getViewForTag(fi);
                if (fo == null) {
                    LogHelper.w(TAG + "UninstallShortcutReceiver "
                            + "FolderIcon:fi is null in removeView method");
                    return;
                }
                // Inside a folder the shortcut is removed through the FolderInfo, not taken from
                // the layout directly. setNeedEmptyFolder(false) is called before that removal.
                View doomed = fo.mFolder.mContent.getChildAt(item.cellX, item.cellY);
                if (doomed != null) {
                    mLauncher.setNeedEmptyFolder(false);
                    fi.remove((ShortcutInfo) doomed.getTag());
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent data) {
        if (!"com.android.launcher.action.UNINSTALL_SHORTCUT".equals(data.getAction())) {
            return;
        }
        if (LauncherApplication.isSimpleLauncher()) {
            return;
        }
        Intent intent = (Intent) data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
        // When the extra is missing, duplicate defaults to true, so every matching row is deleted;
        // false stops after the first match.
        boolean duplicate = data.getBooleanExtra("duplicate", true);

        if ((intent == null) || (name == null)) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        // The query matches rows by title only; the intent comparison happens below, one row at a
        // time.
        Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, new String[] {
                "_id", "intent", "itemType"
            }, "title=?", new String[] {
            name
        }, null);

        boolean found = false;

        int intentIndex = c.getColumnIndexOrThrow("intent");
        int idIndex = c.getColumnIndexOrThrow("_id");
        int itemTypeIndex = c.getColumnIndexOrThrow("itemType");

        long itemId = -1;

        try {
            while (c.moveToNext()) {
                try {
                    int itemType = c.getInt(itemTypeIndex);
                    String intentStr = c.getString(intentIndex);
                    // Rows with a null intent or an item type of 0 are skipped. A row whose stored
                    // intent cannot be parsed is passed over without ending the scan.
                    if ((intentStr != null) && (itemType != 0)) {
                        Intent intentToRemove = Intent.parseUri(intentStr, 0);
                        if (intent.filterEquals(intentToRemove)) {
                            found = true;
                            // itemId keeps only the last matched id, so when several rows are
                            // deleted, only that item is removed from the model and views below.
                            itemId = c.getLong(idIndex);
                            Uri uri = LauncherSettings.Favorites.getContentUri(itemId, false);
                            cr.delete(uri, null, null);
                            if (!duplicate)
                                break;
                        }
                    }
                } catch (URISyntaxException e) {
                    continue;
                }

            }
        } finally {
            // Closing in finally releases the cursor even if the loop throws.
            c.close();
        }

        if (!found) {
            return;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherModel mModel = app.getModel();
        Launcher mLauncher = mModel.getLauncher();
        if ((mLauncher != null) && (mLauncher.getWorkspace() != null)) {
            Workspace mWorkspace = mLauncher.getWorkspace();

            // The item is read from the id map before removeItem, because the view removal below
            // still needs its container and cell position.
            ItemInfo item = (ItemInfo) mModel.getItemsIdMap().get(itemId);
            mModel.removeItem(itemId);
            if (item != null) {
                removeView(item, mModel, mWorkspace, mLauncher);
            }
        } else {
            // With no live workspace there is no view to remove, so observers of the favorites URI
            // are notified of the change instead.
            cr.notifyChange(LauncherSettings.Favorites.CONTENT_URI, null);
            mModel.removeItem(itemId);
        }

        LauncherApplication.showToast(context.getString(R.string.shortcut_uninstalled,new Object[]{name}), Toast.LENGTH_SHORT);
    }
}
