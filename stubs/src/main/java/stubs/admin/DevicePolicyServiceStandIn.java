/*
 * Stand-in for the device's device-policy system service (the binder registered as
 * Context.DEVICE_POLICY_SERVICE that com.huawei.android.app.admin.HwDevicePolicyManager talks to).
 * onTransact reads each request in the layout the client writes (interface token, admin, the
 * arguments of that transaction code, user id) and keeps the state: on/off flags that the matching
 * query returns, string lists that set/add/remove/clean/get act on, net-filter rules listed in the
 * iptables form, APN records, mail provider bundles, and a record of device commands.
 */
package stubs.admin;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DevicePolicyServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.huawei.android.app.admin.hwdevicepolicymanagerex";

    /** Switches: int 1/0 after the admin. A query code reads the switch one code below it. */
    private static final Set<Integer> FLAG_SET = codes(0x3ec, 0x3ee, 0x3f1, 0x3f7, 0x3f9, 0x3fb, 0x3fd,
            0x3ff, 0x401, 0x417, 0x42b, 0x42d, 0x42f, 0x434, 0x436, 0x438, 0x43d, 0x43f, 0x441, 0x443,
            0x44b, 0x44d, 0x458, 0x459, 0x45b, 0x45f, 0x468, 0x46a, 0x46c, 0x470, 0x472, 0x474, 0x479,
            0x47c, 0x47e, 0x486, 0x488, 0x48c, 0x494, 0x496, 0x498, 0x49a, 0x49e, 0x4a0, 0x4a5, 0x4a7,
            0x4a9, 0x4ab, 0x4ad, 0x4af, 0x4bd, 0x4bf, 0x4c1, 0x4c6);
    private static final Set<Integer> FLAG_QUERY = codes(0x3ed, 0x3ef, 0x3f2, 0x3f8, 0x3fa, 0x3fc, 0x3fe,
            0x400, 0x402, 0x418, 0x42c, 0x42e, 0x430, 0x435, 0x437, 0x439, 0x43e, 0x440, 0x442, 0x444,
            0x44c, 0x44e, 0x45a, 0x45c, 0x460, 0x469, 0x46b, 0x46d, 0x471, 0x473, 0x47a, 0x47d, 0x47f,
            0x487, 0x48d, 0x495, 0x497, 0x499, 0x49b, 0x49f, 0x4a1, 0x4a6, 0x4a8, 0x4aa, 0x4ac, 0x4ae,
            0x4be, 0x4c0, 0x4c2, 0x4c7);
    private static final int IS_INSTALL_SOURCE_DISABLED = 0x426, IS_ROOTED = 0x429, IS_TOP_SINGLE_APP = 0x467;

    /** String-list families: {set, add, remove, clean, get}; 0 where the family has no such code. */
    private static final int[][] LISTS = {
            {0x431, 0x40f, 0x410, 0, 0x427},   // install whitelist
            {0x432, 0x411, 0x412, 0, 0x428},   // disallowed uninstall
            {0, 0x409, 0x40a, 0, 0x41d},       // persistent apps (is: 0x41a)
            {0, 0x40b, 0x40c, 0, 0x41e},       // disallowed running apps (is: 0x41b)
            {0x408, 0, 0, 0x407, 0x425},       // install source whitelist (disable/enable install source)
            {0, 0x461, 0x462, 0, 0x463},       // allow running apps
            {0x476, 0, 0, 0x478, 0x477},       // forbid kill
            {0x482, 0, 0, 0x484, 0x483},       // forbid cancel device admin
            {0x489, 0, 0x48b, 0, 0x48a},       // forbid deactivate device admin
            {0x48e, 0, 0x490, 0, 0x48f},       // Pfw white packages
            {0x491, 0, 0x493, 0, 0x492},       // dialer numbers
            {0x456, 0, 0, 0, 0x457},           // Bluetooth pairing
            {0x49c, 0, 0, 0, 0x49d},           // Bluetooth MAC addresses
            {0x4a3, 0, 0x4a4, 0, 0x4a2},       // install blacklist
            {0, 0x4b4, 0, 0x4b5, 0x4b6},       // network access whitelist
            {0, 0x4b7, 0, 0x4b8, 0x4b9},       // network access app whitelist
            {0, 0x4ba, 0x4bc, 0, 0x4bb},       // allow-notification apps
            {0x4c3, 0, 0x4c5, 0, 0x4c4},       // Wi-Fi connect whitelist
            {0x4c9, 0, 0x4cb, 0, 0x4ca},       // accessibility whitelist
            {0x43b, 0, 0, 0x43c, 0},           // custom launcher [package, class]
            {0x465, 0, 0, 0x466, 0},           // top single application [package, password]
            {0, 0x4b0, 0, 0x4b1, 0},           // app network filter (one package per add)
            {0, 0x4b2, 0, 0x4b3, 0},           // browser whitelist (one domain per add)
    };
    private static final int SET = 0, ADD = 1, REMOVE = 2, CLEAN = 3, GET = 4;
    private static final Set<Integer> STRING_ADD = codes(0x4b0, 0x4b2);
    private static final int NETWORK_WHITELIST_ADD = 0x4b4, NETWORK_WHITELIST_CLEAN = 0x4b5;
    private static final Map<Integer, Integer> MEMBER_QUERY = Map.of(0x41a, 0x409, 0x41b, 0x40b);

    /** Device commands kept in the record, by code. */
    private static final Map<Integer, String> COMMANDS = new HashMap<>();
    static {
        String[] names = {"0x403 hangupCalling", "0x404 installPackage", "0x405 uninstallPackage",
                "0x406 clearPackageData", "0x413 killApplicationProcess", "0x415 shutdownDevice",
                "0x416 rebootDevice", "0x433 setSysTime", "0x464 sendPointerSync", "0x46e sendKeyDownEvent",
                "0x47b setFactoryReset", "0x480 setApplicationDisabled", "0x481 setDeviceAdminActivate",
                "0x485 cleanLockScreen", "0x4c8 installFirmware"};
        for (String n : names) {
            String[] p = n.split(" ");
            COMMANDS.put(Integer.decode(p[0]), p[1]);
        }
    }

    private final Context context;
    private final Map<Integer, Boolean> flags = new HashMap<>();
    private final Map<Integer, List<String>> lists = new HashMap<>();
    private final Set<String> notificationBlockedUids = new LinkedHashSet<>();
    private final Map<String, List<String>> chains = new LinkedHashMap<>();
    private final Map<String, Map<Object, Object>> apns = new LinkedHashMap<>();
    private int nextApnId = 1;
    private String preferredApn;
    private final List<Bundle> mailProviders = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    /** context, if given, receives the network access whitelist in Settings.System "netfilter_network". */
    public DevicePolicyServiceStandIn(Context context) {
        this.context = context;
    }

    /** Device commands received so far, each as its name followed by its arguments. */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flagsArg)
            throws RemoteException {
        if (code < 0x3ec || code > 0x4cb) {
            return super.onTransact(code, data, reply, flagsArg);
        }
        data.enforceInterface(DESCRIPTOR);
        ComponentName admin = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
        Object out = handle(code, data);
        data.readInt(); // user id; the stand-in keeps one state for all users
        reply.writeNoException();
        if (out instanceof Boolean) {
            reply.writeInt((Boolean) out ? 1 : 0);
        } else if (out instanceof List) {
            reply.writeStringList(castList(out));
        } else if (out instanceof String || out == NULL_STRING) {
            reply.writeString(out == NULL_STRING ? null : (String) out);
        } else if (out instanceof Map) {
            reply.writeMap((Map) out);
        } else if (out instanceof byte[]) {
            reply.writeByteArray((byte[]) out);
        } else if (out instanceof Bundle) {
            reply.writeInt(1);
            ((Bundle) out).writeToParcel(reply, 0);
        } else if (out == NO_BUNDLE) {
            reply.writeInt(0);
        }
        return true;
    }

    private static final Object NULL_STRING = new Object(), NO_BUNDLE = new Object();

    /** Reads the arguments of one request, applies it and returns the reply payload (null: none). */
    private Object handle(int code, Parcel d) {
        if (FLAG_SET.contains(code)) {
            flags.put(code, d.readInt() == 1);
            return null;
        }
        if (FLAG_QUERY.contains(code)) {
            return Boolean.TRUE.equals(flags.get(code - 1));
        }
        for (int[] family : LISTS) {
            for (int op = SET; op <= GET; op++) {
                if (family[op] == code) {
                    return list(family, op, d);
                }
            }
        }
        if (MEMBER_QUERY.containsKey(code)) {
            return family(MEMBER_QUERY.get(code)).contains(d.readString());
        }
        switch (code) {
            case IS_INSTALL_SOURCE_DISABLED:
                return lists.containsKey(0x408);
            case IS_TOP_SINGLE_APP:
                return lists.containsKey(0x465);
            case IS_ROOTED:
                return false;
            case 0x45d: { // setNotificationBlockForApp(uid, block)
                String uid = d.readString();
                if (d.readInt() == 1) {
                    notificationBlockedUids.add(uid);
                } else {
                    notificationBlockedUids.remove(uid);
                }
                return null;
            }
            case 0x45e:
                return notificationBlockedUids.contains(d.readString());
            case 0x453:
                runIptables(d.readString());
                return null;
            case 0x454:
                chains.clear();
                return null;
            case 0x455:
                return listChains(d.readString());
            case 0x43a:
                return screenPng();
            case 0x445:
                return queryApn(d.readHashMap(getClass().getClassLoader()));
            case 0x446: {
                Map<Object, Object> apn = apns.get(d.readString());
                return apn != null ? new HashMap<>(apn) : new HashMap<>();
            }
            case 0x447: {
                Map<Object, Object> fields = d.readHashMap(getClass().getClassLoader());
                if (fields == null) {
                    return NULL_STRING;
                }
                String id = Integer.toString(nextApnId++);
                apns.put(id, new HashMap<>(fields));
                return id;
            }
            case 0x448:
                return apns.remove(d.readString()) != null;
            case 0x449: {
                String id = d.readString();
                Map<Object, Object> fields = d.readHashMap(getClass().getClassLoader());
                Map<Object, Object> apn = apns.get(id);
                if (apn != null && fields != null) {
                    apn.putAll(fields);
                }
                return apn != null;
            }
            case 0x44a: {
                String id = d.readString();
                if (apns.containsKey(id)) {
                    preferredApn = id;
                }
                return apns.containsKey(id);
            }
            case 0x419:
                mailProviders.add(d.readBundle(getClass().getClassLoader()));
                return null;
            case 0x42a:
                return mailProvider(d.readString());
            default:
                break;
        }
        String command = COMMANDS.get(code);
        if (command == null) {
            return null; // a code this stand-in does not know: nothing is read, an empty reply
        }
        StringBuilder sb = new StringBuilder(command);
        switch (code) {
            case 0x404: case 0x406: case 0x413: case 0x433:
                sb.append(' ').append(d.readString());
                break;
            case 0x405: case 0x480: case 0x481:
                sb.append(' ').append(d.readString()).append(' ').append(d.readInt() == 1);
                break;
            case 0x46e:
                sb.append(' ').append(d.readInt());
                break;
            case 0x464:
                sb.append(' ').append(d.readInt()).append(' ').append(d.readInt());
                break;
            default:
                break;
        }
        commands.add(sb.toString());
        return null;
    }

    private List<String> family(int key) {
        List<String> l = lists.get(key);
        return l != null ? l : new ArrayList<>();
    }

    /** Applies one list operation; the family's state is kept under its first non-zero code. */
    private Object list(int[] family, int op, Parcel d) {
        int key = family[SET] != 0 ? family[SET] : family[ADD];
        List<String> current = family(key);
        List<String> arg = null;
        if (op == ADD && STRING_ADD.contains(family[ADD])) {
            arg = Arrays.asList(d.readString());
        } else if (op == SET || op == ADD || op == REMOVE) {
            arg = d.createStringArrayList();
        }
        switch (op) {
            case SET:
                current = arg != null ? new ArrayList<>(arg) : new ArrayList<>();
                break;
            case ADD:
                if (arg != null) {
                    for (String s : arg) {
                        if (!current.contains(s)) {
                            current.add(s);
                        }
                    }
                }
                break;
            case REMOVE:
                if (arg != null) {
                    current.removeAll(arg);
                }
                break;
            case CLEAN:
                current = null;
                break;
            default:
                return new ArrayList<>(current);
        }
        if (current == null) {
            lists.remove(key);
        } else {
            lists.put(key, current);
        }
        if (context != null && (family[ADD] == NETWORK_WHITELIST_ADD || family[CLEAN] == NETWORK_WHITELIST_CLEAN)) {
            Settings.System.putString(context.getContentResolver(), "netfilter_network",
                    current == null ? "" : String.join(";", current));
        }
        return null;
    }

    /** Applies "-A|-I|-D <chain> <rule>" or "-F [chain]" to the kept chains. */
    private void runIptables(String args) {
        if (args == null) {
            return;
        }
        String[] t = args.trim().split("\\s+");
        // -F with a chain drops that chain entirely here, so a later full listing no longer shows
        // it, unlike iptables, whose -F only empties the chain.
        if (t[0].equals("-F")) {
            if (t.length > 1) {
                chains.remove(t[1]);
            } else {
                chains.clear();
            }
            return;
        }
        if (t.length < 3) {
            throw new IllegalArgumentException("iptables: bad rule: " + args);
        }
        String rule = String.join(" ", Arrays.copyOfRange(t, 2, t.length));
        // -A, -I and -D on an unknown chain create it here, unlike iptables, which rejects a chain
        // that is neither built in nor made with -N.
        List<String> rules = chains.computeIfAbsent(t[1], k -> new ArrayList<>());
        switch (t[0]) {
            case "-A":
                rules.add(rule);
                break;
            case "-I":
                rules.add(0, rule);
                break;
            case "-D":
                if (!rules.remove(rule)) {
                    throw new IllegalArgumentException("iptables: Bad rule (does a matching rule exist in that chain?)");
                }
                break;
            default:
                throw new IllegalArgumentException("iptables: unknown command " + t[0]);
        }
    }

    /** The "iptables -L" form of one chain, or of every chain when chain is null. */
    private String listChains(String chain) {
        StringBuilder sb = new StringBuilder();
        // A named chain with no rules, even one never created, is listed with its header and no
        // rule lines, unlike iptables, which reports that no chain has that name.
        for (String name : chain != null ? Arrays.asList(chain) : new ArrayList<>(chains.keySet())) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            // Every chain shows a fixed "(1 references)", unlike iptables, which prints a built-in
            // chain's policy and a user chain's actual reference count.
            sb.append("Chain ").append(name).append(" (1 references)\n");
            sb.append(String.format("%-10s %-4s %-3s %-20s %-20s\n", "target", "prot", "opt", "source", "destination"));
            for (String rule : chains.getOrDefault(name, new ArrayList<>())) {
                sb.append(ruleLine(rule)).append('\n');
            }
        }
        return sb.toString();
    }

    private static String ruleLine(String rule) {
        String target = "", prot = "all", src = "anywhere", dst = "anywhere";
        StringBuilder extra = new StringBuilder();
        String[] t = rule.split(" ");
        for (int i = 0; i < t.length; i++) {
            String next = i + 1 < t.length ? t[i + 1] : "";
            switch (t[i]) {
                case "-j": case "--jump": target = next; i++; break;
                case "-p": prot = next; i++; break;
                case "-s": src = next; i++; break;
                case "-d": dst = next; i++; break;
                case "-m": i++; break;
                case "--uid-owner": extra.append("owner UID match ").append(uidName(next)).append(' '); i++; break;
                default: extra.append(t[i]).append(' ');
            }
        }
        if (target.equals("REJECT")) {
            extra.append("reject-with icmp-port-unreachable");
        }
        return String.format("%-10s %-4s %-3s %-20s %-20s %s", target, prot, "--", src, dst, extra);
    }

    /** Android names app uids u<user>_a<appId - 10000>; other uids stay numeric. */
    private static String uidName(String uid) {
        try {
            int u = Integer.parseInt(uid);
            int appId = u % 100000;
            return appId >= 10000 ? "u" + (u / 100000) + "_a" + (appId - 10000) : uid;
        } catch (NumberFormatException e) {
            return uid;
        }
    }

    /** Ids of the APNs whose fields equal every entry of the query (all APNs for a null query). */
    private List<String> queryApn(Map<Object, Object> query) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<Object, Object>> apn : apns.entrySet()) {
            boolean match = true;
            if (query != null) {
                for (Map.Entry<Object, Object> q : query.entrySet()) {
                    match &= String.valueOf(q.getValue()).equals(String.valueOf(apn.getValue().get(q.getKey())));
                }
            }
            if (match) {
                ids.add(apn.getKey());
            }
        }
        return ids;
    }

    /** The last configured provider with a string value equal to the domain or ending in "@domain". */
    private Object mailProvider(String domain) {
        for (int i = mailProviders.size() - 1; i >= 0 && domain != null; i--) {
            Bundle b = mailProviders.get(i);
            for (String key : b.keySet()) {
                Object v = b.get(key);
                if (v instanceof String && (v.equals(domain) || ((String) v).endsWith("@" + domain))) {
                    return b;
                }
            }
        }
        return NO_BUNDLE;
    }

    /** A PNG of the (blank) screen, sized like the display. */
    private static byte[] screenPng() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, dm.widthPixels), Math.max(1, dm.heightPixels),
                Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static List<String> castList(Object o) {
        return (List<String>) o;
    }

    private static Set<Integer> codes(int... c) {
        Set<Integer> s = new LinkedHashSet<>();
        for (int i : c) {
            s.add(i);
        }
        return s;
    }
}
