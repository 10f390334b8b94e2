/*
 * Starts the simple home with the test apps installed and reports what it shows rather than
 * asserting anything. Each workspace page is printed as a grid, marking the page on screen,
 * followed by the titles in the model's two static folder lists. The window is then rendered into
 * target/simple_home.png using native graphics.
 */
package com.huawei.android.launcher.simpleui;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start of the simple home: a few apps installed, SimpleUILauncher started as HOME; prints the
 * pages and folders and saves target/simple_home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SimpleHomeStart {

    @Test
    public void start() throws Exception {
        SimpleTestApps.installAll();
        SimpleUILauncher launcher = SimpleTestApps.startHome();
        SimpleWorkspace workspace = launcher.getWorkspace();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            SimpleCellLayout cl = (SimpleCellLayout) workspace.getChildAt(page);
            // The page shown on screen is the one whose index matches the workspace's current
            // screen.
            StringBuilder sb = new StringBuilder("page " + page + (page == workspace.getCurrentScreen() ? " (shown):" : ":"));
            for (int y = 0; y < cl.getCountY(); y++) {
                sb.append("\n  ");
                for (int x = 0; x < cl.getCountX(); x++) {
                    View v = cl.getChildAt(x, y);
                    SimpleItemInfo info = v != null ? (SimpleItemInfo) v.getTag() : null;
                    // An empty cell prints as empty, type 3 items as an add tile, type 2 as a
                    // folder and any other item by its title, each padded to 26 characters.
                    String cell = info == null ? "(empty)" : info.itemType == 3 ? "[+ " + info.title + "]"
                            : info.itemType == 2 ? "[folder " + info.title + "]" : "[" + info.title + "]";
                    sb.append(String.format("%-26s", cell));
                }
            }
            System.out.println(sb);
        }
        // sOtherApps and sDownloadApps are static lists filled by the model when it loads.
        System.out.println("other apps folder: " + titles(SimpleLauncherModel.sOtherApps));
        System.out.println("downloaded apps folder: " + titles(SimpleLauncherModel.sDownloadApps));

        View root = launcher.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; with NATIVE graphics mode, draw
        // writes real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/simple_home.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + out.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Joins the titles with commas, without a separator before the first one; an empty list gives
     * an empty string.
     */
    private static String titles(java.util.List<SimpleApplicationInfo> apps) {
        StringBuilder sb = new StringBuilder();
        for (SimpleApplicationInfo app : apps) {
            sb.append(sb.length() > 0 ? ", " : "").append(app.title);
        }
        return sb.toString();
    }
}
