// Stand-in for the bound audio-effect system service (action and descriptor
// "android.media.dolby.IDolbyMobileSystemInterface"): a Binder that decodes each request of that
// interface (aidl's wire form), keeps the effect state (effect on/off, bypass, preset category and a
// preset per category, the global switch, bypass flags and presets) and calls every registered
// callback binder when the effect switch or the preset changes. install() registers it with
// Robolectric's package manager and application so that bindService reaches it.
package stubs.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectServiceStandIn extends Binder {
    public static final String ACTION = "android.media.dolby.IDolbyMobileSystemInterface";
    private static final String CALLBACKS = "android.media.dolby.IDolbyMobileServiceCallbacks";
    // Calls of the service interface in declaration order, from FIRST_CALL_TRANSACTION on.
    private static final String[] CALLS = {
        "registerCallback", "unregisterCallback", "getEffectOn", "setEffectOn", "setEffectByPass",
        "getPresetCategory", "setPresetCategory", "currentPreset", "selectPreset",
        "getGlobalEffectOn", "setGlobalEffectOn",
        "getGlobalVideoSpeakerByPass", "setGlobalVideoSpeakerByPass",
        "getGlobalVideoHeadsetByPass", "setGlobalVideoHeadsetByPass",
        "getGlobalVideoPreset", "setGlobalVideoPreset",
        "getGlobalAudioSpeakerByPass", "setGlobalAudioSpeakerByPass",
        "getGlobalAudioHeadsetByPass", "setGlobalAudioHeadsetByPass",
        "getGlobalAudioPreset", "setGlobalAudioPreset"};

    private final List<IBinder> callbacks = new ArrayList<>();
    private final Map<Integer, Integer> presetOfCategory = new HashMap<>();
    // Effect on/off, bypass, global switch and the global bypass flags and presets, by name.
    private final Map<String, Integer> values = new HashMap<>();
    private int category;

    public EffectServiceStandIn() {
        values.put("EffectOn", 1);
        values.put("GlobalEffectOn", 1);
    }

    /** Makes the service resolvable for ACTION and bindable in the given Robolectric application. */
    public static EffectServiceStandIn install(Application app) {
        ComponentName cn = new ComponentName(app.getPackageName(), EffectServiceStandIn.class.getName());
        EffectServiceStandIn service = new EffectServiceStandIn();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(cn, service);
        return service;
    }

    public boolean isBypassed() {
        return values.getOrDefault("EffectByPass", 0) != 0;
    }

    public int callbackCount() {
        return callbacks.size();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int call = code - FIRST_CALL_TRANSACTION;
        if (call < 0 || call >= CALLS.length) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(ACTION);
        String name = CALLS[call];
        int result = 0;
        if (name.endsWith("Callback")) {
            IBinder cb = data.readStrongBinder();
            callbacks.remove(cb);
            if (name.equals("registerCallback")) {
                callbacks.add(cb);
            }
        } else if (name.equals("getPresetCategory")) {
            result = category;
        } else if (name.equals("setPresetCategory")) {
            category = data.readInt();
            presetChanged();
        } else if (name.equals("currentPreset")) {
            result = presetOfCategory.getOrDefault(category, 0);
        } else if (name.equals("selectPreset")) {
            presetOfCategory.put(category, data.readInt());
            presetChanged();
        } else if (name.startsWith("get")) {
            result = values.getOrDefault(name.substring(3), 0);
        } else {
            int value = data.readInt();
            Integer old = values.put(name.substring(3), value);
            if (name.equals("setEffectOn") && (old == null || old != value)) {
                for (IBinder cb : new ArrayList<>(callbacks)) {
                    send(cb, 0, value);
                }
            }
        }
        reply.writeNoException();
        if (name.startsWith("get") || name.equals("currentPreset")) {
            reply.writeInt(result);
        }
        return true;
    }

    private void presetChanged() throws RemoteException {
        for (IBinder cb : new ArrayList<>(callbacks)) {
            send(cb, 1, category, presetOfCategory.getOrDefault(category, 0));
        }
    }

    // Callback calls: 0 onEffectOnChanged(boolean), 1 onPresetChanged(int category, int preset).
    private static void send(IBinder cb, int call, int... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACKS);
            for (int arg : args) {
                data.writeInt(arg);
            }
            cb.transact(FIRST_CALL_TRANSACTION + call, data, null, FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
