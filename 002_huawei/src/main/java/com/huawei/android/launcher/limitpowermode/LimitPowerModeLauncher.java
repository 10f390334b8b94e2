/*
 * Runs a separate home screen for the power-saving mode. onCreate marks the mode on, starts the
 * widget host listening and runs a LimitPowerDataLoader on its own thread. When the loader's
 * MSG_DATA_LOADED reaches mUIHandler, bindItems rebuilds the grid from the loader's apps and
 * widgets on the main thread. Clicking a tile launches its app, except the Exit tile, which opens
 * a dialog that switches the mode off and finishes this activity. onDestroy undoes the setup: it
 * drops pending messages, unregisters the call-log observer and releases every widget id that
 * bindItems bound.
 */
package com.huawei.android.launcher.limitpowermode;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;

import com.huawei.android.launcher.LauncherApplication;
import com.huawei.android.launcher.LogHelper;
import com.huawei.android.launcher.MissedCallContentObserver;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.simpleui.SimpleApplicationInfo;
import com.huawei.android.launcher.simpleui.SimpleBubbleView;
import com.huawei.android.launcher.simpleui.SimpleCellLayout;
import com.huawei.android.launcher.simpleui.SimpleItemInfo;
import com.huawei.android.launcher.simpleui.SimpleLauncherAppWidgetHost;
import com.huawei.android.launcher.simpleui.SimpleLauncherAppWidgetInfo;

import java.util.ArrayList;

/**
 * The power-saving home: a few big app tiles and widgets read from its layout XML, and an Exit
 * tile that asks to leave the mode.
 */
public class LimitPowerModeLauncher extends Activity implements View.OnClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private MissedCallContentObserver mMissedCallObserver;

    private static final String TAG = "LimitPowerModeLauncher ";

    /** Sent by LimitPowerDataLoader when the layout is read. */
    public static final int MSG_DATA_LOADED = 16;

    public static final int APPWIDGET_HOST_ID = 1026;

    private SimpleCellLayout mContent;

    private SimpleLauncherAppWidgetHost mAppWidgetHost;

    private LimitPowerDataLoader mLoader;

    private AlertDialog mExitDialog;

    /**
     * Tied to the main looper, so bindItems always runs on the UI thread even though the loader
     * thread triggers it. A message that arrives while the activity is finishing binds nothing.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DATA_LOADED && !isFinishing()) {
                bindItems(mLoader.getFavoriteApps(), mLoader.getFavoriteWidgets());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this home runs only in the power-saving mode (also after the process was restarted)
        LimitPowerModeReceiver.setLimitPowerModeOn(true);
        setContentView(R.layout.limit_powermode_launcher);
        mContent = (SimpleCellLayout) findViewById(R.id.workspace_simple);
        mAppWidgetHost = new SimpleLauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        mAppWidgetHost.startListening();
        mLoader = new LimitPowerDataLoader(this);
        // The loader's results reach the views only through mUIHandler. Until that message
        // arrives, the grid stays as inflated.
        new Thread(mLoader, "limit-power-loader").start();
        // missed calls show as a badge on the phone app's tile
        mMissedCallObserver = new MissedCallContentObserver(this, new Handler());
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mMissedCallObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a load message still queued, so bindItems cannot run against this destroyed
        // activity.
        mUIHandler.removeMessages(MSG_DATA_LOADED);
        getContentResolver().unregisterContentObserver(mMissedCallObserver);
        // Only widgets that bindItems bound carry an id other than -1. Ids that failed to bind
        // were already deleted there, so none is released twice.
        for (SimpleLauncherAppWidgetInfo info : mLoader.getFavoriteWidgets()) {
            if (info.appWidgetId != -1) {
                mAppWidgetHost.deleteAppWidgetId(info.appWidgetId);
            }
        }
        // stopListening can throw a RuntimeException. It is logged and not rethrown, so onDestroy
        // still returns normally.
        try {
            mAppWidgetHost.stopListening();
        } catch (RuntimeException e) {
            LogHelper.w(TAG + "stopListening failed", e);
        }
    }

    @Override
    public void onBackPressed() {
        // this is the home: back stays here
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public SimpleCellLayout getContent() {
        return mContent;
    }

    void bindItems(ArrayList<SimpleItemInfo> apps, ArrayList<SimpleLauncherAppWidgetInfo> widgets) {
        // Clears the grid first, so binding again replaces the tiles and widgets instead of adding
        // duplicates.
        mContent.removeAllViews();
        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (SimpleLauncherAppWidgetInfo info : widgets) {
            int id = mAppWidgetHost.allocateAppWidgetId();
            AppWidgetProviderInfo provider = null;
            // bindAppWidgetIdIfAllowed returns false when this app may not bind the provider. The
            // freshly allocated id is then released and the widget skipped.
            if (manager.bindAppWidgetIdIfAllowed(id, info.intent.getComponent())) {
                provider = manager.getAppWidgetInfo(id);
            }
            if (provider == null) {
                LogHelper.w(TAG + "cannot bind widget " + info.intent.getComponent());
                mAppWidgetHost.deleteAppWidgetId(id);
                continue;
            }
            // Records the bound id on the info, which is what onDestroy later uses to release it.
            info.appWidgetId = id;
            AppWidgetHostView view = mAppWidgetHost.createView(this, id, provider);
            view.setAppWidget(id, provider);
            view.setTag(info);
            addToCell(view, info);
        }
        for (SimpleItemInfo info : apps) {
            SimpleBubbleView tile = (SimpleBubbleView) getLayoutInflater().inflate(
                    R.layout.simple_bubble_view, mContent, false);
            // The Exit tile has no package behind it, so it gets a fixed drawable instead of a
            // cached app icon.
            if (isExitTile(info)) {
                tile.setAppIconResource(R.drawable.ic_exit);
            } else {
                tile.setAppIcon(((SimpleApplicationInfo) info).getIcon(
                        LauncherApplication.getActiveInstance().getSimpleIconCache()));
            }
            // The color index follows the cell: a tile at cellX 1, cellY 2 gets index 2 * 2 + 1 =
            // 5.
            tile.setTileColorIndex(info.cellY * 2 + info.cellX);
            // A missing title shows as an empty string rather than failing.
            tile.setAppTitle(info.title != null ? info.title.toString() : "");
            tile.setTag(info);
            tile.setOnClickListener(this);
            addToCell(tile, info);
        }
    }

    private void addToCell(View view, SimpleItemInfo info) {
        // LayoutParams is an inner class of SimpleCellLayout, so it must be created through this
        // mContent instance.
        SimpleCellLayout.LayoutParams lp = mContent.new LayoutParams(info.cellX, info.cellY,
                info.spanX, info.spanY);
        mContent.addViewToCellLayout(view, -1, lp, true);
    }

    static boolean isExitTile(SimpleItemInfo info) {
        // The Exit tile is recognized only by its component's class name. An info with no intent
        // or no component is never taken for it.
        return info.intent != null && info.intent.getComponent() != null
                && LimitPowerDataLoader.EXIT_ICON_CLASSNAME.equals(info.intent.getComponent().getClassName());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views tagged with an item info act on clicks; anything else is ignored.
        if (!(tag instanceof SimpleItemInfo)) {
            return;
        }
        SimpleItemInfo info = (SimpleItemInfo) tag;
        if (isExitTile(info)) {
            showExitDialog();
            return;
        }
        try {
            // Copies the stored intent before adding FLAG_ACTIVITY_NEW_TASK, so the item's own
            // intent stays unchanged. If the app is missing or refuses the start, the failure is
            // logged and the tap does nothing.
            startActivity(new Intent(info.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            LogHelper.w(TAG + "cannot start " + info.intent, e);
        }
    }

    /** Asks whether to leave the power-saving mode; yes brings back the previous home. */
    void showExitDialog() {
        mExitDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_limit_power_mode_title)
                .setMessage(R.string.exit_limit_power_mode_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // switchMode(false) restores the remembered home and starts it. finish
                        // then closes this home so it does not stay behind it.
                        LimitPowerModeReceiver.switchMode(LimitPowerModeLauncher.this, false);
                        finish();
                    }
                })
                .create();
        mExitDialog.show();
    }
}
