/*
 * Opens a dialog, on click, for choosing which shortcuts belong to the folder, and applies the
 * choice when it is confirmed. createDialog inflates a FolderAdd for the folder set through
 * setFolder and attaches AppsItemClickListener, which toggles checks, enforces the item limit and
 * updates the title count. The positive button runs updateFolder. It walks the checked positions,
 * pulling newly checked shortcuts off the workspace or hotseat into the folder through
 * addItemToFolder. It also walks a snapshot of the old contents, sending unchecked entries back to
 * the desktop through deleteItemFromFolder. When a hotseat item is moved, reSetDockLayout closes
 * the gap in the dock and saves the new positions.
 */
package com.huawei.android.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

public class FolderAddButton extends Button implements View.OnClickListener {
    /**
     * Handles taps on the grid rows, keeping a running count of checked items so the title can
     * change before the adapter rebinds.
     */
    private class AppsItemClickListener implements AdapterView.OnItemClickListener {
        private FolderAdd mFolderAdd;

        private int mFolderMaxItems;

        public AppsItemClickListener(FolderAdd folderAdd) {
            super();
            mFolderAdd = folderAdd;
            mFolderMaxItems = mFolderAdd.getmFolderMaxItems();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The bit and the index list can disagree until the row is redrawn, so the limit check
            // uses the bit and the count uses the list.
            boolean checked = mFolderAdd.getmSelectedRecord().get(position);

            ArrayList<Integer> selectedIndex = mFolderAdd.getmExistShortcutIndexs();
            int selectedCount = selectedIndex.size();

            // With a limit of 9 and 9 checked, tapping an unchecked row only shows the toast.
            // Tapping a checked row is still allowed and drops the count to 8.
            if (mFolderMaxItems <= selectedCount && !checked) {// beyond
                                                               // the maximum
                LauncherApplication.showToast(mContext.getString(R.string.folder_items_limit), 0);
                return;
            } else if (-1 != selectedIndex.indexOf(position)) {
                selectedCount--;

                Utilities.sendAccessibilityEvent(mContext.getString(R.string.application_state_unchecked));
            } else {
                selectedCount++;
                Utilities.sendAccessibilityEvent(mContext.getString(R.string.application_state_checked));
            }

            // The toggle runs after the count is adjusted, so the title shows the state the row is
            // about to take.
            mFolderAdd.getmApplicationsAdapter().changeState(position);
            String title = getDialogTitle(selectedCount);
            mAlertDialog.setTitle(title);
        }
    }

    private static final int NO_EMPTY_CELL = -1;

    private static float sDialogHightZoom = 0.8f;

    private static float sDialogWidthZoom = 0.95f;

    private AlertDialog mAlertDialog;

    /**
     * Assumed to be the Launcher activity, as the constructors cast it to one.
     */
    public Context mContext;

    private Folder mFolder;

    private FolderInfo mInfo;

    private boolean mIsNeedResetDock = false;

    private Launcher mLauncher;

    /**
     * Same list object as the model's shared workspace items, so additions here change that list.
     */
    private ArrayList<ItemInfo> mItems = null;

    /**
     * Number of rows in the dialog, shown as the total in the title and used to size the dialog.
     */
    private int mTotalFolderAddedItemSize;

    public FolderAddButton(Context context) {
        super(context);
        mContext = context;
        mLauncher = (Launcher) context;
        mItems = LauncherModel.sWorkspaceItems;
    }

    public FolderAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLauncher = (Launcher) context;
        mItems = LauncherModel.sWorkspaceItems;
    }

    public FolderAddButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLauncher = (Launcher) context;
        mItems = LauncherModel.sWorkspaceItems;
    }

    /**
     * Adds the shortcut at the given checked position to the folder, unless it was already in the
     * folder when the dialog opened. Its view is first removed from the cell layout that holds it.
     */
    private void addItemToFolder(ArrayList<Integer> mExistIndex, ArrayList<ItemInfo> mApps, ArrayList<ShortcutInfo> mCompareInfos, Workspace wk, int position) {
        ShortcutInfo item = (ShortcutInfo) mApps.get(mExistIndex.get(position));
        if (!mCompareInfos.contains(item)) {
            CellLayout cl = null;
            // -101 is the hotseat container
            if (!LauncherApplication.isScreenLarge() && item.container == -101L) {
                mIsNeedResetDock = true;
                cl = mLauncher.getHotseat().getLayout();
            } else {
                cl = (CellLayout) wk.getChildAt(item.screen);
                mIsNeedResetDock = false;
            }
            if (null != cl) {
                View view = null;
                if (mIsNeedResetDock) {
                    Hotseat hotseat = mLauncher.getHotseat();
                    // In the hotseat, item.screen holds the item's order, which the hotseat turns
                    // into cell coordinates.
                    view = cl.getChildAt(hotseat.getCellXFromOrder(item.screen), hotseat.getCellYFromOrder(item.screen));
                } else {
                    view = cl.getChildAt(item.cellX, item.cellY);
                }
                cl.removeView(view);
            }
            mInfo.add(item);

            // The dock is compacted only after the view is gone, so the empty cell it left can be
            // found.
            if (!LauncherApplication.isScreenLarge() && mIsNeedResetDock) {
                reSetDockLayout();
            }
        }
    }

    /**
     * Requires setFolder to have been called, since the folder's info is read first.
     */
    private void createDialog() {

        mInfo = (FolderInfo) mFolder.getInfo();

        mAlertDialog = null;
        mLauncher.dealSoftInputOnFocus(this, false);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mLauncher);

        final FolderAdd folderAdd = (FolderAdd) FolderAdd.fromXml(mLauncher);
        folderAdd.setLauncher(mLauncher);
        // setLauncher must come before loadApps, which builds an adapter using the launcher.
        folderAdd.loadApps(mInfo);
        GridView folderAll = (GridView) folderAdd.findViewById(R.id.folder_contentall);
        folderAll.setOnItemClickListener(new AppsItemClickListener(folderAdd));
        mTotalFolderAddedItemSize = folderAdd.getmApps().size();

        // The first title count is the number of folder items, which loadApps checks in advance.
        mBuilder.setTitle(getDialogTitle(folderAdd.getmExistShortcutIndexs().size()));
        mBuilder.setView(folderAdd);
        mBuilder.setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.setPositiveButton(R.string.rename_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateFolder(folderAdd);
            }
        });

        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
        // The window is resized after show(). The height fits the row count and is capped at a
        // fraction of the real screen height; the width is a fraction of the screen width.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mLauncher.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        int screenWidth = (int) displayMetrics.widthPixels;
        int screenHeight = (int) displayMetrics.heightPixels;

        // These scale factors are read with getDimension, replacing the static defaults on every
        // call.
        sDialogHightZoom = mContext.getResources().getDimension(R.dimen.dialog_height_zoom);
        sDialogWidthZoom = mContext.getResources().getDimension(R.dimen.dialog_width_zoom);

        int Height = getFolderAddDialogHeight(sDialogHightZoom * screenHeight, mTotalFolderAddedItemSize);
        lp.height = Height;
        lp.width = (int) (screenWidth * sDialogWidthZoom);
        window.setAttributes(lp);
    }

    /**
     * Looks at the old folder item at startIndex in the snapshot. If it is no longer checked, it
     * tries to place it on the desktop and remove it from the folder. Returns the next snapshot
     * index, or -1 if the desktop refused the item, in which case nothing is removed.
     */
    private int deleteItemFromFolder(ArrayList<Integer> mExistIndex, ArrayList<ItemInfo> mApps, ArrayList<ShortcutInfo> mCompareInfos, Workspace wk, int startIndex) {
        ShortcutInfo item = mCompareInfos.get(startIndex);

        // Folder items sit at the front of mApps, so indexOf gives the position their check state
        // was recorded under.
        if (!mExistIndex.contains(mApps.indexOf(item))) {

            if (!wk.addAppToDesktop(item, false)) {
                LauncherApplication.showToast(R.string.cannot_add_to_other_folder, 0);
                return -1;
            }
            mInfo.remove(item);
            if (!mItems.contains(item)) {
                // Put back at the front of the shared workspace list, once, so it shows up again
                // as a loose item.
                mItems.add(0, item);
            }
            mLauncher.setNeedEmptyFolder(false);
        }
        startIndex++;

        return startIndex;
    }

    /**
     * Fills the title format with the folder name, or a default when it is null or empty, then the
     * checked count and the row total.
     */
    private String getDialogTitle(int count) {
        String contentName;
        if (null == mInfo.title || "".equals(mInfo.title)) {
            contentName = getResources().getString(R.string.default_add_folder_name);
        } else {
            contentName = mInfo.title.toString();
        }
        String format = (String) mContext.getString(R.string.folder_add_dialog_title);
        return String.format(format, contentName, count, mTotalFolderAddedItemSize);
    }

    /**
     * Height is title + rows × row height + buttons, where rows = ceil(items / columns), capped at
     * screenHeight. For 10 items, 4 columns, a 60 title, 100 rows and a 50 button bar: 60 + 3×100
     * + 50 = 410. The float cast keeps ceil from seeing an already truncated quotient.
     */
    private int getFolderAddDialogHeight(float screenHeight, int itemCount) {
        float Height = 0;
        int maxCountX = mContext.getResources().getInteger(R.integer.folder_max_count_x);

        float itemHeight = mContext.getResources().getDimension(R.dimen.folderadd_item_height);
        float titleHeight = mContext.getResources().getDimension(R.dimen.dialog_title_height);
        float buttonHeight = mContext.getResources().getDimension(R.dimen.dialog_button_height);

        Height = (int) (titleHeight + Math.ceil((float) itemCount / maxCountX) * itemHeight + buttonHeight);
        if (Height > screenHeight) {
            Height = screenHeight;
        }
        return (int) Height;
    }

    /**
     * Closes the gap left in the dock by a removed hotseat item, shrinks the grid to the remaining
     * child count and persists the new positions. It then saves the cell count in settings and
     * resizes the dock icons.
     */
    private void reSetDockLayout() {
        final CellLayout hotseatLayout = mLauncher.getHotseat().getLayout();
        int dockCellCount = hotseatLayout.getShortcutsAndWidgets().getChildCount();
        // No compaction is done when the child count is 5.
        if (dockCellCount == 5) {
            return;
        }

        Boolean isVerticalState = mLauncher.isLand();

        int moveIndex = NO_EMPTY_CELL;

        // When isLand() returns false, the dock is a single row. Positions 0..count are scanned,
        // one more than there are children, since the grid still has the cell the removed view
        // used.
        if (!isVerticalState) {
            for (int i = 0; i <= dockCellCount; i++) {
                hotseatLayout.setUseTempCoords(false);
                View child = hotseatLayout.getShortcutsAndWidgets().getChildAt(i, 0);
                if (null == child) {
                    moveIndex = i;
                    continue;
                }
                ItemInfo info = (ItemInfo) child.getTag();

                // Only items after the empty cell shift left. With 3 children and cell 1 empty,
                // the items at 2 and 3 move to 1 and 2 and are saved; the one at 0 stays.
                if (NO_EMPTY_CELL != moveIndex && i > moveIndex) {
                    info.cellX = i - 1;
                    info.cellY = 0;
                    info.screen = i - 1;
                    hotseatLayout.animateHotseatChildToPosition(child, info.cellX, 0, 0, 0, false, false);
                    LauncherModel.updateItemInDatabaseWithoutTitle(mContext, info);

                }
            }
            hotseatLayout.setGridSize(dockCellCount, 1);
        } else {
            // Column layout: every child is reassigned and saved. Those below the empty cell move
            // up one, and those above keep their row.
            for (int i = 0; i <= dockCellCount; i++) {
                hotseatLayout.setUseTempCoords(false);
                View child = hotseatLayout.getShortcutsAndWidgets().getChildAt(0, i);

                if (null == child) {
                    moveIndex = i;
                    continue;
                }
                ItemInfo info = (ItemInfo) child.getTag();

                if (NO_EMPTY_CELL != moveIndex) {
                    info.cellY = i - 1;
                    info.screen = info.cellY;
                } else {
                    info.cellY = i;
                    info.screen = info.cellY;
                }
                info.cellX = 0;
                hotseatLayout.animateHotseatChildToPosition(child, info.cellX, info.cellY, 0, 0, false, false);
                LauncherModel.updateItemInDatabaseWithoutTitle(mContext, info);
            }
            hotseatLayout.setGridSize(1, dockCellCount);
        }
        hotseatLayout.makeDockCellsForView(hotseatLayout, dockCellCount, true, isVerticalState);
        Settings.setHotseatCellcountX(dockCellCount);
        LauncherApplication.getActiveInstance().getSettings().save();
        Workspace workspace = mLauncher.getWorkspace();
        workspace.changeDockIconSize(hotseatLayout);
    }

    /**
     * Applies the dialog's result to the folder. mCompareInfos is a copy of the contents made
     * before any change, so removals from the folder do not shift the indexes deleteItemFromFolder
     * walks.
     */
    private void updateFolder(FolderAdd folderAdd) {
        ArrayList<Integer> mExistIndex = folderAdd.getmExistShortcutIndexs();
        ArrayList<ItemInfo> mApps = folderAdd.getmApps();
        ArrayList<ShortcutInfo> mCompareInfos = new ArrayList<ShortcutInfo>(mInfo.contents);
        int mFolderMaxItems = folderAdd.getmFolderMaxItems();
        int startIndex = 0;
        int mExistIndexSize = mExistIndex.size();
        int mCompareInfosSize = mCompareInfos.size();

        Workspace wk = mLauncher.getWorkspace();
        // With nothing checked, old items are returned to the desktop in turn. This stops once the
        // folder is down to one item or the desktop refuses one.
        if (mExistIndexSize == 0) {
            for (int i = 0; i < mCompareInfosSize; i++) {
                startIndex = deleteItemFromFolder(mExistIndex, mApps, mCompareInfos, wk, startIndex);
                if (1 == mInfo.contents.size()) {
                    break;
                }
                if (NO_EMPTY_CELL == startIndex) {
                    break;
                }
            }
            return;
        }
        for (int i = 0; i < mExistIndexSize; i++) {
            // A full folder steps i back so the same checked item is tried again after the walk
            // below has freed a place.
            if (mFolderMaxItems > mInfo.contents.size()) {
                addItemToFolder(mExistIndex, mApps, mCompareInfos, wk, i);
            } else {
                i--;
            }

            // Stops when the step back has left i at -1 and every snapshot entry has already been
            // processed.
            if ((mCompareInfosSize == startIndex) && (i == NO_EMPTY_CELL)) {
                break;
            }

            // Removal of unchecked old items runs whenever the folder is full, and on the last
            // checked item to finish the snapshot. A refusal sets i past the end so both loops
            // end.
            while ((mFolderMaxItems == mInfo.contents.size() || i == (mExistIndexSize - 1)) && mCompareInfosSize != startIndex) {
                startIndex = deleteItemFromFolder(mExistIndex, mApps, mCompareInfos, wk, startIndex);
                if (-1 == startIndex) {
                    i = mExistIndexSize;
                    break;
                }
            }
        }
    }

    public void dismissFolderAddDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the model is still loading the workspace.
        if (mLauncher.getModel().isLoadingWorkspace()) {
            return;
        }
        createDialog();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }
}
