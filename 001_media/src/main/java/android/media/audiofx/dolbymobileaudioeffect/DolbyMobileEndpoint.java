package android.media.audiofx.dolbymobileaudioeffect;

/** Device endpoints, each mapped to an {@link AudioDevice}. */
public enum DolbyMobileEndpoint {
    /**
     * Represents the target device being the internal speakers.
     */
    SPEAKERS(AudioDevice.DEVICE_SPEAKER),
    /**
     * Represents the target device being the wired headphones.
     */
    HEADPHONES(AudioDevice.DEVICE_WIRED_HEADPHONE), /**
     * Represents the target device being the auxiliary digital output.
     */
    AUX_DIGITAL(AudioDevice.DEVICE_AUX_DIGITAL);

    /**
     * Set once by the constructor; each constant maps to a fixed device.
     */
    private AudioDevice _device;

    private DolbyMobileEndpoint(AudioDevice device) {
        _device = device;
    }

    /**
     * Gives the device that the setting calls use for this endpoint.
     */
    public AudioDevice toDevice() {
        return _device;
    }
}
