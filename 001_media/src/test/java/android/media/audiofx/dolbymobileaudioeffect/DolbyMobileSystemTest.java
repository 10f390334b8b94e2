/*
 * Checks the audio-effect classes against a shadowed engine whose parameters the test reads back
 * as raw bytes. Creating the global system effect must send the default preset and speaker
 * coefficients. Applying a built-in preset or a parsed custom preset must send per-device
 * settings. The bypass, enable and portable-mode calls must return status codes and read back
 * consistently. The XML handler must build presets and coefficient arrays from a config string.
 * Two helpers decode the engine's little-endian blocks into device-keyed arrays of settings.
 */
package android.media.audiofx.dolbymobileaudioeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.dolbymobileaudioeffect.DolbyMobilePreset.Category;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import stubs.media.ShadowEffectEngine;

/**
 * Runs on Robolectric with ShadowEffectEngine in place of the engine. Each test builds its own
 * effect and reads back through audioEffect.getParameter whatever the code under test set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEffectEngine.class)
public class DolbyMobileSystemTest {
    /**
     * Device ids as the engine's blocks carry them for the speaker and the wired headphone. The
     * tests compare them with the ints read under keys 2 and 3.
     */
    private static final int SPEAKER = 0x2;
    private static final int HEADPHONE = 0x8;
    /**
     * A config with two speaker-coefficient blocks, no 24000 block, and one preset. The parser
     * test expects the preset's qName, qNum, qResult and qCategory to become display name,
     * description, custom flag and GAME category. Each settings element gives a group, a setting
     * and a value for the endpoint named in its entrySet key.
     */
    private static final String CONFIG = "<DolbyConfig>"
            + "<SpeakerCoefficients48000><byte>03</byte><byte>FF</byte></SpeakerCoefficients48000>"
            + "<SpeakerCoefficients44100><byte>1</byte></SpeakerCoefficients44100>"
            + "<Presets><DolbyMobilePreset qName=\"Mine\" qNum=\"my preset\" qResult=\"true\" qCategory=\"a.b.GAME\">"
            + "<allSettings><entrySet><key>DolbyMobileEndpoint.SPEAKERS</key><value>"
            + "<DolbyMobileSettings s1=\"TDAS_GEQ\" s2=\"GEQ_BAND2\">-8</DolbyMobileSettings>"
            + "<DolbyMobileSettings s1=\"TDAS_HFE\" s2=\"HFE_ENABLE\">1</DolbyMobileSettings>"
            + "</value></entrySet><entrySet><key>DolbyMobileEndpoint.HEADPHONES</key><value>"
            + "<DolbyMobileSettings s1=\"TDAS_SLC\" s2=\"SLC_LEVEL\">4</DolbyMobileSettings>"
            + "</value></entrySet></allSettings></DolbyMobilePreset></Presets></DolbyConfig>";

    /**
     * Runs a SAX parse over the string and returns the handler holding what it collected. A
     * malformed document throws and fails the calling test.
     */
    private static DolbyXMLParseContentHandler parse(String xml) throws Exception {
        DolbyXMLParseContentHandler handler = new DolbyXMLParseContentHandler();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler;
    }

    /** What the engine holds under a key, as the effect would read it back. */
    private static ByteBuffer engine(DolbyMobile dm, int key, int size) {
        // The array's length decides how many bytes the read returns, so each caller passes the
        // exact size of the block it expects.
        byte[] value = new byte[size];
        dm.audioEffect.getParameter(key, value);
        // With little-endian order, every later getInt and getShort reads the low byte first.
        return ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The ALL_VALUES block last sent: device id to its settings. */
    private static Map<Integer, short[]> allValues(DolbyMobile dm) {
        // Sizes the read for a short count plus three device records, each an int id followed by n
        // shorts. For example, n of 10 gives 2 + 3 * 24 = 74 bytes.
        int n = DolbyMobileSettings.GetNumSettingsPerDevice();
        ByteBuffer b = engine(dm, 3, 2 + 3 * (4 + 2 * n));
        Map<Integer, short[]> devices = new HashMap<>();
        // The leading short is the number of records; after startup it is 2.
        for (int d = b.getShort(); d > 0; d--) {
            int device = b.getInt();
            short[] values = new short[n];
            // asShortBuffer views the bytes from the current position in the same byte order, but
            // it does not move this buffer. The next line therefore skips the 2*n bytes by hand;
            // without it, the next getInt would read settings as a device id.
            b.asShortBuffer().get(values);
            b.position(b.position() + 2 * n);
            devices.put(device, values);
        }
        return devices;
    }

    @Test
    public void startAppliesDefaultPresetAndSpeakerCoefficients() throws Exception {
        // Session 0 gives the global effect, and constructing it already sends the default preset,
        // so no apply call is needed.
        DolbyMobileSystem system = new DolbyMobileSystem(0);

        DolbyMobilePreset preset = system.getCurrentPreset();
        assertEquals("Default", preset.getDisplayName());
        assertSame(preset, system.getLastPreset(Category.MOVIE));
        // Both device records arrive in one block under key 3. The default preset cuts GEQ band 4
        // to -8 on the speaker and raises it to 8 on the headphone.
        Map<Integer, short[]> sent = allValues(system);
        assertEquals(2, sent.size());
        int band4 = DolbyMobileSettings.GetTdasSettingIndex(DolbyMobileSettings.TDAS_GEQ, DolbyMobileSettings.GEQ_BAND4);
        assertEquals(-8, sent.get(SPEAKER)[band4]);
        assertEquals(8, sent.get(HEADPHONE)[band4]);
        int n = DolbyMobileSettings.GetNumSettingsPerDevice();
        assertEquals(n, engine(system, 0, 2 * (1 + n)).getShort());

        // Key 4 holds the last coefficient block sent: an int 1, the byte length, then the 44100
        // table. A 3-byte table, for example, makes an 11-byte read.
        byte[] coeffs = Configuration.GetSpeakerCoefficients44100();
        ByteBuffer last = engine(system, 4, 8 + coeffs.length);
        assertEquals(1, last.getInt());
        assertEquals(coeffs.length, last.getInt());
        assertArrayEquals(coeffs, Arrays.copyOfRange(last.array(), 8, last.capacity()));
    }

    @Test
    public void otherPresetAndEditedCustomPresetReachTheEngine() throws Exception {
        DolbyMobileSystem system = new DolbyMobileSystem(0);
        int slcLevel = DolbyMobileSettings.GetTdasSettingIndex(DolbyMobileSettings.TDAS_SLC, DolbyMobileSettings.SLC_LEVEL);
        // The second built-in preset sets SLC level to 1 on the speaker.
        DolbyMobilePreset news = system.getPresets()[1];
        system.applyPreset(news);
        assertSame(news, system.getCurrentPreset());
        assertEquals(1, allValues(system).get(SPEAKER)[slcLevel]);

        // A built-in preset ignores edits; a custom one takes them per endpoint.
        news.setGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 1, 40);
        assertEquals(0, news.getGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 1));
        // A fresh parse gives this test its own custom preset, so the edits below touch nothing
        // shared.
        DolbyMobilePreset mine = parse(CONFIG).getPresets().get(0);
        mine.setGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 2, 12);
        mine.setSoundLevelControllerLevel(DolbyMobileEndpoint.HEADPHONES, 6);
        // Applying the preset records it as the last GAME preset, the category from its qCategory,
        // and sends the edits: speaker band 2 goes from -8 to 12 and headphone SLC from 4 to 6.
        system.applyPreset(mine);
        assertSame(mine, system.getLastPreset(Category.GAME));
        Map<Integer, short[]> sent = allValues(system);
        int band2 = DolbyMobileSettings.GetTdasSettingIndex(DolbyMobileSettings.TDAS_GEQ, DolbyMobileSettings.GEQ_BAND2);
        assertEquals(12, sent.get(SPEAKER)[band2]);
        assertEquals(6, sent.get(HEADPHONE)[slcLevel]);

        // Bands run from 1 to the preset's band count (2 by default).
        assertThrows(IllegalArgumentException.class, () -> mine.setGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 3, 0));
        assertThrows(IllegalArgumentException.class, () -> mine.getGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 0));
        // Levels are range-checked as well: 49 is refused while 12 is taken.
        assertThrows(IllegalArgumentException.class, () -> mine.setGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 1, 49));

        // A single setting goes under key 2 as the device id int, the setting index short and the
        // value short. A return of 0 means it was accepted.
        assertEquals(0, system.setSingleSetting(DolbyMobileSettings.TDAS_HFE, DolbyMobileSettings.HFE_DEPTH, 3, AudioDevice.DEVICE_WIRED_HEADPHONE));
        ByteBuffer single = engine(system, 2, 8);
        assertEquals(HEADPHONE, single.getInt());
        assertEquals(DolbyMobileSettings.GetTdasSettingIndex(DolbyMobileSettings.TDAS_HFE, DolbyMobileSettings.HFE_DEPTH), single.getShort());
        assertEquals(3, single.getShort());
        // An unknown group, 99, returns status -5 instead of throwing.
        assertEquals(-5, system.setSingleSetting(99, 0, 1, AudioDevice.DEVICE_SPEAKER));
    }

    @Test
    public void bypassAndReadbacks() throws Exception {
        DolbyMobileSystem system = new DolbyMobileSystem(0);
        assertEquals(0, system.setEnabled(true));
        assertTrue(system.getEnabled());
        assertTrue(system.hasControl());

        // Bypass reads 0 before setBypass(true) and 1 after it. The TDAS input-channel, MSR
        // profile and MSR enable readbacks start at 0 or false.
        assertEquals(0, system.getBypass());
        assertEquals(0, system.setBypass(true));
        assertEquals(1, system.getBypass());
        assertEquals(0, system.getTdasInChans());
        assertEquals(0, system.getMsrMaxProfile());
        assertFalse(system.getMsrEnable());

        // The global effect refuses portable mode; a session's effect keeps it.
        assertEquals(-1, system.setDdpPortableMode(true));
        assertFalse(system.getDdpPortableMode());
        DolbyMobile session = new DolbyMobile(7);
        assertEquals(0, session.setDdpPortableMode(true));
        assertTrue(session.getDdpPortableMode());

        // Values out of their range read as -1.
        system.audioEffect.setParameter(8, 5);
        assertEquals(-1, system.getTdasInMatrix());
        system.audioEffect.setParameter(1, 3);
        assertEquals(-1, system.getBypass());
    }

    @Test
    public void parsesPresetsAndSpeakerCoefficientsFromXml() throws Exception {
        DolbyXMLParseContentHandler config = parse(CONFIG);

        // Each byte element is read as hex into a signed byte, so FF becomes -1. The absent 24000
        // block stays null rather than becoming an empty array.
        assertArrayEquals(new byte[] {3, -1}, config.getSpeakerCoefficients48000());
        assertArrayEquals(new byte[] {1}, config.getSpeakerCoefficients44100());
        assertNull(config.getSpeakerCoefficients24000());
        assertEquals(1, config.getPresets().size());
        DolbyMobilePreset mine = config.getPresets().get(0);
        assertEquals("Mine", mine.getDisplayName());
        assertEquals("my preset", mine.getDescription());
        assertTrue(mine.isCustom());
        // A qCategory of a.b.GAME maps to Category.GAME.
        assertEquals(Category.GAME, mine.getCategory());
        assertEquals(-8, mine.getGraphicEQBandNLevel(DolbyMobileEndpoint.SPEAKERS, 2));
        // HFE_ENABLE 1 reads as true on the speaker. The headphone endpoint has no HFE setting and
        // reads false.
        assertTrue(mine.getHighFrequencyEnhancerEnable(DolbyMobileEndpoint.SPEAKERS));
        assertFalse(mine.getHighFrequencyEnhancerEnable(DolbyMobileEndpoint.HEADPHONES));
        assertEquals(4, mine.getSoundLevelControllerLevel(DolbyMobileEndpoint.HEADPHONES));
    }
}
