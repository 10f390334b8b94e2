/*
 * Shows a grid of shortcuts that can be checked to pick what goes into a folder. The folder's
 * current shortcuts come first and start checked, followed by loose desktop and hotseat items.
 * loadApps builds the list in mApps, sets the check bits in mSelectedRecord and seeds
 * mExistShortcutIndexs, then attaches ApplicationsAdapter to the grid. The adapter flips bits on
 * request and keeps mExistShortcutIndexs in step with the bits as each row is bound. setLauncher
 * must be called before loadApps, because the adapter uses mLauncher as its context and inflater.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.huawei.android.launcher.dynamicicon.DynamicIconManager;

import java.util.ArrayList;
import java.util.BitSet;

public class FolderAdd extends LinearLayout {
    public static final String CURRENTCOUNT = "current_count";

    public static final String TOTALCOUNT = "total_count";

    private ApplicationsAdapter mApplicationsAdapter;

    private ArrayList<ItemInfo> mApps; // displaying the apps

    private ArrayList<Integer> mExistShortcutIndexs; // indexes of the selected apps

    /**
     * Most entries the folder may hold; read from resources, or the cell grid size as a fallback,
     * and enforced by the click handler that drives this view.
     */
    private int mFolderMaxItems;;

    private GridView mGrid;

    protected FolderInfo mInfo;

    protected Launcher mLauncher;

    private int mMaxCountX;

    private int mMaxCountY;

    private Drawable mSelectedLabel;

    private BitSet mSelectedRecord; // record the checked states

    public FolderAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflated with no parent, so the caller must place the returned view, for example as a
     * dialog's content view.
     */
    static FolderAdd fromXml(Context context) {
        return (FolderAdd) LayoutInflater.from(context).inflate(R.layout.folder_add, null);
    }

    ApplicationsAdapter getmApplicationsAdapter() {
        return mApplicationsAdapter;
    }

    public ArrayList<ItemInfo> getmApps() {
        return mApps;
    }

    public ArrayList<Integer> getmExistShortcutIndexs() {
        return mExistShortcutIndexs;
    }

    public int getmFolderMaxItems() {
        return mFolderMaxItems;
    }

    public BitSet getmSelectedRecord() {
        return mSelectedRecord;
    }

    /**
     * Rebuilds every list and bit set from scratch, so calling it again discards earlier
     * selections.
     */
    void loadApps(FolderInfo info) {
        mInfo = info;
        Resources res = getResources();
        mMaxCountX = res.getInteger(R.integer.folder_max_count_x);
        mMaxCountY = res.getInteger(R.integer.folder_max_count_y);
        mFolderMaxItems = res.getInteger(R.integer.folder_max_num_items);
        // If any one of the three resource values is negative, all three are replaced. For
        // example, a 4x4 cell grid gives a limit of 16 items.
        if (mMaxCountX < 0 || mMaxCountY < 0 || mFolderMaxItems < 0) {
            mMaxCountX = LauncherModel.getCellCountX();
            mMaxCountY = LauncherModel.getCellCountY();
            mFolderMaxItems = mMaxCountX * mMaxCountY;
        }
        mSelectedLabel = res.getDrawable(R.drawable.btn_check_on);

        mExistShortcutIndexs = new ArrayList<Integer>();

        // The model's shared workspace list is only read here; the folder's own items are not on
        // it.
        ArrayList<ItemInfo> wsitems = LauncherModel.sWorkspaceItems;
        ArrayList<ShortcutInfo> finfos = mInfo.contents;

        mApps = new ArrayList<ItemInfo>();
        int size = wsitems.size();
        for (int i = 0; i < size; i++) {
            ItemInfo item = wsitems.get(i);
            if (null == item) {
                continue;
            }
            // item types 0 and 1, placed on the desktop (-100) or the hotseat (-101)
            if ((0 == item.itemType || 1 == item.itemType)
                    && (item.container == -100L || item.container == -101L)) {
                mApps.add(item);
            }
        }

        int folderSize = finfos.size();
        // Folder items take positions 0..folderSize-1 in mApps, so their bit positions and their
        // adapter positions match.
        mSelectedRecord = new BitSet(folderSize + mApps.size());
        for (int i = 0; i < folderSize; i++) {
            ShortcutInfo folderItem = finfos.get(i);
            // Inserting at i pushes the desktop items back. With 2 folder items and 5 desktop
            // items, positions 0 and 1 are checked and 2–6 are not.
            mApps.add(i, folderItem);
            mSelectedRecord.set(i);
            mExistShortcutIndexs.add(i);
        }
        mGrid = (GridView) this.findViewById(R.id.folder_contentall);
        // The adapter wraps mApps itself, so positions in mExistShortcutIndexs index straight into
        // mApps.
        mApplicationsAdapter = new ApplicationsAdapter(mLauncher, mApps);
        mGrid.setAdapter(mApplicationsAdapter);
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;

    }

    /**
     * Backs each row with an entry of mApps and reads the outer view's selection state directly.
     */
    class ApplicationsAdapter extends ArrayAdapter<ItemInfo> {
        public ApplicationsAdapter(Context context, ArrayList<ItemInfo> objects) {
            super(context, 0, objects);
        }

        /**
         * Flips one bit and redraws. mExistShortcutIndexs catches up only when getView rebinds
         * that row.
         */
        public void changeState(int index) {
            mSelectedRecord.set(index, !mSelectedRecord.get(index));

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every entry is cast to ShortcutInfo, which holds for the folder contents and the
            // item types collected in loadApps.
            ShortcutInfo info = (ShortcutInfo) mApps.get(position);
            Bitmap icon = info.mIcon;
            if (convertView == null) {
                convertView = mLauncher.getLayoutInflater().inflate(R.layout.folderadded_application, parent, false);
            }

            boolean isDynamic = false;
            ComponentName component = info.getComponent();

            if (component != null) {
                isDynamic = DynamicIconManager.isDynamicIcon(component.getClassName());
            }

            // Dynamic icons are fetched fresh from the icon cache by intent; all other icons use
            // the bitmap stored on the item.
            if (isDynamic) {
                IconCache iconCatch = IconCache.getInstace();
                icon = iconCatch.getIcon(info.getIntent());
            } else {
                icon = info.mIcon;
            }

            BubbleTextView tv = (BubbleTextView) convertView.findViewById(R.id.folderaddedapp);

            // Reconciles the index list with the bit for this row, adding or removing the position
            // so the list mirrors the checked rows that have been bound.
            if (mSelectedRecord.get(position)) {
                if (!mExistShortcutIndexs.contains(position)) {
                    mExistShortcutIndexs.add(position);
                }
                tv.setSelectedLabel(mSelectedLabel);
                tv.setDrawSelectedLabel(true);
                if (null != info.title) {
                    convertView.setContentDescription(mLauncher.getString(R.string.application_checked, info.title));
                }
            } else {
                if (mExistShortcutIndexs.contains(position)) {
                    // Removes by list index found via indexOf, because remove(position) with an
                    // int would drop the element at that index rather than the value.
                    mExistShortcutIndexs.remove(mExistShortcutIndexs.indexOf(position));
                }
                tv.setSelectedLabel(null);
                tv.setDrawSelectedLabel(false);
                if (null != info.title) {
                    convertView.setContentDescription(mLauncher.getString(R.string.application_unchecked, info.title));
                }
            }

            // Rows are recycled, so the icon, label and check mark are always reset here, never
            // left over from a previous position.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getContext().getResources(), icon), null, null);
            tv.setText(info.title);

            Utilities.unifyTextViewProp(tv, 3);
            return convertView;
        }
    }
}
