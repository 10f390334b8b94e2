/*
 * Contract for a drag origin that is told when a drop or fling-to-delete completes, and says
 * whether it supports fling-to-delete.
 */
package com.huawei.android.launcher;

import android.view.View;

public interface DragSource {
    void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean isFlingToDelete, boolean success);

    void onFlingToDeleteCompleted();

    boolean supportsFlingToDelete();
}
