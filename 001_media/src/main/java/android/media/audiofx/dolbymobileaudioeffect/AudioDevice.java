package android.media.audiofx.dolbymobileaudioeffect;

import android.media.AudioSystem;

/** Output devices the engine keeps settings for, each carrying the platform's output-device mask. */
public enum AudioDevice {
    DEVICE_SPEAKER(AudioSystem.DEVICE_OUT_SPEAKER),
    DEVICE_WIRED_HEADPHONE(AudioSystem.DEVICE_OUT_WIRED_HEADPHONE),
    DEVICE_AUX_DIGITAL(AudioSystem.DEVICE_OUT_AUX_DIGITAL);

    private final int _mask;

    private AudioDevice(int mask) {
        _mask = mask;
    }

    /** The device id sent to the engine. */
    public int toInt() {
        return _mask;
    }
}
