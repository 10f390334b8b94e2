package com.huawei.android.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The picture of the dragged item that follows the finger inside the drag layer. It is placed by
 * translation so that its registration point stays under the touch point.
 */
public class DragView extends View {
    private final Bitmap mBitmap;
    private final DragLayer mDragLayer;
    private final int mRegistrationX;
    private final int mRegistrationY;
    private float mInitialScale = 1f;
    private Paint mPaint;

    /**
     * @param registrationX, registrationY the point of the bitmap that sits under the finger
     */
    public DragView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY, float initialScale) {
        super(launcher);
        mDragLayer = launcher.getDragLayer();
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mInitialScale = initialScale;
        setScaleX(initialScale);
        setScaleY(initialScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0f, 0f, mPaint);
    }

    /** A picture of the view as it is drawn now. */
    static Bitmap createDragBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return b;
    }

    public float getInitialScale() {
        return mInitialScale;
    }

    public void updateInitialScaleToCurrentScale() {
        mInitialScale = getScaleX();
    }

    /** Tints the picture with the colour (0 clears the tint). */
    public void setColor(int color) {
        if (color == 0) {
            setPaint(null);
        } else {
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            setPaint(p);
        }
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    public int getDragRegionLeft() {
        return mRegistrationX;
    }

    public int getDragRegionTop() {
        return mRegistrationY;
    }

    /** Adds the view to the drag layer under the touch point. */
    public void show(int touchX, int touchY) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight());
        mDragLayer.addView(this, lp);
        measure(MeasureSpec.makeMeasureSpec(mBitmap.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mBitmap.getHeight(), MeasureSpec.EXACTLY));
        move(touchX, touchY);
    }

    /** Moves the registration point to (touchX, touchY) of the drag layer. */
    public void move(int touchX, int touchY) {
        setTranslationX(touchX - mRegistrationX);
        setTranslationY(touchY - mRegistrationY);
    }

    public void remove() {
        if (getParent() != null) {
            mDragLayer.removeView(this);
        }
    }
}
