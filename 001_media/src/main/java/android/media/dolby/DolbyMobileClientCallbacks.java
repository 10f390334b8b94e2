package android.media.dolby;

/** Listener of a DolbyMobileAudioEffectClient; every call comes on the client's thread. */
public interface DolbyMobileClientCallbacks {
    void onServiceConnected();

    void onServiceDisconnected();

    void onEffectOnChanged(boolean isOn);

    void onPresetChanged(int category, int preset);
}
