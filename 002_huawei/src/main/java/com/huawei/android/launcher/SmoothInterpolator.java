/*
 * Eases out with f(t) = (t - 1)^3 + 1, which gives 0 at t = 0 and 1 at t = 1; f(0.5) = 0.875, so
 * most of the motion happens early.
 */
package com.huawei.android.launcher;

import android.view.animation.Interpolator;

/** Cubic ease-out: fast start, smooth stop. */
public class SmoothInterpolator implements Interpolator {
    public SmoothInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
