package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A folder on a page or in the dock: its background with small pictures of its first items and
 * its name below. It keeps the Folder that opens on a tap.
 */
public class FolderIcon extends LinearLayout implements FolderInfo.FolderListener {
    private static final int NUM_ITEMS_IN_PREVIEW = 4;

    Folder mFolder;
    FolderInfo mInfo;
    private TextView mFolderName;
    private android.view.View mPreviewBackground;
    /** An item being animated into the folder, left out of the preview until it lands. */
    private ShortcutInfo mHiddenItem;
    private final Rect mRect = new Rect();

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.mFolderName = (TextView) icon.findViewById(R.id.folder_icon_name);
        icon.mFolderName.setText(folderInfo.title);
        icon.mPreviewBackground = icon.findViewById(R.id.preview_background);
        if (icon.mPreviewBackground instanceof ImageView) {
            // The folder ring of the theme (or the app's drawable of that name) behind the preview.
            ((ImageView) icon.mPreviewBackground).setImageDrawable(ThemeIconCache.getActiveInstance(launcher)
                    .getThemeDrawableByName(ThemeIconCache.THEME_FOLDER_ICON_NAME, R.drawable.folder_bg));
        }
        icon.setTag(folderInfo);
        icon.setContentDescription(folderInfo.title);
        icon.mInfo = folderInfo;
        icon.setOnClickListener(launcher);
        Folder folder = Folder.fromXml(launcher, folderInfo);
        folder.setFolderIcon(icon);
        folder.bind(folderInfo);
        icon.mFolder = folder;
        folderInfo.addListener(icon);
        folderInfo.setFolderIcon(icon);
        return icon;
    }

    public Folder getFolder() {
        return mFolder;
    }

    FolderInfo getFolderInfo() {
        return mInfo;
    }

    /** Whether the item may be dropped into this folder (a shortcut, and room left). */
    boolean willAcceptItem(ItemInfo item) {
        final int itemType = item.itemType;
        return (itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION
                || itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT)
                && !isFull();
    }

    boolean isFull() {
        return mInfo.contents.size() >= mInfo.getFolderMaxItems(getContext());
    }

    public void forgetDragIcon() {
        mHiddenItem = null;
        invalidate();
    }

    void hideItem(ShortcutInfo item) {
        mHiddenItem = item;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPreviewBackground == null || mInfo == null) {
            return;
        }
        // Up to four items in a 2x2 grid inside the background.
        int w = mPreviewBackground.getWidth();
        int h = mPreviewBackground.getHeight();
        int cell = Math.min(w, h) / 2;
        int left = mPreviewBackground.getLeft() + (w - 2 * cell) / 2;
        int top = mPreviewBackground.getTop() + (h - 2 * cell) / 2;
        int pad = cell / 8;
        int n = 0;
        for (ShortcutInfo item : mInfo.contents) {
            if (n >= NUM_ITEMS_IN_PREVIEW) {
                break;
            }
            if (item == mHiddenItem) {
                continue;
            }
            Bitmap b = item.getIcon(IconCache.getInstace());
            if (b != null) {
                int x = left + (n % 2) * cell;
                int y = top + (n / 2) * cell;
                mRect.set(x + pad, y + pad, x + cell - pad, y + cell - pad);
                canvas.drawBitmap(b, null, mRect, null);
            }
            n++;
        }
    }

    public void onAdd(ShortcutInfo item) {
        invalidate();
        requestLayout();
    }

    public void onItemUpdate(ShortcutInfo item) {
        invalidate();
    }

    public void onItemsChanged() {
        invalidate();
        requestLayout();
    }

    public void onRemove(ShortcutInfo item) {
        invalidate();
        requestLayout();
    }

    public void onStartRefresh() {
    }

    public void onStopRefresh() {
    }

    public void onTitleChanged(CharSequence title) {
        mFolderName.setText(title.toString());
        setContentDescription(title.toString());
    }
}
