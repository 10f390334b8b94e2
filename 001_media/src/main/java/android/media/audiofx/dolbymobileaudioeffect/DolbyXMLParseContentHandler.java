/*
 * Builds audio presets and per-sample-rate speaker coefficient tables from an XML document, as a
 * SAX content handler. startDocument creates the text buffer, characters appends element text to
 * it, and every endElement reads the buffer and then clears it, so text is only acted on when its
 * element closes. startElement sets up containers and remembers context: the current sample rate
 * sends each byte element to one of four lists, and the attributes of a preset element are held
 * until its closing tag builds the preset from the settings map. The getters are meant to be
 * called after parsing finishes.
 */
package android.media.audiofx.dolbymobileaudioeffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DolbyXMLParseContentHandler implements ContentHandler {
    /**
     * Created in startDocument, so that callback must come before any text or end tag arrives.
     */
    private StringBuffer                    buf;
    private List<Byte>                      speakerCoefficients24000_list;
    private List<Byte>                      speakerCoefficients32000_list;
    private List<Byte>                      speakerCoefficients44100_list;
    private List<Byte>                      speakerCoefficients48000_list;
    /**
     * Zero means no coefficient section is open, and a byte element read then is dropped.
     */
    private int                             sampleRate = 0;
    private Vector<DolbyMobilePreset>       presets;
    private DolbyMobilePreset               dolbyMobilePreset;
    private String                          displayName;
    private String                          description;
    private Map<DolbyMobileEndpoint,DolbyMobileSettings> allSettings;
    private DolbyMobileEndpoint             key;
    private boolean                         custom;
    private DolbyMobilePreset.Category      category;
    private List<List<Integer>>             intList1;
    private List<Integer>                   intList2;


    /**
     * Row count comes from the outer list and column count from its first row, so
     * [[1,2,3],[4,5,6]] gives int[2][3]. An empty outer list, or a null first row, returns null.
     */
    private int[][] listToArray (final List<List<Integer>> intList1) {
        int[][] v = null;
        if (intList1.size() > 0 && null != intList1.get(0)) {
            v = new int[intList1.size()][intList1.get(0).size()];

            for (int i = 0; i < intList1.size(); i++) {
                List<Integer> intList2 = intList1.get(i);

                for(int j = 0; j < intList2.size(); j++) {
                    v[i][j] = intList2.get(j);
                }
            }
        }

        return v;
    }


    @Override
    public void characters (char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so text is appended until
        // the closing tag.
        buf.append(ch, start, length);
    }


    @Override
    public void endDocument() throws SAXException {
    }


    @Override
    public void endElement (String uri, String localName, String qName) throws SAXException {

        // Closing any coefficient section resets the sample rate to zero, so later byte elements
        // are not filed under it.
        if ("SpeakerCoefficients24000".equalsIgnoreCase(qName)) {
            this.sampleRate = 0;
        } else if ("SpeakerCoefficients32000".equalsIgnoreCase(qName)) {
            this.sampleRate = 0;
        } else if ("SpeakerCoefficients44100".equalsIgnoreCase(qName)) {
            this.sampleRate = 0;
        } else if ("SpeakerCoefficients48000".equalsIgnoreCase(qName)) {
            this.sampleRate = 0;
        } else if ("byte".equalsIgnoreCase(qName)) {
            if(24000 == this.sampleRate) {
                // Text is parsed as hex and then narrowed to a byte, so "7f" gives 127 and "ff"
                // gives 255, stored as -1.
                this.speakerCoefficients24000_list.add((byte)Integer.parseInt(this.buf.toString().trim(), 16));
            } else if (32000 == this.sampleRate) {
                this.speakerCoefficients32000_list.add((byte)Integer.parseInt(this.buf.toString().trim(), 16));
            } else if (44100 == this.sampleRate) {
                this.speakerCoefficients44100_list.add((byte)Integer.parseInt(this.buf.toString().trim(), 16));
            } else if (48000 == this.sampleRate) {
                this.speakerCoefficients48000_list.add((byte)Integer.parseInt(this.buf.toString().trim(), 16));
            }
        } else if ("Presets".equalsIgnoreCase(qName)) {

        } else if ("DolbyMobilePreset".equalsIgnoreCase(qName)) {
            // The preset takes whatever name, description, flags and map the fields hold now, so a
            // preset with no allSettings element of its own reuses the map from the one before it.
            this.dolbyMobilePreset = new DolbyMobilePreset(displayName, description, allSettings, custom, category);
            this.presets.add(this.dolbyMobilePreset);
        } else if ("allSettings".equalsIgnoreCase(qName)) {

        } else if ("entrySet".equalsIgnoreCase(qName)) {
            // Turns the rows gathered since the value start tag into a matrix and stores it under
            // the key read earlier in the same entry.
            int[][] s = listToArray(intList1);
            this.allSettings.put(this.key, new DolbyMobileSettings(s));
        } else if ("key".equalsIgnoreCase(qName)) {
            // Keeps only the second dot-separated part of the text, so "A.B" looks up the constant
            // B. A name with no such constant makes valueOf throw.
            this.key = DolbyMobileEndpoint.valueOf(this.buf.toString().trim().split("\\.")[1]);
        } else if ("value".equalsIgnoreCase(qName)) {

        } else if ("DolbyMobileSettings".equalsIgnoreCase(qName)) {
            // Adds the element's own text after the two values resolved at its start, so each row
            // reads [s1, s2, text value].
            this.intList2.add(Integer.parseInt(this.buf.toString().trim()));
            this.intList1.add(this.intList2);
        } else {

        }
        // Cleared after every end tag, so whitespace and text from earlier elements do not reach
        // the next parse. The trim calls remove any whitespace that builds up between a parent's
        // start and its children.
        this.buf.setLength(0);
    }


    @Override
    public void endPrefixMapping (String prefix) {
    }


    public Vector<DolbyMobilePreset> getPresets () {
        return this.presets;
    }


    /**
     * Copies the list into a new array on each call. It returns null if no 24000 section was seen,
     * and an empty array if the section had no bytes.
     */
    public byte[] getSpeakerCoefficients24000() {
        byte [] bArray = null;
        if (null != this.speakerCoefficients24000_list) {
            bArray = new byte[this.speakerCoefficients24000_list.size()];
            for (int i = 0; i < this.speakerCoefficients24000_list.size(); i++) {
                bArray[i] = this.speakerCoefficients24000_list.get(i);
            }
        }
        return bArray;
    }


    /**
     * Same copy as the 24000 getter, using the 32000 list.
     */
    public byte[] getSpeakerCoefficients32000() {
        byte [] bArray = null;
        if (null != this.speakerCoefficients32000_list) {
            bArray = new byte[this.speakerCoefficients32000_list.size()];
            for (int i = 0; i < this.speakerCoefficients32000_list.size(); i++) {
                bArray[i] = this.speakerCoefficients32000_list.get(i);
            }
        }
        return bArray;
    }


    /**
     * Same copy as the 24000 getter, using the 44100 list.
     */
    public byte[] getSpeakerCoefficients44100() {
        byte [] bArray = null;
        if (null != this.speakerCoefficients44100_list) {
            bArray = new byte[this.speakerCoefficients44100_list.size()];
            for (int i = 0; i < this.speakerCoefficients44100_list.size(); i++) {
                bArray[i] = this.speakerCoefficients44100_list.get(i);
            }
        }
        return bArray;
    }


    /**
     * Same copy as the 24000 getter, using the 48000 list.
     */
    public byte[] getSpeakerCoefficients48000() {
        byte [] bArray = null;
        if (null != this.speakerCoefficients48000_list) {
            bArray = new byte[this.speakerCoefficients48000_list.size()];
            for (int i = 0; i < this.speakerCoefficients48000_list.size(); i++) {
                bArray[i] = this.speakerCoefficients48000_list.get(i);
            }
        }
        return bArray;
    }


    @Override
    public void ignorableWhitespace (char[] ch, int start, int length) throws SAXException {
    }


    @Override
    public void processingInstruction (String target, String data) throws SAXException {
    }


    @Override
    public void setDocumentLocator (Locator locator) {
    }


    @Override
    public void skippedEntity (String name) throws SAXException {
    }


    @Override
    public void startDocument() throws SAXException {
        this.buf = new StringBuffer();
    }


    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("SpeakerCoefficients24000".equalsIgnoreCase(qName)) {
            // A new list is made each time the section opens, so a repeated section replaces the
            // bytes read before.
            this.speakerCoefficients24000_list = new ArrayList<Byte>();
            this.sampleRate = 24000;
        } else if ("SpeakerCoefficients32000".equalsIgnoreCase(qName)) {
            this.speakerCoefficients32000_list = new ArrayList<Byte>();
            this.sampleRate = 32000;
        } else if ("SpeakerCoefficients44100".equalsIgnoreCase(qName)) {
            this.speakerCoefficients44100_list = new ArrayList<Byte>();
            this.sampleRate = 44100;
        } else if ("SpeakerCoefficients48000".equalsIgnoreCase(qName)) {
            this.speakerCoefficients48000_list = new ArrayList<Byte>();
            this.sampleRate = 48000;
        } else if ("byte".equalsIgnoreCase(qName)) {

        } else if ("Presets".equalsIgnoreCase(qName)) {
            // getPresets stays null when the document has no Presets element.
            this.presets = new Vector<DolbyMobilePreset>();
        } else if ("DolbyMobilePreset".equalsIgnoreCase(qName)) {
            // A missing attribute gives null here. Boolean.parseBoolean(null) gives false, but a
            // missing qCategory makes the split below throw.
            this.displayName    = attributes.getValue("qName");
            this.description    = attributes.getValue("qNum");
            this.custom         = Boolean.parseBoolean(attributes.getValue("qResult"));
            // Uses the third dot-separated part of the attribute, so "A.B.C" looks up the constant
            // C.
            this.category       = DolbyMobilePreset.Category.valueOf(attributes.getValue("qCategory").split("\\.")[2]);
        } else if ("allSettings".equalsIgnoreCase(qName)) {
            this.allSettings = new HashMap<DolbyMobileEndpoint,DolbyMobileSettings>();
        } else if ("entrySet".equalsIgnoreCase(qName)) {

        } else if ("key".equalsIgnoreCase(qName)) {

        } else if ("value".equalsIgnoreCase(qName)) {
            // Each value element starts a new list of rows, and each nested DolbyMobileSettings
            // element adds one row to it.
            this.intList1 = new ArrayList<List<Integer>>();
        } else if ("DolbyMobileSettings".equalsIgnoreCase(qName)) {
            this.intList2 = new ArrayList<Integer>();

            // The s1/s2 attributes name static constants of DolbyMobileSettings
            try {
                // getField finds a public field by its name, and get(null) reads it as a static;
                // the cast then unboxes it to int.
                int s1 = (Integer) DolbyMobileSettings.class.getField(attributes.getValue("s1")).get(null);
                int s2 = (Integer) DolbyMobileSettings.class.getField(attributes.getValue("s2")).get(null);
                this.intList2.add(s1);
                this.intList2.add(s2);
            } catch (Exception e) {
                // A failed lookup is printed and parsing goes on, and the row then holds only the
                // entries added before the failure.
                e.printStackTrace();
            }
        } else {

        }
    }


    @Override
    public void startPrefixMapping (String prefix, String uri) {
    }

}
