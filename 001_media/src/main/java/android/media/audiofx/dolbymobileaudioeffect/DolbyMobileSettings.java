/*
 * Holds one flat int array of effect setting values, addressed by (feature, parameter) pairs. A
 * static table, built once at class load, gives each known pair an array index in the order the
 * table lists it and records that pair's default. Every instance starts from a copy of those
 * defaults. get and set turn a pair into its index through GetTdasSettingIndex and throw for pairs
 * that are not in the table. The integer constants name feature ids, parameter ids within a
 * feature, and value ranges. Only pairs listed in the static table can be read or written here, so
 * volume, fade and MUP parameters are rejected.
 */
package android.media.audiofx.dolbymobileaudioeffect;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class DolbyMobileSettings {
    
    private static final String LOG_TAG = "DolbyMobileSettings";
    
    /**
     * Map key for one (feature, parameter) pair. Both ints are narrowed to byte, so ids outside
     * -128..127 wrap around: a feature of 263 becomes 7 and then matches TDAS_GEQ.
     */
    protected static class SettingDefn {
        
        public SettingDefn(int feature, int parameter) {
            this.feature = (byte)feature;
            this.parameter = (byte)parameter;
        }
        
        public byte feature;
        public byte parameter;
        
        /**
         * Equality needs both bytes to match. This is what lets the fresh key built in
         * GetTdasSettingIndex find the entry that the static table created.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof SettingDefn
                    && ((SettingDefn)obj).feature == feature
                    && ((SettingDefn)obj).parameter == parameter;
        }
        
        @Override
        public int hashCode() {
            // For (TDAS_GEQ, GEQ_BAND1) this gives 13*7+4 = 95. Different pairs can share a hash,
            // such as (0, 13) and (1, 0), and equals still tells them apart.
            return 13 * feature + parameter;
        }
    }
    
    /**
     * One row of the static table: a setting key plus its default value, which is 0 when the
     * two-argument constructor is used.
     */
    protected static class SettingDefnDefault {
        public SettingDefnDefault(int feature, int parameter) {
            this(feature, parameter, 0);
        }
        
        public SettingDefnDefault(int feature, int parameter, int def) {
            this.setting = new SettingDefn(feature, parameter);
            this.value = def;
        }
        
        public SettingDefn setting;
        public int value;
    }

    public static final int TDAS_VOL = 5;
    public static final int VOL_ENABLE = 0;
    public static final int VOL_GAIN_INTERNAL = 1;
    public static final int VOL_GAIN_EXTERNAL = 2;
    public static final int VOL_GAIN_TYPE = 3;
    public static final int VOL_BALANCE = 4;
    public static final int VOL_MUTE = 5;
    public static final int VOL_PARAMLIST_LEN = 6;

    public static final int TDAS_BUNDLE = 0;

    public static final int TDAS_M2S = 1;
    public static final int M2S_ENABLE = 0;
    public static final int M2S_DETECTOR = 1;
    public static final int M2S_PARAMLIST_LEN = 2;

    public static final int TDAS_SSE = 2;
    public static final int SSE_ENABLE = 0;
    public static final int SSE_WIDTH = 1; // 0~1
    public static final int SSE_SPK_MODE = 2; // 0 for normal, 1 for narrow, 2 for binaural.
    public static final int SSE_PARAMLIST_LEN = 3;
    public static final int TDAS_SSE_SPK_MODE_NORMAL = 0;
    public static final int TDAS_SSE_SPK_MODE_NARROW = 1;
    public static final int TDAS_SSE_SPK_MODE_BINAURAL = 2;
    public static final int TDAS_SSE_WIDTH_HALF = 0;
    public static final int TDAS_SSE_WIDTH_FULL = 1;

    public static final int TDAS_SSH = 3;
    public static final int SSH_ENABLE = 0;
    public static final int SSH_MODE = 1;
    public static final int SSH_PARAMLIST_LEN = 2;

    public static final int TDAS_SLC = 4;
    public static final int SLC_ENABLE = 0;
    public static final int SLC_LEVEL = 1;
    public static final int SLC_DEPTH = 2;
    public static final int SLC_PARAMLIST_LEN = 3;

    public static final int TDAS_GEQ = 7;
    public static final int GEQ_ENABLE = 0;
    public static final int GEQ_NBANDS = 1;
    public static final int GEQ_PREAMP = 2;
    public static final int GEQ_MAXBOOST = 3;
    public static final int GEQ_BAND1 = 4;
    public static final int GEQ_BAND2 = 5;
    public static final int GEQ_BAND3 = 6;
    public static final int GEQ_BAND4 = 7;
    public static final int GEQ_BAND5 = 8;
    public static final int GEQ_BAND6 = 9;
    public static final int GEQ_BAND7 = 10;
    public static final int GEQ_PARAMLIST_LEN = 11;

    public static final int TDAS_HFE = 10;
    public static final int HFE_ENABLE = 0;
    public static final int HFE_DEPTH = 1;
    public static final int HFE_PARAMLIST_LEN = 2;

    public static final int TDAS_NB = 6;
    public static final int NB_ENABLE = 0;
    public static final int NB_CUTOFF = 1;
    public static final int NB_BOOST = 2;
    public static final int NB_LEVEL = 3;
    public static final int NB_PARAMLIST_LEN = 4;

    public static final int TDAS_SEQ = 12;
    public static final int SPKEQ_ENABLE = 0;
    public static final int SPKEQ_CHGAIN_DB1 = 1;
    public static final int SPKEQ_CHGAIN_DB2 = 2;
    public static final int SPKEQ_PARAMLIST_LEN = 3;

    public static final int TDAS_FADE = 11;
    public static final int FADE_ENABLE = 0;
    public static final int FADE_TARGET = 1;
    public static final int FADE_TIME = 2;
    public static final int FADE_PARAMLIST_LEN = 3;

    public static final int TDAS_MSR = 9;
    public static final int MSR_ENABLE = 0;
    public static final int MSR_ROOM = 1;
    public static final int MSR_BRIGHT = 2;
    public static final int MSR_PARAMLIST_LEN = 3;
    public static final int TDAS_MSR_ROOM_SIZE_SMALL = 0;
    public static final int TDAS_MSR_ROOM_SIZE_MEDIUM = 1;
    public static final int TDAS_MSR_ROOM_SIZE_LARGE = 2;
    public static final int TDAS_MSR_BRIGHTNESS_WARM = 0;
    public static final int TDAS_MSR_BRIGHTNESS_NEUTRAL = 1;
    public static final int TDAS_MSR_BRIGHTNESS_BRIGHT = 2;
    public static final int TDAS_MSR_MAX_PROFILE_STEREO = 0;
    public static final int TDAS_MSR_MAX_PROFILE_FOUR = 1;
    public static final int TDAS_MSR_MAX_PROFILE_FIVE = 2;
    public static final int TDAS_MSR_MAX_PROFILE_SEVEN = 3;
    public static final int TDAS_MSR_N_MAX_PROFILES = 4;
    public static final int TDAS_MSR_DEF_MAX_PROFILE = 2;

    public static final int TDAS_MUP = 8;
    public static final int MUP_ENABLE = 0;
    public static final int MUP_PARAMLIST_LEN = 1;

    public static final int SAMPLERATE_48000 = 0;
    public static final int SAMPLERATE_44100 = 1;
    public static final int SAMPLERATE_32000 = 2;
    public static final int SAMPLERATE_24000 = 3;
    public static final int SAMPLERATE_22050 = 4;
    public static final int SAMPLERATE_16000 = 5;
    public static final int SAMPLERATE_12000 = 6;
    public static final int SAMPLERATE_11025 = 7;
    public static final int SAMPLERATE_8000 = 8;

    public static final int CHANS_C = 1;
    public static final int CHANS_L_R = 2;
    public static final int CHANS_L_C_R = 3;
    public static final int CHANS_L_R_S = 4;
    public static final int CHANS_L_C_R_S = 5;
    public static final int CHANS_L_R_Ls_Rs = 6;
    public static final int CHANS_L_C_R_Ls_Rs = 7;
    public static final int CHANS_L_R_Ls_Rs_Cs = 8;
    public static final int CHANS_L_R_Ls_Rs_Lb_Rb = 9;
    public static final int CHANS_L_C_R_Ls_Rs_Cs = 10;
    public static final int CHANS_L_R_Ls_Rs_Ts_Cs = 11;
    public static final int CHANS_L_C_R_Ls_Rs_Cvh_Cs = 12;
    public static final int CHANS_L_C_R_Ls_Rs_Ts_Cs = 13;
    public static final int CHANS_L_C_R_Ls_Rs_Lb_Rb = 14;
    public static final int CHANS_RESERVED_2 = 15;
    public static final int CHANS_C_LFE = 16;
    public static final int CHANS_L_R_LFE = 17;
    public static final int CHANS_L_C_R_LFE = 18;
    public static final int CHANS_L_R_S_LFE = 19;
    public static final int CHANS_L_C_R_S_LFE = 20;
    public static final int CHANS_L_R_Ls_Rs_LFE = 21;
    public static final int CHANS_L_C_R_Ls_Rs_LFE = 22;
    public static final int CHANS_L_R_Ls_Rs_Cs_LFE = 23;
    public static final int CHANS_L_R_Ls_Rs_Lb_Rb_LFE = 24;
    public static final int CHANS_L_C_R_Ls_Rs_Cs_LFE = 25;
    public static final int CHANS_L_R_Ls_Rs_Ts_Cs_LFE = 26;
    public static final int CHANS_L_C_R_Ls_Rs_Cvh_Cs_LFE = 27;
    public static final int CHANS_L_C_R_Ls_Rs_Ts_Cs_LFE = 28;
    public static final int CHANS_L_C_R_Ls_Rs_Lb_Rb_LFE = 29;
    public static final int CHANS_RESERVED = 0;
    /**
     * Used as the default for the bundle's TDAS_LFE_MIX_LEVEL setting in the static table.
     */
    public static final int DMX_LFE_MIX_DEFAULT = 10;

    // Parameter indices of the bundle (TDAS_BUNDLE) feature
    public static final int TDAS_VERSION = 0;
    public static final int TDAS_SAMPLERATE = 1;
    public static final int TDAS_IN_CHANS = 2;
    public static final int TDAS_OUT_CHANS = 17; // Output channels
    public static final int TDAS_RATE_MULTIPLIER = 5;
    public static final int TDAS_IN_MATRIX = 3;
    public static final int TDAS_IN_MATRIX_STEREO = 0;
    public static final int TDAS_IN_MATRIX_LEFT = 1;
    public static final int TDAS_IN_MATRIX_RIGHT = 2;
    public static final int TDAS_IN_MATRIX_DUALMONO = 3;
    public static final int TDAS_IN_MATRIX_PL2 = 4;
    public static final int TDAS_IN_MATRIX_DEFAULT = TDAS_IN_MATRIX_STEREO;
    public static final int[] TDAS_IN_MATRIX_RANGE = {TDAS_IN_MATRIX_STEREO, TDAS_IN_MATRIX_PL2};
    // Detected input channel configuration: left, right, center, Lsurr, Rsurr,
    // LFE, and various center surrounds
    public static final int TDAS_IN_CHAN_FORMAT = 6;
    /**
     * The CHANS_ values run from 0 to 29, which gives this count of 30.
     */
    public static final int TDAS_N_IN_CHANS = 30;
    public static final int TDAS_DOWNMIX_CONFIG = 7;
    public static final int TDAS_LFE_MIX_LEVEL = 8;
    public static final int TDAS_MSR_MAX_PROFILE = 9;
    public static final int TDAS_REVISION = 10;
    public static final int TDAS_PORTABLEMODE = 11;
    public static final int TDAS_PORTABLEMODE_GAIN = 12;
    public static final int TDAS_PORTABLEMODE_GAIN_DEF = 0;
    public static final int TDAS_PORTABLEMODE_GAIN_MAX = 160;
    public static final int TDAS_PORTABLEMODE_GAIN_MIN = -44;
    public static final int TDAS_PORTABLEMODE_GAIN_SCALE = 2;
    public static final int TDAS_PORTABLEMODE_ORL = 13;
    public static final int TDAS_PORTABLEMODE_ORL_8DB = 0;
    public static final int TDAS_PORTABLEMODE_ORL_11DB = 1;
    public static final int TDAS_PORTABLEMODE_ORL_14DB = 2;
    public static final int TDAS_PORTABLEMODE_ORL_DEF = 1;
    public static final int TDAS_PULSEDOWNMIX = 14;
    public static final int TDAS_PULSEDOWNMIX_ATTEN = 15;
    // Number of supported features, not number of features in set (since not
    // all are implemented)
    public static final int TDAS_N_FEATURES = TDAS_FADE + 2;
    /**
     * TDAS_N_FEATURES is TDAS_FADE + 2 = 13, so this is 5 + 13 = 18.
     */
    public static final int TDAS_PARAMLIST_LEN = TDAS_VOL + TDAS_N_FEATURES;
    public static final int TDAS_LIMITER_TESTMODE = 16;
    // Parameter index used for bypass.
    public static final int TDAS_BYPASS = 4;
    public static final int TDAS_BYPASS_DISABLED = 0;      
    public static final int TDAS_BYPASS_SOFT = 0x1;         
    public static final int TDAS_BYPASS_HARD = 0x2;
    
    /**
     * Counts the distinct keys in the static table, 38 as listed. This equals the length of every
     * values array only while no (feature, parameter) pair appears twice in the table, because a
     * repeated key would overwrite its earlier index in the map while the defaults array keeps
     * both rows.
     */
    public static int GetNumSettingsPerDevice() { 
        return _settingsDefinitions.size(); 
    }

    /**
     * Each range array holds a lower and an upper bound. set stores values without checking them
     * against these arrays.
     */
    public static final int[] TDAS_SLC_LEVEL_RANGE = {0, 6};
    public static final int[] TDAS_SLC_DEPTH_RANGE = {0, 2};
    public static final int[] TDAS_GEQ_LEVEL_RANGE = { -48, 48};
    public static final int[] TDAS_NB_BOOST_RANGE = {0, 6};
    public static final int[] TDAS_NB_CUTOFF_RANGE = {0, 23};
    public static final int[] TDAS_HFE_DEPTH_RANGE = {0, 6};
    public static final int[] TDAS_NB_LEVEL_RANGE = {0, 6};
    public static final int[] TDAS_MSR_ROOMSIZE_RANGE = {TDAS_MSR_ROOM_SIZE_SMALL, TDAS_MSR_ROOM_SIZE_LARGE};
    public static final int[] TDAS_MSR_BRIGHTNESS_RANGE = {TDAS_MSR_BRIGHTNESS_WARM, TDAS_MSR_BRIGHTNESS_BRIGHT};
    public static final int[] TDAS_MSR_MAXIMUM_PROFILE_RANGE = {TDAS_MSR_MAX_PROFILE_STEREO, TDAS_MSR_MAX_PROFILE_SEVEN};
    public static final int[] TDAS_SSE_SPK_MODE_RANGE = {TDAS_SSE_SPK_MODE_NORMAL, TDAS_SSE_SPK_MODE_BINAURAL};
    public static final int[] TDAS_SSE_WIDTH_RANGE = {TDAS_SSE_WIDTH_HALF, TDAS_SSE_WIDTH_FULL};
    public static final int[] TDAS_SEQ_LEFT_LEVEL_RANGE = {-24, 24};
    public static final int[] TDAS_SEQ_RIGHT_LEVEL_RANGE = {-24, 24};
    public static final int[] TDAS_GEQ_MAXBOOST_RANGE = {0, 6*8};
    public static final int[] TDAS_GEQ_PREAMP_RANGE = {-6*8, 0};
    public static final int[] TDAS_GEQ_NUMBEROFBANDS_RANGE = {2, 7};

    /**
     * Returns the upper bound minus the lower bound, e.g. 96 for TDAS_GEQ_LEVEL_RANGE {-48, 48}
     * and 5 for TDAS_GEQ_NUMBEROFBANDS_RANGE {2, 7}. An array of any other length is rejected
     * before it is indexed.
     */
    public static int getRange(int[] iv) {
        if (iv.length != 2) {
            throw new IllegalArgumentException("The number of elements in this"
                    + " array is not equal to 2. This is not allowed");
        }

        return iv[1] - iv[0];
    }

    /**
     * Maps each key to its index. LinkedHashMap keeps insertion order, so GetSettingsDefinitions
     * lists the keys in the same order as the indices they map to.
     */
    private static LinkedHashMap<SettingDefn, Integer> _settingsDefinitions;
    /**
     * Default value for each index, parallel to the indices in the map.
     */
    private static int[] _settingsDefaults;
    static {
        // The order of this table fixes each setting's index. The bundle input matrix is index 0,
        // GEQ_ENABLE is 19, the GEQ band count is 20 with default 2, and the last speaker EQ gain
        // is 37. Inserting, removing or reordering rows shifts the index of every later setting in
        // every values array.
        SettingDefnDefault defaults[] = {
            // TDAS bundle
            new SettingDefnDefault(TDAS_BUNDLE, TDAS_IN_MATRIX, TDAS_IN_MATRIX_DEFAULT),
            new SettingDefnDefault(TDAS_BUNDLE, TDAS_LFE_MIX_LEVEL, DMX_LFE_MIX_DEFAULT),
            new SettingDefnDefault(TDAS_BUNDLE, TDAS_MSR_MAX_PROFILE, TDAS_MSR_DEF_MAX_PROFILE),
            new SettingDefnDefault(TDAS_BUNDLE, TDAS_PORTABLEMODE),
            new SettingDefnDefault(TDAS_BUNDLE, TDAS_PORTABLEMODE_GAIN, TDAS_PORTABLEMODE_GAIN_DEF),
            new SettingDefnDefault(TDAS_BUNDLE, TDAS_PORTABLEMODE_ORL, TDAS_PORTABLEMODE_ORL_DEF),

            //TDAS M2S
            new SettingDefnDefault(TDAS_M2S, M2S_ENABLE),

            // TDAS SSE
            new SettingDefnDefault(TDAS_SSE, SSE_ENABLE), //ENABLE
            new SettingDefnDefault(TDAS_SSE, SSE_WIDTH),  //WIDTH
            new SettingDefnDefault(TDAS_SSE, SSE_SPK_MODE), //SPK_MODE
            
            // TDAS SSH
            new SettingDefnDefault(TDAS_SSH, SSH_ENABLE),
            new SettingDefnDefault(TDAS_SSH, SSH_MODE),

            // TDAS SLC
            new SettingDefnDefault(TDAS_SLC, SLC_ENABLE),
            new SettingDefnDefault(TDAS_SLC, SLC_LEVEL),
            new SettingDefnDefault(TDAS_SLC, SLC_DEPTH),

            // TDAS NB
            new SettingDefnDefault(TDAS_NB, NB_ENABLE),
            new SettingDefnDefault(TDAS_NB, NB_CUTOFF),
            new SettingDefnDefault(TDAS_NB, NB_BOOST),
            new SettingDefnDefault(TDAS_NB, NB_LEVEL),
         
            // TDAS GEQ
            new SettingDefnDefault(TDAS_GEQ, GEQ_ENABLE),
            new SettingDefnDefault(TDAS_GEQ, GEQ_NBANDS, 2),
            new SettingDefnDefault(TDAS_GEQ, GEQ_PREAMP),
            new SettingDefnDefault(TDAS_GEQ, GEQ_MAXBOOST),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND1),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND2),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND3),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND4),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND5),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND6),
            new SettingDefnDefault(TDAS_GEQ, GEQ_BAND7),

            // TDAS MSR
            new SettingDefnDefault(TDAS_MSR, MSR_ENABLE),
            new SettingDefnDefault(TDAS_MSR, MSR_ROOM),
            new SettingDefnDefault(TDAS_MSR, MSR_BRIGHT),

            // TDAS HFE
            new SettingDefnDefault(TDAS_HFE, HFE_ENABLE),
            new SettingDefnDefault(TDAS_HFE, HFE_DEPTH),

            // TDAS speaker EQ
            new SettingDefnDefault(TDAS_SEQ, SPKEQ_ENABLE),
            new SettingDefnDefault(TDAS_SEQ, SPKEQ_CHGAIN_DB1),
            new SettingDefnDefault(TDAS_SEQ, SPKEQ_CHGAIN_DB2)

        };

        // Row i sets both map index i and default i, which keeps the map and the defaults array
        // aligned.
        _settingsDefinitions = new LinkedHashMap<SettingDefn, Integer>();
        _settingsDefaults = new int[defaults.length];
        for (int i = 0; i < defaults.length; i++) {
            _settingsDefinitions.put(defaults[i].setting, i);
            _settingsDefaults[i] = defaults[i].value;
        }
    }
    
    /**
     * This instance's current values, one per table index, with the same length as
     * _settingsDefaults.
     */
    private int[] _values;   
    
    public DolbyMobileSettings() {
        // Takes a private copy, so later set calls never change the shared defaults.
        _values = Arrays.copyOf(_settingsDefaults, _settingsDefaults.length);
    }
    
    public DolbyMobileSettings(DolbyMobileSettings settings) {
        // Copies the other instance's live array, so the two can change independently afterwards.
        // A null argument throws NullPointerException.
        _values = Arrays.copyOf(settings.getValues(), settings.getValues().length);
    }
    
    public DolbyMobileSettings(int[][] settings) {
        // Starts from the defaults, then applies each {feature, parameter, value} row on top. An
        // invalid row makes the constructor throw.
        this();
        set(settings);
    }
    
    /**
     * Returns the keys in index order, so element i describes the value at index i of an
     * instance's array.
     */
    static Object[] GetSettingsDefinitions() {
        return _settingsDefinitions.keySet().toArray();
    }
    
    /**
     * Builds a throwaway key and looks it up. -1 marks a pair that is not in the table, and get
     * and set turn it into an exception. For example, (TDAS_SLC, SLC_LEVEL) returns 13, while
     * (TDAS_VOL, VOL_GAIN_INTERNAL) returns -1.
     */
    public static int GetTdasSettingIndex(int feature, int parameter) {
        Integer lookup = _settingsDefinitions.get(new SettingDefn(feature, parameter));
        return lookup == null ? -1 : lookup;
    }    
    
    /**
     * An unknown pair throws instead of returning a marker value, so a stored -1, which the
     * negative ranges allow, is never confused with a failed lookup.
     */
    public int get(int feature, int parameter) {
        int index = GetTdasSettingIndex(feature, parameter);
        if (index == -1) {
            throw new IllegalArgumentException("The feature and parameter combination is not allowed");
        }
        
        return _values[index];
    }
    
    /**
     * Exposes the live array rather than a copy: writes through it change this instance. The copy
     * constructor reads another instance's values through it.
     */
    int[] getValues() {
        return _values;
    }
    
    /**
     * Stores the value as given, without a range check. A failed lookup throws before the array is
     * touched.
     */
    public void set(int feature, int parameter, int value) throws IllegalArgumentException {
        int index = GetTdasSettingIndex(feature, parameter);
        if (index == -1) {
            throw new IllegalArgumentException("The feature and parameter combination is not allowed");
        }
        
        _values[index] = value;
    }
    
    /**
     * Applies rows in order, so a repeated pair ends with its last value. A bad row throws after
     * the earlier rows are already stored. An empty outer array changes nothing, and a null one
     * throws NullPointerException.
     */
    public void set(int[][] settings) throws IllegalArgumentException {
        for (int[] setting : settings) {
            if (setting.length != 3) {
                throw new IllegalArgumentException("Each setting must contain an array of 3 ints declared as int[3]");
            }
            
            set(setting[0], setting[1], setting[2]);
        }
    }
}
