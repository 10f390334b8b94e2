/*
 * Contract for scrolling left or right as a drag enters or leaves a scroll area.
 */
package com.huawei.android.launcher;

public interface DragScroller {
    boolean onEnterScrollArea(int x, int y, int direction);

    boolean onExitScrollArea();

    void scrollLeft();

    void scrollRight();
}
