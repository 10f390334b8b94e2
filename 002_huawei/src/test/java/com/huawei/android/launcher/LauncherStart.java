/*
 * Runs rather than checks. It installs the default layout's apps plus the two apps of the Tools
 * folder, starts the home screen and prints the number of pages, the current page and the page the
 * indicator dots show. It then prints each page's and the dock's items as "title(x,y)". After
 * switching to page 0, it draws the window's decor view over a plain color. Native graphics mode
 * makes that draw produce real pixels, and the fixed qualifiers fix the size of the screen being
 * drawn.
 */
package com.huawei.android.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the normal home screen, prints what it shows and saves target/launcher.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {
    @Test
    public void start() throws Exception {
        HomeScreenSupport.installDefaultApps();
        // the apps of the default layout's Tools folder (a folder with none installed is left out)
        HomeScreenSupport.installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        HomeScreenSupport.installApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        Launcher launcher = HomeScreenSupport.startHome();
        Workspace workspace = launcher.getWorkspace();
        // The workspace's page and the dots' page are printed side by side, so that a mismatch
        // between them shows in the output.
        System.out.println("pages: " + workspace.getChildCount() + ", current page: "
                + workspace.getCurrentPage() + ", dots show page: "
                + launcher.getQuickNavigationView().getCurrentScreen());
        for (int i = 0; i < workspace.getChildCount(); i++) {
            System.out.println("page " + i + ": " + HomeScreenSupport.describe((CellLayout) workspace.getChildAt(i)));
        }
        System.out.println("dock: " + HomeScreenSupport.describe(launcher.getHotseat().getLayout()));

        // The default layout's desktop icons are on the first page: go there for the picture.
        workspace.setCurrentScreen(0);
        // Runs the work that setCurrentScreen posts to the main looper before the page is printed
        // and drawn.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("showing page " + workspace.getCurrentPage() + ", dots show page: "
                + launcher.getQuickNavigationView().getCurrentScreen());

        View root = launcher.getWindow().getDecorView();
        // The bitmap matches the decor view's measured size. At 360x640 dp and xhdpi (2x), that
        // size is at most 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The color is filled in before root.draw, so any area the views leave transparent shows
        // this color.
        canvas.drawColor(0xff2b4a6f); // the wallpaper's place
        root.draw(canvas);
        // A relative path, resolved against the working directory. The target directory must
        // already exist, or FileOutputStream throws.
        File out = new File("target/launcher.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }
}
