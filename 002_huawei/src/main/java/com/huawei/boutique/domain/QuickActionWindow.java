/*
 * Shows a small popup with an open button and an update button just below an anchor rectangle
 * inside a parent view. The constructor inflates the layout and fixes the size at 130 by 45
 * pixels; callers then attach click listeners, call setUpdateButtonText to pick the label and
 * record the type, and finally call show. Showing happens in two steps: the window is first shown
 * at the origin and then moved so it is centred on the given x and sits 20 pixels above the
 * anchor's bottom edge. Releasing the back key dismisses the popup.
 */
package com.huawei.boutique.domain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.PopupWindow;

import com.huawei.android.launcher.R;

public class QuickActionWindow extends PopupWindow implements KeyEvent.Callback {
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_INSTALL = 2;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_PAUSE = 4;
    View contentView;
    public String path = null;
    public int type = 0;
    private Animation mTrackAnim;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private View mPView;
    private Rect mAnchor;

    /**
     * The context must be an Activity because its layout inflater is taken through a cast; any
     * other context throws ClassCastException here.
     */
    public QuickActionWindow(Context context, View view, Rect rect) {
        super(context);
        mPView = view;
        mAnchor = rect;
        mContext = context;
        mInflater = ((Activity) mContext).getLayoutInflater();
        contentView = mInflater.inflate(R.layout.quickaction, null);
        super.setContentView(contentView);
        // The transparent background lets only the inflated layout show.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(130);
        setHeight(45);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mTrackAnim = AnimationUtils.loadAnimation(mContext, R.anim.quickaction);
        if (mTrackAnim != null) {
            mTrackAnim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float time) {
                    // Maps t in 0..1 to x = 1.55t - 1.1 and returns 1.2 - x², an overshoot curve.
                    // For example, t = 0 gives -0.01, t ≈ 0.71 gives the peak of 1.2, and t = 1
                    // gives about 0.9975.
                    time = time * 1.55f - 1.1f;
                    return 1.2f - time * time;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the release of back is consumed, so key-down events and every other key fall
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setOpenButtonListener(View.OnClickListener listener) {
        Button openBtn = (Button) contentView.findViewById(R.id.open_btn);
        openBtn.setOnClickListener(listener);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUpdateButtonListener(View.OnClickListener listener) {
        Button updateBtn = (Button) contentView.findViewById(R.id.update_btn);
        updateBtn.setOnClickListener(listener);
    }

    /**
     * Records the type even when the label is left alone. TYPE_UPDATE keeps the label from the
     * layout, and any value outside the four constants changes only the field.
     */
    public void setUpdateButtonText(int rType) {
        type = rType;
        Button updateBtn = (Button) contentView.findViewById(R.id.update_btn);
        switch (rType) {
            case TYPE_UPDATE:
                break;
            case TYPE_INSTALL:
                updateBtn.setText(R.string.install);
                break;
            case TYPE_DOWNLOAD:
                updateBtn.setText(R.string.downnow);
                break;
            case TYPE_PAUSE:
                updateBtn.setText(R.string.downStop);
                break;
        }
    }

    public void show() {
        show(mAnchor.centerX());
    }

    /**
     * update only moves a window that is already showing, so the popup is first shown at 0,0 and
     * then repositioned.
     */
    public void show(final int xOff) {
        super.showAtLocation(mPView, Gravity.NO_GRAVITY, 0, 0);
        if (isShowing()) {
            getContentView().measure(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Worked example: an anchor with centerX 200 and bottom 300 gives a left edge of 200 -
            // 130/2 = 135 and a top of 280.
            final int ypos = mAnchor.bottom - 20;
            // The width and height arguments are MATCH_PARENT, which is -1, and PopupWindow.update
            // treats -1 as leaving that dimension unchanged.
            update(xOff - getWidth() / 2, ypos,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
