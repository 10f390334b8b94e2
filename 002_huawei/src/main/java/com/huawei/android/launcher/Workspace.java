/*
 * Runs the launcher desktop as a pager of CellLayout pages plus the dock's layout, placing item
 * views in cells, finding them again and moving them by drag and drop. Page changes go to the
 * Launcher from both the settle and the snap paths, and computeScroll moves the wallpaper while a
 * page is moving. Item lookups walk every page and then the dock, in the order
 * getWorkspaceAndHotseatCellLayouts builds. A drag starts in startDrag, which hides the view and
 * keeps it in mDragCell. acceptDrop and onDrop both locate the target through findDropLayout and
 * share mTempCell, and onDropCompleted then removes or shows the hidden view and leaves
 * SPRING_LOADED. setup must hand over the Launcher before pages are built or drags begin.
 */
package com.huawei.android.launcher;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The desktop: a pager of CellLayout pages holding shortcuts, folders and widgets. It tells the
 * launcher's page dots about page changes, follows the wallpaper offset and answers the item
 * lookups of the other parts (view for an item, parent page, dock layout).
 */
public class Workspace extends PagedView implements MultiTouchIntercepter.MultiTouchListener,
        DropTarget, DragSource, DragScroller {
    private static final String TAG = "Workspace ";
    /**
     * Upper bound on the page count; ensureScreenCount clamps to it and getMaxScreen reports it.
     */
    private static final int MAX_SCREEN = 9;

    /**
     * startDrag sets SPRING_LOADED and onDropCompleted returns it to NORMAL; any other change
     * comes only through setState.
     */
    public enum State {
        NORMAL, SPRING_LOADED, SMALL_CARD, SCREEN_EDIT
    }

    /** Told of each changed shortcut (e.g. an app that was installed) so folders can update it. */
    public interface WorkSpaceChangeListener {
        boolean isExistShortCutToChange(ShortcutInfo shortcutInfo);
    }

    public boolean mIsDragOccuring = false;
    private State mState = State.NORMAL;
    private Launcher mLauncher;
    private int mDefaultPage;
    private boolean mLocked;
    private boolean mAnimationEnd = true;
    private boolean mScreenAdded;
    private boolean mIsDragingFromSmallCard;
    private long mDeletedFolderId = -1;
    private long mFolderContainer = -1;
    private WallpaperManager mWallpaperManager;
    /**
     * Set once WallpaperManager can't be loaded; after that setWallpaperOffset returns at once and
     * never tries again.
     */
    private boolean mWallpaperUnavailable;
    private final MultiTouchIntercepter mMultiTouch;
    /**
     * The WorkSpaceChangeListener objects registered through addListener, with no duplicates;
     * notifyShortcutChanged walks a copy of this list.
     */
    private final ArrayList<WorkSpaceChangeListener> mListeners = new ArrayList<WorkSpaceChangeListener>();

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Workspace, defStyle, 0);
        // The defaultScreen layout attribute wins; without it, the default page comes from
        // Settings.
        mDefaultPage = a.getInt(R.styleable.Workspace_defaultScreen, Settings.getDesktopDefault());
        a.recycle();
        mMultiTouch = new MultiTouchIntercepter(this);
        // The pager opens on the default page; ensureScreenCount later pulls the page back if
        // fewer pages exist.
        mCurrentPage = mDefaultPage;
        setDataIsReady();
        setHapticFeedbackEnabled(false);
    }

    /**
     * Several methods (addAppToDesktop, startDrag, findDropLayout, onDrop) use mLauncher without a
     * null check, so this must run before them.
     */
    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    public static int getMaxScreen() {
        return MAX_SCREEN;
    }

    /** Makes the number of pages equal count (at least one, at most the maximum). */
    void ensureScreenCount(int count) {
        // Clamps to 1..MAX_SCREEN: a count of 0 gives 1 page and 12 gives 9, so the desktop is
        // never left without a page.
        count = Math.max(1, Math.min(count, MAX_SCREEN));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        while (getChildCount() < count) {
            View page = inflater.inflate(R.layout.workspace_screen, this, false);
            // A long press on the empty page goes to the Launcher.
            page.setOnLongClickListener(mLauncher);
            addView(page);
        }
        // Extra pages are dropped from the end, together with any items still on them.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        // Keeps the current page in range: current page 5 with 3 pages left becomes page 2.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
    }

    int getDefaultPage() {
        return mDefaultPage;
    }

    void setDefaultPage(int page) {
        mDefaultPage = page;
    }

    @Override
    public void syncPages() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    public int getCurrentScreen() {
        return mCurrentPage;
    }

    public void setCurrentScreen(int screen) {
        setCurrentPage(screen);
    }

    public void snapToScreen(int screen) {
        snapToPage(screen);
    }

    /**
     * Tells the Launcher the settled page after the pager's own listeners have run, so its page
     * indicator follows mCurrentPage.
     */
    @Override
    protected void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
        if (mLauncher != null) {
            mLauncher.onWorkspacePageChanged(mCurrentPage);
        }
    }

    /**
     * Reports the target page as soon as the snap starts rather than when the scroll ends, so the
     * Launcher hears of the new page during the animation.
     */
    @Override
    protected void snapToPage(int whichPage, int delta, int duration) {
        super.snapToPage(whichPage, delta, duration);
        if (mLauncher != null) {
            mLauncher.onWorkspacePageChanged(whichPage);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Only while pages move, so the wallpaper service is called during scrolling and not for
        // every other scroll computation.
        if (isPageMoving()) {
            setWallpaperOffset();
        }
    }

    /** Moves the wallpaper to follow the scroll position. */
    public void setWallpaperOffset() {
        IBinder token = getWindowToken();
        int count = getChildCount();
        // setWallpaperOffsets needs the window token, so nothing happens until the view is
        // attached or while there are no pages.
        if (token == null || count == 0 || mWallpaperUnavailable) {
            return;
        }
        if (mWallpaperManager == null) {
            try {
                mWallpaperManager = WallpaperManager.getInstance(getContext());
            } catch (LinkageError e) {
                // A host without the wallpaper service's classes: the offset is not followed.
                mWallpaperUnavailable = true;
                return;
            }
        }
        // One wallpaper step per page: 3 pages give steps of 0.5, and a single page gives 0.
        float step = count > 1 ? 1.0f / (count - 1) : 0f;
        int max = Math.max(1, getChildOffset(count - 1));
        // The scroll is scaled by the last page's offset and clamped to 0..1, so overscroll past
        // either end doesn't move the wallpaper further. With 3 pages 1080 wide, max is 2160 and
        // scrollX 1080 gives 0.5; a single page stays centered at 0.5.
        float x = count > 1 ? Math.max(0f, Math.min(1f, getScrollX() / (float) max)) : 0.5f;
        try {
            mWallpaperManager.setWallpaperOffsetSteps(step, 1.0f);
            mWallpaperManager.setWallpaperOffsets(token, x, 0);
        } catch (RuntimeException e) {
            LogHelper.w(TAG + "setWallpaperOffset " + e);
        }
    }

    public State getState() {
        return mState;
    }

    void setState(State state) {
        mState = state;
    }

    public boolean isAnimationEnd() {
        return mAnimationEnd;
    }

    public boolean isScreenAdded() {
        return mScreenAdded;
    }

    /**
     * While locked, both touch handlers claim every event and do nothing with it, so pages can't
     * be swiped and items can't be touched.
     */
    public void lock() {
        mLocked = true;
    }

    public void unlock() {
        mLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here steals the gesture from the children, and onTouchEvent then swallows
        // it too.
        if (mLocked) {
            return true;
        }
        // A second finger hands the event to the multi-touch intercepter, and the gesture is only
        // taken from the children if it claims the event.
        if (ev.getPointerCount() >= 2 && mMultiTouch.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLocked) {
            return true;
        }
        // Once a multi-touch gesture is being tracked, every later event goes to the intercepter,
        // even after fingers lift back to one, so the pager never sees half of a two-finger
        // gesture.
        if (mMultiTouch.isMultiTouching() || ev.getPointerCount() >= 2) {
            mMultiTouch.onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onTouchLarge() {
    }

    /**
     * The intercepter's small callback opens the Launcher's screen editor; the large callback does
     * nothing.
     */
    @Override
    public void onTouchSmall() {
        if (mLauncher != null) {
            mLauncher.showScreenEdit();
        }
    }

    public boolean getIsDragingFromSmallCard() {
        return mIsDragingFromSmallCard;
    }

    public void cancelAlarm() {
    }

    public long getFolderContainer() {
        return mFolderContainer;
    }

    public void setDeletedFolderId(long id) {
        mDeletedFolderId = id;
    }

    /**
     * A listener is stored only once, so notifyShortcutChanged can't ask it twice.
     */
    public void addListener(WorkSpaceChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(WorkSpaceChangeListener listener) {
        mListeners.remove(listener);
    }

    /** Asks the listeners (folders) whether one of them holds and updated the shortcut. */
    boolean notifyShortcutChanged(ShortcutInfo info) {
        boolean found = false;
        // Walks a copy, so a listener may add or remove listeners from its callback without a
        // ConcurrentModificationException.
        for (WorkSpaceChangeListener l : new ArrayList<WorkSpaceChangeListener>(mListeners)) {
            // The |= doesn't short-circuit, so every listener is asked and can update its copy.
            // With two folders answering false and true, the result is true.
            found |= l.isExistShortCutToChange(info);
        }
        return found;
    }

    /** Adds an item view at its cells on a desktop page or in the dock. */
    public void addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY) {
        addInScreen(child, container, screen, x, y, spanX, spanY, false);
    }

    void addInScreen(View child, long container, int screen, int x, int y, int spanX, int spanY,
            boolean insert) {
        // An unknown container, or a page number outside the pages, gives no layout, and the view
        // is then left where it is.
        final CellLayout layout = getParentCellLayoutForView(container, screen);
        if (layout == null) {
            LogHelper.w(TAG + "addInScreen no page for container=" + container + " screen=" + screen);
            return;
        }
        // For the dock, a negative x or y means no cell is known yet, and the cell comes from the
        // screen value read as an order in the dock.
        if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
            if (x < 0 || y < 0) {
                x = mLauncher.getHotseat().getCellXFromOrder(screen);
                y = mLauncher.getHotseat().getCellYFromOrder(screen);
            }
        }
        CellLayout.LayoutParams lp;
        // Existing CellLayout params are reused and updated in place; any other params are
        // replaced with new ones.
        if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        } else {
            lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        }
        // A view can have only one parent, so it is detached from its old page or folder before
        // being added again.
        if (child.getParent() instanceof View && child.getParent() != null) {
            ((android.view.ViewGroup) child.getParent()).removeView(child);
        }
        // The long item id is masked down to a non-negative int for the cell view's id; for
        // example, id 5 stays 5.
        int childId = (int) (((ItemInfo) child.getTag()).id & 0x7fffffff);
        // When insert is set, index 0 is passed instead of -1.
        if (!layout.addViewToCellLayout(child, insert ? 0 : -1, childId, lp, true)) {
            LogHelper.w(TAG + "addInScreen failed to add " + child.getTag());
        }
        // Widget host views keep their own click handling; all other item views send clicks to the
        // Launcher.
        if (mLauncher != null && !(child instanceof AppWidgetHostView)) {
            child.setOnClickListener(mLauncher);
        }
        if (mLauncher != null) {
            // A long press on any item, widgets too, starts its drag.
            child.setOnLongClickListener(mLauncher);
        }
    }

    /** The dock's layout for the hotseat container, else the desktop page of that number. */
    public CellLayout getParentCellLayoutForView(long container, int screen) {
        // Returns the dock layout only when a Launcher and a hotseat exist, and returns null
        // otherwise.
        if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
            return mLauncher != null && mLauncher.getHotseat() != null ? mLauncher.getHotseat().getLayout() : null;
        }
        // Folder contents and any other container give null, as does a page number outside the
        // pages.
        if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP && screen >= 0
                && screen < getChildCount()) {
            return (CellLayout) getChildAt(screen);
        }
        return null;
    }

    /** The page or dock holding the view, or null. */
    public CellLayout getParentCellLayoutForView(View v) {
        // Pages are searched before the dock, in page order.
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            if (layout.getShortcutsAndWidgets().indexOfChild(v) > -1) {
                return layout;
            }
        }
        return null;
    }

    ArrayList<CellLayout> getWorkspaceAndHotseatCellLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < getChildCount(); i++) {
            layouts.add((CellLayout) getChildAt(i));
        }
        if (mLauncher != null && mLauncher.getHotseat() != null) {
            layouts.add(mLauncher.getHotseat().getLayout());
        }
        return layouts;
    }

    /** The view whose tag is the given item, on any page or in the dock. */
    public View getViewForTag(Object tag) {
        // Matches by identity (==), so only the same ItemInfo object finds its view, not an equal
        // copy.
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                View v = c.getChildAt(i);
                if (v.getTag() == tag) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Removes the shortcuts of the given apps' activities from the pages and the dock. */
    void removeItems(ArrayList<ShortcutInfo> apps) {
        // Collects the components once, so each child needs only a set lookup.
        final HashSet<ComponentName> names = new HashSet<ComponentName>();
        for (ShortcutInfo app : apps) {
            names.add(app.getComponent());
        }
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            // Walks the children backwards, so removing one doesn't shift the children still to be
            // visited.
            for (int i = c.getChildCount() - 1; i >= 0; i--) {
                View v = c.getChildAt(i);
                Object tag = v.getTag();
                if (tag instanceof ShortcutInfo) {
                    ComponentName cn = ((ShortcutInfo) tag).getComponent();
                    if (cn != null && names.contains(cn)) {
                        layout.removeView(v);
                        // A dynamic icon releases its resources once it is off the layout.
                        if (v instanceof com.huawei.android.launcher.dynamicicon.DynamicIcon) {
                            ((com.huawei.android.launcher.dynamicicon.DynamicIcon) v).releaseResource();
                        }
                    }
                }
            }
        }
    }

    /** Refreshes the icon and title of shortcuts whose component was updated. */
    void updateShortcuts(ArrayList<ShortcutInfo> apps) {
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                View v = c.getChildAt(i);
                // Only text icons tagged with a ShortcutInfo are checked, so folders and widgets
                // are skipped.
                if (v instanceof BubbleTextView && v.getTag() instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) v.getTag();
                    for (ShortcutInfo app : apps) {
                        // A shortcut without a component never matches. A match copies the title
                        // and icon into the shared info, then redraws the view from it.
                        if (info.getComponent() != null && info.getComponent().equals(app.getComponent())) {
                            info.title = app.title;
                            info.setIcon(app.mIcon);
                            ((BubbleTextView) v).applyFromShortcutInfo(info, IconCache.getInstace());
                        }
                    }
                }
            }
        }
    }

    /**
     * Places a shortcut in the first free cell from the current page on; false when every page
     * is full.
     */
    public boolean addAppToDesktop(ShortcutInfo info, boolean animate) {
        int[] cell = new int[2];
        int count = getChildCount();
        for (int k = 0; k < count; k++) {
            // Starts at the current page and wraps around: current page 2 of 4 tries pages 2, 3, 0
            // and 1.
            int screen = (mCurrentPage + k) % count;
            CellLayout layout = (CellLayout) getChildAt(screen);
            // The shortcut always takes a single 1x1 cell.
            if (layout.findCellForSpan(cell, 1, 1)) {
                info.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                info.screen = screen;
                info.cellX = cell[0];
                info.cellY = cell[1];
                info.spanX = 1;
                info.spanY = 1;
                View v = mLauncher.createShortcut(info);
                addInScreen(v, info.container, screen, cell[0], cell[1], 1, 1);
                // An item that was never stored is added to the database; one that was already
                // stored is moved to the new cell.
                if (info.id == ItemInfo.NO_ID) {
                    LauncherModel.addItemToDatabase(getContext(), info, info.container, screen,
                            cell[0], cell[1], false);
                } else {
                    LauncherModel.moveItemInDatabase(getContext(), info, info.container, screen,
                            cell[0], cell[1]);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the dock children into cells 0..n-1 (in their current order) on a dock of
     * cellCount cells and stores the new positions.
     */
    public void resetDockLayout(CellLayout layout, int cellCount, boolean isLand) {
        ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
        ArrayList<View> children = new ArrayList<View>();
        for (int i = 0; i < c.getChildCount(); i++) {
            children.add(c.getChildAt(i));
        }
        // Orders the children by cellX + cellY; in a dock of one row or one column, that sum is
        // the position along it.
        java.util.Collections.sort(children, new java.util.Comparator<View>() {
            public int compare(View a, View b) {
                CellLayout.LayoutParams la = (CellLayout.LayoutParams) a.getLayoutParams();
                CellLayout.LayoutParams lb = (CellLayout.LayoutParams) b.getLayoutParams();
                return (la.cellX + la.cellY) - (lb.cellX + lb.cellY);
            }
        });
        // Only the first max(cellCount, 1) children are moved; any others keep their old cells.
        // For example, icons at x 0, 3 and 4 on a 5-cell portrait dock move to 0, 1 and 2.
        for (int rank = 0; rank < children.size() && rank < Math.max(cellCount, 1); rank++) {
            View v = children.get(rank);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            // In landscape the dock is a column, so the rank becomes cellY; in portrait it becomes
            // cellX.
            lp.cellX = isLand ? 0 : rank;
            lp.cellY = isLand ? rank : 0;
            if (v.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) v.getTag();
                info.cellX = lp.cellX;
                info.cellY = lp.cellY;
                // For dock items, screen stores the order in the dock, so the rank is saved there
                // together with the cell.
                info.screen = rank;
                LauncherModel.updateItemInDatabaseWithoutTitle(getContext(), info);
            }
        }
        // The params were changed in place, so a new layout pass is needed to move the views.
        layout.requestLayout();
    }

    /** Re-applies each dock icon so it fits the dock's current cell size. */
    public void changeDockIconSize(CellLayout layout) {
        ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
        // Each child is laid out again, so it is measured against the dock's current cell size.
        for (int i = 0; i < c.getChildCount(); i++) {
            c.getChildAt(i).requestLayout();
        }
        layout.requestLayout();
    }

    /** Removes a widget's host view from its page. */
    public void removeWidgetViewFromWorkspace(LauncherAppWidgetInfo info) {
        // The stored host view is used when there is one; otherwise the widget's view is looked up
        // by its tag.
        View v = info.hostView != null ? info.hostView : getViewForTag(info);
        if (v == null) {
            return;
        }
        CellLayout layout = getParentCellLayoutForView(v);
        if (layout != null) {
            layout.removeView(v);
        }
        // Drops the reference to the host view even when no parent layout was found.
        info.hostView = null;
    }
    // ---- drag and drop ----

    private Folder mOpenFolder;
    /** The item view being dragged from a page or the dock; it stays hidden in its cell. */
    private View mDragCell;
    /**
     * Scratch cell shared by acceptDrop and onDrop; each call overwrites it from findDropLayout
     * before reading it.
     */
    private final int[] mTempCell = new int[2];
    private final android.graphics.Rect mTempRect = new android.graphics.Rect();

    public Folder getOpenFolder() {
        return mOpenFolder;
    }

    void setOpenFolder(Folder folder) {
        mOpenFolder = folder;
    }

    /** Starts dragging an item view of a page or the dock (a long press). */
    boolean startDrag(View v) {
        // Refused when the view is on no page or dock, or when a drag is already running.
        if (getParentCellLayoutForView(v) == null || mLauncher.getDragController().isDragging()) {
            return false;
        }
        mDragCell = v;
        // The bitmap is made while the view is still visible; the view is hidden only after the
        // drag has started.
        android.graphics.Bitmap b = DragView.createDragBitmap(v);
        mState = State.SPRING_LOADED;
        mLauncher.getDragController().startDrag(v, b, this, v.getTag(), DragController.DRAG_ACTION_MOVE);
        // The view keeps its cell while hidden, so the drop checks treat that cell as free for it,
        // and a failed drop only needs to show it again.
        v.setVisibility(INVISIBLE);
        return true;
    }

    /** The whole drag layer: the dock below the pages takes drops through the workspace too. */
    @Override
    public void getHitRect(android.graphics.Rect outRect) {
        // Without a Launcher or drag layer, this falls back to the view's own bounds.
        View root = mLauncher != null ? mLauncher.getDragLayer() : null;
        if (root == null) {
            super.getHitRect(outRect);
            return;
        }
        // Sizes the rect to the whole drag layer and offsets it by the workspace's position there.
        // With the workspace at left 0, top 60 in the drag layer, (0, 60, W, 60+H) minus (0, 60)
        // gives (0, 0, W, H), which is the drag layer's own area.
        outRect.set(getLeft(), getTop(), getLeft() + root.getWidth(), getTop() + root.getHeight());
        int[] loc = new int[2];
        getLocationInDragLayer(loc);
        outRect.offset(-loc[0], -loc[1]);
    }

    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    /** The dock or current page under (x, y) of the drag layer, with the cell there. */
    private CellLayout findDropLayout(int x, int y, int[] cell) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        // The dock is tested before the page, and the page is the one the pager is heading to
        // (getNextPage), not the one it is leaving.
        CellLayout[] layouts = {
            mLauncher.getHotseat() != null ? mLauncher.getHotseat().getLayout() : null,
            (CellLayout) getChildAt(getNextPage()) };
        for (CellLayout layout : layouts) {
            if (layout == null) {
                continue;
            }
            // Both the drop point and the rect are in drag-layer coordinates, so the point is made
            // relative to the layout before it is turned into a cell.
            dragLayer.getDescendantRectRelativeToSelf(layout, mTempRect);
            if (mTempRect.contains(x, y)) {
                layout.pointToCellExact(x - mTempRect.left, y - mTempRect.top, cell);
                return layout;
            }
        }
        return null;
    }

    public boolean isDropEnabled() {
        return true;
    }

    public DropTarget getDropTargetDelegate(DragObject d) {
        return null;
    }

    /**
     * A drop needs free cells for the item (or its own), a folder with room, or (for an app or
     * shortcut) another shortcut to make a folder with; widgets stay off the dock.
     */
    public boolean acceptDrop(DragObject d) {
        final int[] cell = mTempCell;
        CellLayout layout = findDropLayout(d.x, d.y, cell);
        // Fails when the point is over neither the dock nor the page, or when the dragged data
        // isn't an item.
        if (layout == null || !(d.dragInfo instanceof ItemInfo)) {
            return false;
        }
        ItemInfo item = (ItemInfo) d.dragInfo;
        boolean isHotseat = layout.getIsHotseat();
        // The dock only takes 1x1 items, and never widgets.
        if (isHotseat && (item.spanX > 1 || item.spanY > 1 || item instanceof LauncherAppWidgetInfo)) {
            return false;
        }
        // An occupied cell (other than the dragged view's own) can only take a shortcut, and then
        // only into a folder with room or onto another shortcut, which makes a new folder.
        View target = layout.getChildAt(cell[0], cell[1]);
        if (target != null && target != mDragCell) {
            if (!(item instanceof ShortcutInfo)) {
                return false;
            }
            if (target instanceof FolderIcon) {
                return ((FolderIcon) target).willAcceptItem(item);
            }
            return target.getTag() instanceof ShortcutInfo;
        }
        // The whole span must fit: a 2-wide item at cell x 3 on a 4-wide layout needs 5 columns
        // and is refused.
        if (cell[0] + item.spanX > layout.getCountX() || cell[1] + item.spanY > layout.getCountY()) {
            return false;
        }
        // Every cell of the span must be empty or belong to the dragged view itself, so an item
        // may be dropped overlapping its own old place.
        for (int x = cell[0]; x < cell[0] + item.spanX; x++) {
            for (int y = cell[1]; y < cell[1] + item.spanY; y++) {
                View v = layout.getChildAt(x, y);
                if (v != null && v != mDragCell) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Moves the item to the cell, into a folder there, or makes a folder with the icon there. */
    public void onDrop(DragObject d) {
        final int[] cell = mTempCell;
        // Uses the same lookup as acceptDrop, so the layout and cell are the ones it checked. The
        // layout is used without a null check.
        CellLayout layout = findDropLayout(d.x, d.y, cell);
        ItemInfo item = (ItemInfo) d.dragInfo;
        boolean isHotseat = layout.getIsHotseat();
        long container = isHotseat ? LauncherSettings.Favorites.CONTAINER_HOTSEAT
                : LauncherSettings.Favorites.CONTAINER_DESKTOP;
        // In the dock, screen holds the order derived from the cell; on the desktop, it is the
        // page's index.
        int screen = isHotseat ? mLauncher.getHotseat().getOrderInHotseat(cell[0], cell[1]) : indexOfChild(layout);
        // Only a drag that started here has a view to move. Items from other drag sources get a
        // new shortcut view below.
        View dragged = d.dragSource == this ? mDragCell : null;
        View target = layout.getChildAt(cell[0], cell[1]);
        if (target != null && target != dragged) {
            FolderInfo folderInfo;
            // When the target is a plain shortcut, it is removed and a folder is made in its cell.
            // The target's item goes in first and the dragged item after it.
            if (target instanceof FolderIcon) {
                folderInfo = ((FolderIcon) target).getFolderInfo();
            } else {
                ShortcutInfo targetInfo = (ShortcutInfo) target.getTag();
                layout.removeView(target);
                FolderIcon folderIcon = mLauncher.addFolder(layout, container, screen, cell[0], cell[1]);
                folderInfo = folderIcon.getFolderInfo();
                folderInfo.add(targetInfo);
            }
            // Removing the dragged view also clears mDragCell, so onDropCompleted finds nothing
            // left to show again.
            removeDraggedView(dragged);
            folderInfo.add((ShortcutInfo) item);
            return;
        }
        // A foreign drag is cast to ShortcutInfo and gets a new view; a local view is taken off
        // its old layout and shown again before being re-added.
        if (dragged == null) {
            dragged = mLauncher.createShortcut((ShortcutInfo) item);
        } else {
            removeDraggedView(dragged);
            dragged.setVisibility(VISIBLE);
        }
        addInScreen(dragged, container, screen, cell[0], cell[1], item.spanX, item.spanY);
        // The item is always moved in the database, even when it is a new shortcut view.
        LauncherModel.moveItemInDatabase(getContext(), item, container, screen, cell[0], cell[1]);
    }

    private void removeDraggedView(View dragged) {
        if (dragged != null) {
            CellLayout parent = getParentCellLayoutForView(dragged);
            if (parent != null) {
                parent.removeView(dragged);
            }
            // Clearing mDragCell here stops onDropCompleted from working on a view that has
            // already moved.
            if (dragged == mDragCell) {
                mDragCell = null;
            }
        }
    }

    public void onDragEnter(DragObject d) {
    }

    public void onDragOver(DragObject d) {
    }

    public void onDragExit(DragObject d) {
    }

    public void onFlingToDelete(DragObject d, int x, int y, android.graphics.PointF vec) {
    }

    /**
     * After a drop elsewhere the dragged view leaves its cell; after a failed drop it shows again
     * where it was.
     */
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        if (mDragCell != null) {
            // A successful drop elsewhere removes the hidden view from its cell. A drop here was
            // already handled in onDrop.
            if (success && target != this) {
                removeDraggedView(mDragCell);
            }
            // A failed drop, or a drop here that didn't clear mDragCell, shows the view again in
            // the cell it never left.
            if (mDragCell != null) {
                mDragCell.setVisibility(VISIBLE);
            }
        }
        mDragCell = null;
        // Only SPRING_LOADED is undone, so a different state set during the drag survives the
        // drop.
        if (mState == State.SPRING_LOADED) {
            mState = State.NORMAL;
        }
    }

    public void onFlingToDeleteCompleted() {
    }

    public boolean supportsFlingToDelete() {
        return true;
    }

    // ---- scrolling while a drag rests at a side edge ----

    public boolean onEnterScrollArea(int x, int y, int direction) {
        // Direction 0 checks the previous page and any other value the next page, so scrolling is
        // only offered when that page exists.
        int page = getNextPage() + (direction == 0 ? -1 : 1);
        return page >= 0 && page < getChildCount();
    }

    public boolean onExitScrollArea() {
        return true;
    }

    public void scrollLeft() {
        // Steps from the page being scrolled to (getNextPage), so repeated calls during a scroll
        // keep moving one page further, and stop at the first page.
        if (getNextPage() > 0) {
            snapToPage(getNextPage() - 1);
        }
    }

    public void scrollRight() {
        if (getNextPage() < getChildCount() - 1) {
            snapToPage(getNextPage() + 1);
        }
    }
}
