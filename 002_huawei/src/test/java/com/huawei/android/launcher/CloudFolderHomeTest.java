/*
 * Robolectric tests of the cloud folder on the home screen, run against a local stub store server.
 * setUp writes two store apps, each a properties file plus a solid-colour PNG, into a temporary
 * folder and starts the server on it. It then points NetInteractiveStart and ReqData at the
 * server, starts the home and opens the folder icon. tearDown disables the folder and stops the
 * server. The tests wait for the store items, then install packages through the shadow package
 * manager and check each item's action, click result or dialog.
 */
package com.huawei.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.huawei.boutique.desktop.CloudManager;
import com.huawei.netinteractive.NetInteractiveStart;
import com.huawei.netinteractive.ReqData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.cloud.AppStoreServer;

/** The cloud folder opened from the home: the store's apps with their icons, installs, the market button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudFolderHomeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private AppStoreServer server;
    private Launcher launcher;
    private Folder folder;

    /**
     * Every pixel of the 48 x 48 icon has the same colour, so sampling any pixel tells which app's
     * icon arrived.
     */
    private void storeApp(String id, String props, int rgb) throws Exception {
        File dir = new File(tmp.getRoot(), "1");
        dir.mkdirs();
        Files.write(new File(dir, id + ".properties").toPath(), props.getBytes(StandardCharsets.UTF_8));
        BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                icon.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(icon, "png", new File(dir, id + ".png"));
    }

    @Before
    public void setUp() throws Exception {
        // The CloudManager singleton field is reset to null so that no test starts with an
        // instance left over from an earlier test.
        java.lang.reflect.Field single = CloudManager.class.getDeclaredField("mCloudManager");
        single.setAccessible(true);
        single.set(null, null);
        Settings.setCloudFolderEnabled(true);
        // The store lists Notes at version 12 and Maps at version 5, and the installs in the first
        // test are compared against these.
        storeApp("1001", "name=Notes\npackage=com.example.notes\nversionCode=12\n", 0xFFFF0000);
        storeApp("1003", "name=Maps\npackage=com.example.maps\nversionCode=5\n", 0xFF0000FF);
        server = AppStoreServer.start(tmp.getRoot());
        NetInteractiveStart.setUrlHead(server.urlHead());
        ReqData.setSignUrl(server.signUrl());
        HomeScreenSupport.installDefaultApps();
        launcher = HomeScreenSupport.startHome();
        // The folder icon is taken from screen 1 at cell (1, 0) of the default layout, and the
        // check fails if something else sits there.
        View icon = ((CellLayout) launcher.getWorkspace().getChildAt(1)).getChildAt(1, 0); // the default layout's
        assertTrue(icon instanceof FolderIcon);
        icon.performClick();
        folder = launcher.getWorkspace().getOpenFolder();
        assertNotNull(folder.findViewById(R.id.livefolder_view));
    }

    @After
    public void tearDown() {
        Settings.setCloudFolderEnabled(false);
        server.close();
    }

    private BubbleTextView item(String title) {
        for (View v : folder.getItemsInReadingOrder()) {
            if (title.contentEquals(((BubbleTextView) v).getText())) {
                return (BubbleTextView) v;
            }
        }
        return null;
    }

    /**
     * Returns true only when the item no longer asks for an icon, its source bitmap has the
     * expected colour at (10, 10), and the top compound drawable shows the very bitmap object held
     * in mIcon.
     */
    private static boolean hasIcon(BubbleTextView v, int rgb) {
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        return !info.getIntent().hasExtra("needicon") && info.mSrcIcon.getPixel(10, 10) == rgb
                && ((FastBitmapDrawable) v.getCompoundDrawables()[1]).getBitmap() == info.mIcon;
    }

    /**
     * Registers the package with its version code, adds its launcher activity, broadcasts
     * PACKAGE_ADDED and then idles, so the folder has reacted before this returns.
     */
    private void installApp(String pkg, int versionCode, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        HomeScreenSupport.installApp(pkg, pkg + ".Main", label);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        HomeScreenSupport.idle();
    }

    @Test
    public void openedFolderShowsTheStoreAppsWithIconsThenInstalledOnesLaunchOrUpdate() throws Exception {
        HomeScreenSupport.await(() -> folder.getItemCount() == 2 && hasIcon(item("Notes"), 0xFFFF0000)
                && hasIcon(item("Maps"), 0xFF0000FF) && folder.findViewById(R.id.Button_refresh).isEnabled());

        // Maps installed at version 5 equals the store's 5, so it counts as installed; Notes
        // installed at version 10 is below the store's 12, so it needs an update.
        installApp("com.example.maps", 5, "Maps");
        installApp("com.example.notes", 10, "Notes");
        BubbleTextView maps = item("Maps");
        assertEquals(CloudManager.APP_INSTALLED, ((ShortcutInfo) maps.getTag()).action);
        maps.performClick();
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        BubbleTextView notes = item("Notes");
        assertEquals(CloudManager.APP_NEEDUPDATE, ((ShortcutInfo) notes.getTag()).action);
        // Clicking an item that needs an update shows a popup whose button reads the update
        // string.
        notes.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.update),
                ((Button) popup.getContentView().findViewById(R.id.update_btn)).getText().toString());
    }

    @Test
    public void marketButtonOffersTheMarketApp() {
        folder.findViewById(R.id.Button_cloud).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.check_zhihuiyun), shadowOf(dialog).getMessage().toString());
    }
}
