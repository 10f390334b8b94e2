/*
 * Preference row for the home screen wallpaper that shows its thumbnail in a round image view. The
 * host activity, a WallpaperSetting, supplies the thumbnail during onBindView. The other methods
 * act on the bound icon: they swap its image, clear it, or stop it, and each is a no-op until a
 * view has been bound.
 */
package com.huawei.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class LauncherPreferenceScreen extends Preference {
    private WallpaperSetting mContext;
    private RoundImageView mLeftIcon;

    public LauncherPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting Context must be a WallpaperSetting; any other Context throws
        // ClassCastException here.
        this.mContext = (WallpaperSetting) context;
        setLayoutResource(R.layout.home_wallpaper_item);
    }

    /**
     * Detaching callbacks before the drawables are dropped keeps them from invalidating or holding
     * onto this view.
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
        this.mLeftIcon = (RoundImageView) view.findViewById(R.id.home_paper);
        // A null thumbnail leaves whatever image the bound view already shows.
        Bitmap bitmap = this.mContext.getHomeScreenThumb();
        if (bitmap != null) {
            this.mLeftIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Replaces only the foreground image with the drawable's bitmap; the background stays set, and
     * drawable must be non-null once the icon is bound.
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
