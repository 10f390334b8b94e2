/*
 * Callbacks a view receives when a launcher transition animation starts and ends.
 */
package com.huawei.android.launcher;

import android.animation.Animator;

interface LauncherTransitionable {
    void onLauncherTransitionEnd(Launcher launcher, Animator animator, boolean flag);

    boolean onLauncherTransitionStart(Launcher launcher, Animator animator, boolean flag);
}
