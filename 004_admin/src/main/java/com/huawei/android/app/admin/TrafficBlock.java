/*
 * Blocks or unblocks an app uid's mobile or Wi-Fi traffic by adding or removing iptables REJECT
 * rules in a named chain through HwDevicePolicyManager, and lists blocked uids by parsing that
 * chain's text listing. The four public methods only choose the chain. setBlockList first reads
 * the current list through getBlockList, so a rule is inserted only when absent and deleted only
 * when present.
 */
package com.huawei.android.app.admin;

import android.content.ComponentName;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class TrafficBlock {
    private static final String CHAIN_MOBILE_REJECT_LIST = "mobile_reject_list";
    private static final String CHAIN_WIFI_REJECT_LIST = "wifi_reject_list";
    private static final String TAG = "TrafficBlock";

    public static void setAppBlockByMobile(HwDevicePolicyManager dpm, ComponentName admin, String uid, boolean block) {
        setBlockList(dpm, admin, uid, block, CHAIN_MOBILE_REJECT_LIST);
    }

    public static List<String> getMobileBlockList(HwDevicePolicyManager dpm, ComponentName admin) {
        return getBlockList(dpm, admin, CHAIN_MOBILE_REJECT_LIST);
    }

    public static void setAppBlockByWifi(HwDevicePolicyManager dpm, ComponentName admin, String uid, boolean block) {
        setBlockList(dpm, admin, uid, block, CHAIN_WIFI_REJECT_LIST);
    }

    public static List<String> getWifiBlockList(HwDevicePolicyManager dpm, ComponentName admin) {
        return getBlockList(dpm, admin, CHAIN_WIFI_REJECT_LIST);
    }

    /**
     * Scans the listing line by line. The loop ends only when Scanner runs out of lines and throws
     * NoSuchElementException, so an empty listing yields an empty list.
     */
    private static List<String> getBlockList(HwDevicePolicyManager dpm, ComponentName admin, String chain) {
        List<String> array = new ArrayList<>();
        String iptables = dpm.getNetFilter(admin, chain);
        Scanner sc = new Scanner(iptables);
        while (true) {
            try {
                String line = sc.nextLine();
                if (line.startsWith("REJECT")) {
                    int pos = line.indexOf("UID match ");
                    if (pos > 0) {
                        // Skips the 10 characters of "UID match ", leaving text such as "u0_a57
                        // owner".
                        String line2 = line.substring(pos + 10);
                        if (line2.startsWith("u0_a")) {
                            // "u0_aN" names the app uid 10000 + N
                            int endPos = line2.indexOf(32);
                            // Takes the digits between "u0_a" and the first space (character 32).
                            // For example, "u0_a57 owner" gives 57, which is stored as "10057".
                            int uid = Integer.valueOf(line2.substring(4, endPos)).intValue() + 10000;
                            array.add(Integer.toString(uid));
                        } else {
                            Log.i(TAG, "Unsupported uid:" + line2);
                        }
                    }
                }
            } catch (NoSuchElementException e) {
                return array;
            }
        }
    }

    private static void setBlockList(HwDevicePolicyManager dpm, ComponentName admin, String uid, boolean block, String chain) {
        // A non-numeric uid throws NumberFormatException here, before the range check of 10000 to
        // 99999 inclusive.
        int uidInt = Integer.valueOf(uid).intValue();
        if (uidInt < 10000 || uidInt > 99999) {
            Log.e(TAG, "invalid uid:" + uid);
            return;
        }
        boolean alreadyExist = false;
        // Matching compares strings, so "010057" would not match a listed "10057" even though both
        // parse to the same number.
        List<String> array = getBlockList(dpm, admin, chain);
        for (String str : array) {
            if (uid.equals(str)) {
                alreadyExist = true;
            }
        }
        if (block) {
            if (alreadyExist) {
                Log.i(TAG, uid + " is already in " + chain + " blocklist");
                return;
            }
            // -I inserts the rule at the head of the chain, ahead of any existing rules.
            String cmdText = "-I " + chain + " -m owner --uid-owner " + uid + " --jump REJECT";
            dpm.run_NetFilter_Iptables(admin, cmdText);
            return;
        }
        if (alreadyExist) {
            // -D removes a rule only if its text matches, so this command repeats the exact match
            // and target used for insertion.
            String cmdText2 = "-D " + chain + " -m owner --uid-owner " + uid + " --jump REJECT";
            dpm.run_NetFilter_Iptables(admin, cmdText2);
            return;
        }
        Log.i(TAG, uid + " is not in " + chain + " blocklist");
    }
}
