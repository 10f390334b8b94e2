/*
 * Runs a CheckHiCloud check on each click, keeping the newest checker so dismissDialog can close
 * the dialog it shows.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.huawei.boutique.util.CheckHiCloud;

public class FolderCloudButton extends Button implements View.OnClickListener {
    public Context mContext;

    private CheckHiCloud checkHC;

    public FolderCloudButton(Context context) {
        super(context);
        mContext = context;
    }

    public FolderCloudButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FolderCloudButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void dismissDialog() {
        if (null != checkHC) {
            checkHC.dimissAlertDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click replaces the previous checker, so dismissDialog reaches only the latest one.
        checkHC = new CheckHiCloud(mContext);
        checkHC.check();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }
}
