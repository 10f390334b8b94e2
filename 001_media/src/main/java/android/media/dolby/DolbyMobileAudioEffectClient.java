/*
 * Lets an Activity or Service drive a remote effect service: turning the effect on or off,
 * choosing preset categories and presets, and setting global audio and video bypass and preset
 * values. Binding uses the interface's class name as the Intent action, makes the Intent explicit,
 * and binds through one shared ServiceConnection. On connect, that connection stores the remote
 * proxy and registers a binder callback stub. The stub forwards remote change notifications
 * through a Handler, so the registered listener runs on the thread that built this client. Setters
 * skip the remote write when the value already matches, and getters return fixed defaults when
 * unbound or failing.
 */
package android.media.dolby;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

public class DolbyMobileAudioEffectClient {
    private static final String TAG = "DolbyMobileAudioEffectClient";
    /**
     * Remote proxy, assigned only in onServiceConnected. The wrapper methods below check it for
     * null, log, and return a default instead of calling it.
     */
    private IDolbyMobileSystemInterface mDolbyMobileSystem = null;
    /**
     * Binder stub handed to the service. It is registered on connect and unregistered on
     * disconnect or unbind.
     */
    private IDolbyMobileServiceCallbacks mCallback;
    /**
     * At most one client listener is held; registering another replaces it.
     */
    private DolbyMobileClientCallbacks mActivityCallback = null;
    /**
     * Moves remote callbacks from the binder thread that delivers them onto this client's Looper
     * thread before the listener is called.
     */
    private Handler mHandler;
    /**
     * The same connection instance goes to bindService and unbindService, because unbindService
     * only recognises the instance it was bound with.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "ServiceConnection.onServiceConnected()");
            // Converts the raw IBinder into the typed interface used by every wrapper method
            // below.
            mDolbyMobileSystem = IDolbyMobileSystemInterface.Stub.asInterface(service);
            try {
                // Registration happens before the listener hears of the connection, so changes
                // made in response to onServiceConnected are reported back. A RemoteException is
                // ignored and the listener is still notified.
                mDolbyMobileSystem.registerCallback(mCallback);
            } catch (RemoteException e) {
            }
            if (mActivityCallback != null) {
                mActivityCallback.onServiceConnected();
            }
            Log.i(TAG, "CONNECTED: DMAudioEffectService");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "ServiceConnection.onServiceDisconnected()");
            try {
                // A failing unregister is ignored so the listener is still told of the disconnect.
                mDolbyMobileSystem.unregisterCallback(mCallback);
            } catch (RemoteException e) {
            }
            if (mActivityCallback != null) {
                mActivityCallback.onServiceDisconnected();
            }
            Log.i(TAG, "/ServiceConnection.onServiceDisconnected()");
        }
    };

    public DolbyMobileAudioEffectClient(){
        // The stub reads mHandler only when a callback arrives. That happens only after
        // registration on connect, long after the constructor has assigned mHandler below.
        mCallback = new IDolbyMobileServiceCallbacks.Stub() {
            @Override
            public void onEffectOnChanged(boolean isOn) {
                Log.i(TAG, "callback onEffectOnChanged()");
                // Message carries ints, so the boolean is packed into arg1: true becomes 1 and
                // false becomes 0.
                int isOn1 = 0;
                if (isOn) {
                    isOn1 = 1;
                }
                mHandler.sendMessage(mHandler.obtainMessage(
                        DolbyMobileServiceCommon.EFFECT_ON_OFF_CHANGE_MSG, isOn1, 0));
            }

            @Override
            public void onPresetChanged(int category, int preset) {
                Log.i(TAG, "callback onPresetChanged()");
                // Category travels in arg1 and preset in arg2, with no conversion.
                mHandler.sendMessage(mHandler.obtainMessage(
                        DolbyMobileServiceCommon.PRESET_CHANGE_MSG, category,
                        preset));
            }
        };

        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case DolbyMobileServiceCommon.EFFECT_ON_OFF_CHANGE_MSG: {
                    Log.i(TAG, "handleMessage(EFFECT_ON_OFF_CHANGE_MSG): isOn = " + msg.arg1);
                    boolean isOn;
                    // Any nonzero arg1 is read as on. The stub only ever sends 0 or 1.
                    if (msg.arg1 == 0) {
                        isOn = false;
                    } else {
                        isOn = true;
                    }
                    // The listener is read when the message is handled, not when it was queued. A
                    // listener unregistered in between is not called.
                    if (mActivityCallback != null) {
                        mActivityCallback.onEffectOnChanged(isOn);
                    }
                    break;
                }

                case DolbyMobileServiceCommon.PRESET_CHANGE_MSG: {
                    Log.i(TAG, "handleMessage(PRESET_CHANGE_MSG): preset category = " + msg.arg1
                            + ", preset = " + msg.arg2);
                    if (mActivityCallback != null) {
                        mActivityCallback.onPresetChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }

                default:
                    // Unknown codes fall through to the base Handler.
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Binds from an Activity, forwarding audio-session, package-name and content-type extras from
     * the Intent that launched it.
     */
    public void bindToRemoteRunningService(Activity activity) {
        Log.i(TAG, "activity bindToRemoteRunningService()");
        // The service is found by action, the AIDL interface's class name, and then bound by its component.
        Intent intent = new Intent(IDolbyMobileSystemInterface.class.getName());
        // If the launching Intent has no extras, the bind Intent carries none of these three
        // extras.
        Intent callerIntent = activity.getIntent();
        if (callerIntent != null) {
            Bundle callerExtras = callerIntent.getExtras();
            if (callerExtras != null) {
                int extrasSize = callerExtras.size();
                Log.e(TAG, "callerIntent.getExtras() = " + extrasSize);
                // When extras exist but lack a session id, 0 is sent instead. Package name and
                // content type have no default and are copied only when present.
                if (callerExtras.containsKey(AudioEffect.EXTRA_AUDIO_SESSION)) {
                    int aesid = callerExtras.getInt(AudioEffect.EXTRA_AUDIO_SESSION);
                    Log.i(TAG, "AudioEffect.EXTRA_AUDIO_SESSION = " + aesid);
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, aesid);
                } else {
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
                }
                if (callerExtras.containsKey(AudioEffect.EXTRA_PACKAGE_NAME)) {
                    String package_name = callerExtras.getString(AudioEffect.EXTRA_PACKAGE_NAME);
                    Log.i(TAG, "AudioEffect.EXTRA_PACKAGE_NAME = " + package_name);
                    intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, package_name);
                }
                if (callerExtras.containsKey(AudioEffect.EXTRA_CONTENT_TYPE)) {
                    int contentType = callerExtras.getInt(AudioEffect.EXTRA_CONTENT_TYPE);
                    Log.i("DMService", "android.media.extra.CONTENT_TYPE = " + contentType);
                    intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, contentType);
                }
            }
        }

        // If no service resolves, nothing is bound and the listener never hears of a connection.
        if (!setServiceComponent(activity, intent)) {
            return;
        }
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives asynchronously, so
        // wrapper calls made right after this return defaults until onServiceConnected runs.
        activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Service variant: binds the same way, but no caller extras are forwarded.
     */
    public void bindToRemoteRunningService(Service service) {
        Log.i(TAG, "service bindToRemoteRunningService()");
        Intent intent = new Intent(IDolbyMobileSystemInterface.class.getName());
        if (!setServiceComponent(service, intent)) {
            return;
        }
        service.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** bindService needs an explicit Intent: names the service that resolves for the action. */
    private static boolean setServiceComponent(Context context, Intent intent) {
        // Flags 0 ask for the best single match for the action; null means nothing installed
        // handles it.
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            Log.e(TAG, "No service for " + intent.getAction());
            return false;
        }
        // Setting the component makes the Intent explicit while keeping its action.
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        return true;
    }

    /**
     * Unregisters the callback and unbinds from an Activity. The NullPointerException catch covers
     * a proxy that was never received.
     */
    public void unBindFromRemoteRunningService(Activity activity) {
        Log.i(TAG, "activity DMGlobalAudioEffectControlPanel.unBindFromRemoteRunningService()");
        try {
            mDolbyMobileSystem.unregisterCallback(mCallback);
        } catch (NullPointerException e) {
        } catch (RemoteException e) {
        }
        // unbindService is called only once a proxy has been received.
        if (mDolbyMobileSystem != null) {
            activity.unbindService(mConnection);
        }
    }

    /**
     * Same steps as the Activity variant, unbinding through the Service's context.
     */
    public void unBindFromRemoteRunningService(Service service) {
        Log.i(TAG, "service DMGlobalAudioEffectControlPanel.unBindFromRemoteRunningService()");
        try {
            mDolbyMobileSystem.unregisterCallback(mCallback);
        } catch (NullPointerException e) {
        } catch (RemoteException e) {
        }
        if (mDolbyMobileSystem != null) {
            service.unbindService(mConnection);
        }
    }

    /**
     * Reads the remote state first and writes only on a change. For example, isOn=true while the
     * service reports true makes no setEffectOn call. Catching Exception covers RemoteException
     * and runtime failures alike.
     */
    public void setDolbyEffectOn(boolean isOn) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setDolbyEffectOn() FAILED: mDolbyMobileSystem = null.");
            return;
        }
        try {
            boolean effectIsOn = mDolbyMobileSystem.getEffectOn();
            if (isOn == effectIsOn) {
                return;
            }
            mDolbyMobileSystem.setEffectOn(isOn);
        } catch (Exception e) {
            Log.e(TAG, "setDolbyEffectOn() FAILED.");
        }
    }

    /**
     * Unlike the other setters, this one writes without reading the current value first.
     */
    public void setDolbyEffectByPass(boolean isBypass) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setDolbyEffectByPass() FAILED: mDolbyMobileSystem = null");
            return;
        }
        try {
            mDolbyMobileSystem.setEffectByPass(isBypass);
        } catch (Exception e) {
            Log.e(TAG, "setDolbyEffectByPass() FAILED: mDolbyMobileSystem = null");
        }
    }

    /**
     * Returns false when unbound or when the remote call fails, so callers cannot tell failure
     * from off.
     */
    public boolean getDolbyEffectOn() {
        boolean effectIsOn = false;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "getDolbyEffectOn() FAILED: mDolbyMobileSystem = null");
            return effectIsOn;
        }
        try {
            effectIsOn = mDolbyMobileSystem.getEffectOn();
        } catch (Exception e) {
            Log.e(TAG, "getDolbyEffectOn() FAILED.");
        }
        return effectIsOn;
    }

    /**
     * Skips the write when the service already reports the requested category.
     */
    public void setPresetCategory(int category) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setPresetCategory() FAILED: mDolbyMobileSystem = null");
            return;
        }
        try {
            int cat = mDolbyMobileSystem.getPresetCategory();
            if (category == cat) {
                return;
            }
            mDolbyMobileSystem.setPresetCategory(category);
        } catch (Exception e) {
            Log.e(TAG, "setPresetCategory() FAILED.");
        }
    }

    /**
     * Returns category 0 when unbound or on failure.
     */
    public int getPresetCategory() {
        int category = 0;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "getPresetCategory() FAILED: mDolbyMobileSystem = null");
            return category;
        }
        try {
            category = mDolbyMobileSystem.getPresetCategory();
        } catch (Exception e) {
            Log.e(TAG, "getPresetCategory() FAILED");
        }
        return category;
    }

    /**
     * Compares with currentPreset() and selects only when the preset differs.
     */
    public void selectPreset(int preset) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "selectPreset() FAILED: mDolbyMobileSystem = null");
            return;
        }
        try {
            int stored_preset = mDolbyMobileSystem.currentPreset();
            if (preset == stored_preset) {
                return;
            }
            mDolbyMobileSystem.selectPreset(preset);
        } catch (Exception e) {
            Log.e(TAG, "selectPreset() FAILED.");
        }
    }
    
    /**
     * Returns preset 0 when unbound or on failure.
     */
    public int getCurrentPreset() {
        int current_preset = 0;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "getCurrentPreset() FAILED: mDolbyMobileSystem = null");
            return current_preset;
        }
        try {
            current_preset = mDolbyMobileSystem.currentPreset();
        } catch (Exception e) {
            Log.e(TAG, "getCurrentPreset() FAILED");
        }
        return current_preset;
    }

    /**
     * Sets the category before the preset. Each helper catches its own failures, so a failed
     * category write does not stop the preset write. For example, with category unchanged and
     * preset changed, only selectPreset reaches the service.
     */
    public void setDolbyEffect(int category, int preset) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setDolbyEffect() FAILED: mDolbyMobileSystem = null");
            return;
        }
        try {
            setPresetCategory(category);
            selectPreset(preset);
        } catch (Exception e) {
            Log.e(TAG, "setDolbyEffect() FAILED.");
        }
    }

    /**
     * Read-compare-write, as above, applied to the global effect switch.
     */
    public void setGlobalEffectOn(boolean isOn) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setGlobalEffectOn() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            boolean effectIsOn = mDolbyMobileSystem.getGlobalEffectOn();
            if (isOn == effectIsOn) {
                return;
            }
            mDolbyMobileSystem.setGlobalEffectOn(isOn);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalEffectOn() FAILED.");
        }
    }

    /**
     * The default here is true, unlike the other boolean getters, which default to false.
     */
    public boolean getGlobalEffectOn() {
        boolean isOn = true;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "getGlobalEffectOn() FAILED: mDolbyMobileSystem == null");
            return isOn;
        }
        try {
            isOn = mDolbyMobileSystem.getGlobalEffectOn();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalEffectOn() FAILED.");
        }
        return isOn;
    }

    /**
     * Writes the global video speaker bypass only when it differs from the remote value.
     */
    public void setGlobalVideoSpeakerByPass(boolean isByPass) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setGlobalVideoSpeakerByPass() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            boolean bypass = mDolbyMobileSystem.getGlobalVideoSpeakerByPass();
            if (isByPass == bypass) {
                return;
            }
            mDolbyMobileSystem.setGlobalVideoSpeakerByPass(isByPass);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalVideoSpeakerByPass() FAILED.");
        }
    }

    /**
     * Returns false when unbound or on failure.
     */
    public boolean getGlobalVideoSpeakerByPass() {
        boolean isByPass = false;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "getGlobalVideoSpeakerByPass() FAILED: mDolbyMobileSystem == null");
            return isByPass;
        }
        try {
            isByPass = mDolbyMobileSystem.getGlobalVideoSpeakerByPass();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalVideoSpeakerByPass() FAILED.");
        }
        return isByPass;
    }

    /**
     * Writes the global video headset bypass only when it differs.
     */
    public void setGlobalVideoHeadsetByPass(boolean isByPass) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "setGlobalVideoHeadsetByPass() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            boolean bypass = mDolbyMobileSystem.getGlobalVideoHeadsetByPass();
            if (isByPass == bypass) {
                return;
            }
            mDolbyMobileSystem.setGlobalVideoHeadsetByPass(isByPass);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalVideoHeadsetByPass() FAILED.");
        }
    }

    /**
     * Returns false when unbound or on failure.
     */
    public boolean getGlobalVideoHeadsetByPass() {
        boolean isByPass = false;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "getGlobalVideoHeadsetByPass() FAILED: mDolbyMobileSystem == null");
            return isByPass;
        }
        try {
            isByPass = mDolbyMobileSystem.getGlobalVideoHeadsetByPass();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalVideoHeadsetByPass() FAILED.");
        }
        return isByPass;
    }

    /**
     * Writes the global video preset only when it differs from the remote value.
     */
    public void setGlobalVideoPreset(int preset) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setGlobalVideoPreset() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            int curr_preset = mDolbyMobileSystem.getGlobalVideoPreset();
            if (preset == curr_preset) {
                return;
            }
            mDolbyMobileSystem.setGlobalVideoPreset(preset);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalEffectOn() FAILED.");
        }
    }

    /**
     * Returns preset 0 when unbound or on failure.
     */
    public int getGlobalVideoPreset() {
        int preset = 0;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "getGlobalVideoPreset() FAILED: mDolbyMobileSystem == null");
            return preset;
        }
        try {
            preset = mDolbyMobileSystem.getGlobalVideoPreset();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalVideoPreset() FAILED.");
        }
        return preset;
    }

    /**
     * Writes the global audio speaker bypass only when it differs.
     */
    public void setGlobalAudioSpeakerByPass(boolean isByPass) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "setGlobalAudioSpeakerByPass() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            boolean bypass = mDolbyMobileSystem.getGlobalAudioSpeakerByPass();
            if (isByPass == bypass) {
                return;
            }
            mDolbyMobileSystem.setGlobalAudioSpeakerByPass(isByPass);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalAudioSpeakerByPass() FAILED.");
        }
    }

    /**
     * Returns false when unbound or on failure.
     */
    public boolean getGlobalAudioSpeakerByPass() {
        boolean isByPass = false;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "getGlobalAudioSpeakerByPass() FAILED: mDolbyMobileSystem == null");
            return isByPass;
        }
        try {
            isByPass = mDolbyMobileSystem.getGlobalAudioSpeakerByPass();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalAudioSpeakerByPass() FAILED.");
        }
        return isByPass;
    }

    /**
     * Writes the global audio headset bypass only when it differs.
     */
    public void setGlobalAudioHeadsetByPass(boolean isByPass) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "setGlobalAudioHeadsetByPass() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            boolean bypass = mDolbyMobileSystem.getGlobalAudioHeadsetByPass();
            if (isByPass == bypass) {
                return;
            }
            mDolbyMobileSystem.setGlobalAudioHeadsetByPass(isByPass);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalAudioHeadsetByPass() FAILED.");
        }
    }

    /**
     * Returns false when unbound or on failure.
     */
    public boolean getGlobalAudioHeadsetByPass() {
        boolean isByPass = false;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG,
                    "getGlobalAudioHeadsetByPass() FAILED: mDolbyMobileSystem == null");
            return isByPass;
        }
        try {
            isByPass = mDolbyMobileSystem.getGlobalAudioHeadsetByPass();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalAudioHeadsetByPass() FAILED.");
        }
        return isByPass;
    }

    /**
     * Writes the global audio preset only when it differs.
     */
    public void setGlobalAudioPreset(int preset) {
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "setGlobalAudioPreset() FAILED: mDolbyMobileSystem == null");
            return;
        }
        try {
            int curPreset = mDolbyMobileSystem.getGlobalAudioPreset();
            if (preset == curPreset) {
                return;
            }
            mDolbyMobileSystem.setGlobalAudioPreset(preset);
        } catch (Exception e) {
            Log.e(TAG, "setGlobalAudioPreset() FAILED.");
        }
    }

    /**
     * Returns preset 0 when unbound or on failure.
     */
    public int getGlobalAudioPreset() {
        int preset = 0;
        if (mDolbyMobileSystem == null) {
            Log.e(TAG, "getGlobalAudioPreset() FAILED: mDolbyMobileSystem == null");
            return preset;
        }
        try {
            preset = mDolbyMobileSystem.getGlobalAudioPreset();
        } catch (Exception e) {
            Log.e(TAG, "getGlobalAudioPreset() FAILED.");
        }
        return preset;
    }

    //--------------- Client callback --------------------------------
    public void registerCallback(DolbyMobileClientCallbacks listener) {
        // A null listener is ignored, so it cannot be used to clear the current one.
        if (listener != null) {
            mActivityCallback = listener;
        }
    }

    public void unregisterCallback(DolbyMobileClientCallbacks listener) {
        // Clears only when the exact same instance is passed; any other listener leaves the
        // current one in place.
        if (mActivityCallback == listener) {
            mActivityCallback = null;
        }
    }

    /**
     * Exposes the raw proxy, which is null before connection. Calls made through it bypass the
     * null checks and exception handling above.
     */
    public IDolbyMobileSystemInterface getDMSystemInterface() {
        return mDolbyMobileSystem;
    }
 
}
