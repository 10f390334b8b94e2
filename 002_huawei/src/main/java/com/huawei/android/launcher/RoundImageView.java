/*
 * Gives an ImageView transparent rounded corners with a 10px radius. The image is first drawn into
 * an offscreen ARGB bitmap. Each corner outside a quarter arc is then erased with a DST_OUT path,
 * and the result is copied to the real canvas. Erasing offscreen keeps the cut corners from
 * clearing whatever lies behind the view on screen. The offscreen bitmap is rebuilt when none
 * exists or when the static sNeedChanged flag is set, and setImageBitmap sets that flag. stop
 * releases the bitmap.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private Bitmap bitmap;
    private Canvas canvas2;
    /**
     * Static, so one flag is shared by every RoundImageView instance. Marking a change from one
     * view forces every instance to rebuild on its next draw.
     */
    private static boolean sNeedChanged = true;
    private int mHeight;
    private Paint paint;
    private Paint paint2;
    private Path path;
    private int mWidth;
    private RectF rightUpRect;
    private RectF leftUpRect;
    private RectF rightDownRect;
    private RectF leftDownRect;
    /**
     * Corner radius in pixels. Each arc is drawn inside a square twice this size.
     */
    private static final int ROUND_WIDTH = 10;
    private static final int ROUND_HEIGHT = 10;

    public RoundImageView(Context context) {
        super(context);
        path = new Path();
        initPaint();

    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        initPaint();

    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        path = new Path();
        initPaint();

    }

    // draw left down
    private void drawLeftDown(Canvas canvas) {
        if (leftDownRect == null) {
            // A 20x20 square in the bottom-left corner, whose quarter arc bounds the corner.
            leftDownRect = new RectF(0, mHeight - 2 * ROUND_HEIGHT, 2 * ROUND_WIDTH, mHeight);
        }

        path.moveTo(0, getHeight() - ROUND_HEIGHT);
        path.lineTo(0, getHeight());
        path.lineTo(ROUND_WIDTH, getHeight());
        // Starts at 90 degrees, the bottom of the oval at (10, h). A 90-degree sweep goes to 180
        // degrees, the left point at (0, h-10). Closing the path outlines the bit between the
        // corner and the arc.
        path.arcTo(leftDownRect, 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    // draw left up
    private void drawLeftUp(Canvas canvas) {
        if (leftUpRect == null) {
            leftUpRect = new RectF(0f, 0f, ROUND_WIDTH * 2, ROUND_HEIGHT * 2);
        }
        path.moveTo(0, ROUND_HEIGHT);
        path.lineTo(0, 0);
        path.lineTo(ROUND_WIDTH, 0);
        // Starts at -90 degrees, the top point (10, 0), and sweeps back -90 degrees to the left
        // point (0, 10).
        path.arcTo(leftUpRect, -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    // draw right down
    private void drawRightDown(Canvas canvas) {
        if (rightDownRect == null) {
            rightDownRect = new RectF(mWidth - 2 * ROUND_WIDTH, getHeight() - 2 * ROUND_HEIGHT, mWidth, mHeight);
        }
        path.moveTo(getWidth() - ROUND_WIDTH, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - ROUND_HEIGHT);
        // Starts at 0 degrees, the right point (w, h-10), and sweeps 90 degrees to the bottom
        // point (w-10, h).
        path.arcTo(rightDownRect, 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    // draw right up
    private void drawRightUp(Canvas canvas) {
        if (rightUpRect == null) {
            rightUpRect = new RectF(mWidth - 2 * ROUND_WIDTH, 0, mWidth, ROUND_HEIGHT * 2);
        }
        path.moveTo(getWidth(), ROUND_HEIGHT);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - ROUND_WIDTH, 0);
        // Starts at -90 degrees, the top point (w-10, 0), and sweeps 90 degrees to the right point
        // (w, 10).
        path.arcTo(rightUpRect, -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT clears destination alpha wherever the path is filled, so the corner regions
        // become transparent. Only the paint's alpha matters here, not its white color.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint2 = new Paint();
        // Plain copy paint used to put the finished offscreen bitmap onto the screen canvas.
        paint2.setXfermode(null);
    }

    public static void markNeedChange(boolean needed) {
        sNeedChanged = needed;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || sNeedChanged) {
            // The old buffer is recycled before it is replaced, so its pixel memory is not held
            // until garbage collection.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas2 = new Canvas(bitmap);
        }
        // The ImageView content is drawn into the offscreen canvas, not the real one, so the
        // DST_OUT corners only erase the image itself.
        super.onDraw(canvas2);
        drawLeftUp(canvas2);
        drawRightUp(canvas2);
        drawLeftDown(canvas2);
        drawRightDown(canvas2);

        // draw result to canvas
        canvas.drawBitmap(bitmap, 0, 0, paint2);

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A new image forces the offscreen buffer to be rebuilt on the next draw.
        markNeedChange(true);
        super.setImageBitmap(bm);
    }

    public void stop() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Clearing the references makes the next onDraw allocate a fresh bitmap, not draw into
            // a recycled one.
            bitmap = null;
            canvas2 = null;
        }
    }

}
