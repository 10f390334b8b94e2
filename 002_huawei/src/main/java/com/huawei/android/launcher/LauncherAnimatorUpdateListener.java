package com.huawei.android.launcher;

import android.animation.ValueAnimator;

/**
 * Splits an animator's fraction into the weights of the old (a) and new (b) state: b is the
 * animated value, a = 1 - b.
 */
public abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float b = (Float) animation.getAnimatedValue();
        final float a = 1f - b;
        onAnimationUpdate(a, b);
    }

    public abstract void onAnimationUpdate(float a, float b);
}
