/*
 * Walks through the audio-effect API in one test, printing results instead of asserting them. It
 * first drives a DolbyMobileSystem directly: it lists the preset count per category, applies the
 * second music preset and reads per-endpoint preset values. It then toggles enable and bypass and
 * reads further engine values. Next it builds an activity whose launch intent carries audio-effect
 * extras and binds a DolbyMobileAudioEffectClient with printing callbacks. It idles the main
 * looper after binding and again after the setters, so connection and change callbacks print
 * before the values are read back.
 */
package media.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.dolbymobileaudioeffect.DolbyMobileEndpoint;
import android.media.audiofx.dolbymobileaudioeffect.DolbyMobilePreset;
import android.media.audiofx.dolbymobileaudioeffect.DolbyMobilePreset.Category;
import android.media.audiofx.dolbymobileaudioeffect.DolbyMobileSystem;
import android.media.dolby.DolbyMobileAudioEffectClient;
import android.media.dolby.DolbyMobileClientCallbacks;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.media.EffectServiceStandIn;
import stubs.media.ShadowEffectEngine;

/** Example of the audio-effect library: the engine API, then the client of the bound service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEffectEngine.class)
public class MediaExample {

    @Test
    public void run() throws Exception {
        // Host's part: the stand-in engine (shadow above) and the stand-in service.
        EffectServiceStandIn.install(RuntimeEnvironment.getApplication());

        DolbyMobileSystem system = new DolbyMobileSystem(0);
        for (Category c : Category.values()) {
            System.out.println(c + " presets: " + system.getPresets(c).length);
        }
        System.out.println("current preset: " + system.getCurrentPreset() + " (" + system.getCurrentPreset().getCategory() + ")");
        // Index 1 needs at least two music presets, otherwise the array access throws.
        DolbyMobilePreset music = system.getPresets(Category.MUSIC)[1];
        system.applyPreset(music);
        // The graphic EQ band and bass boost are read from the preset object per endpoint, not
        // from the system.
        System.out.println("applied: " + system.getCurrentPreset() + " (" + music.getCategory() + "), speaker GEQ band 4 = "
                + music.getGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 4)
                + ", headphone bass boost = " + music.getNaturalBassBoost(DolbyMobileEndpoint.HEADPHONES));
        System.out.println("setEnabled(true) -> " + system.setEnabled(true) + ", enabled = " + system.getEnabled()
                + ", has control = " + system.hasControl());
        System.out.println("setBypass(true) -> " + system.setBypass(true) + ", bypass = " + system.getBypass());
        System.out.println("in chans = " + system.getTdasInChans() + ", in matrix = " + system.getTdasInMatrix()
                + ", MSR max profile = " + system.getMsrMaxProfile() + ", DDP portable = " + system.getDdpPortableMode());

        // The launch intent carries the AudioEffect extras for audio session 12 and a package
        // name.
        Intent launch = new Intent().putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 12)
                .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "example.player");
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        DolbyMobileAudioEffectClient client = new DolbyMobileAudioEffectClient();
        client.registerCallback(new DolbyMobileClientCallbacks() {
            public void onServiceConnected() { System.out.println("client: service connected"); }
            public void onServiceDisconnected() { System.out.println("client: service disconnected"); }
            public void onEffectOnChanged(boolean isOn) { System.out.println("client: effect on = " + isOn); }
            public void onPresetChanged(int category, int preset) {
                // FromInt maps the int category from the callback back to the enum for printing.
                System.out.println("client: preset changed to category " + Category.FromInt(category) + ", preset " + preset);
            }
        });
        client.bindToRemoteRunningService(activity);
        // Lets the bind complete so onServiceConnected prints and the getters below reach the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("client: effect on = " + client.getDolbyEffectOn() + ", global on = " + client.getGlobalEffectOn());
        client.setDolbyEffectOn(false);
        // toInt turns the enum into the int category that the client API takes.
        client.setDolbyEffect(Category.MUSIC.toInt(), 1);
        client.setGlobalAudioPreset(2);
        // Delivers the change callbacks posted by the three setters before the final readback.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("client: effect on = " + client.getDolbyEffectOn() + ", category = " + client.getPresetCategory()
                + ", preset = " + client.getCurrentPreset() + ", global audio preset = " + client.getGlobalAudioPreset());
        // Unbinds with the same activity that was used to bind.
        client.unBindFromRemoteRunningService(activity);
    }
}
