package com.huawei.android.launcher;

import android.view.View;

/** A page of a paged view whose items sit in an inner layout. */
public interface Page {
    int getPageChildCount();

    View getChildOnPageAt(int index);

    void removeAllViewsOnPage();

    void removeViewOnPageAt(int index);

    int indexOfChildOnPage(View view);
}
