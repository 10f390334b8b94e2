/*
 * Drives DownloadStart against a local AppStoreServer and watches, by what code, the messages it
 * sends to a recording handler. The main test pauses a slowed download and checks the ranges saved
 * through Dao. It then resumes the download and checks that only the remaining byte ranges are
 * requested and that the file comes out whole. Two short tests cover an unreachable server and a
 * missing file.
 */
package com.huawei.boutique.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.HomeScreenSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubs.cloud.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppStoreServer server;
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = HomeScreenSupport.recorder(messages);

    @Before
    public void setUp() throws Exception {
        server = AppStoreServer.start(tmp.getRoot());
        ShadowStatFs.registerStats(Filehelper.getDir(RuntimeEnvironment.getApplication()), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls up to 1000 times, idling the main looper so posted messages are delivered and then
     * sleeping 10 ms; a 32 message counts only with a positive arg1. On timeout it fails, listing
     * each recorded message as what:arg1/arg2 followed by the ranges the server was asked for.
     */
    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            for (Message m : messages) {
                if (m.what == what && (what != 32 || m.arg1 > 0)) {
                    return m;
                }
            }
            Thread.sleep(10);
        }
        StringBuilder sb = new StringBuilder(); for (Message m : messages) sb.append(m.what + ":" + m.arg1 + "/" + m.arg2 + " "); throw new AssertionError("no message " + what + " in " + sb + server.ranges());
    }

    /**
     * True while any live thread's name starts with download-; the test waits until there are
     * none, so the saved ranges are final before Dao is read.
     */
    private static boolean rangesRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("download-") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pausedDownloadResumesFromSavedRanges() throws Exception {
        byte[] apk = new byte[300000];
        // Seed 7 gives the same 300000 bytes on every run, and random content lets a misplaced
        // range show up in the byte comparison.
        new Random(7).nextBytes(apk);
        new File(tmp.getRoot(), "1").mkdir();
        Files.write(new File(tmp.getRoot(), "1/1001.apk").toPath(), apk);
        String url = server.fileUrl("1/1001.apk");
        Context context = RuntimeEnvironment.getApplication();
        DownloadStart downloads = new DownloadStart(context, handler);

        // A 30 ms delay per chunk keeps the download running long enough to pause it midway.
        server.setChunkDelayMs(30);
        downloads.addDownloadTask(url, true);
        Message progress = await(32);
        assertEquals(apk.length, progress.arg2);
        downloads.pauseDownloadTask(url);
        while (rangesRunning()) {
            Thread.sleep(10);
        }
        List<DownloadInfo> saved = new Dao(context).getInfos(url);
        assertEquals(3, saved.size());
        int done = 0;
        List<String> resumeRanges = new ArrayList<String>();
        for (DownloadInfo info : saved) {
            done += info.getCompeleteSize();
            // Each saved range resumes after its completed bytes; for example, start 0, 40000 done
            // and end 99999 give bytes=40000-99999.
            resumeRanges.add("bytes=" + (info.getStartPos() + info.getCompeleteSize()) + "-" + info.getEndPos());
        }
        assertTrue(done > 0 && done < apk.length);
        String path = new Filehelper(url, context).getPath();
        assertFalse(new File(path).exists());

        server.setChunkDelayMs(0);
        int before = server.ranges().size();
        // Cleared so that messages from the first run can't satisfy the next await; the ranges
        // asked before are skipped by index instead.
        messages.clear();
        downloads.addDownloadTask(url, true);
        Message end = await(48);
        assertEquals(path, end.getData().getString("path"));
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        List<String> asked = server.ranges().subList(before, server.ranges().size());
        // Compared as sets: order is free, but every saved range must be asked for and nothing
        // else.
        assertTrue(asked + " vs " + resumeRanges, asked.containsAll(resumeRanges) && resumeRanges.containsAll(asked));
        assertFalse(new Dao(context).isHasInfors(url));
    }

    @Test
    public void unreachableServerReportsNetworkError() throws Exception {
        String url = server.fileUrl("1/1001.apk");
        // The URL is built while the server is up, then the server is closed so the task cannot
        // connect; the 2 message must carry that URL under url.
        server.close();
        new DownloadStart(RuntimeEnvironment.getApplication(), handler).addDownloadTask(url, true);
        assertEquals(url, await(2).getData().getString("url"));
    }

    @Test
    public void missingFileIsRefused() throws Exception {
        new DownloadStart(RuntimeEnvironment.getApplication(), handler).addDownloadTask(server.fileUrl("none.apk"), true);
        await(96);
    }
}
