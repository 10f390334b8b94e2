/*
 * Reacts to broadcasts that start or end editing of a widget already on the workspace. Starting an
 * edit removes the widget's view. Ending an edit posts a task that reads the new span and occupied
 * cells and works out the top-left cell. The task then rebinds the widget there and writes the new
 * geometry to the database. A span of zero instead deletes the widget. A static flag is true only
 * while bindWorkspaceWidget runs for such a rebind, so code reached from it can tell.
 */
package com.huawei.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

public class MeWidgetResizeReceiver extends BroadcastReceiver {
    public static final String INTENT_ACTION = "com.huawei.android.mewidget.updatemewidget";
    public static final int INTENT_TYPE_DEFAULT = -1;
    public static final int INTENT_TYPE_END_EDIT = 1;
    public static final int INTENT_TYPE_START_EDIT = 0;
    public static final String KEY_MEWIDGET_ID = "mewidget_id";
    public static final String KEY_MEWIDGET_INTENT_TYPE = "mewidget_intentType";
    public static final String KEY_MEWIDGET_OCCUPIED = "mewidget_occupied";
    public static final String KEY_MEWIDGET_SPANX = "mewidget_spanx";
    public static final String KEY_MEWIDGET_SPANY = "mewidget_spany";
    public static final String TAG = "MeWidgetResizeReceiver";
    /**
     * Static and shared by every receiver; set and cleared by the resize task around one bind
     * call.
     */
    private static boolean isBindingResizedMeWidget = false;
    /**
     * Bound to the looper of the thread that constructs the receiver, and resize tasks run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Launcher mLauncher;

    public MeWidgetResizeReceiver(Launcher launcher) {
        this.mLauncher = launcher;
    }

    /**
     * Returns the smallest column and the smallest row that hold a 1, found independently, as
     * {cellX, cellY}; e.g. 1s at [1][2] and [2][1] give {1, 1}.
     */
    public static int[] getMeWidgetCellXYInLauncher(int[][] occupied) {
        if (occupied == null || occupied.length == 0) {
            return null;
        }
        int row = occupied.length;
        // Reads the column count from the first row only, so all rows are expected to have that
        // length.
        int col = occupied[0].length;
        // Starts at the bottom-right cell, so a grid with no 1s returns {col-1, row-1} rather than
        // null.
        int cellX = col - 1;
        int cellY = row - 1;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (occupied[i][j] == 1) {
                    if (cellX > j) {
                        cellX = j;
                    }
                    if (cellY > i) {
                        cellY = i;
                    }
                }
            }
        }
        return new int[]{cellX, cellY};
    }

    public static boolean isBindingResizedMeWidget() {
        return isBindingResizedMeWidget;
    }

    public static void setBindingResizedMeWidget(boolean bindingResizedMeWidget) {
        isBindingResizedMeWidget = bindingResizedMeWidget;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("HwLauncher", "MeWidgetResizeReceiveraction = " + action);
        if ("com.huawei.android.mewidget.updatemewidget".equals(action)) {
            // A missing extra defaults to -1 and is rejected along with any type other than start
            // (0) or end (1).
            int intentType = intent.getIntExtra(KEY_MEWIDGET_INTENT_TYPE, -1);
            if (intentType == 0 || intentType == 1) {
                int mewidgetId = intent.getIntExtra(KEY_MEWIDGET_ID, -1);
                // The id check and the lookup come first, so an unknown widget is ignored for both
                // intent types.
                if (mewidgetId == -1) {
                    LogHelper.e("MeWidgetResizeReceivermewidget_id is invalid. mewidget_id = " + mewidgetId);
                    return;
                }
                LauncherAppWidgetInfo launcherAppWidgetInfo = LauncherModel.findWidgetById(mewidgetId);
                if (launcherAppWidgetInfo == null) {
                    LogHelper.e("MeWidgetResizeReceiverMeWidgetResizeReceiver LauncherModel.findWidgetById return null ");
                    return;
                }
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("MeWidgetResizeReceivermewidget_intentType = " + intentType);
                }
                // Starting an edit only removes the view; the model entry and the stored position
                // are left unchanged.
                if (intentType == 0) {
                    this.mLauncher.getWorkspace().removeWidgetViewFromWorkspace(launcherAppWidgetInfo);
                    return;
                } else {
                    // Ending an edit is deferred to the handler, which receives the same intent so
                    // the task can read the span and occupied extras itself.
                    this.mHandler.post(new MeWidgetResizeTask(intent, launcherAppWidgetInfo));
                    return;
                }
            }
            LogHelper.e("MeWidgetResizeReceivermewidget_intentType is invalid. mewidget_intentType = " + intentType);
            return;
        }
        LogHelper.e("MeWidgetResizeReceiver intent action is invalid. action = " + action);
    }

    class MeWidgetResizeTask implements Runnable {
        private Intent mIntent;
        private LauncherAppWidgetInfo mWidgetInfo;

        public MeWidgetResizeTask(Intent intent, LauncherAppWidgetInfo info) {
            this.mIntent = intent;
            this.mWidgetInfo = info;
        }

        public void run() {
            if (this.mIntent != null && this.mWidgetInfo != null) {
                int spanX = this.mIntent.getIntExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_SPANX, 0);
                int spanY = this.mIntent.getIntExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_SPANY, 0);
                // Either span being 0 removes the widget the same way as dragging it to delete,
                // skipping the position update.
                if (spanY == 0 || spanX == 0) {
                    if (LogHelper.HWDEBUG) {
                        LogHelper.i("MeWidgetResizeReceiverMeWidget's spanXY[] =[0,0].Delete it just like dragging to delete.");
                    }
                    DeleteDropTarget.deleteWidgetFromWorkspace(MeWidgetResizeReceiver.this.mLauncher, this.mWidgetInfo, true);
                    return;
                }
                int[] cellY;
                int[] occupiedTmp = this.mIntent.getIntArrayExtra(MeWidgetResizeReceiver.KEY_MEWIDGET_OCCUPIED);
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("MeWidgetResizeReceiverMeWidget's occupied array order by row. occupiedTmp = " + Arrays.toString(occupiedTmp));
                }
                // The flat array is passed with the model's Y cell count and then its X cell
                // count.
                int[] cellXY = MeWidgetResizeReceiver.getMeWidgetCellXYInLauncher(Utilities.changeIntegerArray(occupiedTmp, LauncherModel.getCellCountY(), LauncherModel.getCellCountX()));
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("MeWidgetResizeReceiverThe edited MeWidget's cellXY in Launcher. cellXY = " + Arrays.toString(cellXY));
                }
                // When no grid is available, the widget keeps its current cell and only its span
                // changes.
                if (cellXY != null) {
                    cellY = cellXY;
                } else {
                    cellY = new int[2];
                    cellY[0] = this.mWidgetInfo.cellX;
                    cellY[1] = this.mWidgetInfo.cellY;
                }
                this.mWidgetInfo.spanX = spanX;
                this.mWidgetInfo.spanY = spanY;
                this.mWidgetInfo.cellX = cellY[0];
                this.mWidgetInfo.cellY = cellY[1];
                if (LogHelper.HWDEBUG) {
                    LogHelper.i("MeWidgetResizeReceiverThe edited MeWidget's config.spanXY = [" + spanX + "," + spanY + "]" + " cellXY = " + Arrays.toString(cellY));
                }
                // The old view is removed before binding so the widget is not shown twice.
                MeWidgetResizeReceiver.this.mLauncher.getWorkspace().removeWidgetViewFromWorkspace(this.mWidgetInfo);
                // The flag is true only for the duration of the bind and is reset right after it.
                MeWidgetResizeReceiver.setBindingResizedMeWidget(true);
                MeWidgetResizeReceiver.this.mLauncher.bindWorkspaceWidget(this.mWidgetInfo);
                MeWidgetResizeReceiver.setBindingResizedMeWidget(false);
                // The database is written last, using the same cell and span values that were just
                // applied to the in-memory info.
                LauncherModel.resizeItemInDatabase(MeWidgetResizeReceiver.this.mLauncher, this.mWidgetInfo, cellY[0], cellY[1], spanX, spanY);
            }
        }
    }
}
