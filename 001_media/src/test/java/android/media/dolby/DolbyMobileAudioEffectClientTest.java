/*
 * Robolectric tests of DolbyMobileAudioEffectClient, once bound to a service installed with
 * EffectServiceStandIn.install and once with nothing installed. Each test builds an activity and
 * binds a client whose callbacks append event strings to heard. It runs the main looper with
 * idle() so the connection and any posted callbacks arrive before the assertions. The expected
 * logs show which setters notify listeners and in what order, and that getters return defaults
 * when no service is bound.
 */
package android.media.dolby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.media.EffectServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DolbyMobileAudioEffectClientTest {
    /**
     * Callback log in arrival order; JUnit makes a new test instance per test method, so each test
     * starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    private DolbyMobileAudioEffectClient listeningClient() {
        DolbyMobileAudioEffectClient client = new DolbyMobileAudioEffectClient();
        client.registerCallback(new DolbyMobileClientCallbacks() {
            public void onServiceConnected() { heard.add("connected"); }
            public void onServiceDisconnected() { heard.add("disconnected"); }
            public void onEffectOnChanged(boolean isOn) { heard.add("on " + isOn); }
            public void onPresetChanged(int category, int preset) { heard.add("preset " + category + "/" + preset); }
        });
        return client;
    }

    /**
     * Runs the queued main-looper tasks; without it the bind result and the change callbacks would
     * still be pending at the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundClientSetsReadsAndHearsChanges() {
        EffectServiceStandIn service = EffectServiceStandIn.install(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DolbyMobileAudioEffectClient client = listeningClient();
        client.bindToRemoteRunningService(activity);
        idle();
        assertTrue(client.getDolbyEffectOn());

        client.setDolbyEffectOn(false);
        // The repeated false is expected to yield a single "on false" event, since the asserted
        // log holds only one.
        client.setDolbyEffectOn(false);
        // This one call is expected to yield two events, "preset 2/0" and then "preset 2/5", in
        // that order.
        client.setDolbyEffect(2, 5);
        client.setDolbyEffectByPass(true);
        client.setGlobalEffectOn(false);
        client.setGlobalVideoPreset(3);
        client.setGlobalAudioHeadsetByPass(true);
        idle();

        assertEquals(List.of("connected", "on false", "preset 2/0", "preset 2/5"), heard);
        assertFalse(client.getDolbyEffectOn());
        assertEquals(2, client.getPresetCategory());
        assertEquals(5, client.getCurrentPreset());
        assertTrue(service.isBypassed());
        assertFalse(client.getGlobalEffectOn());
        assertEquals(3, client.getGlobalVideoPreset());
        assertEquals(0, client.getGlobalAudioPreset());
        assertTrue(client.getGlobalAudioHeadsetByPass());
        assertFalse(client.getGlobalAudioSpeakerByPass());

        client.unBindFromRemoteRunningService(activity);
        // Unbinding must leave the service with no registered callbacks.
        assertEquals(0, service.callbackCount());
    }

    @Test
    public void callsWithoutServiceReturnDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DolbyMobileAudioEffectClient client = listeningClient();
        client.bindToRemoteRunningService(activity);
        idle();

        // Nothing was installed, so the bind never connects, no callback fires and the system
        // interface stays null.
        assertNull(client.getDMSystemInterface());
        client.setDolbyEffectOn(true);
        client.setDolbyEffect(1, 4);
        assertFalse(client.getDolbyEffectOn());
        assertEquals(0, client.getPresetCategory());
        assertEquals(0, client.getCurrentPreset());
        // Expected defaults without a service: effect off, category and presets 0, global effect
        // on and bypasses off.
        assertTrue(client.getGlobalEffectOn());
        assertFalse(client.getGlobalVideoSpeakerByPass());
        assertEquals(0, client.getGlobalAudioPreset());
        client.unBindFromRemoteRunningService(activity);
        assertTrue(heard.isEmpty());
    }
}
