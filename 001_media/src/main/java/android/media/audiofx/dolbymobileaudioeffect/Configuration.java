/*
 * Loads a list of audio-effect presets and four speaker coefficient byte arrays once, when the
 * class is initialized, and hands them out through static getters. The static initializer opens an
 * XML file and drives a SAX content handler over it, then copies the handler's results into the
 * static fields. If opening or reading the file raises an IOException, it fills the same fields
 * from the private default builders and GetDefaultPresets instead. The JVM runs that initializer
 * before the first static method call completes, so callers need no setup call. The preset and
 * coefficient getters return the stored objects themselves, shared by every caller.
 */
package android.media.audiofx.dolbymobileaudioeffect;

import android.media.audiofx.dolbymobileaudioeffect.DolbyMobilePreset.Category;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Package-private and holding only static state, so only code in this package can reach the
 * configuration, and everything it serves is settled once class initialization has finished.
 */
class Configuration {
    /**
     * Assigned inside the static block rather than at its declaration. That works only because the
     * assignment is the block's first statement, ahead of every Log call that uses it.
     */
    private static String TAG;
    /**
     * Filled either from the parsed XML or from GetDefaultPresets. It is a Vector, whose methods
     * synchronize on the vector itself. GetPresets returns this same instance to every caller, so
     * an add or remove by one caller is seen by all later ones.
     */
    private static Vector<DolbyMobilePreset> presets;
    /**
     * The four coefficient fields are assigned together: all from the handler after a complete
     * parse, or all from the default builders after an IOException. After a SAXException none is
     * assigned, so all four keep the static default of null.
     */
    private static byte[] speakerCoefficients24000;
    private static byte[] speakerCoefficients32000;
    private static byte[] speakerCoefficients44100;
    private static byte[] speakerCoefficients48000;

    static {
        // Must run before the Log.i call below. A static reference without an initializer is null
        // until assigned, so logging first would pass a null tag.
        TAG = "configuration";
        // Declared outside the try so that every catch branch can close it. It stays null when the
        // FileInputStream constructor throws, which is why each close below checks for null first.
        FileInputStream filein = null;
        try {
            Log.i(TAG, "init config xml");
            // The handler receives SAX events while Xml.parse runs and gathers the presets and
            // coefficient arrays. Its getters are read only after parse has returned normally, so
            // a partly parsed file never reaches the fields.
            DolbyXMLParseContentHandler xmlParser = new DolbyXMLParseContentHandler();
            // The two arguments are joined as a parent directory and a relative child path, so the
            // file is looked for in an xml subfolder of the first directory. Creating the File
            // opens nothing, so no error can come from this line.
            File file = new File("/data/cust/", "xml/dolby_config.xml");
            // If the file is absent or cannot be opened, this constructor throws
            // FileNotFoundException. That is a subclass of IOException, so control jumps straight
            // to the IOException branch below and skips the parse entirely.
            filein = new FileInputStream(file);
            // Reads the stream as UTF-8 and drives the handler to the end of the document.
            // Malformed XML raises SAXException and a read failure raises IOException. Either one
            // skips all the field assignments that follow, so the fields are never half filled
            // from the file.
            Xml.parse(filein, Xml.Encoding.UTF_8, xmlParser);
            Log.i(TAG, "config xmlparse over");
            // The five reads only copy results out of the handler into separate fields. Their
            // order among themselves has no effect, but all of them must come after parse has
            // returned.
            speakerCoefficients48000 = xmlParser.getSpeakerCoefficients48000();
            speakerCoefficients44100 = xmlParser.getSpeakerCoefficients44100();
            speakerCoefficients32000 = xmlParser.getSpeakerCoefficients32000();
            speakerCoefficients24000 = xmlParser.getSpeakerCoefficients24000();
            // In this branch the preset list comes only from the handler. The built-in list from
            // GetDefaultPresets is not merged in or consulted at all.
            presets = xmlParser.getPresets();
            // Closes the stream on the normal path. A failure while closing is swallowed because
            // parsing has already finished and the fields are already set.
            if (filein != null) {
                try {
                    filein.close();
                } catch (IOException e) {
                }
            }
        } catch (SAXException e2) {
            // On malformed XML only a stack trace is printed. Unlike the IOException branch,
            // nothing assigns defaults here, so GetPresets and the four coefficient getters return
            // null for the life of the class.
            e2.printStackTrace();
            // The stream was opened successfully before parsing failed, so it is still open and is
            // closed here; any error while closing is ignored.
            if (filein != null) {
                try {
                    filein.close();
                } catch (IOException e3) {
                }
            }
        } catch (IOException e4) {
            // Config file missing or unreadable: fall back to the built-in defaults
            Log.e(TAG, "IOException");
            // Each default builder allocates fresh objects on every call, so these fields receive
            // arrays and a preset list that no other code holds yet. The four arrays are assigned
            // in the same order as on the success path.
            speakerCoefficients48000 = GetDefaultSpeakerCoefficients48000();
            speakerCoefficients44100 = GetDefaultSpeakerCoefficients44100();
            speakerCoefficients32000 = GetDefaultSpeakerCoefficients32000();
            speakerCoefficients24000 = GetDefaultSpeakerCoefficients24000();
            // GetDefaultPresets builds 29 presets here: 11 in Category.MOVIE first, then 18 in
            // Category.MUSIC.
            presets = GetDefaultPresets();
            // The stack trace is printed only after the fields hold defaults. Initialization
            // therefore completes normally on this path, and the cause is still written out.
            e4.printStackTrace();
            if (filein != null) {
                try {
                    filein.close();
                } catch (IOException e5) {
                }
            }
        } catch (Throwable th) {
            // Reached only by unchecked exceptions and errors, because both checked exceptions the
            // try can raise are caught above. The stream is closed before the throwable leaves the
            // block.
            if (filein != null) {
                try {
                    filein.close();
                } catch (IOException e6) {
                }
            }
            // Rethrowing out of a static initializer fails class initialization. An unchecked
            // exception is wrapped in ExceptionInInitializerError, while an Error propagates as it
            // is. Later attempts to use the class then fail with NoClassDefFoundError, so none of
            // the getters can run after this path.
            throw th;
        }
    }

    /**
     * Instances carry nothing, because every field and every method with a body is static.
     * Constructing one does no loading of its own.
     */
    Configuration() {
    }

    /**
     * Builds the built-in preset list from literal tables and allocates new preset, map and
     * settings objects on every call. Each preset gets a map with exactly two keys, HEADPHONES and
     * SPEAKERS, and each key maps to a settings object built from an int[][] whose rows hold three
     * ints each. The rows are passed exactly as written. The fourth constructor argument is false
     * for every preset. The insertion order is fixed, so index 0 is the movie Default and index 28
     * is the music speaker on.
     */
    static Vector<DolbyMobilePreset> GetDefaultPresets() {
        Vector<DolbyMobilePreset> presets = new Vector();
        HashMap<DolbyMobileEndpoint, DolbyMobileSettings> Settings = new HashMap();
        // The headphone tables share neither one length nor one row order. This one has 24 rows
        // and places the rows starting 7, 2 and 7, 3 after 7, 10. The News table has 22 rows and
        // puts those two rows right after 7, 1. Nothing in this method depends on a fixed length
        // or order.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{9, 0, 1}, new int[]{9, 1, 1}, new int[]{0, 9, 0}, new int[]{9, 2, 2}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 4}, new int[]{7, 7, 8}, new int[]{7, 8, 0}, new int[]{7, 9, 8}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 1}}));
        // This 25-row speaker table also appears, as separate but equal literals, in the movie
        // speaker on and music Default presets. The music speaker on table differs from it only in
        // the row starting 6, 3, which ends in 0 instead of 1.
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 8}, new int[]{12, 2, 8}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, -8}, new int[]{7, 8, 4}, new int[]{7, 9, 12}, new int[]{7, 10, 8}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 15}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 1}}));
        // Preset names repeat across categories. Default and speaker on each occur once as MOVIE
        // and once as MUSIC, so within this list a name alone does not identify a preset; name
        // together with category does.
        presets.add(new DolbyMobilePreset("Default", "movie preset 0", Settings, false, Category.MOVIE));
        // A new map is created before each preset's puts. That way every preset is constructed
        // with a distinct map object rather than one already handed to an earlier preset.
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 0}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 0}, new int[]{9, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 12}, new int[]{7, 7, 20}, new int[]{7, 8, 16}, new int[]{7, 9, -4}, new int[]{7, 10, -4}, new int[]{4, 0, 0}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        // This second speaker table is repeated unchanged in every preset from News through
        // Variety Show and from Rock through Flat, which is 25 of the 29. Each occurrence is its
        // own literal, so changing the speaker values of one preset leaves the others as they are.
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("News", "A preset designed for a surround sound movie experience.", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        // The Sports headphone table matches the Musical one row for row, and both use the common
        // speaker table, so those two presets differ only in name and description. The Animated
        // table differs from them only in the row starting 7, 9, which ends in 2 instead of -4.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 4}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 2}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 0}, new int[]{7, 8, 4}, new int[]{7, 9, -4}, new int[]{7, 10, 8}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Sports", "Example movie preset 1", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 4}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 12}, new int[]{7, 7, 20}, new int[]{7, 8, 8}, new int[]{7, 9, -4}, new int[]{7, 10, 20}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Drama", "Example movie 2", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        // Music video and Movie have equal speaker tables. Their headphone tables differ only in
        // three rows: 0, 3 ends in 0 here and 4 in Movie, 9, 1 ends in 0 versus 2, and 9, 2 ends
        // in 2 versus 1.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 0}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 0}, new int[]{9, 2, 2}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 0}, new int[]{7, 7, -8}, new int[]{7, 8, -12}, new int[]{7, 9, -12}, new int[]{7, 10, 12}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Music video", "Example movie 3", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 4}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 2}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 0}, new int[]{7, 7, -8}, new int[]{7, 8, -12}, new int[]{7, 9, -12}, new int[]{7, 10, 12}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Movie", "Example movie preset 4", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 0}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 12}, new int[]{7, 7, 20}, new int[]{7, 8, 24}, new int[]{7, 9, 10}, new int[]{7, 10, 2}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Comedy", "Example movie preset 5", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 4}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 2}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 0}, new int[]{7, 8, 4}, new int[]{7, 9, -4}, new int[]{7, 10, 8}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Musical", "Example movie preset 7", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 4}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 2}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 0}, new int[]{7, 8, 4}, new int[]{7, 9, 2}, new int[]{7, 10, 8}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Animated", "Example movie preset 8", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        // This Variety Show headphone table repeats the News one except for three rows. The rows
        // starting 9, 1, 9, 2 and 4, 0 end in 1 here and in 0 in News.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{0, 3, 0}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 12}, new int[]{7, 7, 20}, new int[]{7, 8, 16}, new int[]{7, 9, -4}, new int[]{7, 10, -4}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Variety Show", "Example movie preset 9", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        // Matches the movie Default headphone table row for row and in the same order. The only
        // differences are 7, 4, which ends in 20 instead of 0, and 6, 3, which ends in 0 instead
        // of 1.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{9, 0, 1}, new int[]{9, 1, 1}, new int[]{0, 9, 0}, new int[]{9, 2, 2}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 20}, new int[]{7, 5, 0}, new int[]{7, 6, 4}, new int[]{7, 7, 8}, new int[]{7, 8, 0}, new int[]{7, 9, 8}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 8}, new int[]{12, 2, 8}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, -8}, new int[]{7, 8, 4}, new int[]{7, 9, 12}, new int[]{7, 10, 8}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 15}, new int[]{6, 2, 3}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 1}}));
        // The last MOVIE entry. The music Default that follows is the first MUSIC entry, so the
        // category changes between these two adds.
        presets.add(new DolbyMobilePreset("speaker on", "Example movie preset 10", Settings, false, Category.MOVIE));
        Settings = new HashMap();
        // This 21-row table is the movie speaker on headphone table with its three rows starting 4
        // removed. Every remaining row keeps the same value and position.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{9, 0, 1}, new int[]{9, 1, 1}, new int[]{0, 9, 0}, new int[]{9, 2, 2}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 20}, new int[]{7, 5, 0}, new int[]{7, 6, 4}, new int[]{7, 7, 8}, new int[]{7, 8, 0}, new int[]{7, 9, 8}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 8}, new int[]{12, 2, 8}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, -8}, new int[]{7, 8, 4}, new int[]{7, 9, 12}, new int[]{7, 10, 8}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 15}, new int[]{6, 2, 3}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Default", "Example music preset with NB disabled.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        // The headphone tables from Rock through Flat share one 21-row layout. The rows starting
        // 10 come first, then those starting 6, and the row 0, 9, 0 sits after 9, 0, 1. They
        // differ from one another mostly in the last values of the rows starting 9, 1 and 7, 6
        // through 7, 10.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 8}, new int[]{7, 7, 0}, new int[]{7, 8, 8}, new int[]{7, 9, -4}, new int[]{7, 10, 20}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Rock", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 8}, new int[]{7, 7, 0}, new int[]{7, 8, 0}, new int[]{7, 9, -8}, new int[]{7, 10, 4}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Jazz", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 0}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 12}, new int[]{7, 7, 20}, new int[]{7, 8, 16}, new int[]{7, 9, 4}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Pop", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        // Among the Rock-through-Flat headphone tables, only Classical carries the three rows
        // starting 4, all ending in 0. That makes it 24 rows long instead of 21.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 2}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 8}, new int[]{7, 7, 0}, new int[]{7, 8, 4}, new int[]{7, 9, -4}, new int[]{7, 10, 8}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{4, 0, 0}, new int[]{4, 1, 0}, new int[]{4, 2, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Classical", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 0}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 4}, new int[]{7, 8, 12}, new int[]{7, 9, 0}, new int[]{7, 10, 8}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("R&B", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 8}, new int[]{7, 7, 0}, new int[]{7, 8, 8}, new int[]{7, 9, -8}, new int[]{7, 10, 0}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Hip Hop", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 2}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 0}, new int[]{7, 8, 8}, new int[]{7, 9, 0}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Blues", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 0}, new int[]{7, 7, 4}, new int[]{7, 8, 0}, new int[]{7, 9, -8}, new int[]{7, 10, 4}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Electronic", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 4}, new int[]{7, 8, 0}, new int[]{7, 9, -8}, new int[]{7, 10, -4}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Country", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 4}, new int[]{7, 7, 0}, new int[]{7, 8, 8}, new int[]{7, 9, -8}, new int[]{7, 10, 0}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Urban Contemporary", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 0}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 0}, new int[]{7, 7, 4}, new int[]{7, 8, 8}, new int[]{7, 9, 4}, new int[]{7, 10, 4}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Podcast", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        // The only headphone table in this method whose row starting 10, 0 ends in 0. Every other
        // table that has that row ends it in 1.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 0}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, -16}, new int[]{7, 7, -20}, new int[]{7, 8, -8}, new int[]{7, 9, 12}, new int[]{7, 10, 20}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Dance", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, 0}, new int[]{7, 7, 0}, new int[]{7, 8, 0}, new int[]{7, 9, -8}, new int[]{7, 10, 4}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Latin American", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, -20}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 16}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Jungle", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 8}, new int[]{7, 5, 8}, new int[]{7, 6, -12}, new int[]{7, 7, 14}, new int[]{7, 8, 20}, new int[]{7, 9, 12}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Metal", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        // Flat sets the rows 7, 4 through 7, 10 all to 0. The music presets from Rock through
        // Metal use 8 for 7, 4 and 7, 5 and nonzero values elsewhere in that range.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 1}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 0}, new int[]{7, 8, 0}, new int[]{7, 9, 0}, new int[]{7, 10, 0}, new int[]{7, 2, 0}, new int[]{7, 3, 24}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 0}, new int[]{12, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, 6}, new int[]{7, 8, 6}, new int[]{7, 9, 8}, new int[]{7, 10, 13}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 18}, new int[]{6, 2, 2}, new int[]{6, 3, 1}, new int[]{4, 0, 1}, new int[]{4, 1, 1}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("Flat", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        Settings = new HashMap();
        // Holds the same rows and values as the music Default headphone table plus three rows
        // starting 4, all ending in 0. The row 0, 9, 0 is moved to sit right after 9, 0, 1.
        Settings.put(DolbyMobileEndpoint.HEADPHONES, new DolbyMobileSettings(new int[][]{new int[]{10, 0, 1}, new int[]{10, 1, 1}, new int[]{9, 0, 1}, new int[]{0, 9, 0}, new int[]{9, 1, 1}, new int[]{9, 2, 2}, new int[]{4, 0, 0}, new int[]{4, 1, 0}, new int[]{4, 2, 0}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 20}, new int[]{7, 5, 0}, new int[]{7, 6, 4}, new int[]{7, 7, 8}, new int[]{7, 8, 0}, new int[]{7, 9, 8}, new int[]{7, 10, 12}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 5}, new int[]{6, 2, 3}, new int[]{6, 3, 0}}));
        Settings.put(DolbyMobileEndpoint.SPEAKERS, new DolbyMobileSettings(new int[][]{new int[]{9, 0, 0}, new int[]{10, 0, 0}, new int[]{1, 0, 0}, new int[]{2, 0, 0}, new int[]{12, 0, 1}, new int[]{12, 1, 8}, new int[]{12, 2, 8}, new int[]{7, 0, 1}, new int[]{7, 1, 7}, new int[]{7, 4, 0}, new int[]{7, 5, 0}, new int[]{7, 6, 0}, new int[]{7, 7, -8}, new int[]{7, 8, 4}, new int[]{7, 9, 12}, new int[]{7, 10, 8}, new int[]{7, 2, 0}, new int[]{7, 3, 24}, new int[]{6, 0, 1}, new int[]{6, 1, 15}, new int[]{6, 2, 3}, new int[]{6, 3, 0}, new int[]{4, 0, 1}, new int[]{4, 1, 0}, new int[]{4, 2, 1}}));
        presets.add(new DolbyMobilePreset("speaker on", "A preset designed for an immersive music listening experience.", Settings, false, Category.MUSIC));
        // Returns a new vector on each call. Only the IOException branch of the static block calls
        // it here, and the one vector it returns there becomes the shared preset list.
        return presets;
    }

    /**
     * Allocates and returns a new 28-byte array on every call. A caller that writes into the
     * result therefore cannot change what the next call returns. Only the IOException branch of
     * the static block calls it.
     */
    private static byte[] GetDefaultSpeakerCoefficients24000() {
        return new byte[]{(byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 97, (byte) -62, (byte) -16, (byte) -2, (byte) -73, (byte) -4, (byte) -22, (byte) 116, (byte) -117, (byte) 30, (byte) 0, (byte) 0, (byte) 97, (byte) -62, (byte) -16, (byte) -2, (byte) -73, (byte) -4, (byte) -22, (byte) 116, (byte) -117, (byte) 30, (byte) 0, (byte) 0};
    }

    /**
     * Like the 24000 builder, it returns a fresh 28-byte array per call and is reached only from
     * the IOException branch.
     */
    private static byte[] GetDefaultSpeakerCoefficients32000() {
        return new byte[]{(byte) 1, (byte) 0, (byte) 32, (byte) 0, (byte) -111, (byte) -102, (byte) 86, (byte) -14, (byte) -84, (byte) -37, (byte) 59, (byte) -16, (byte) -54, (byte) 34, (byte) 0, (byte) 0, (byte) -111, (byte) -102, (byte) 86, (byte) -14, (byte) -84, (byte) -37, (byte) 59, (byte) -16, (byte) -54, (byte) 34, (byte) 0, (byte) 0};
    }

    /**
     * Returns a fresh 76-byte array per call, longer than the 24000 and 32000 tables. Nothing in
     * this method checks or depends on that length.
     */
    private static byte[] GetDefaultSpeakerCoefficients44100() {
        return new byte[]{(byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) -105, (byte) -57, (byte) -17, (byte) 4, (byte) -92, (byte) -11, (byte) -66, (byte) 45, (byte) -95, (byte) 80, (byte) 0, (byte) 0, (byte) 10, (byte) -63, (byte) -116, (byte) -1, (byte) -121, (byte) -2, (byte) 124, (byte) 118, (byte) -33, (byte) 22, (byte) 0, (byte) 0, (byte) 10, (byte) -61, (byte) -100, (byte) 0, (byte) -118, (byte) -5, (byte) 30, (byte) 81, (byte) -27, (byte) 66, (byte) 0, (byte) 0, (byte) -105, (byte) -57, (byte) -17, (byte) 4, (byte) -92, (byte) -11, (byte) -66, (byte) 45, (byte) -95, (byte) 80, (byte) 0, (byte) 0, (byte) 10, (byte) -63, (byte) -116, (byte) -1, (byte) -121, (byte) -2, (byte) 124, (byte) 118, (byte) -33, (byte) 22, (byte) 0, (byte) 0, (byte) 10, (byte) -61, (byte) -100, (byte) 0, (byte) -118, (byte) -5, (byte) 30, (byte) 81, (byte) -27, (byte) 66, (byte) 0, (byte) 0};
    }

    /**
     * Returns a fresh 76-byte array per call, the same length as the 44100 table. Each call's
     * array is independent of the stored field.
     */
    private static byte[] GetDefaultSpeakerCoefficients48000() {
        return new byte[]{(byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 75, (byte) -57, (byte) 27, (byte) 4, (byte) -60, (byte) -11, (byte) -55, (byte) 53, (byte) 124, (byte) 77, (byte) 0, (byte) 0, (byte) -90, (byte) -63, (byte) -96, (byte) -1, (byte) -95, (byte) -3, (byte) -96, (byte) 106, (byte) 29, (byte) 46, (byte) 0, (byte) 0, (byte) -57, (byte) -64, (byte) -105, (byte) -1, (byte) -14, (byte) -2, (byte) -94, (byte) 120, (byte) -72, (byte) 21, (byte) 0, (byte) 0, (byte) 75, (byte) -57, (byte) 27, (byte) 4, (byte) -60, (byte) -11, (byte) -55, (byte) 53, (byte) 124, (byte) 77, (byte) 0, (byte) 0, (byte) -90, (byte) -63, (byte) -96, (byte) -1, (byte) -95, (byte) -3, (byte) -96, (byte) 106, (byte) 29, (byte) 46, (byte) 0, (byte) 0, (byte) -57, (byte) -64, (byte) -105, (byte) -1, (byte) -14, (byte) -2, (byte) -94, (byte) 120, (byte) -72, (byte) 21, (byte) 0, (byte) 0};
    }

    /**
     * Returns a new empty vector each time, unconnected to any static field. Whatever a caller
     * adds to it changes no stored state and is absent from the next call's result.
     */
    static Vector<DolbyMobilePreset> GetInitialCustomPresets() {
        return new Vector();
    }

    /**
     * Returns the shared preset vector itself rather than a copy. It is null if initialization hit
     * a SAXException.
     */
    static Vector<DolbyMobilePreset> GetPresets() {
        return presets;
    }

    /**
     * Returns the stored array reference itself, so a write into it changes what every later
     * caller reads. It is null after a SAXException during initialization.
     */
    static byte[] GetSpeakerCoefficients24000() {
        return speakerCoefficients24000;
    }

    /**
     * Same contract as the 24000 getter: the shared array, or null after a SAXException.
     */
    static byte[] GetSpeakerCoefficients32000() {
        return speakerCoefficients32000;
    }

    /**
     * Same contract: it returns the shared array and never builds a default on demand.
     */
    static byte[] GetSpeakerCoefficients44100() {
        return speakerCoefficients44100;
    }

    /**
     * Same contract as the other coefficient getters.
     */
    static byte[] GetSpeakerCoefficients48000() {
        return speakerCoefficients48000;
    }

    /**
     * Has an empty body. Running the class as a program still triggers static initialization
     * first, so it loads the configuration and writes its log lines, then exits.
     */
    public static void main(String[] args) {
    }
}
