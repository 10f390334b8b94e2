package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The theme's icons on the home: without a theme on the device the app's own drawables stand in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeIconTest {

    /** The home with the default layout's Tools folder; the ring behind that folder's preview. */
    private static ImageView folderRing() {
        HomeScreenSupport.installDefaultApps();
        HomeScreenSupport.installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        HomeScreenSupport.installApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        Launcher launcher = HomeScreenSupport.startHome();
        Workspace ws = launcher.getWorkspace();
        for (int p = 0; p < ws.getChildCount(); p++) {
            CellLayout page = (CellLayout) ws.getChildAt(p);
            for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
                View v = page.getShortcutsAndWidgets().getChildAt(i);
                if (v instanceof FolderIcon) {
                    return (ImageView) v.findViewById(R.id.preview_background);
                }
            }
        }
        return null;
    }

    @Test
    public void folderOnTheHomeShowsTheThemeRing() {
        ImageView ring = folderRing();
        assertNotNull(ring);
        // no /data/skin/icons here: the app's portal_ring_inner_holo (a teal disc) is the ring
        Drawable d = ring.getDrawable();
        assertTrue(d instanceof BitmapDrawable);
        assertEquals(0xFF26A69A, ((BitmapDrawable) d).getBitmap().getPixel(48, 48));
        HomeScreenSupport.idle();
    }

    @Test
    public void themeChangeDropsTheCachedIcons() {
        Drawable ring = folderRing().getDrawable();
        assertNotNull(ring.getCallback());
        // the home's observer of the theme manager (static: registered by the first home of the run)
        Launcher.getThememanagerContentObserver().onChange(false);
        HomeScreenSupport.idle();
        assertFalse(ThemeIconCache.hasThemeIconCacheInstance());
        assertNull(ring.getCallback());
    }
}
