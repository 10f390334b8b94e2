/*
 * Starts the power-saving home the way the mode switch would and reports what it shows rather than
 * asserting anything. The layout apps and clock widget are installed, the mode is switched on
 * through LimitPowerModeReceiver, and the activity that switch started is printed. Then the home's
 * cell grid is printed row by row, and the window is rendered into target/power_saving_home.png
 * using native graphics.
 */
package com.huawei.android.launcher.limitpowermode;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.huawei.android.launcher.simpleui.SimpleCellLayout;
import com.huawei.android.launcher.simpleui.SimpleItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start of the power-saving home: a few apps and a clock widget installed, the mode turned on,
 * LimitPowerModeLauncher started; prints its tiles and saves target/power_saving_home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PowerSavingHomeStart {

    @Test
    public void start() throws Exception {
        PowerSavingTestApps.installLayoutApps(true);
        // Switching the mode on also starts an activity; the first started intent is printed to
        // show which home it launched.
        LimitPowerModeReceiver.switchMode(RuntimeEnvironment.getApplication(), true);
        System.out.println("mode on: " + LimitPowerModeReceiver.isLimitPowerModeOn() + ", home started: "
                + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        LimitPowerModeLauncher launcher = PowerSavingTestApps.startHome();
        SimpleCellLayout content = launcher.getContent();
        // Rows are printed top to bottom; a cell with no view prints as empty, a type 4 item as a
        // widget with its provider's short class name, and anything else by its title.
        for (int y = 0; y < content.getCountY(); y++) {
            StringBuilder sb = new StringBuilder("  ");
            for (int x = 0; x < content.getCountX(); x++) {
                View v = content.getChildAt(x, y);
                Object tag = v != null ? v.getTag() : null;
                String cell = tag == null ? "(empty)"
                        : ((SimpleItemInfo) tag).itemType == 4 ? "[widget " + ((SimpleItemInfo) tag).intent.getComponent().getShortClassName() + "]"
                        : "[" + ((SimpleItemInfo) tag).title + "]";
                sb.append(String.format("%-30s", cell));
                // A tile wider than one column ends the printout of its row, so the cells after it
                // in that row are not listed.
                if (v != null && ((SimpleItemInfo) tag).spanX > 1) {
                    break;
                }
            }
            System.out.println(sb);
        }

        View root = launcher.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; with NATIVE graphics mode, draw
        // writes real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/power_saving_home.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + out.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
