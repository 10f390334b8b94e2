/*
 * Dock container that wraps a CellLayout holding the hotseat icons. It is laid out as a single row
 * in portrait and a single column in landscape. The icon count comes from Settings.
 * onFinishInflate caps it and applies it to the grid. confirmDockGridSize can later reconcile it
 * with the count stored in the database. The rank-to-cell helpers map a dock order to whichever
 * axis is in use.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Hotseat extends FrameLayout {
    public static final int DOCK_DEFAULT_IOCN_NUM = 4;
    public static final int DOCK_MAX_IOCN_NUM = 5;
    private static final String TAG = "Hotseat ";
    private int mCellCountX;
    private int mCellCountY;
    private CellLayout mContent;
    private boolean mIsLandscape;
    private boolean isResetDockLayout;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Hotseat, defStyle, 0);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; in that case the configured count
        // becomes the column height instead of the row width.
        boolean z = context.getResources().getConfiguration().orientation == 2;
        this.mIsLandscape = z;
        if (this.mIsLandscape) {
            this.mCellCountY = Settings.getHotSeatCellCountX();
            this.mCellCountX = 1;
        } else {
            this.mCellCountX = Settings.getHotSeatCellCountX();
            this.mCellCountY = 1;
        }
        // No styled attribute is read; the array is only obtained and released.
        a.recycle();
    }

    public boolean isResetDockLayout() {
        return this.isResetDockLayout;
    }

    public void setResetDockLayout(boolean isResetDockLayout) {
        this.isResetDockLayout = isResetDockLayout;
    }

    public int getHotseatCellCountX() {
        return this.mCellCountX;
    }

    /**
     * These three helpers convert between a dock rank and a cell coordinate; they stay consistent
     * only while mIsLandscape matches the grid's orientation.
     */
    int getCellXFromOrder(int rank) {
        return this.mIsLandscape ? 0 : rank;
    }

    int getCellYFromOrder(int rank) {
        return this.mIsLandscape ? rank : 0;
    }

    int getOrderInHotseat(int x, int y) {
        return this.mIsLandscape ? y : x;
    }

    CellLayout getLayout() {
        return this.mContent;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        buildLayer();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // A count above 5 falls back to the default of 4, not to the maximum.
        if (this.mCellCountX > 5) {
            this.mCellCountX = 4;
        }
        if (this.mCellCountY > 5) {
            this.mCellCountY = 4;
        }
        this.mContent = (CellLayout) findViewById(R.id.layout);
        if (LogHelper.HWDEBUG) {
            LogHelper.i("Hotseat HotSeate onFinishInflate mCellCountX=" + this.mCellCountX);
        }
        this.mContent.setGridSize(this.mCellCountX, this.mCellCountY);
        this.mContent.setIsHotseat(true);
        this.isResetDockLayout = false;
    }

    void resetLayout() {
        this.mContent.removeAllViewsInLayout();
    }

    int getLayoutChildCount() {
        return this.mContent.getShortcutsAndWidgets().getChildCount();
    }

    public static boolean isAllAppsButtonRank(int rank) {
        return false;
    }

    public void setup(Launcher launcher) {
        setOnKeyListener(new HotseatIconKeyEventListener());
    }

    /**
     * Orientation here comes from isNormalLand rather than from the configuration read in the
     * constructor. The other axis is always forced to 1 at the end.
     */
    public void confirmDockGridSize() {
        int prefHotseatSize = Settings.getHotSeatCellCountX();
        int dbHotseatSize = LauncherModel.getDateBaseHotSeatCellCountX();
        LauncherApplication lApp = LauncherApplication.getActiveInstance();
        // The preference wins when both counts agree or the database has no value (negative).
        if (prefHotseatSize == dbHotseatSize || dbHotseatSize < 0) {
            if (lApp.isNormalLand()) {
                this.mCellCountY = prefHotseatSize;
            } else {
                this.mCellCountX = prefHotseatSize;
            }
        } else {
            if (lApp.isNormalLand()) {
                // A differing database value wins, capped at 5, and is written back to the
                // preferences and saved.
                this.mCellCountY = dbHotseatSize > 5 ? 5 : dbHotseatSize;
                Settings.setHotseatCellcountX(this.mCellCountY);
            } else {
                this.mCellCountX = dbHotseatSize > 5 ? 5 : dbHotseatSize;
                Settings.setHotseatCellcountX(this.mCellCountX);
            }
            LauncherApplication.getActiveInstance().getSettings().save();
            LogHelper.i("Hotseat update Hotseat size prefHotseatSize=" + prefHotseatSize + " dbHotseatSize=" + dbHotseatSize);
        }
        if (lApp.isNormalLand()) {
            this.mCellCountX = 1;
        } else {
            this.mCellCountY = 1;
        }
        this.mContent.setGridSize(this.mCellCountX, this.mCellCountY);
    }
}
