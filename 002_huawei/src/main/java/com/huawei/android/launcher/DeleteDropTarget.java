/*
 * A delete-or-uninstall drop target for launcher drags. onDragStart sorts the dragged item into a
 * DragItemType, decides in mIsUninstallable whether this target takes it, and either shows the
 * target or hides its parent bar and shows a tip. onDrop then starts the uninstall activity and
 * restores the icon for installed apps, or animates the view into the trash and runs completeDrop
 * to remove the item. Flings go through onFlingToDelete, which animates along the fling vector and
 * then calls completeDrop. mDragItemType, mIsUninstallable, mIsExsitApp and mPackageName are
 * written in onDragStart and read by the later callbacks, so a drag must start here before it can
 * drop.
 */
package com.huawei.android.launcher;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.huawei.boutique.desktop.CloudManager;

public class DeleteDropTarget extends ButtonDropTarget {
    private static final String TAG = "DeleteDropTarget ";
    /**
     * Length in milliseconds of the drop-into-trash animation run by
     * animateToTrashAndCompleteDrop.
     */
    private static int DELETE_ANIMATION_DURATION = 185;
    /**
     * Fling animation length; the time interpolator in onFlingToDelete also divides the elapsed
     * time by it.
     */
    private static int FLING_DELETE_ANIMATION_DURATION = 350;
    /**
     * Scaled by screen density into a per-frame velocity multiplier: at density 2 each frame keeps
     * 1 - 2 * 0.035 = 0.93 of the velocity.
     */
    private static float FLING_TO_DELETE_FRICTION = 0.035f;
    private static int MODE_FLING_DELETE_TO_TRASH = 0;
    private static int MODE_FLING_DELETE_ALONG_VECTOR = 1;
    private final int mFlingDeleteMode = MODE_FLING_DELETE_ALONG_VECTOR; // change to fly to trash

    /**
     * Replaced in onFinishInflate by a resource colour, which is then used both as the hover text
     * colour and as a SRC_ATOP filter on mHoverPaint.
     */
    private int mHoverColor = 0x11FF0000;
    private ColorStateList mOriginalTextColor;
    /**
     * Cross-fading drawable shown above the label: onDragEnter starts its transition, and the
     * drop, exit and reset paths rewind it.
     */
    private TransitionDrawable mCurrentDrawable;
    /**
     * False when the shortcut's intent resolves to no activity or the lookup throws; completeDrop
     * then deletes the item directly instead of starting an uninstall.
     */
    private boolean mIsExsitApp = true;
    /**
     * Set to null at the start of every drag and filled in only for ShortcutInfo drags, so a
     * package name never carries over from an earlier drag.
     */
    private String mPackageName = "";

    private enum DragItemType {
        SystemApp, // predetermined application
        InstalledApp, // installed and can uninstall
        Folder, // full folder
        Widget, // widget
        Shortcut, // shortcut or app that is no longer installed
        EmptyFolder // empty folder
    }

    /**
     * Chosen in onDragStart; it decides the label text and which branch onDrop takes.
     */
    private DragItemType mDragItemType;
    /**
     * True whenever this target should accept the current item, whether to delete it or to
     * uninstall it. False makes getDropTargetDelegate hand drops to the workspace.
     */
    private boolean mIsUninstallable;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Captured before any hover tint is applied, so resetHoverColor and onDragExit can restore
        // the original colours.
        mOriginalTextColor = getTextColors();
        Resources r = getResources();
        mHoverColor = r.getColor(R.color.delete_target_hover_tint);
        mHoverPaint.setColorFilter(new PorterDuffColorFilter(mHoverColor, PorterDuff.Mode.SRC_ATOP));
        // The cast requires the resource to be a TransitionDrawable; cross-fade makes the first
        // layer fade out while the second fades in.
        mCurrentDrawable = (TransitionDrawable) r.getDrawable(R.drawable.remove_target_selector);
        mCurrentDrawable.setCrossFadeEnabled(true);
        // In landscape on a screen that is not large, the label is cleared so only the icon shows.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !LauncherApplication.isScreenLarge()) {
            setText("");
        }
    }

    @Override
    public DropTarget getDropTargetDelegate(DragObject d) {

        // A rejected item is redirected to the workspace. A null return means this target handles
        // the drop itself.
        if (!mIsUninstallable) {
            return mLauncher.getWorkspace();
        }

        return null;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // Every item is accepted here; rejection happens through the delegate and mActive instead.
        return true;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        mPackageName = null;
        boolean isCloudApp = false;
        // In the SMALL_CARD state the target is hidden and the item-type fields are not updated
        // for this drag.
        if (mLauncher.getWorkspace().getState() == Workspace.State.SMALL_CARD) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (info instanceof ShortcutInfo) {
                PackageManager packageManager = getContext().getPackageManager();
                // A null resolveActivity result means the app behind the shortcut is gone. Any
                // exception during the lookup, such as one from reading the component, is treated
                // the same way.
                try {
                    mPackageName = ((ShortcutInfo) info).getComponent().getPackageName();
                    ResolveInfo resolveInfo = packageManager.resolveActivity(((ShortcutInfo) info).intent, 0);
                    if (resolveInfo == null) {
                        mIsExsitApp = false;
                    }else{
                        mIsExsitApp = true;
                    }
                } catch (Exception e) {
                    mIsExsitApp = false;
                }

                // An itemType of 1 or a missing app makes the item a Shortcut that is always
                // accepted; for a cloud shortcut the only extra effect is the isCloudApp flag
                // passed to the tip.
                if (((ShortcutInfo) info).itemType == 1 || mIsExsitApp == false) {
                    mIsUninstallable = true;
                    mDragItemType = DragItemType.Shortcut;
                    if(ShortcutInfo.isCloudAppShortcut((ShortcutInfo) info)) {
                        mIsUninstallable = true;
                        isCloudApp = true;
                    }
                } else {
                    // Otherwise ShortcutInfo decides from the package name: an uninstallable
                    // package becomes InstalledApp, and any other package becomes SystemApp, which
                    // this target rejects.
                    mIsUninstallable = ((ShortcutInfo) info).isAppUninstallable(mLauncher.getPackageManager(),
                            ((ShortcutInfo) info).intent.getComponent().getPackageName());
                    if (mIsUninstallable) {
                        mDragItemType = DragItemType.InstalledApp;
                        if(ShortcutInfo.isCloudAppShortcut((ShortcutInfo) info)) {
                            mIsUninstallable = true;
                            isCloudApp = true;
                        }
                    } else {
                        mDragItemType = DragItemType.SystemApp;
                    }
                }
            } else if (info instanceof FolderInfo) {
                // Only an empty folder is accepted. A folder with contents is rejected, which
                // hides the bar and shows the folder variant of the tip.
                int count = ((FolderInfo) info).contents.size();
                if (count == 0) {
                    mIsUninstallable = true;
                    mDragItemType = DragItemType.EmptyFolder;
                } else {
                    mIsUninstallable = false;
                    mDragItemType = DragItemType.Folder;
                }
            }else {
                // Any other info type is classed as Widget and accepted.
                mIsUninstallable = true;
                mDragItemType = DragItemType.Widget;
            }

            // Read before the card tip is dismissed, because both the icon and the label below
            // depend on it.
            boolean isCardModeForSmallCard = mLauncher.getWorkspace().getIsDragingFromSmallCard();
            mLauncher.dismissCardHatTip();
            // On rejection the whole parent container is hidden, not just this view, and the tip
            // gets the folder and cloud flags.
            if (!mIsUninstallable) {
                mActive = false;
                ((ViewGroup) getParent()).setVisibility(View.GONE);

                mLauncher.showDeleteHatTip(info instanceof FolderInfo, isCloudApp);
            } else {
                mActive = true;
                if (isCardModeForSmallCard) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, mCurrentDrawable, null, null);
                }
                setClearNormalHoloBg();
                setTextColor(mOriginalTextColor);
                ((ViewGroup) getParent()).setVisibility(View.VISIBLE);
                // SystemApp and non-empty Folder never reach this branch, so only the four
                // accepted types need labels.
                if (mDragItemType == DragItemType.InstalledApp) {
                    setText(R.string.delete_target_uninstall_label);
                } else if (mDragItemType == DragItemType.Shortcut || mDragItemType == DragItemType.Widget
                                || mDragItemType == DragItemType.EmptyFolder) {
                    setText(R.string.delete_target_label);
                }
                // Set last so the cancel label overrides whichever label was chosen above when the
                // drag comes from a small card.
                if (isCardModeForSmallCard) {
                    setText(R.string.cancel_action);
                }
            }

        }
    }

    @Override
    public void onDragEnter(DragObject d) {
        super.onDragEnter(d);
        // Starts the cross-fade over the duration inherited from ButtonDropTarget; the hover
        // colour and active background go with it.
        mCurrentDrawable.startTransition(mTransitionDuration);
        setTextColor(mHoverColor);
        mLauncher.getWorkspace().cancelAlarm();
        setClearActiveHoloBg();

    }

    @Override
    public void onDragExit(DragObject d) {
        super.onDragExit(d);
        // When the drag ends over this target, the hover look is left in place; onDrop rewinds the
        // drawable itself.
        if (!d.dragComplete) {
            mCurrentDrawable.resetTransition();
            setTextColor(mOriginalTextColor);
            setClearNormalHoloBg();
        }
    }

    /**
     * Only shortcuts dragged from the workspace or a folder qualify, so completeDrop removes
     * nothing for other sources such as all apps.
     */
    private boolean isWorkspaceOrFolderApplication(DragObject d) {
        if(isDragSourceWorkspaceOrFolder(d) && d.dragInfo instanceof ShortcutInfo) {
            return true;
        }
        return false;
    }

    private boolean isWorkspaceOrFolderWidget(DragObject d) {
        if(isDragSourceWorkspaceOrFolder(d) && d.dragInfo instanceof LauncherAppWidgetInfo) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the two checks above, a folder counts only when it was dragged from the workspace.
     */
    private boolean isWorkspaceFolder(DragObject d) {
        if(d.dragSource instanceof Workspace && d.dragInfo instanceof FolderInfo) {
            return true;
        }
        return false;
    }

    /**
     * Runs after the drop or fling animation ends and picks the removal path from the drag source
     * and the info type; a drag that matches none of the three checks only gets its drawable
     * rewound.
     */
    private void completeDrop(DragObject d) {
        ItemInfo item = (ItemInfo) d.dragInfo;
        mCurrentDrawable.resetTransition();

        if (isWorkspaceOrFolderApplication(d)) {
            // The item is deleted straight from the database when the launcher is paused, its
            // itemType is not 0, or its app is missing. For a missing-app Shortcut with a known
            // package, the model's delApp runs first; if it throws, the error is logged and the
            // database delete is skipped too.
            if (mLauncher.getPauseStatus() || item.itemType != 0 || !mIsExsitApp) {
                if (!mIsExsitApp  && mPackageName != null && mDragItemType == DragItemType.Shortcut) {
                    try {
                        mLauncher.getModel().delApp(mPackageName);
                        LauncherModel.deleteItemFromDatabase(mLauncher, item);
                    }catch(Exception e){
                        LogHelper.e("DeleteDropTarget can not remove package on comleteDrop");
                    }
                } else {
                    LauncherModel.deleteItemFromDatabase(mLauncher, item);
                }
            } else {
                // The uninstall activity is started and the database row is kept. The icon is
                // rebuilt at its original cell, and any view already in that cell is removed first
                // so addInScreen does not place two views there.
                mLauncher.startApplicationUninstallActivity((ShortcutInfo)item);
                Workspace workspace = mLauncher.getWorkspace();
                View shortcut = mLauncher.createShortcut((ShortcutInfo)item);
                CellLayout dropTargetLayout = workspace.getParentCellLayoutForView(item.container, item.screen);
                if (dropTargetLayout != null) {
                    View currentView = dropTargetLayout.getChildAt(item.cellX, item.cellY);
                    if (currentView != null) {
                        CellLayout parent = workspace.getParentCellLayoutForView(currentView);
                        parent.removeView(currentView);
                    }
                }

                workspace.addInScreen(shortcut, item.container, item.screen, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            }
        } else if (isWorkspaceFolder(d)) {
            FolderInfo folderInfo = (FolderInfo) item;
            // The folder is removed from the UI, then its contents are deleted from the database.
            mLauncher.removeFolder(folderInfo);
            LauncherModel.deleteFolderContentsFromDatabase(mLauncher, folderInfo);
        } else if (isWorkspaceOrFolderWidget(d)) {
            // Passing false takes the removeAppWidget path instead of the small-card view removal.
            deleteWidgetFromWorkspace(mLauncher, (LauncherAppWidgetInfo)item, false);
        }

    }

    @Override
    public void onDrop(DragObject d) {
        // Rewound first, because onDragExit keeps the hover state on a completed drag.
        mCurrentDrawable.resetTransition();
        // An installed app is never deleted here. The uninstall activity starts only when the
        // launcher is not paused, and the icon is recreated so it reappears where it was.
        if (mDragItemType == DragItemType.InstalledApp) {
            Workspace workspace = mLauncher.getWorkspace();
            ItemInfo item = (ItemInfo) d.dragInfo;

            mLauncher.dismissCardHatTip();

            if (!mLauncher.getPauseStatus()) {
                mLauncher.startApplicationUninstallActivity((ShortcutInfo)item);
                mLauncher.setNeedEmptyFolder(true);
            }
            View shortcut = mLauncher.createShortcut((ShortcutInfo)item);

            if (!(d.dragSource instanceof Folder)) {
                // Move shortcut from all app to workspace
                CellLayout dropTargetLayout = workspace.getParentCellLayoutForView(item.container, item.screen);
                if (dropTargetLayout != null) {
                    View currentView = dropTargetLayout.getChildAt(item.cellX, item.cellY);
                    if (currentView != null) {
                        CellLayout parent = workspace.getParentCellLayoutForView(currentView);
                        parent.removeView(currentView);
                    }
                }

                workspace.addInScreen(shortcut, item.container, item.screen, item.cellX, item.cellY,
                        item.spanX, item.spanY);
            } else {
                // For a drag out of a folder, the shortcut goes back into the FolderInfo found by
                // its container id. If none is found, the workspace's folder container is tried,
                // but only when the container is -101 and that id is not -1. Otherwise the
                // shortcut is re-added nowhere.
                FolderInfo f = LauncherModel.sFolders.get(item.container);
                if (f != null) {
                    f.add((ShortcutInfo)d.dragInfo);
                } else {
                    long folderId = mLauncher.getWorkspace().getFolderContainer();
                    if (item.container == -101L
                            && folderId != -1){
                        f = LauncherModel.sFolders.get(folderId);
                        if (f != null) {
                            f.add((ShortcutInfo)d.dragInfo);
                        }
                    }
                }
            }
            // Spring-loaded mode is left with a delay; this branch skips the trash animation and
            // completeDrop entirely.
            mLauncher.exitSpringLoadedDragModeDelayed(true, true);

        } else {
            // For a cloud-folder shortcut in one of the four listed download states, CloudManager
            // drops the download task for its current app URL and the notification for the
            // intent's appid, and the launcher's downloading flag is cleared.
            if (Settings.isCloudFolderEnabled() && mDragItemType == DragItemType.Shortcut) {
                ShortcutInfo mShortcutInfo = (ShortcutInfo) d.dragInfo;
                int downloadStatus = mShortcutInfo.intent.getIntExtra("downloadstatus", 0);
                if(downloadStatus == 10
                        || downloadStatus == 11
                        || downloadStatus == 8
                        || downloadStatus == 9) {
                    String url = CloudManager.getInstance(mContext).getAppUrl();
                    CloudManager.getInstance(mContext).removeDownloadTask(url);
                    CloudManager.getInstance(mContext).delNotifyByCloudinfoID(mShortcutInfo.intent.getStringExtra("appid"));
                    Launcher.setIsDownloading(false);
                }
            }

            // completeDrop runs only when this animation finishes, so the steps below run before
            // the item is actually removed.
            animateToTrashAndCompleteDrop(d);
        }
        if (mDragItemType == DragItemType.Shortcut) {
            if (d.dragSource instanceof Folder) {
                Folder f = (Folder) d.dragSource;
                // A source folder holding at most one item is replaced by that item right away,
                // without waiting for the animation.
                if (f.mInfo.contents.size() <= 1) {
                    f.replaceFolderWithFinalItem();
                }
            }
        }
        if (Settings.isCloudFolderEnabled()) {
            if (mDragItemType == DragItemType.Shortcut || mDragItemType == DragItemType.InstalledApp) {
                // The package name comes from an intent extra, not from the component, and is
                // recorded with CloudManager.
                String packageName = ((ShortcutInfo) d.dragInfo).intent.getStringExtra("packagname");
                CloudManager.getInstance(mContext).saveDeletePkg(packageName);
            }
            if (d.dragSource instanceof Folder) {
                Folder folder = (Folder)d.dragSource;
                // A source folder of itemType 3 that is now empty is removed from its cell layout,
                // from the launcher and from the database, and its id is reported to the
                // workspace.
                if (folder.mInfo.itemType == 3
                        && folder.mInfo.contents.size() == 0) {
                    CellLayout cellLayout = mLauncher.getCellLayout(folder.mInfo.container,
                            folder.mInfo.screen);
                    cellLayout.removeView(folder.getFolderIcon());
                    mLauncher.removeFolder(folder.mInfo);
                    mLauncher.getWorkspace().setDeletedFolderId(folder.mInfo.id);
                    LauncherModel.deleteItemFromDatabase(mLauncher, folder.mInfo);
                }
            }
        }

    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
        // Cleared so the target stays inactive until the next onDragStart sets mActive again.
        mActive = false;
    }

    // Animate the drag view into the trash and perform the deletion.
    private void animateToTrashAndCompleteDrop(final DragObject d) {
        // Both rectangles are in drag-layer coordinates, so the animation can run inside the drag
        // layer.
        final DragLayer dragLayer = mLauncher.getDragLayer();
        final Rect from = new Rect();
        final Rect to = new Rect();
        dragLayer.getViewRectRelativeToSelf(d.dragView, from);
        dragLayer.getViewRectRelativeToSelf(this, to);

        int width = mCurrentDrawable.getIntrinsicWidth();
        int height = mCurrentDrawable.getIntrinsicHeight();

        // The target box starts half the view width in from the left padding and is as wide as the
        // trash drawable.
        to.set(to.left + getPaddingLeft() + getWidth() / 2, to.top + getPaddingTop(), to.left + getPaddingLeft()
                + width + getWidth() / 2, to.bottom);

        // Center the dragView in the trash view
        to.offset(-(d.dragView.getMeasuredWidth() - width) / 2, -(d.dragView.getMeasuredHeight() - height) / 2);

        // The bar's drag end is deferred so the bar stays up during the animation. The end
        // runnable then ends it, leaves spring-loaded mode unless the launcher is in CARD mode,
        // and only after that runs completeDrop.
        mSearchDropTargetBar.deferOnDragEnd();

        Runnable onAnimationEndRunnable = new Runnable() {

            public void run() {
                mSearchDropTargetBar.onDragEnd();
                if (mLauncher.getMode() != Launcher.Mode.CARD) {
                    mLauncher.exitSpringLoadedDragMode();
                }
                completeDrop(d);
            }
        };
        dragLayer.animateView(d.dragView, from, to, 0.1f, 0.1f, DELETE_ANIMATION_DURATION,
                new DecelerateInterpolator(2), new DecelerateInterpolator(1.5f), onAnimationEndRunnable, false);
    }

    private ValueAnimator.AnimatorUpdateListener createFlingToTrashAnimatorListener(final DragLayer dragLayer,
            final DragObject d, final PointF vel, ViewConfiguration config) {

        Rect to = getIconRect(d.dragView.getMeasuredWidth(), d.dragView.getMeasuredHeight(),
                mCurrentDrawable.getIntrinsicWidth(), mCurrentDrawable.getIntrinsicHeight());
        final Rect from = new Rect();
        dragLayer.getViewRectRelativeToSelf(d.dragView, from);

        // Calculate how far along the velocity vector we should put the intermediate point on the
        // bezier curve
        float maxVelocity = config.getScaledMaximumFlingVelocity() / 2f;
        float velocity = Math.min(1f, vel.length() / maxVelocity);
        int offsetY = (int) (-from.top * velocity);
        int offsetX = (int) (offsetY / (vel.y / vel.x));

        // Calculate the control points for the bezier curve
        final float minControlY = from.top + offsetY;
        final float minControlX = from.left + offsetX;

        final float toX = to.left;
        final float fromX = from.left;
        final float toY = to.top;
        final float fromY = from.top;

        final TimeInterpolator scaleAlphaInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t * t * t * t * t * t * t * t;
            }
        };

        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DragView dragView = (DragView) dragLayer.getAnimatedView();
                float t = (Float) animation.getAnimatedValue();
                float tp = scaleAlphaInterpolator.getInterpolation(t);
                float initialScale = dragView.getInitialScale();
                float currentScale = dragView.getScaleX();
                float xOffset = ((1f - currentScale) * dragView.getMeasuredWidth()) / 2;
                float yOffset = ((1f - currentScale) * dragView.getMeasuredHeight()) / 2;
                float x = (1 - t) * (1 - t) * (fromX - xOffset) + 2 * (1 - t) * t * (minControlX - xOffset) + t * t
                        * (toX);
                float y = (1 - t) * (1 - t) * (fromY - yOffset) + 2 * (1 - t) * t * (minControlY - xOffset) + t * t
                        * (toY);
                dragView.setTranslationX(x);
                dragView.setTranslationY(y);
                dragView.setScaleX(initialScale * (1 - tp));
                dragView.setScaleY(initialScale * (1 - tp));
                float alpha = (1f - 0.5f) * (1 - tp) + 0.5f;
                dragView.setAlpha(alpha);
            }
        };
    }

    /**
     * Captures the drag view's current rectangle in drag-layer coordinates as the starting point
     * for the fling listener.
     */
    private ValueAnimator.AnimatorUpdateListener createFlingAlongVectorAnimatorListener(final DragLayer dragLayer,
            final DragObject d, final PointF vel, final long startTime, final int duration, ViewConfiguration config) {

        final Rect from = new Rect();
        dragLayer.getViewRectRelativeToSelf(d.dragView, from);

        return new FlingAlongVectorAnimatorUpdateListener(dragLayer, vel, from, startTime, FLING_TO_DELETE_FRICTION);
    }

    /**
     * On each frame it advances a rectangle by the remaining fling velocity, fades the drag view
     * and applies friction. The PointF passed in is changed in place, so the caller's velocity
     * decays as well.
     */
    private static class FlingAlongVectorAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private DragLayer mDragLayer;
        private final TimeInterpolator mAlphaInterpolator = new DecelerateInterpolator(0.75f);
        private PointF mVelocity;
        private Rect mFrom;
        private long mPrevTime;
        private float mFriction;

        private boolean mHasOffsetForScale;

        public FlingAlongVectorAnimatorUpdateListener(DragLayer dragLayer, PointF vel, Rect from, long startTime,
                float friction) {
            mDragLayer = dragLayer;
            mVelocity = vel;
            mFrom = from;
            mPrevTime = startTime;

            // The per-frame multiplier depends on density: at density 3 it is 1 - 3 * 0.035 =
            // 0.895.
            float f = mDragLayer.getResources().getDisplayMetrics().density;
            mFriction = 1f - (f * friction);
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            DragView dragView = (DragView) mDragLayer.getAnimatedView();
            float t = (Float) animation.getAnimatedValue();

            long curTime = AnimationUtils.currentAnimationTimeMillis();

            // Adjust the position to compensate for the change in scale.
            if (!mHasOffsetForScale) {
                mHasOffsetForScale = true;
                float scale = dragView.getScaleX();
                float xOffset = ((scale - 1f) * dragView.getMeasuredWidth()) / 2;
                float yOffset = ((scale - 1f) * dragView.getMeasuredHeight()) / 2;
                mFrom.left += xOffset;
                mFrom.top += yOffset;
            }

            // The move is time-based, velocity in pixels per second times the elapsed
            // milliseconds: 2000 px/s over 16 ms adds 32. The int fields drop any fractional part.
            mFrom.left += mVelocity.x * (curTime - mPrevTime) / 1000f;
            mFrom.top += mVelocity.y * (curTime - mPrevTime) / 1000f;

            // Alpha falls from 1 to 0 along a decelerating curve driven by the animated fraction.
            dragView.setAlpha(1f - mAlphaInterpolator.getInterpolation(t));

            // The decay is applied once per frame rather than per unit of time, so the total
            // slowdown depends on how many frames are drawn.
            mVelocity.x *= mFriction;
            mVelocity.y *= mFriction;
            mPrevTime = curTime;
        }
    }

    @Override
    public void onFlingToDelete(final DragObject d, int x, int y, PointF vel) {
        // A fling from all apps in the SMALL_CARD state is ignored, and no animation or deletion
        // happens.
        final boolean isAllApps = (d.dragSource instanceof AppsCustomizePagedView);
        if (isAllApps && mLauncher.getWorkspace().getState() == Workspace.State.SMALL_CARD) {
            return;
        }
        // Don't highlight the icon as it's animating
        d.dragView.setColor(0);
        // Makes the drag view's current scale its new initial scale, so later scale math starts
        // from its look at the moment of the fling.
        d.dragView.updateInitialScaleToCurrentScale();
        // Only all-apps flings clear the hover look at this point.
        if (isAllApps)
            resetHoverColor();
        if (mFlingDeleteMode == MODE_FLING_DELETE_TO_TRASH) {
            mSearchDropTargetBar.deferOnDragEnd();
            mSearchDropTargetBar.finishAnimations();
        }

        final ViewConfiguration config = ViewConfiguration.get(mLauncher);
        final DragLayer dragLayer = mLauncher.getDragLayer();
        final int duration = FLING_DELETE_ANIMATION_DURATION;
        final long startTime = AnimationUtils.currentAnimationTimeMillis();

        // NOTE: Because it takes time for the first frame of animation to actually be
        // called and we expect the animation to be a continuation of the fling, we have
        // to account for the time that has elapsed since the fling finished. And since
        // we don't have a startDelay, we will always get call to update when we call
        // start() (which we want to ignore).
        TimeInterpolator tInterpolator = new TimeInterpolator() {
            private int mCount = -1;
            private float mOffset = 0f;

            @Override
            public float getInterpolation(float t) {
                // The first call, made by start(), returns t unchanged. The second call fixes the
                // offset to the elapsed time over the duration, capped at 0.5: 70 ms after the
                // fling with 350 ms gives 0.2, so t = 0.5 maps to 0.7. The result is always capped
                // at 1.
                if (mCount < 0) {
                    mCount++;
                } else if (mCount == 0) {
                    mOffset = Math.min(0.5f, (float) (AnimationUtils.currentAnimationTimeMillis() - startTime)
                            / duration);
                    mCount++;
                }
                return Math.min(1f, mOffset + t);
            }
        };

        // The listener is chosen from mFlingDeleteMode.
        ValueAnimator.AnimatorUpdateListener updateCb = null;
        if (mFlingDeleteMode == MODE_FLING_DELETE_TO_TRASH) {
            updateCb = createFlingToTrashAnimatorListener(dragLayer, d, vel, config);
        } else if (mFlingDeleteMode == MODE_FLING_DELETE_ALONG_VECTOR) {
            updateCb = createFlingAlongVectorAnimatorListener(dragLayer, d, vel, startTime, duration, config);
        }

        Runnable onAnimationEndRunnable = new Runnable() {

            // Only non-all-apps flings run completeDrop; an all-apps fling removes nothing. Every
            // fling then reports the deferred end to the drag controller and leaves spring-loaded
            // mode with a delay.
            public void run() {
                mSearchDropTargetBar.onDragEnd();
                if (!isAllApps) {
                    // Do not longer defer dragEnd when not aborting
                    mSearchDropTargetBar.onDragEnd();
                    completeDrop(d);
                }
                mLauncher.getDragController().onDeferredEndFling(d);
                mLauncher.exitSpringLoadedDragModeDelayed(true, false);
            }
        };
        // Runs with no start delay, which is why the interpolator discards its first call.
        dragLayer.animateView(d.dragView, updateCb, duration, tInterpolator, onAnimationEndRunnable, 0, null);
    }

    /**
     * Undoes both parts of the hover look that onDragEnter applied.
     */
    private void resetHoverColor() {
        mCurrentDrawable.resetTransition();
        setTextColor(mOriginalTextColor);
    }

    private void setClearActiveHoloBg() {
        // The drawable is loaded from resources again on each call, not cached.
        Drawable clearActiveHoloBg = getResources().getDrawable(R.drawable.ic_launcher_clear_active_holo_bg);
        setBackgroundDrawable(clearActiveHoloBg);
    }

    private void setClearNormalHoloBg() {
        Drawable clearNormalHoloBg = getResources().getDrawable(R.drawable.ic_launcher_clear_normal_holo_bg);
        setBackgroundDrawable(clearNormalHoloBg);
    }

    private boolean isDragSourceWorkspaceOrFolder(DragObject d) {
        if (d.dragSource instanceof Workspace || d.dragSource instanceof Folder) {
            return true;
        }
        return false;
    }

    /**
     * Static so other classes can call it with their own Launcher. The flag chooses between
     * removing only the workspace view and the launcher's removeAppWidget. The database row is
     * then deleted, and the widget id is released on a separate thread, but only when a widget
     * host exists.
     */
    public static void deleteWidgetFromWorkspace(Launcher mLauncher, final LauncherAppWidgetInfo item,
            boolean isCardModeForSmallCard) {
        if (isCardModeForSmallCard) {
            mLauncher.getWorkspace().removeWidgetViewFromWorkspace(item);
        } else {
            mLauncher.removeAppWidget(item);
        }

        LauncherModel.deleteItemFromDatabase(mLauncher, item);
        final LauncherAppWidgetHost appWidgetHost = mLauncher.getAppWidgetHost();
        if (appWidgetHost != null) {
            new Thread("deleteAppWidgetId") {
                @Override
                public void run() {
                    appWidgetHost.deleteAppWidgetId(item.appWidgetId);
                }
            }.start();
        }
    }

}
