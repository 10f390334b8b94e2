/*
 * Robolectric tests of the self-update library against an UpdateServer built on a temporary
 * folder. They cover version checks through CheckNewVersionThread and its handler message, APK
 * install through HwSelfUpdateUtility.installApk, bspatch support, and the storage, network and
 * file helpers. Each test gets a fresh folder holding com.example.notes 1.5 (code 5) and a freshly
 * started server whose URLs are set on HwSelfUpdateUtility. install() puts a chosen version of the
 * package on the shadow package manager, and check() runs one check on the test thread and returns
 * the message it delivered.
 */
package com.huawei.android.selfupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.huawei.android.selfupdate.info.AppNewVersionInfo;
import com.huawei.android.selfupdate.pojo.ApplicationInfo;
import com.huawei.android.selfupdate.thread.CheckNewVersionThread;
import com.huawei.android.selfupdate.util.HwSelfUpdateUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import stubs.selfupdate.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    private static final String PKG = "com.example.notes";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Application context;
    private UpdateServer server;
    /**
     * Copy of the last message the handler received; JUnit makes a new instance for each test, so
     * it is null until check() delivers one.
     */
    private Message result;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File app = data.newFolder(PKG);
        // Server-side app has versionCode 5 and versionName 1.5: install() with a code below 5
        // makes it newer, with 5 the package is up to date.
        Files.writeString(new File(app, "app.properties").toPath(),
                "versionCode=5\nversionName=1.5\nname=Notes\ndescription=Faster sync\n");
        // "apk bytes" is nine ASCII characters, so this APK is 9 bytes long, the BYTESIZE
        // checkFindsNewerVersionWithDownloadUrl expects.
        Files.writeString(new File(app, "notes-1.5.apk").toPath(), "apk bytes");
        server = new UpdateServer(data.getRoot());
        server.start();
        // The URLs are static state of HwSelfUpdateUtility; they are set again before every test
        // because each test starts its own server.
        HwSelfUpdateUtility.setCheckUrl(server.getCheckUrl());
        HwSelfUpdateUtility.setReportUrl(server.getReportUrl());
    }

    @After
    public void tearDown() {
        // Stops the server each test started, so none outlives its test.
        server.stop();
    }

    private void install(int versionCode, boolean signed) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionCode = versionCode;
        // The version name follows the code: install(3) gives "1.3".
        pi.versionName = "1." + versionCode;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        // Unsigned packages keep signatures null, which checkAnsweredWithErrorFails relies on.
        if (signed) {
            pi.signatures = new Signature[] {new Signature("30820100")};
        }
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    private Message check() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept
                // instead of msg itself.
                result = Message.obtain(msg);
            }
        };
        // run() is called directly, so the check happens on the test thread; idle() then runs the
        // main looper so the handler receives what the check sent.
        new CheckNewVersionThread(context, PKG, handler, new HashMap<String, String>()).run();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void checkFindsNewerVersionWithDownloadUrl() {
        // Installed code 3 is below the server's 5, so the check is expected to report 1.5 as new:
        // what 1 with an AppNewVersionInfo in obj.
        install(3, true);
        Message msg = check();
        assertEquals(1, msg.what);
        AppNewVersionInfo info = (AppNewVersionInfo) msg.obj;
        assertEquals("Notes", info.NAME);
        assertEquals("1.5", info.VERSION_NAME);
        assertEquals("5", info.VERSION_CODE);
        assertEquals("Faster sync", info.DESCRIPTION);
        assertEquals(9, info.BYTESIZE);
        ApplicationInfo ai = HwSelfUpdateUtility.getApplicationInfo();
        assertEquals(0, ai.STATUS);
        // Worked example: a check URL ending in /check is expected to become a download URL ending
        // in /com.example.notes/full/notes-1.5.apk.
        assertEquals(server.getCheckUrl().replace("check", PKG + "/full/notes-1.5.apk"), ai.DOWNLOADURL);
        assertEquals("aeea561d3b360205bb094eeeb48689be", ai.MD5);
    }

    @Test
    public void checkWhenUpToDateGivesNoVersion() {
        // The installed code equals the server's 5: the message still has what 1, but no version
        // object, and the status is the not-available constant.
        install(5, true);
        Message msg = check();
        assertEquals(1, msg.what);
        assertNull(msg.obj);
        assertEquals(HwSelfUpdateUtility.STATUS_NEW_VERSION_NOT_AVAILABLE, HwSelfUpdateUtility.getApplicationInfo().STATUS);
    }

    @Test
    public void checkAnsweredWithErrorFails() {
        install(3, false); // without signatures the component's fields are dropped: the server answers 400
        Message msg = check();
        // what 0 marks the failed check, and no application info is kept afterwards.
        assertEquals(0, msg.what);
        assertNull(HwSelfUpdateUtility.getApplicationInfo());
    }

    @Test
    public void installApkHandsFileToPackageInstaller() throws Exception {
        // The APK written in setUp; its path is expected unchanged in the intent data.
        File apk = new File(data.getRoot(), PKG + "/notes-1.5.apk");
        HwSelfUpdateUtility.installApk(context, apk.getPath(), PKG);
        Intent intent = null;
        // Polls up to 100 times 50 ms, so about 5 seconds, since the activity start is not
        // expected to be there as soon as installApk returns.
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(context).getNextStartedActivity();
        }
        // Action, data path and extra match the intent AppInstallThread.run builds from its
        // apkPath and packageName.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals(apk.getPath(), intent.getData().getPath());
        assertEquals(PKG, intent.getStringExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME));
    }

    @Test
    public void bspatchUnsupportedWithoutPatchLibrary() {
        // With no patch library present, the .so check is expected to be false and executeBspatch
        // to return -1.
        HwSelfUpdateUtility.detectSupportBspatch(context, PKG);
        assertFalse(HwSelfUpdateUtility.isSoFileExist(context));
        assertEquals(-1, new HwSelfUpdateUtility().executeBspatch(context, "old.apk", "new.apk", "p.patch"));
    }

    @Test
    public void downloadPathAndNetworkHelpers() throws Exception {
        File root = data.newFolder("emulated");
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Registers a mounted, emulated primary volume at the temporary folder, so the download
        // root is expected at <root>/HwSelfUpdate.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal",
                UserHandle.CURRENT, Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        assertEquals(root.getPath() + "/HwSelfUpdate", HwSelfUpdateUtility.getInternalDownloadRootPath(context));
        assertTrue(HwSelfUpdateUtility.isNetworkAvailable(context));
        File f = data.newFile("part.apk");
        // The first delete removes the existing file and gives true; the second finds nothing and
        // gives false.
        assertTrue(HwSelfUpdateUtility.deleteFile(f.getPath()));
        assertFalse(HwSelfUpdateUtility.deleteFile(f.getPath()));
    }
}
