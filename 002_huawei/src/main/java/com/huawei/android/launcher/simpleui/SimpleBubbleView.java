package com.huawei.android.launcher.simpleui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.launcher.R;

/**
 * A big tile of the simple home (root of R.layout.simple_bubble_view): icon, title and unread
 * badge. Its tag is the SimpleItemInfo it shows.
 */
public class SimpleBubbleView extends FrameLayout {
    private ImageView mIcon;

    private TextView mTitle;

    private TextView mUnread;

    public SimpleBubbleView(Context context) {
        this(context, null);
    }

    public SimpleBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.app_icon);
        mTitle = (TextView) findViewById(R.id.app_title);
        mUnread = (TextView) findViewById(R.id.app_unread);
    }

    public void setAppIcon(Bitmap icon) {
        mIcon.setImageBitmap(icon);
    }

    public void setAppIconResource(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setAppTitle(String title) {
        mTitle.setText(title);
    }

    public CharSequence getAppTitle() {
        return mTitle.getText();
    }

    /** Colours the tile with entry index of R.array.simpleIconBgArray (wrapping around). */
    public void setTileColorIndex(int index) {
        TypedArray colors = getResources().obtainTypedArray(R.array.simpleIconBgArray);
        if (colors.length() > 0) {
            setBackgroundColor(colors.getColor(Math.abs(index) % colors.length(), 0));
        }
        colors.recycle();
    }

    /** Shows the unread count as a badge; 0 or less hides it. */
    public void setUnreadNumber(int number) {
        if (number > 0) {
            mUnread.setText(number > 99 ? "99+" : String.valueOf(number));
            mUnread.setVisibility(View.VISIBLE);
        } else {
            mUnread.setVisibility(View.GONE);
        }
    }
}
