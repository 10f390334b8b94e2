package com.huawei.android.launcher;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A view that can take a dragged item: told when the drag enters, moves over, leaves and drops.
 */
public interface DropTarget {

    /** What is being dragged and where. */
    class DragObject {
        public int x = -1;
        public int y = -1;
        /** Offset of the touch point within the drag view. */
        public int xOffset = -1;
        public int yOffset = -1;
        /** Set when the drop (or cancel) has finished. */
        public boolean dragComplete = false;
        public DragView dragView = null;
        public Object dragInfo = null;
        public DragSource dragSource = null;
        public boolean cancelled = false;

        public DragObject() {
        }
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    /** A fling ended the drag towards this target (the delete target). */
    void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec);

    /** Another target that takes the drop instead of this one, or null. */
    DropTarget getDropTargetDelegate(DragObject dragObject);

    boolean acceptDrop(DragObject dragObject);

    /** The target's rectangle in its parent's coordinates. */
    void getHitRect(Rect outRect);

    /** The target's top-left point in drag layer coordinates. */
    void getLocationInDragLayer(int[] loc);
}
