/*
 * Robolectric example run of one version check. It prepares a server folder for com.example.notes
 * 2.0 (code 2), starts an UpdateServer on it and points HwSelfUpdateUtility at its URLs. It then
 * installs version 1.0 (code 1) with a signature and a device id on the shadowed system, and runs
 * CheckNewVersionThread on its own thread. The message the thread sends to a main-looper handler
 * and the ApplicationInfo kept by HwSelfUpdateUtility are printed rather than asserted.
 */
package com.huawei.android.selfupdate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.huawei.android.selfupdate.info.AppNewVersionInfo;
import com.huawei.android.selfupdate.pojo.ApplicationInfo;
import com.huawei.android.selfupdate.thread.CheckNewVersionThread;
import com.huawei.android.selfupdate.util.HwSelfUpdateUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.selfupdate.UpdateServer;

/** Starts the stand-in update server, checks an installed package (version 1.0) for a new version and prints the answer. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateExample {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void checkForNewVersion() throws Exception {
        String pkg = "com.example.notes";
        // The folder is named after the package and holds the app.properties and APK of version
        // 2.0; the APK is 4096 zero bytes.
        File folder = data.newFolder(pkg);
        Files.writeString(new File(folder, "app.properties").toPath(), "versionCode=2\nversionName=2.0\n"
                + "name=Notes\ndescription=Sync in the background\nforceRemind=1\nautoPollingCycle=7\n");
        Files.write(new File(folder, "notes-2.0.apk").toPath(), new byte[4096]);
        UpdateServer server = new UpdateServer(data.getRoot());
        server.start();
        // The utility's URLs are static, so they must be set before the check thread starts.
        HwSelfUpdateUtility.setCheckUrl(server.getCheckUrl());
        HwSelfUpdateUtility.setReportUrl(server.getReportUrl());

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 1;
        pi.versionName = "1.0";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // A signature is set because checkAnsweredWithErrorFails in SelfUpdateTest shows that an
        // unsigned package gets a failed check (what 0).
        pi.signatures = new Signature[] {new Signature("30820100")};
        shadowOf(app.getPackageManager()).installPackage(pi);
        // Gives the check a granted phone-state permission and a device id to read from the
        // shadowed TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        // One-element array so the anonymous handler can store the message in a local that the
        // test reads afterwards.
        final Message[] result = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles msg once handleMessage returns.
                result[0] = Message.obtain(msg);
            }
        };
        Thread check = new Thread(new CheckNewVersionThread(app, pkg, handler, new HashMap<String, String>()));
        check.start();
        // join() waits for the thread to finish; the handler only receives the sent message when
        // idle() runs the main looper.
        check.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after the result is delivered, since the check needs the server until then.
        server.stop();

        System.out.println("check of " + pkg + " 1.0 (code 1): what=" + result[0].what);
        // obj is null when there is no newer version, as SelfUpdateTest's up-to-date case expects,
        // hence the null check.
        AppNewVersionInfo info = (AppNewVersionInfo) result[0].obj;
        if (info != null) {
            System.out.println("  new version: " + info.NAME + " " + info.VERSION_NAME + " (code " + info.VERSION_CODE
                    + "), " + info.BYTESIZE + " bytes, created " + info.CREATETIME);
            System.out.println("  description: " + info.DESCRIPTION + "; forceRemind=" + info.FORCEREMIND
                    + ", autoPollingCycle=" + info.AUTOPOLLYINCYCLE);
        }
        // May be null, as SelfUpdateTest expects after a failed check.
        ApplicationInfo ai = HwSelfUpdateUtility.getApplicationInfo();
        if (ai != null) {
            System.out.println("  status=" + ai.STATUS + " download " + ai.DOWNLOADURL + " md5 " + ai.MD5);
        }
    }
}
