package com.huawei.android.app.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.os.ServiceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.admin.DevicePolicyServiceStandIn;
import stubs.admin.StandInServiceManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInServiceManager.class)
public class HwDevicePolicyManagerTest {
    private final ComponentName admin = new ComponentName("com.example.mdm", "com.example.mdm.AdminReceiver");
    private DevicePolicyServiceStandIn service;
    private HwDevicePolicyManager dpm;

    @Before
    public void registerService() {
        Context context = RuntimeEnvironment.getApplication();
        service = new DevicePolicyServiceStandIn(context);
        ServiceManager.addService(Context.DEVICE_POLICY_SERVICE, service);
        dpm = new HwDevicePolicyManager(context);
    }

    @After
    public void reset() {
        StandInServiceManager.reset();
    }

    // Restriction flags

    @Test
    public void restrictionFlagIsReadBackAsSet() {
        dpm.setCameraDisabled(admin, true);
        assertTrue(dpm.isCameraDisabled(admin));
        // Setting the camera flag leaves the Wi-Fi flag false, and clearing it reads back false.
        assertFalse(dpm.isWifiDisabled(admin));
        dpm.setCameraDisabled(admin, false);
        assertFalse(dpm.isCameraDisabled(admin));
    }

    // Package lists

    @Test
    public void packageListIsSetAddedToRemovedFromAndRead() {
        // Set gives com.a and com.b, add appends com.c and remove drops com.a, leaving com.b then
        // com.c in that order.
        dpm.setInstallPackages(admin, Arrays.asList("com.a", "com.b"));
        dpm.addInstallPackages(admin, Arrays.asList("com.c"));
        dpm.removeInstallPackages(admin, Arrays.asList("com.a"));
        assertEquals(Arrays.asList("com.b", "com.c"), dpm.getInstallPackageWhiteList(admin));
    }

    @Test
    public void allowNotificationAppsKeepTheirOwnListApartFromTheInstallBlacklist() {
        dpm.setInstallPackageBlackList(admin, Arrays.asList("com.bad"));
        dpm.addAllowNotificationApps(admin, Arrays.asList("com.mail", "com.chat"));
        dpm.removeAllowNotificationApps(admin, Arrays.asList("com.chat"));
        // The notification list ends as com.mail alone while the install blacklist still holds
        // only com.bad, so neither list's calls touch the other.
        assertEquals(Arrays.asList("com.mail"), dpm.getAllowNotificationApps(admin));
        assertEquals(Arrays.asList("com.bad"), dpm.getInstallPackageBlackList(admin));
    }

    @Test
    public void removingFromForbidDeactivateListSendsTheList() {
        dpm.setForbidDeactivateDeviceAdminPackageList(admin, Arrays.asList("com.a", "com.b"));
        dpm.removeForbidDeactivateDeviceAdminPackageList(admin, Arrays.asList("com.a"));
        assertEquals(Arrays.asList("com.b"), dpm.getForbidDeactivateDeviceAdminPackageList(admin));
    }

    // Network filters and traffic blocking

    @Test
    public void trafficBlockBlocksUidsByMobileAndByWifiAndListsThem() {
        dpm.setAppBlockByMobile(admin, "10057", true);
        dpm.setAppBlockByMobile(admin, "10058", true);
        dpm.setAppBlockByWifi(admin, "10057", true);
        dpm.setAppBlockByMobile(admin, "10057", true); // already blocked: no second rule
        // 10057 was blocked on mobile before 10058, yet the expected mobile list has 10058 first;
        // the repeated block adds no entry.
        assertEquals(Arrays.asList("10058", "10057"), dpm.getMobileBlockList(admin));
        assertEquals(Arrays.asList("10057"), dpm.getWifiBlockList(admin));

        dpm.setAppBlockByMobile(admin, "10058", false);
        dpm.setAppBlockByWifi(admin, "10058", false); // not blocked there: nothing to delete
        dpm.setAppBlockByWifi(admin, "999", true); // not an app uid: refused
        // Unblocking 10058 on mobile removes only that uid, and the Wi-Fi calls for 10058 and 999
        // leave the Wi-Fi list as 10057 alone.
        assertEquals(Arrays.asList("10057"), dpm.getMobileBlockList(admin));
        assertEquals(Arrays.asList("10057"), dpm.getWifiBlockList(admin));
    }

    @Test
    public void removingFromIpWhiteListKeepsTheOtherStoredEntries() {
        dpm.addIPWhiteList(admin, Arrays.asList("a.example", "b.example", "c.example"));
        dpm.removeIPWhiteList(admin, Arrays.asList("b.example"));
        // Removing the middle entry keeps the first and third in their order.
        assertEquals(Arrays.asList("a.example", "c.example"), dpm.getIPWhiteList(admin));
    }

    // Device actions

    @Test
    public void deviceActionsReachTheService() {
        dpm.rebootDevice(admin);
        dpm.setSysTime(admin, 1500000000000L);
        dpm.uninstallPackage(admin, "com.a", true);
        assertEquals(Arrays.asList("rebootDevice", "setSysTime 1500000000000", "uninstallPackage com.a true"),
                service.getCommands());
    }

    // APN

    @Test
    public void apnIsAddedAndQueried() {
        Map<String, String> fields = new HashMap<>();
        fields.put("name", "Internet");
        fields.put("apn", "cmnet");
        String id = dpm.addApn(admin, fields);
        assertNotNull(id);

        Map<String, String> query = new HashMap<>();
        query.put("apn", "cmnet");
        assertEquals(Arrays.asList(id), dpm.queryApn(admin, query));
        assertEquals("Internet", dpm.getApnParameter(admin, id).get("name"));
        assertTrue(dpm.setPreferApn(admin, id));
        // Appending 0 to the id makes an id that was never added, and deleting it reports false.
        assertFalse(dpm.deleteApn(admin, id + "0"));
    }

    // No service

    @Test
    public void withoutTheServiceCallsReturnTheirDefaults() {
        StandInServiceManager.reset();
        // With the registration cleared and the service marked unavailable, the set call has no
        // effect and each getter returns false or null.
        ShadowServiceManager.setServiceAvailability(Context.DEVICE_POLICY_SERVICE, false);
        dpm.setCameraDisabled(admin, true);
        assertFalse(dpm.isCameraDisabled(admin));
        assertNull(dpm.getInstallPackageWhiteList(admin));
        assertNull(dpm.getNetFilter(admin, "mobile_reject_list"));
        assertNull(dpm.addApn(admin, new HashMap<String, String>()));
        assertNull(dpm.captureScreen(admin));
    }
}
