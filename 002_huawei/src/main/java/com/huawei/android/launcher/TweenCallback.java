/*
 * Callbacks a tween reports to as it starts, changes value and finishes.
 */
package com.huawei.android.launcher;

interface TweenCallback {
    void onTweenFinished();

    void onTweenStarted();

    void onTweenValueChanged(float f, float f2);

}
