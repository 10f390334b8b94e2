/*
 * Declares a scroll smoother that takes touch input points, exposes evaluation points and animates
 * toward a next page; the four constants name its phases, from idle through touch and animation
 * moving to move end.
 */
package com.huawei.android.launcher;

import java.util.ArrayList;

public interface ScrollSmooth {
    public static final int IDLE_AND_WAITTOMOVE = 0;
    public static final int MOVEEND_BEFOREIDLE = 3;
    public static final int MOVING_IN_ANIMATION = 2;
    public static final int MOVING_IN_TOUCH = 1;

    void clearAllInput();

    ArrayList<HorizontalScrollSmooth.InfoPointX> getEvaluationPointsList();

    void removeOutPutPoint();

    void reset();

    void setBeginMovingPoint(float f, float f2, int i);

    void setCurrentScreenWidth(int i);

    void setInputPoints(float f, float f2, int i);

    void setNextPage(int i);

    void setUnboundedScrollX(int i);

    void startAnimation(boolean z);
}
