/*
 * Draws one screen thumbnail as an ImageView with overlays: a delete corner, a home-set bar with a
 * normal or default background, or a centred add-screen icon. onLayout computes each zone from the
 * view size and the landscape flag, then uses the zones as drawable bounds and as the content
 * area. draw picks the overlays from three flags that callers set through the setters. Touch tests
 * convert screen coordinates to view-relative ones and recompute the zones from the current size,
 * so they do not read the cached bounds.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScreenView extends ImageView {
    private Drawable mAddScreenBGIcon;
    private Rect mContentAreaBound;
    private float mContentOffsetToBorderX;
    private float mContentOffsetToBorderY;
    private Drawable mDefaultScreenBGIcon;
    private Drawable mDeleteCorner;
    private Rect mDeleteCornerBound;
    /**
     * Pixel inset of the delete corner from the top edge and from the side edge it sits against.
     */
    private int mDeleteCornerOffsetXY;
    /**
     * When any of these three flags is set, the delete corner is not drawn.
     */
    private boolean mHasContent;
    private boolean mIsAddScreenBGIcon;
    private boolean mIsDefaultScreen;
    private Drawable mNormalScreenBGIcon;

    public ScreenView(Context context) {
        super(context);
        init(context);
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Centres the add icon's box in the view using its intrinsic size; for example, a view 200
     * wide with an icon 60 wide gives left = 70.
     */
    private Rect getAddZone() {
        int iconWidth = mAddScreenBGIcon.getIntrinsicWidth();
        int iconHeight = mAddScreenBGIcon.getIntrinsicWidth();
        int left = (getWidth() - iconWidth) / 2;
        int top = (getHeight() - iconHeight) / 2;
        return new Rect(left, top, left + iconWidth, top + iconHeight);
    }

    /**
     * In landscape the corner sits top-left, otherwise top-right, inset by the offset on both
     * axes; for example, width 200, corner 40 and offset 8 give Rect(152, 8, 192, 48) in portrait.
     */
    private Rect getDeleteZone() {
        if (isLandMode()) {
            int i = this.mDeleteCornerOffsetXY;
            int i2 = this.mDeleteCornerOffsetXY;
            return new Rect(i, i2, this.mDeleteCornerOffsetXY + this.mDeleteCorner.getIntrinsicWidth(), this.mDeleteCornerOffsetXY + this.mDeleteCorner.getIntrinsicHeight());
        }
        return new Rect((getWidth() - this.mDeleteCorner.getIntrinsicWidth()) - this.mDeleteCornerOffsetXY, this.mDeleteCornerOffsetXY, getWidth() - this.mDeleteCornerOffsetXY, this.mDeleteCorner.getIntrinsicHeight() + this.mDeleteCornerOffsetXY);
    }

    /**
     * In landscape this is a full-height strip on the right as wide as the default icon, otherwise
     * a full-width strip at the bottom as tall as it.
     */
    private Rect getHomeSetBtnZone() {
        if (isLandMode()) {
            return new Rect(getWidth() - this.mDefaultScreenBGIcon.getIntrinsicWidth(), 0, getWidth(), getHeight());
        }
        return new Rect(0, getHeight() - this.mDefaultScreenBGIcon.getIntrinsicHeight(), getWidth(), getHeight());
    }

    /**
     * Every drawable used by layout, draw and the hit tests is loaded here, so both constructors
     * call it before the view can be laid out.
     */
    private void init(Context context) {
        Resources res = context.getResources();
        this.mDeleteCorner = res.getDrawable(R.drawable.zoom_corner);
        this.mDeleteCornerOffsetXY = res.getDimensionPixelSize(R.dimen.zoom_delete_area_offset_xy);
        this.mNormalScreenBGIcon = res.getDrawable(R.drawable.bg_zoom_default_normal);
        this.mDefaultScreenBGIcon = res.getDrawable(R.drawable.bg_zoom_default_selected);
        this.mAddScreenBGIcon = res.getDrawable(R.drawable.rect_add);
        this.mContentOffsetToBorderX = res.getDimension(R.dimen.zoom_cellLayout_tranX);
        this.mContentOffsetToBorderY = res.getDimension(R.dimen.zoom_cellLayout_tranY);
        this.mContentAreaBound = new Rect();
    }

    private boolean isInDeleteZone(int x, int y) {
        return getDeleteZone().contains(x, y);
    }

    private boolean isInHomeSetZone(int x, int y) {
        return getHomeSetBtnZone().contains(x, y);
    }

    /**
     * The content area is what is left after removing the home-set strip; for example, in portrait
     * a 300-high view with a 50-high strip gives (0, 0, width, 250).
     */
    private void setContentArea(Rect homeSetArea) {
        if (isLandMode()) {
            this.mContentAreaBound.set(0, 0, getWidth() - homeSetArea.width(), getHeight());
        } else {
            this.mContentAreaBound.set(0, 0, getWidth(), getHeight() - homeSetArea.height());
        }
    }

    /**
     * Subtracts the view's on-screen origin, so callers must pass screen coordinates; for example,
     * a view at (100, 400) and a touch at (130, 420) give (30, 20).
     */
    private int[] toRelatePos(int x, int y) {
        int[] outPostion = new int[2];
        getLocationOnScreen(outPostion);
        outPostion[0] = x - outPostion[0];
        outPostion[1] = y - outPostion[1];
        return outPostion;
    }

    /**
     * The info is only kept as the view tag; nothing else reads it here.
     */
    public void applyFromScreenThumnailInfo(ScreenInfo info) {
        setTag(info);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The delete corner appears only for a page that is empty, is not the default page and is
        // not the add tile.
        if (!(this.mHasContent || this.mIsDefaultScreen || this.mIsAddScreenBGIcon)) {
            this.mDeleteCorner.draw(canvas);
        }
        // These are drawn after super.draw so they lie over the thumbnail image; the add tile
        // shows only the add icon.
        if (!this.mIsAddScreenBGIcon) {
            if (isIsDefaultScreen()) {
                this.mDefaultScreenBGIcon.draw(canvas);
            } else {
                this.mNormalScreenBGIcon.draw(canvas);
            }
        } else {
            this.mAddScreenBGIcon.draw(canvas);
        }
        // Debug overlay of the touch zones, disabled.
        if (false) {
            Paint paint = new Paint();
            paint.setColor(1426063615);
            canvas.drawRect(getContentAreaBound(), paint);
            paint.setColor(1442775040);
            canvas.drawRect(getDeleteCornerBound(), paint);
            paint.setColor(1426128640);
            canvas.drawRect(getHomeSetBtnZone(), paint);
        }
    }

    /**
     * This stays empty until the first layout fills it.
     */
    public Rect getContentAreaBound() {
        return this.mContentAreaBound;
    }

    public float getContentOffsetToBorderX() {
        return this.mContentOffsetToBorderX;
    }

    public float getContentOffsetToBorderY() {
        return this.mContentOffsetToBorderY;
    }

    public int getDefaultScreenHotAreaHeight() {
        return this.mDefaultScreenBGIcon.getIntrinsicHeight();
    }

    public int getDefaultScreenHotAreaWidth() {
        return getWidth();
    }

    /**
     * This is null until onLayout has run once.
     */
    public Rect getDeleteCornerBound() {
        return this.mDeleteCornerBound;
    }

    /**
     * This returns the same flag as isAddScreenBGIcon.
     */
    public boolean isAddScreen() {
        return this.mIsAddScreenBGIcon;
    }

    public boolean isAddScreenBGIcon() {
        return this.mIsAddScreenBGIcon;
    }

    /**
     * Takes screen coordinates and builds the delete zone afresh from the current size and
     * orientation.
     */
    public boolean isClickDelete(int x, int y) {
        int[] relateToPos = toRelatePos(x, y);
        return isInDeleteZone(relateToPos[0], relateToPos[1]);
    }

    public boolean isClickHomeSetBtnZone(int x, int y) {
        int[] relateToPos = toRelatePos(x, y);
        return isInHomeSetZone(relateToPos[0], relateToPos[1]);
    }

    public boolean isHasContent() {
        return this.mHasContent;
    }

    public boolean isIsDefaultScreen() {
        return this.mIsDefaultScreen;
    }

    /**
     * The orientation is read from the application instance on every call, but drawable bounds
     * change only at the next layout.
     */
    public boolean isLandMode() {
        return LauncherApplication.getActiveInstance().isNormalLand();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Zones depend on getWidth and getHeight, so they are computed after super.onLayout has
        // set the size.
        super.onLayout(changed, left, top, right, bottom);
        Rect deleteZone = getDeleteZone();
        this.mDeleteCorner.setBounds(deleteZone.left, deleteZone.top, deleteZone.right, deleteZone.bottom);
        this.mDeleteCornerBound = this.mDeleteCorner.getBounds();
        Rect homeSetBtnZone = getHomeSetBtnZone();
        this.mNormalScreenBGIcon.setBounds(homeSetBtnZone);
        this.mDefaultScreenBGIcon.setBounds(homeSetBtnZone);
        // The content area is derived from the same strip rectangle that bounds both bar
        // backgrounds, so the two cannot overlap.
        setContentArea(homeSetBtnZone);
        Rect addScreenZone = getAddZone();
        this.mAddScreenBGIcon.setBounds(addScreenZone);
    }

    /**
     * The setters only store the flag and do not invalidate, so callers must trigger a redraw to
     * see the change.
     */
    public void setAddScreenBGIcon(boolean isAdd) {
        this.mIsAddScreenBGIcon = isAdd;
    }

    public void setHasContent(boolean hasContent) {
        this.mHasContent = hasContent;
    }

    public void setIsDefaultScreen(boolean isDefaultScreen) {
        this.mIsDefaultScreen = isDefaultScreen;
    }
}
