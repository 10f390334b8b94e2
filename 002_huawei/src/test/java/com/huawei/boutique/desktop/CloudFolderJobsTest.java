/*
 * Runs the cloud folder's jobs under Robolectric against a local AppStoreServer that serves
 * category 7 from a temporary folder. The tests cover the folder app list with its installed-state
 * marks, list failure when the server is gone, the detail dialog leading to a download,
 * notification and installer intent, and the market-app offer. CloudManager reports to a handler
 * that records each message in folderMessages, and awaitFolder polls that list for a what code.
 * setUp clears the CloudManager singleton before any getInstance call, writes the apps and points
 * NetInteractiveStart at the server before any request is sent.
 */
package com.huawei.boutique.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.launcher.HomeScreenSupport;
import com.huawei.android.launcher.R;
import com.huawei.android.launcher.Settings;
import com.huawei.android.launcher.ShortcutInfo;
import com.huawei.boutique.download.Filehelper;
import com.huawei.boutique.util.CheckHiCloud;
import com.huawei.netinteractive.NetInteractiveStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.cloud.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class CloudFolderJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppStoreServer server;
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Message> folderMessages = new ArrayList<Message>();
    private final Handler folder = HomeScreenSupport.recorder(folderMessages);

    /**
     * Adds app id to category 7 as a properties file and a 200000-byte APK of zeros; the server's
     * list and detail answers reflect the file's name, package, versionCode and optional detail
     * lines, and a repeated id overwrites both files.
     */
    private void app(String id, String props) throws Exception {
        File dir = new File(tmp.getRoot(), "7");
        dir.mkdirs();
        Files.write(new File(dir, id + ".properties").toPath(), props.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, id + ".apk").toPath(), new byte[200000]);
    }

    /**
     * Makes the shadow package manager report pkg as installed at versionCode, which the folder
     * list compares with the versionCode the server reports.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        // a fresh manager per test: the singleton keeps the first test's context and folder handlers
        java.lang.reflect.Field single = CloudManager.class.getDeclaredField("mCloudManager");
        single.setAccessible(true);
        single.set(null, null);
        Settings.setCloudFolderEnabled(true); // the device configuration's switch
        app("1001", "name=Notes\npackage=com.example.notes\nversionCode=12\ndetail=Takes notes.\n");
        app("1002", "name=Clock\npackage=com.example.clock\nversionCode=3\n");
        app("1003", "name=Maps\npackage=com.example.maps\nversionCode=5\n");
        server = AppStoreServer.start(tmp.getRoot());
        NetInteractiveStart.setUrlHead(server.urlHead());
        ShadowStatFs.registerStats(context.getExternalFilesDir("download"), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        Settings.setCloudFolderEnabled(false);
        server.close();
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals text; a partial
     * match does not count, and the search stops at the first hit.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits until a message with this what code is recorded, then returns the earliest such
     * message; the trailing null is reached only if await returns while none is recorded.
     */
    private Message awaitFolder(final int what) throws Exception {
        HomeScreenSupport.await(() -> {
            for (Message m : folderMessages) {
                if (m.what == what) {
                    return true;
                }
            }
            return false;
        });
        for (Message m : folderMessages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void folderListMarksInstalledAndOlderApps() throws Exception {
        // Notes is installed at 10 against the server's 12, so it must need an update; Clock at 3
        // equals the server's 3, so it counts as installed; Maps is not installed at all.
        install("com.example.notes", 10);
        install("com.example.clock", 3);
        CloudManager.getInstance(context).sendResponse("7", folder);
        CloudManager.CloudAppListEntry entry = (CloudManager.CloudAppListEntry) awaitFolder(CloudManager.ITEM_LIST_READY).obj;
        Map<String, Integer> actions = new HashMap<String, Integer>();
        for (CloudApplicationInfo info : entry.list) {
            // Keyed by name so the checks below don't depend on list order, while each entry's
            // icon URL must point at its <appId>.png in category 7.
            actions.put(info.appName, info.action);
            assertEquals(server.fileUrl("7/" + info.appId + ".png"), info.iconUrl);
        }
        assertEquals(Integer.valueOf(CloudManager.APP_NEEDUPDATE), actions.get("Notes"));
        assertEquals(Integer.valueOf(CloudManager.APP_INSTALLED), actions.get("Clock"));
        assertEquals(Integer.valueOf(CloudManager.APP_UNINSTALLED), actions.get("Maps"));
    }

    @Test
    public void unreachableServerFailsTheList() throws Exception {
        server.close();
        CloudManager.getInstance(context).sendResponse("7", folder);
        awaitFolder(CloudManager.GET_LIST_FAILED);
    }

    @Test
    public void detailDialogThenDownloadNotifiesAndInstalls() throws Exception {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.intent = new Intent();
        CloudManager.getInstance(context).sendResponse("7", folder);
        // The folder list is requested first, and chunks the server sends after this point are
        // delayed 100 ms, so the detail text and the APK arrive over time rather than at once.
        server.setChunkDelayMs(100);
        // Kept only for its effect: the test relies on the constructor having shown the dialog,
        // which the shadow returns as the latest alert; at first the dialog must show the loading
        // string, and the detail line from 1001.properties later.
        new InformationDialog(context, false, "1001", server.fileUrl("7/1001.apk"), "Notes", "7", shortcut);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final View window = dialog.getWindow().getDecorView();
        assertTrue(shows(window, context.getString(R.string.content_loading)));
        HomeScreenSupport.await(() -> shows(window, "Takes notes."));

        // The positive button starts the download, and the first notification's ticker must be the
        // downloadingforyou string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        HomeScreenSupport.await(() -> shadowOf(nm).size() > 0);
        assertEquals(context.getString(R.string.downloadingforyou), shadowOf(nm).getAllNotifications().get(0).tickerText);

        // The finished message must carry the path Filehelper derives from the APK URL, and the
        // next started activity must be an ACTION_VIEW of that same file with the package-archive
        // MIME type.
        Message done = awaitFolder(CloudManager.ITEM_DOWNLOAD_FINISHED);
        String apk = new Filehelper(server.fileUrl("7/1001.apk"), context).getPath();
        assertEquals(apk, done.getData().getString(CloudManager.APP_PATH));
        Intent installer = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk, installer.getData().getPath());
    }

    @Test
    public void marketButtonOffersAndInstallsTheMarketApp() throws Exception {
        Files.write(new File(tmp.getRoot(), "Hispace.apk").toPath(), new byte[50000]);
        CheckHiCloud.setMarketApkUrl(server.fileUrl("Hispace.apk"));
        new CheckHiCloud(context).check();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.check_zhihuiyun), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued so the next line can take it; its path must be where
        // Filehelper places the download of that URL.
        HomeScreenSupport.await(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent installer = shadowOf(context).getNextStartedActivity();
        assertEquals(new Filehelper(server.fileUrl("Hispace.apk"), context).getPath(), installer.getData().getPath());
    }
}
