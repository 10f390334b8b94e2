/*
 * Exercises the network layer against a local AppStoreServer holding two apps in category 7.
 * NetInteractiveMgr fetches and parses the folder list and an app's detail, SignGetter fetches and
 * stores a sign, and Statistics sends its counters. Replies go to a recording handler; request()
 * waits for the first reply and hands back the parameter whose store object the reply filled.
 */
package com.huawei.netinteractive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.launcher.HomeScreenSupport;
import com.huawei.boutique.util.SignGetter;
import com.huawei.boutique.util.Statistics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreRequestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppStoreServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = HomeScreenSupport.recorder(replies);

    /**
     * Writes cat/id.properties and a 1234-byte APK; the parsed size asserted below matches that
     * file length.
     */
    private void app(String cat, String id, String props) throws Exception {
        File dir = new File(tmp.getRoot(), cat);
        dir.mkdirs();
        Files.write(new File(dir, id + ".properties").toPath(), props.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, id + ".apk").toPath(), new byte[1234]);
    }

    @Before
    public void setUp() throws Exception {
        app("7", "1001", "name=Notes\npackage=com.example.notes\nversionCode=12\ndetail=Takes notes.\n");
        app("7", "1002", "name=Clock\npackage=com.example.clock\nversionCode=3\n");
        server = AppStoreServer.start(tmp.getRoot());
        NetInteractiveStart.setUrlHead(server.urlHead());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Every request asks for app 1001 in category 7; only the first reply is checked, and its arg1
     * must echo the request type.
     */
    private NetInteractiveParam request(int type, Object store) throws Exception {
        NetInteractiveParam param = new NetInteractiveParam();
        param.setTypeOfParam(type);
        param.setStore(store);
        param.setCat("7");
        param.setId("1001");
        new NetInteractiveMgr(context, handler).addTask(param);
        HomeScreenSupport.await(() -> !replies.isEmpty());
        assertEquals(type, replies.get(0).arg1);
        return param;
    }

    @Test
    public void folderListIsFetchedAndParsed() throws Exception {
        RespDataAppList list = (RespDataAppList) request(NetInteractiveParam.paramType, new RespDataAppList()).getStore();
        // The reply's what must be 256; Notes comes back first and Clock second, with versionCode
        // kept as text and the download URL pointing at the served APK.
        assertEquals(256, replies.get(0).what);
        assertEquals(2, list.getListLength());
        DataApp notes = list.getAppData(0);
        assertEquals("1001", notes.getId());
        assertEquals("Notes", notes.getName());
        assertEquals("com.example.notes", notes.getPkg());
        assertEquals("12", notes.getVersionCode());
        assertEquals(1234, notes.getSize());
        assertEquals(server.fileUrl("7/1001.apk"), notes.getDownurl());
        assertEquals("Clock", list.getAppData(1).getName());
    }

    @Test
    public void detailCarriesTheServersText() throws Exception {
        RespDataState state = (RespDataState) request(NetInteractiveParam.paramQuery, new RespDataState()).getStore();
        // A result code of "0" and the detail line from 1001.properties as the result info.
        assertEquals("0", state.getResultCode());
        assertEquals("Takes notes.", state.getResultInfo());
    }

    @Test
    public void signQueryStoresTheDeviceSign() throws Exception {
        ReqData.setSignUrl(server.signUrl());
        new SignGetter(context).querySign();
        // Polls with a fresh SignGetter each time, so the sign must be stored where a new instance
        // reads it, not only held in one object.
        HomeScreenSupport.await(() -> new SignGetter(context).getSign() != null);
        // Expected form: word characters, an @, then exactly 16 digits.
        assertTrue(new SignGetter(context).getSign().matches("\\w+@\\d{16}"));
    }

    @Test
    public void statisticsCountsReachTheServer() throws Exception {
        // a fresh singleton: earlier tests in this JVM may leave replies that never came back
        for (String name : new String[] {"statisticsInstance", "interactiveMgr", "waitRespNum", "sEnableSavePref",
                "sendingDownAppList", "sendingScanAppList", "sendingScanFolderList"}) {
            java.lang.reflect.Field f = Statistics.class.getDeclaredField(name);
            f.setAccessible(true);
            // Resets by type: int fields to 0, boolean fields to false, all others to null.
            f.set(null, f.getType() == int.class ? 0 : f.getType() == boolean.class ? false : null);
        }
        Statistics statistics = Statistics.getInstance(context);
        // The counters are cleared first, so the counts checked below come from this test's calls.
        statistics.clearDownAppTimes();
        statistics.clearScanAppTimes();
        statistics.clearScanFolderTimes();
        statistics.addDownAppTimes("1001");
        statistics.addDownAppTimes("1001");
        statistics.addScanAppTimes("1002");
        statistics.addScanFolderTimes("7");
        // Two downloads of 1001, one app view of 1002 and one folder view of 7 must reach the
        // server as download, click and folderview counts, and the user id must be registered
        // there.
        statistics.sendStatisticsMsg(false);
        HomeScreenSupport.await(() -> server.count("download", "1001") == 2 && server.count("click", "1002") == 1
                && server.count("folderview", "7") == 1 && server.isRegistered(ReqParameter.getUserId()));
    }
}
