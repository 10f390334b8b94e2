/*
 * Shows an opened folder and keeps it in step with its FolderInfo. bind makes one icon view per
 * item and registers the folder as a listener; after that, onAdd, onRemove, onItemUpdate and
 * onTitleChanged carry model changes into the grid and the database. A long press drags an item
 * out: the item is removed from the info and the folder closes, and onDropCompleted puts the item
 * back if the drop failed. When at most one item is left, the folder leaves its page and the
 * database and a single remaining item takes its cell; during a drag this waits until the drop
 * completes. Cloud folders also request their list when attached and route item clicks to a
 * launch, a dialog or a quick-action popup.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.boutique.desktop.CloudManager;
import com.huawei.boutique.desktop.InformationDialog;
import com.huawei.boutique.domain.QuickActionWindow;
import com.huawei.boutique.util.SignGetter;
import com.huawei.boutique.util.Statistics;

import java.util.ArrayList;

/**
 * The opened folder: its name field, the add-apps button and a grid of its items. It follows its
 * FolderInfo (items added, removed, renamed), saves the items' places, lets items be dragged out,
 * and replaces itself with its last item when only one is left.
 */
public class Folder extends LinearLayout implements FolderInfo.FolderListener, DragSource,
        View.OnClickListener, View.OnLongClickListener, TextView.OnEditorActionListener {
    private static boolean sDialogExist;

    protected Launcher mLauncher;
    protected FolderInfo mInfo;
    protected CellLayout mContent;
    private FolderIcon mFolderIcon;
    private FolderEditText mFolderName;
    private FolderAddButton mAddButton;
    /**
     * True from startEditingFolderName until doneEditingFolderName. DragLayer and onTitleChanged
     * check it, so a rename in progress is not disturbed.
     */
    private boolean mIsEditingName;
    private boolean mDragInProgress;
    /**
     * Set when the folder dropped to one item or none during a drag, so the replacement waits for
     * onDropCompleted.
     */
    private boolean mDeleteFolderOnDropCompleted;
    /**
     * Guards replaceFolderWithFinalItem, so the folder is taken off screen and out of the database
     * only once.
     */
    private boolean mDestroyed;
    /**
     * The item being dragged out, kept so a failed drop can return it to the folder.
     */
    private ShortcutInfo mCurrentDragInfo;
    private final int mMaxCountX;
    private final int mMaxCountY;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (Launcher) context;
        // The grid size comes from resources, clamped to at least 1x1.
        mMaxCountX = Math.max(1, getResources().getInteger(R.integer.folder_max_count_x));
        mMaxCountY = Math.max(1, getResources().getInteger(R.integer.folder_max_count_y));
    }

    static Folder fromXml(Context context) {
        // Inflated without a parent; the caller attaches it.
        return (Folder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
    }

    /** A cloud folder (item type 3) opens as the live folder view, with its refresh and market buttons. */
    static Folder fromXml(Context context, FolderInfo info) {
        return info.itemType == LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER
                ? (Folder) LayoutInflater.from(context).inflate(R.layout.live_folder, null)
                : fromXml(context);
    }

    /** Whether a cloud app's information dialog is showing. */
    public static boolean isDialogExist() {
        return sDialogExist;
    }

    public static void setDialogExist(boolean exist) {
        sDialogExist = exist;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = (CellLayout) findViewById(R.id.folder_content);
        // The grid is fixed at the maximum size, so an item for which no cell is free gets no view
        // in createAndAddShortcut.
        mContent.setGridSize(mMaxCountX, mMaxCountY);
        mFolderName = (FolderEditText) findViewById(R.id.folder_name);
        mFolderName.setFolder(this);
        mFolderName.setOnEditorActionListener(this);
        mFolderName.setSelectAllOnFocus(true);
        mFolderName.setOnClickListener(this);
        mAddButton = (FolderAddButton) findViewById(R.id.Button_add);
        // The add button and the refresh views are absent from some layouts, so each one is
        // null-checked.
        if (mAddButton != null) {
            mAddButton.setFolder(this);
        }
        mRefreshButton = findViewById(R.id.Button_refresh);
        if (mRefreshButton != null) {
            mRefreshButton.setOnClickListener(this);
        }
        mRefreshProgress = findViewById(R.id.progressBar1);
        // Clicks on the folder's own background also reach onClick, where the tag checks decide
        // whether anything happens.
        setOnClickListener(this);
    }

    void bind(FolderInfo info) {
        mInfo = info;
        // The loop runs over a copy, so a change to info.contents while views are created cannot
        // disturb the iteration.
        ArrayList<ShortcutInfo> children = new ArrayList<ShortcutInfo>(info.contents);
        for (ShortcutInfo child : children) {
            createAndAddShortcut(child);
        }
        info.addListener(this);
        setFolderName(info.title);
    }

    private void setFolderName(CharSequence title) {
        // A null title shows as an empty field.
        mFolderName.setText(title != null ? title : "");
    }

    public ItemInfo getInfo() {
        return mInfo;
    }

    public FolderIcon getFolderIcon() {
        return mFolderIcon;
    }

    void setFolderIcon(FolderIcon icon) {
        mFolderIcon = icon;
    }

    int getItemCount() {
        // Counts views, so items that found no free cell are not included.
        return mContent.getShortcutsAndWidgets().getChildCount();
    }

    /** The item views in their grid order. */
    ArrayList<View> getItemsInReadingOrder() {
        ArrayList<View> items = new ArrayList<View>();
        // Reads row by row, left to right; the contains check stops a view that covers several
        // cells from being listed twice.
        for (int y = 0; y < mContent.getCountY(); y++) {
            for (int x = 0; x < mContent.getCountX(); x++) {
                View v = mContent.getChildAt(x, y);
                if (v != null && !items.contains(v)) {
                    items.add(v);
                }
            }
        }
        return items;
    }

    /** Asks the cloud folder's store for its app list again. */
    public void sendResponse() {
        if (mInfo != null) {
            mInfo.sendResponse(getContext());
        }
    }

    boolean isEditingName() {
        return mIsEditingName;
    }

    @Override
    public void onClick(View v) {
        if (v == mFolderName) {
            startEditingFolderName();
            return;
        }
        if (v == mRefreshButton) {
            mInfo.bPressUpdateBtn = true;
            sendResponse();
            return;
        }
        Object tag = v.getTag();
        // Cloud-app shortcuts in a cloud folder get their own handling; any other shortcut goes to
        // the launcher's click handling.
        if (tag instanceof ShortcutInfo && isCloudFolder() && ShortcutInfo.isCloudAppShortcut((ShortcutInfo) tag)) {
            onCloudItemClick(v, (ShortcutInfo) tag);
        } else if (tag instanceof ShortcutInfo) {
            mLauncher.onClick(v);
        }
    }

    void startEditingFolderName() {
        // Making the field focusable in touch mode lets it take focus; selecting everything makes
        // the next typing replace the whole name.
        mIsEditingName = true;
        mFolderName.setFocusableInTouchMode(true);
        mFolderName.requestFocus();
        mFolderName.selectAll();
    }

    /** Ends editing the name; with commit the new name is kept and saved. */
    public void doneEditingFolderName(boolean commit) {
        // Calls after editing has ended do nothing, so onLongClick can call this unconditionally.
        if (!mIsEditingName) {
            return;
        }
        mIsEditingName = false;
        String newTitle = mFolderName.getText().toString().trim();
        // The typed name is trimmed, and a blank result is rejected and the stored title shown
        // again. Example: "  Games " is saved as "Games".
        if (commit && newTitle.length() > 0) {
            mInfo.setIsTitleSupportMutiLang(false);
            mInfo.setTitle(newTitle);
            LauncherModel.updateItemInDatabase(mLauncher, mInfo);
        } else {
            setFolderName(mInfo.title);
        }
        mFolderName.setSelection(0);
        mFolderName.clearFocus();
        mLauncher.dealSoftInputOnFocus(mFolderName, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the soft keyboard's Done action and a hardware Enter; for IME actions the event
        // can be null, hence the check.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            doneEditingFolderName(true);
            return true;
        }
        return false;
    }

    // ---- the items ----

    private boolean findAndSetEmptyCell(ShortcutInfo item) {
        int[] cell = new int[2];
        // Takes the first free 1x1 cell the grid reports; returns false when the grid is full.
        if (mContent.findCellForSpan(cell, 1, 1)) {
            item.cellX = cell[0];
            item.cellY = cell[1];
            return true;
        }
        return false;
    }

    private View createAndAddShortcut(ShortcutInfo item) {
        final BubbleTextView textView = (BubbleTextView) mLauncher.getLayoutInflater()
                .inflate(R.layout.application, mContent.getShortcutsAndWidgets(), false);
        textView.applyFromShortcutInfo(item, IconCache.getInstace());
        textView.setOnClickListener(this);
        textView.setOnLongClickListener(this);
        textView.setOnKeyListener(new FolderKeyEventListener());
        // A saved cell outside the grid, or already taken, is replaced by a free cell; when none
        // is free the item gets no view and null is returned.
        boolean outOfGrid = item.cellX < 0 || item.cellY < 0 || item.cellX >= mContent.getCountX()
                || item.cellY >= mContent.getCountY();
        if (outOfGrid || mContent.getChildAt(item.cellX, item.cellY) != null) {
            if (!findAndSetEmptyCell(item)) {
                return null;
            }
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX, item.cellY, 1, 1);
        // The view id is the item id with its sign bit cleared, so it is a non-negative int;
        // example: id 5 stays 5.
        mContent.addViewToCellLayout(textView, -1, (int) (item.id & 0x7fffffff), lp, true);
        return textView;
    }

    private View getViewForInfo(ShortcutInfo item) {
        ShortcutAndWidgetContainer c = mContent.getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            // Matches on the view's tag being this exact ShortcutInfo instance, not on an equal
            // id.
            if (c.getChildAt(i).getTag() == item) {
                return c.getChildAt(i);
            }
        }
        return null;
    }

    public void onAdd(ShortcutInfo item) {
        // An item that is already shown is ignored, so a repeated add does not duplicate its view.
        if (getViewForInfo(item) != null) {
            return;
        }
        // An item from another container, or one whose saved cell is taken, is set to (-1,-1) so
        // createAndAddShortcut picks a free cell.
        if (item.container != mInfo.id || mContent.getChildAt(item.cellX, item.cellY) != null) {
            item.cellX = -1;
            item.cellY = -1;
        }
        // When the grid is full the item is neither shown nor saved to the database.
        if (createAndAddShortcut(item) == null) {
            return;
        }
        // Items without an id are inserted and existing ones are moved; both go into this folder
        // with screen 0 and the cell just chosen.
        if (item.id == ItemInfo.NO_ID) {
            LauncherModel.addItemToDatabase(mLauncher, item, mInfo.id, 0, item.cellX, item.cellY, false);
        } else {
            LauncherModel.moveItemInDatabase(mLauncher, item, mInfo.id, 0, item.cellX, item.cellY);
        }
    }

    public void onRemove(ShortcutInfo item) {
        View v = getViewForInfo(item);
        if (v != null) {
            mContent.removeView(v);
        }
        // At one item or fewer the folder is no longer kept. During a drag-out the replacement
        // waits for onDropCompleted, because a failed drop brings the item back.
        if (mInfo.contents.size() <= 1) {
            if (mDragInProgress) {
                mDeleteFolderOnDropCompleted = true;
            } else {
                replaceFolderWithFinalItem();
            }
        }
    }

    public void onItemUpdate(ShortcutInfo item) {
        View v = getViewForInfo(item);
        if (v instanceof BubbleTextView) {
            ((BubbleTextView) v).applyFromShortcutInfo(item, IconCache.getInstace());
        }
    }

    public void onItemsChanged() {
        if (mFolderIcon != null) {
            // The folder icon on the page redraws so it can follow the changed contents.
            mFolderIcon.invalidate();
        }
    }

    public void onStartRefresh() {
        showRefreshing(true);
    }

    public void onStopRefresh() {
        showRefreshing(false);
    }

    public void onTitleChanged(CharSequence title) {
        // A title change from the model does not overwrite a name being typed.
        if (!mIsEditingName) {
            setFolderName(title);
        }
    }

    /**
     * Takes the folder off the screen and out of the model; a single remaining item takes the
     * folder's place on the page or in the dock.
     */
    public void replaceFolderWithFinalItem() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mInfo.opened) {
            mLauncher.closeFolder(this);
        }
        // The page or dock grid that holds the folder icon, looked up by the folder's container
        // and screen.
        CellLayout cellLayout = mLauncher.getCellLayout(mInfo.container, mInfo.screen);
        View child = null;
        // Only a folder with exactly one item keeps that item, and an empty folder simply goes.
        // The item is moved in the database to the folder's own container, screen and cell.
        if (mInfo.contents.size() == 1) {
            ShortcutInfo finalItem = mInfo.contents.get(0);
            child = mLauncher.createShortcut(finalItem);
            LauncherModel.moveItemInDatabase(mLauncher, finalItem, mInfo.container, mInfo.screen,
                    mInfo.cellX, mInfo.cellY);
        }
        // The icon leaves its cell before the new shortcut is added to the same cell at the end.
        if (cellLayout != null && mFolderIcon != null) {
            cellLayout.removeView(mFolderIcon);
        }
        // Both listeners are detached, so later changes to this info reach neither the folder nor
        // its icon.
        mInfo.removeListener(this);
        if (mFolderIcon != null) {
            mInfo.removeListener(mFolderIcon);
        }
        mLauncher.removeFolder(mInfo);
        LauncherModel.deleteItemFromDatabase(mLauncher, mInfo);
        if (child != null) {
            mLauncher.getWorkspace().addInScreen(child, mInfo.container, mInfo.screen, mInfo.cellX,
                    mInfo.cellY, mInfo.spanX, mInfo.spanY);
        }
    }

    // ---- dragging items out ----

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        // No drag starts while the workspace is loading; returning false leaves the long press
        // unhandled.
        if (!(tag instanceof ShortcutInfo) || mLauncher.getModel().isLoadingWorkspace()) {
            return false;
        }
        // A rename in progress is committed before the drag starts.
        doneEditingFolderName(true);
        ShortcutInfo item = (ShortcutInfo) tag;
        Bitmap b = DragView.createDragBitmap(v);
        mLauncher.getDragController().startDrag(v, b, this, item, DragController.DRAG_ACTION_MOVE);
        mCurrentDragInfo = item;
        // mDragInProgress is set before mInfo.remove, so if onRemove runs then, a folder left with
        // one item is only flagged and not replaced mid-drag.
        mDragInProgress = true;
        mDeleteFolderOnDropCompleted = false;
        mInfo.remove(item);
        mLauncher.closeFolder(this);
        return true;
    }

    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        // A failed drop puts the dragged item back into this folder's info.
        if (!success && mCurrentDragInfo != null) {
            // Back into the folder it came from.
            mInfo.add(mCurrentDragInfo);
        }
        mDragInProgress = false;
        mCurrentDragInfo = null;
        // The deferred replacement runs only if at most one item is still left. Example: drag one
        // item out of a two-item folder, so one is left and the flag is set; a failed drop brings
        // the count back to 2 and no replacement happens.
        if (mDeleteFolderOnDropCompleted && mInfo.contents.size() <= 1) {
            replaceFolderWithFinalItem();
        }
        mDeleteFolderOnDropCompleted = false;
    }

    public void onFlingToDeleteCompleted() {
    }

    public boolean supportsFlingToDelete() {
        return true;
    }

    // ---- cloud folder (item type 3): the store's recommended apps ----

    private View mRefreshButton;
    private View mRefreshProgress;

    boolean isCloudFolder() {
        return mInfo != null && mInfo.itemType == LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER;
    }

    /** Opening a cloud folder asks the store for its list (after the sign, when one is wanted). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only cloud folders do anything on attach; each attach requests the list again and counts
        // one view of the folder.
        if (!isCloudFolder()) {
            return;
        }
        // When SignGetter reports that a reload is needed, a sign query runs with this folder
        // attached; the list request below is sent in either case.
        if (SignGetter.isNeedReload()) {
            SignGetter signGetter = new SignGetter(getContext());
            signGetter.setFolder(this);
            signGetter.querySign();
        }
        sendResponse();
        Statistics.getInstance(getContext()).addScanFolderTimes(mInfo.appId);
    }

    private void showRefreshing(boolean refreshing) {
        if (mRefreshButton != null) {
            // While a refresh runs, the refresh button is disabled and the progress view shown;
            // both are restored when it stops.
            mRefreshButton.setEnabled(!refreshing);
        }
        if (mRefreshProgress != null) {
            mRefreshProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A launchable app starts (and is counted); a recommendation shows its information dialog; an
     * app with an update, a finished download or one in progress gets the quick-action popup.
     */
    private void onCloudItemClick(View v, final ShortcutInfo item) {
        final Intent intent = item.getIntent();
        final String appId = intent.getStringExtra("appid");
        final String url = intent.getStringExtra("appdownloadurl");
        int status = intent.getIntExtra("downloadstatus", 0);
        // Status 10 and status 7 always lead to the popup. Otherwise an installed app launches and
        // is counted, and any app not flagged as needing an update opens the information dialog.
        if (status != 10 && status != 7 && item.action == CloudManager.APP_INSTALLED) {
            mLauncher.onClick(v);
            Statistics.getInstance(mLauncher).addScanAppTimes(appId);
            return;
        }
        if (status != 10 && status != 7 && item.action != CloudManager.APP_NEEDUPDATE) {
            new InformationDialog(mLauncher, false, appId, url, String.valueOf(item.title), mInfo.appId, item);
            return;
        }
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        final QuickActionWindow popup = new QuickActionWindow(mLauncher, v,
                new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
        // The popup's second button follows the status: 10 gives TYPE_PAUSE, 7 gives TYPE_INSTALL,
        // and anything else (an app needing an update) gives TYPE_UPDATE.
        final int type = status == 10 ? QuickActionWindow.TYPE_PAUSE
                : status == 7 ? QuickActionWindow.TYPE_INSTALL : QuickActionWindow.TYPE_UPDATE;
        popup.setUpdateButtonText(type);
        popup.setPath(intent.getStringExtra("apppath"));
        popup.setOpenButtonListener(new View.OnClickListener() {
            public void onClick(View b) {
                popup.dismiss();
                // Open starts the intent only when it names a component.
                if (intent.getComponent() != null) {
                    mLauncher.startActivitySafely(intent, item);
                }
            }
        });
        popup.setUpdateButtonListener(new View.OnClickListener() {
            public void onClick(View b) {
                popup.dismiss();
                // The second button pauses the download by its URL, installs from the path set on
                // the popup, or opens the information dialog with true as its second argument.
                if (type == QuickActionWindow.TYPE_PAUSE) {
                    CloudManager.getInstance(mLauncher).pauseDownloadTask(url);
                } else if (type == QuickActionWindow.TYPE_INSTALL) {
                    item.silentInstall(mLauncher, appId, popup.path, item.action);
                } else {
                    new InformationDialog(mLauncher, true, appId, url, String.valueOf(item.title), mInfo.appId, item);
                }
            }
        });
        popup.show();
    }
}
