/*
 * Overlay that shows one-time hints after a long press on the workspace. generateClingParamsData
 * reads which hints the ClingController has already recorded and picks a middle hint and zero, one
 * or two top hints from the current screen and the pressed item's tag. It writes each chosen hint
 * back as shown. showCling runs that step and attaches the overlay only if some hint remains.
 * onLayout then places the hint text views from the chosen policies.
 */
package com.huawei.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class LongPressTipCling extends Cling {
    /**
     * Values of the tip show policies; TIP_SHOW_TWO also serves as the divisor 2 in the onLayout
     * arithmetic.
     */
    public static final int TIP_SHOW_NONE = 0;
    public static final int TIP_SHOW_ONE = 1;
    public static final int TIP_SHOW_TWO = 2;
    private LongPressTipClingParamsData mParamsData;
    private TextView mRightTipView;
    private TextView mTopLeftTipView;
    private TextView mTopRightTipView;

    /**
     * Fields default to 0, which is TIP_SHOW_NONE; a topSingleStringId of 0 means the right tip
     * keeps its own text.
     */
    class LongPressTipClingParamsData extends ClingParamsData {
        int middleTipShowPolicy;
        int topSingleStringId;
        int topTipsShowPolicy;

        LongPressTipClingParamsData() {
            super();
        }
    }

    public LongPressTipCling(Context context) {
        this(context, null);
    }

    public LongPressTipCling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongPressTipCling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each tip key is written to preferences as soon as it is chosen, so the next long press
     * already sees it as shown.
     */
    protected void generateClingParamsData() {
        super.generateClingParamsData();
        this.mParamsData = new LongPressTipClingParamsData();
        ClingController clinger = this.mLauncher.getClingController();
        boolean isLeftTip = clinger.hasShownTips("long.press.left");
        boolean isRightTip = clinger.hasShownTips("long.press.right");
        boolean isMiddleTip = clinger.hasShownTips("long.press.middle");
        // Despite its name this holds a screen index; without a workspace it defaults to the last
        // screen, which suppresses the middle tip.
        int workspaceWidth = Workspace.getMaxScreen() - 1;
        Workspace workspace = this.mLauncher.getWorkspace();
        if (workspace != null) {
            workspaceWidth = workspace.getCurrentScreen();
        }
        // The middle tip appears only when it was not shown before and the current screen is not
        // the last one.
        if (isMiddleTip || workspaceWidth == Workspace.getMaxScreen() - 1) {
            this.mParamsData.middleTipShowPolicy = TIP_SHOW_NONE;
        } else {
            this.mParamsData.middleTipShowPolicy = TIP_SHOW_ONE;
            clinger.writePreference("long.press.middle", true);
            isMiddleTip = true;
        }
        // itemUnderLongClick must be set before this runs; the tag's type picks the top tips, and
        // any other type leaves topTipsShowPolicy at TIP_SHOW_NONE.
        Object tag = this.mLauncher.itemUnderLongClick.getTag();
        if (tag instanceof LauncherAppWidgetInfo) {
            if (isRightTip) {
                this.mParamsData.topTipsShowPolicy = TIP_SHOW_NONE;
            } else {
                this.mParamsData.topTipsShowPolicy = TIP_SHOW_ONE;
                this.mParamsData.topSingleStringId = R.string.long_press_item_remove;
                clinger.writePreference("long.press.right", true);
                isRightTip = true;
            }
        }
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
            boolean uninstallApp = false;
            // An itemType of 1 takes the same single remove tip path as a widget.
            if (shortcutInfo.itemType == TIP_SHOW_ONE) {
                if (isRightTip) {
                    this.mParamsData.topTipsShowPolicy = TIP_SHOW_NONE;
                } else {
                    this.mParamsData.topTipsShowPolicy = TIP_SHOW_ONE;
                    this.mParamsData.topSingleStringId = R.string.long_press_item_remove;
                    clinger.writePreference("long.press.right", true);
                    isRightTip = true;
                }
            } else {
                ComponentName cn = shortcutInfo.getComponent();
                if (cn != null) {
                    uninstallApp = shortcutInfo.isAppUninstallable(this.mLauncher.getPackageManager(), cn.getPackageName());
                }
                // Uninstallable apps get both top tips, but only the left key is checked, so an
                // already shown left tip suppresses both even if the right one was never shown.
                if (uninstallApp) {
                    if (isLeftTip) {
                        this.mParamsData.topTipsShowPolicy = TIP_SHOW_NONE;
                    } else {
                        this.mParamsData.topTipsShowPolicy = TIP_SHOW_TWO;
                        HashMap<String, Boolean> map = new HashMap<>();
                        map.put("long.press.right", true);
                        map.put("long.press.left", true);
                        // Both keys are written in one call.
                        clinger.writePreference(map);
                        isLeftTip = true;
                        isRightTip = true;
                    }
                } else {
                    this.mParamsData.topTipsShowPolicy = TIP_SHOW_NONE;
                }
            }
        }
        if (tag instanceof FolderInfo) {
            this.mParamsData.topTipsShowPolicy = TIP_SHOW_NONE;
        }
        // After all three tips have been shown, the combined long.press key is marked too.
        if (isLeftTip && isRightTip && isMiddleTip) {
            clinger.writePreference("long.press", true);
        }
    }

    /**
     * Places the tips by hand from the measured size; before showCling has built mParamsData,
     * nothing is positioned.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.mTopLeftTipView = (TextView) findViewById(R.id.tv_left);
        this.mTopRightTipView = (TextView) findViewById(R.id.tv_right);
        this.mRightTipView = (TextView) findViewById(R.id.tv_middle);
        if (this.mParamsData != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int searchBarHeight = this.mLauncher.getSearchBar().getHeight();
            if (this.mParamsData.topTipsShowPolicy == TIP_SHOW_ONE) {
                if (this.mParamsData.topSingleStringId != 0) {
                    this.mTopRightTipView.setText(this.mParamsData.topSingleStringId);
                }
                // A single tip is centered horizontally just below the search bar; width 1080 and
                // tip width 400 give left (1080 - 400) / 2 = 340.
                int textWidth = Math.min(width, this.mTopRightTipView.getMeasuredWidth());
                int textHeight = this.mTopRightTipView.getMeasuredHeight();
                int textLeft = (width - textWidth) / TIP_SHOW_TWO;
                this.mTopRightTipView.layout(textLeft, searchBarHeight, textLeft + textWidth, searchBarHeight + textHeight);
            } else if (this.mParamsData.topTipsShowPolicy == TIP_SHOW_TWO) {
                // Each of two tips is centered in its half: width 1080 and tip width 300 give left
                // (540 - 300) / 2 = 120, and the right tip gets 540 + 120 = 660.
                int textWidth = Math.min(width / TIP_SHOW_TWO, this.mTopLeftTipView.getMeasuredWidth());
                int textHeight = this.mTopLeftTipView.getMeasuredHeight();
                int textLeft = (width / TIP_SHOW_TWO - textWidth) / TIP_SHOW_TWO;
                this.mTopLeftTipView.layout(textLeft, searchBarHeight, textLeft + textWidth, searchBarHeight + textHeight);
                textWidth = Math.min(width / TIP_SHOW_TWO, this.mTopRightTipView.getMeasuredWidth());
                textLeft = width / TIP_SHOW_TWO + ((width / TIP_SHOW_TWO - textWidth) / TIP_SHOW_TWO);
                int textRight = textLeft + textWidth;
                // Here textHeight holds the bottom edge, not a height.
                textHeight = this.mTopRightTipView.getMeasuredHeight() + searchBarHeight;
                this.mTopRightTipView.layout(textLeft, searchBarHeight, textRight, textHeight);
            }
            if (this.mParamsData.middleTipShowPolicy == TIP_SHOW_ONE) {
                // The tv_middle tip sits flush with the right edge and is centered vertically;
                // height 1920 and tip height 200 give top 860.
                int textLeft = width - this.mRightTipView.getMeasuredWidth();
                int textTop = (height - this.mRightTipView.getMeasuredHeight()) / TIP_SHOW_TWO;
                this.mRightTipView.layout(textLeft, textTop, textLeft + this.mRightTipView.getMeasuredWidth(), textTop + this.mRightTipView.getMeasuredHeight());
            }
        }
    }

    public void showCling() {
        generateClingParamsData();
        // The overlay is added only when at least one tip will show and the inherited parent view
        // is set.
        if ((this.mParamsData.topTipsShowPolicy != 0 || this.mParamsData.middleTipShowPolicy != 0) && this.mViewParent != null) {
            this.mViewParent.addView(this, this.mParams);
        }
    }
}
