/*
 * Robolectric run with no assertions. It opens WallpaperSetting from the home through
 * WallpaperSettingSupport and prints its preference tree depth-first, indenting two spaces per
 * level, along with the sizes of the home and lock thumbnails. It then measures, lays out and
 * draws the activity's decor view at 720x1280 into a bitmap and writes it as a PNG. The config
 * adds ShadowWallpaperDrawable, so WallpaperManager.getDrawable returns a bitmap that was set,
 * instead of nothing.
 */
package com.huawei.android.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Opens the wallpaper settings from the home's menu, prints its entries, saves target/wallpaper_setting.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowWallpaperDrawable.class)
public class WallpaperSettingStart {
    @Test
    public void start() throws Exception {
        WallpaperSetting settings = WallpaperSettingSupport.openFromHome(true);
        print(settings.getPreferenceScreen(), "");
        System.out.println("home thumbnail: " + size(settings.getHomeScreenThumb())
                + ", lock thumbnail: " + size(settings.getLockScreenThumb()));

        View root = settings.getWindow().getDecorView();
        // Exact specs fix the window at the bitmap's size; 720x1280 px at xhdpi (2x) is the
        // 360x640 dp of the qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/wallpaper_setting.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }

    private static String size(Bitmap b) {
        // A thumbnail that was never made prints as "none".
        return b == null ? "none" : b.getWidth() + "x" + b.getHeight();
    }

    private static void print(Preference p, String indent) {
        // Each line shows the class, key and title; the summary is added in parentheses only when
        // one is set.
        System.out.println(indent + p.getClass().getSimpleName() + " " + p.getKey() + ": " + p.getTitle()
                + (p.getSummary() != null ? " (" + p.getSummary() + ")" : ""));
        // Groups recurse into their children, two spaces deeper per level.
        if (p instanceof PreferenceGroup) {
            PreferenceGroup g = (PreferenceGroup) p;
            for (int i = 0; i < g.getPreferenceCount(); i++) {
                print(g.getPreference(i), indent + "  ");
            }
        }
    }
}
