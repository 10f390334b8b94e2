package com.huawei.android.app.admin;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.ServiceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.admin.DevicePolicyServiceStandIn;
import stubs.admin.StandInServiceManager;

/**
 * Example of the device-administration library: the host's part registers the stand-in
 * device-policy service, then an admin app uses HwDevicePolicyManager and TrafficBlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInServiceManager.class)
public class AdminExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        DevicePolicyServiceStandIn service = new DevicePolicyServiceStandIn(context);
        ServiceManager.addService(Context.DEVICE_POLICY_SERVICE, service);

        HwDevicePolicyManager.HWDBG = false;
        HwDevicePolicyManager dpm = new HwDevicePolicyManager(context);
        ComponentName admin = new ComponentName("com.example.mdm", "com.example.mdm.AdminReceiver");

        dpm.setCameraDisabled(admin, true);
        dpm.setUSBDataDisabled(admin, true);
        System.out.println("camera disabled: " + dpm.isCameraDisabled(admin)
                + ", USB data disabled: " + dpm.isUSBDataDisabled(admin)
                + ", Wi-Fi disabled: " + dpm.isWifiDisabled(admin));

        dpm.addPersistentApp(admin, Arrays.asList("com.example.mdm", "com.example.mail"));
        dpm.addDisallowedUninstallPackages(admin, Arrays.asList("com.example.mdm"));
        dpm.setInstallPackageBlackList(admin, Arrays.asList("com.example.game"));
        System.out.println("persistent apps: " + dpm.getPersistentApp(admin)
                + ", com.example.mail persistent: " + dpm.isPersistentApp(admin, "com.example.mail"));
        System.out.println("disallowed uninstall: " + dpm.getDisallowedUninstallPackageList(admin)
                + ", install blacklist: " + dpm.getInstallPackageBlackList(admin));

        // Uids 10057 and 10058 are blocked on mobile and 10058 also on Wi-Fi, so the two lists
        // printed next differ.
        dpm.setAppBlockByMobile(admin, "10057", true);
        dpm.setAppBlockByMobile(admin, "10058", true);
        dpm.setAppBlockByWifi(admin, "10058", true);
        System.out.println("mobile block list: " + dpm.getMobileBlockList(admin)
                + ", wifi block list: " + dpm.getWifiBlockList(admin));
        System.out.println("net filter:\n" + dpm.get_NetFilterString(admin));

        Map<String, String> apn = new HashMap<>();
        apn.put("name", "Company");
        apn.put("apn", "corp.example");
        apn.put("type", "default");
        // addApn returns the new entry's id, which the next calls use to prefer the entry and read
        // it back; queryApn matches on the apn field.
        String id = dpm.addApn(admin, apn);
        dpm.setPreferApn(admin, id);
        System.out.println("APN added as " + id + ": " + dpm.getApnParameter(admin, id)
                + ", query apn=corp.example: " + dpm.queryApn(admin, Map.of("apn", "corp.example")));

        dpm.setSysTime(admin, 1500000000000L);
        dpm.rebootDevice(admin);
        // May come back null, so the size is printed only when there is a bitmap.
        Bitmap screen = dpm.captureScreen(admin);
        System.out.println("screen capture: " + (screen == null ? "none" : screen.getWidth() + "x" + screen.getHeight()));
        System.out.println("commands the service received: " + service.getCommands());
        StandInServiceManager.reset();
    }
}
