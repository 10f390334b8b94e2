package com.huawei.android.launcher;

import android.content.Context;

/** A page of application icons in the picker (same grid as the widget pages, own cell counts). */
public class PagedViewCellLayout extends PagedViewGridLayout {
    public PagedViewCellLayout(Context context, int cellCountX, int cellCountY) {
        super(context, cellCountX, cellCountY);
    }
}
