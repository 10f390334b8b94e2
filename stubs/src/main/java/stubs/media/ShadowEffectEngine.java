// Stand-in for the device's audio-effect engine behind android.media.audiofx.AudioEffect: a
// Robolectric shadow (register it with @Config(shadows = ShadowEffectEngine.class)). On SDK 35
// Robolectric's own shadow leaves the effect descriptor null; this one fills it from the requested
// type and implementation, and says the effect has control. The base shadow keeps every parameter
// set, so a read of a key returns what was last written to it (an unknown key reads as int 0).
package stubs.media;

import android.media.audiofx.AudioEffect;
import android.os.Parcel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(AudioEffect.class)
public class ShadowEffectEngine extends ShadowAudioEffect {
    private static int lastId;

    @Implementation(minSdk = 34)
    protected int native_setup(Object audioEffectThis, String type, String uuid, int priority,
            int audioSession, int deviceType, String deviceAddress, int[] id, Object[] desc,
            Parcel attributionSource, boolean probe) {
        native_setup(audioEffectThis, type, uuid, priority, audioSession, id, desc, (String) null);
        id[0] = ++lastId;
        desc[0] = new AudioEffect.Descriptor(type, uuid, "auxiliary", "effect engine stand-in", "stubs");
        return AudioEffect.SUCCESS;
    }

    @Implementation
    protected boolean native_hasControl() {
        return true;
    }
}
