/*
 * Preference row for the lock screen wallpaper that shows its thumbnail in a round image view. The
 * thumbnail comes from the host WallpaperSetting when the row is bound. The clear, set and stop
 * methods work on that bound icon and do nothing before binding.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class LockPreferenceScreen extends Preference {
    private WallpaperSetting mContext;
    private RoundImageView mLeftIcon;

    public LockPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException unless the preference is inflated in a WallpaperSetting.
        this.mContext = (WallpaperSetting) context;
        setLayoutResource(R.layout.lock_wallpaper_item);
    }

    /**
     * Callbacks are cleared first so the removed drawables no longer point back at this view.
     */
    public void clearIconBackground() {
        if (this.mLeftIcon != null) {
            Drawable mDrawable = this.mLeftIcon.getBackground();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
            mDrawable = this.mLeftIcon.getDrawable();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
            this.mLeftIcon.setBackgroundDrawable(null);
            this.mLeftIcon.setImageDrawable(null);
        }
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        this.mLeftIcon = (RoundImageView) view.findViewById(R.id.lock_paper);
        Bitmap thumb = this.mContext.getLockScreenThumb();
        // With no thumbnail, or no lock_paper view in the layout, the icon is left unchanged.
        if (thumb != null && this.mLeftIcon != null) {
            this.mLeftIcon.setImageBitmap(thumb);
        }
    }

    /**
     * Only the image is replaced, with the drawable's bitmap, and the old background is kept;
     * drawable must be non-null when an icon is bound.
     */
    public void setIconBackground(BitmapDrawable drawable) {
        if (this.mLeftIcon != null) {
            Drawable mDrawable = this.mLeftIcon.getBackground();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
            mDrawable = this.mLeftIcon.getDrawable();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
            this.mLeftIcon.setImageBitmap(drawable.getBitmap());
        }
    }

    public void stop() {
        if (this.mLeftIcon != null) {
            this.mLeftIcon.stop();
        }
    }
}
