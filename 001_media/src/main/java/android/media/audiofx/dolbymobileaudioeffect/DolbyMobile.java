package android.media.audiofx.dolbymobileaudioeffect;

import android.media.audiofx.AudioEffect;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <p>A DolbyMobile class for use with the android.media.AudioEffect
 * class. DolbyMobile is the class for an audio effect plugin that on a framework side it controls
 * Dolby Sound postprocessing subsystem.
 *
 * <p>An application creates a DolbyMobile object to instantiate and control Dolby effect
 * engine in the audio framework.
 * To attach the Dolby effect to a particular AudioTrack or MediaPlayer, specify the audio session
 * ID of this AudioTrack or MediaPlayer when constructing the Dolby class.
 *
 * <p>Creating a DolbyMobile object registers its use with the
 * engine and allows communication between the application and Dolby effect engine.
 *
 * <p>A DolbyMobile object wraps an AudioEffect instance, which it creates and drives
 * through reflection; see android.media.audiofx.AudioEffect for more information about
 * that class.
 */

public class DolbyMobile {
	private static final String LOG_TAG = "DolbyMobile";

	/**
	 * TDAS effect type
	 */
	public final static UUID EFFECT_TDAS = UUID
			.fromString("7c0cb5a0-6705-11e0-ae3e-0002a5d5c51b");

	/**
	 * The null effect type when Dolby effect is not in use
	 */
	public final static UUID EFFECT_TYPE_NULL = UUID
			.fromString("ec7178ec-e5e1-4432-a3f4-4657e6795210");

	/**
	 * The TDAS effect type
	 */
	public final static UUID EFFECT_TYPE_TDAS = UUID
			.fromString("60d67640-6705-11e0-ae3e-0002a5d5c51b");

	UUID nxp_env_reverb_uuid = UUID
			.fromString("4a387fc0-8ab3-11df-8bad-0002a5d5c51b");

	protected Class classAudioEffect = null;
	protected AudioEffect audioEffect = null;
	/** Audio session the effect is attached to; 0 means global. */
	private int _audioSessionId;
	protected Method methodSetParameter = null;
	protected Method methodGetParameter = null;

	// Parameter ids for setParameter
	/** DEFINE_SETTINGS */
	protected final static int DM_PARAM_DEFINE_SETTINGS = 0;
	/** ALL_VALUES */
	protected final static int DM_PARAM_ALL_VALUES = 3;

	/** SINGLE_DEVICE_VALUE */
	protected final static int DM_PARAM_SINGLE_DEVICE_VALUE = 2;

	/** BYPASS */
	protected final static int DM_PARAM_BYPASS = 1;

	/** SPEAKER_COEFFS */
	protected final static int DM_PARAM_SPEAKER_COEFFS = 4;

	/** DDP_PORTABLE_MODE */
	protected final static int DM_PARAM_DDP_PORTABLE_MODE = 5;

	protected final static int DM_PARAM_MOBILE_SURROUND_ENABLE = 6;

	protected final static int DM_PARAM_MOBILE_SURROUND_MAX_PROFILE = 7;

	protected final static int DM_PARAM_TDAS_IN_MATRIX = 8;

	protected final static int DM_PARAM_IN_CHANS = 9;


	/**
	 * Class constructor.
	 *
	 * @param audioSessionId
	 *            system wide unique audio session identifier. The DolbyMobile
	 *            effect will be applied to the MediaPlayer or AudioTrack in the
	 *            same session.
	 *            <br>audio session identifier 0 means the effect is global.
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public DolbyMobile(int audioSessionId) throws ClassNotFoundException,
			NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {

		Constructor constructorAudioEffect = null;

		// Look up AudioEffect and its constructor by reflection

		try {
			classAudioEffect = Class.forName("android.media.audiofx.AudioEffect");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			throw e;
		}

		try {
			constructorAudioEffect = classAudioEffect.getConstructor(
					new Class[] { UUID.class, UUID.class, int.class, int.class });
			Log.i(LOG_TAG, "Found AudioEffect Constructor");
		} catch (SecurityException e) {
			Log.e(LOG_TAG, e.toString());
			throw e;
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, e.toString());
			throw e;
		}

		try {
			// The null type UUID together with the TDAS implementation UUID picks this one engine.
			// Priority 0 is used.
			audioEffect = (AudioEffect) constructorAudioEffect.newInstance(
			        EFFECT_TYPE_NULL, EFFECT_TDAS, 0, audioSessionId);

			Log.i(LOG_TAG, "Created DolbyMobile AudioEffect successfully");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			throw e;
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			throw e;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			throw e;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			throw e;
		}

		// get the effects descriptor from the audio engine.
	  AudioEffect.Descriptor dmDescriptor = audioEffect.getDescriptor();

		methodSetParameter = classAudioEffect.getMethod("setParameter", new Class[] {
				byte[].class, byte[].class });

		methodGetParameter = classAudioEffect.getMethod("getParameter", new Class[] {
				byte[].class, byte[].class });


		Log.d(LOG_TAG, "CREATED EFFECT " + "Implementor:\""
				+ dmDescriptor.implementor + "\"" + "\n" + " name:\""
                + dmDescriptor.name + "\"" + "\n" + " connectMode:\""
				+ dmDescriptor.connectMode + "\"" + "\n" + " type:\""
				+ dmDescriptor.type.toString() + "\"" + "\n" + " uuid:\""
				+ dmDescriptor.uuid.toString() + "\"");

        // This runs before any other setter, so the engine learns the order of the settings before
        // setAllSettings sends values in that order. _audioSessionId is assigned only afterwards.
        _setDefineSettings();
        _audioSessionId = audioSessionId;

	}

	/**
	 * Converts a 4 element little-endian byte array into a signed integer
	 *
	 * @param data
	 *            4 element byte array
	 * @return converted signed integer
	 */
	private static int ByteArrayToInt(byte[] data) {
	    // Reads bytes 0..3 as least significant first, so {0x01,0x02,0x00,0x00} gives 0x0201 =
	    // 513. Masking each byte with 0xFF stops sign extension; only the top byte carries the
	    // sign. Needs at least 4 elements.
	    return (0xFF & data[3]) << 24 | (0xFF & data[2]) << 16 | (0xFF & data[1]) << 8 | 0xFF & data[0];
	}

	/**
	 * Integer.toHexString sign-extends negative bytes, so 0x80 prints as ffffff80.
	 */
	private static String ByteArrayToString(byte[] data) {
		StringBuilder sb = new StringBuilder(3 + 6 * data.length);
		sb.append("HEX(");
		for (byte b : data) {
			// Each byte is followed by a space.
			sb.append(Integer.toHexString(b)).append(' ');
		}
		sb.append(')');
		return sb.toString();
	}


	/**
	 * Convert an array of ints to a byte array
	 *
	 * @param a
	 *            Array of ints to convert
	 * @return converted array
	 */
	private static byte[] IntArrayToByteArray(int[] a) {
		int as = a.length;
		// Four bytes per int, least significant first; {1} gives {1,0,0,0}.
		byte[] b = new byte[as << 2];
		for (int i = 0; i < as; i++) {
			int bi = i << 2;
			int v = a[i];
			b[bi++] = (byte) (0xFF & (v >>> 0));
			b[bi++] = (byte) (0xFF & (v >>> 8));
			b[bi++] = (byte) (0xFF & (v >>> 16));
			b[bi++] = (byte) (0xFF & (v >>> 24));
		}
		return b;
	}

	/**
	 * Writes the low 16 bits little-endian at offset and returns 2, the number of bytes written,
	 * so callers can advance the offset.
	 */
	private static int SetInt16InByteArray(int i, byte[] b, int offset) {
		int id = offset;
		b[id++] = (byte) (0xFF & (i >>> 0));
		b[id++] = (byte) (0xFF & (i >>> 8));
		return id - offset;
	}

	/**
	 * Writes all 32 bits little-endian at offset and returns 4.
	 */
	private static int SetInt32InByteArray(int i, byte[] b, int offset) {
		int id = offset;
		b[id++] = (byte) (0xFF & (i >>> 0));
		b[id++] = (byte) (0xFF & (i >>> 8));
		b[id++] = (byte) (0xFF & (i >>> 16));
		b[id++] = (byte) (0xFF & (i >>> 24));
		return id - offset;
	}


	/**
	 * Getter for an int parameter.
	 *
	 * @param key
	 *            the Parameter to query
	 * @param value
	 *            the initial content of the value buffer
	 * @return the parameter value, or the negative error code of getParameter
	 */
	private int _getIntParameter(int key, int value) {

		byte[] keyBuffer = intToByteArray(key);
		byte[] valueBuffer = intToByteArray(value);
		int iRet = _invokeGetParameter(keyBuffer, valueBuffer);
		// A failed call returns its negative error code, which the caller cannot tell apart from a
		// negative parameter value; the getters use range checks to catch it.
		if( iRet < 0 ) {
			return iRet;
		}
    // This decodes little-endian, while intToByteArray encodes in native order, so the two agree
    // only on a little-endian device.
    int value2 = ByteArrayToInt(valueBuffer);

    return value2;
	}

	/**
	 * Common code to getParameter
	 *
	 * @param keyBuffer
	 *            the key buffer
	 * @param valueBuffer
	 *            the value buffer
	 */
	private int _invokeGetParameter(byte[] keyBuffer, byte[] valueBuffer) {

		try {
			// Unboxing the result throws a NullPointerException if invoke returns null; that
			// exception is not caught here.
			int ret =  (Integer) methodGetParameter.invoke(audioEffect,
				keyBuffer, valueBuffer);
			return (int) ret;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			// Reflection failures are mapped onto AudioEffect error codes, so callers see one kind
			// of int result.
			return -4; // AudioEffect.ERROR_BAD_VALUE
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			return -5; // AudioEffect.ERROR_INVALID_OPERATION
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			return -5; // AudioEffect.ERROR_INVALID_OPERATION
		}
	}

	private int _invokeSetParameter(byte[] keyBuffer, byte[] valueBuffer) {
		try {
			return (Integer) methodSetParameter.invoke(audioEffect, keyBuffer,
					valueBuffer);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			return -4; // AudioEffect.ERROR_BAD_VALUE
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			return -5; // AudioEffect.ERROR_INVALID_OPERATION
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e.toString());
			return -5; // AudioEffect.ERROR_INVALID_OPERATION
		}
	}


	private void _setDefineSettings() {
		byte[] keyBuffer = intToByteArray(DM_PARAM_DEFINE_SETTINGS);

		int offset = 0;
		// Layout is one 16-bit count followed by one (feature, parameter) byte pair per setting.
		// With 10 settings per device that is 2 * (1 + 10) = 22 bytes. It only fits if
		// GetSettingsDefinitions returns exactly GetNumSettingsPerDevice entries; more entries
		// overflow the buffer.
		byte[] valueBuffer = new byte[2 * (1 + DolbyMobileSettings.GetNumSettingsPerDevice())];

		// num setting per device
		offset += SetInt16InByteArray(DolbyMobileSettings.GetNumSettingsPerDevice(),
				valueBuffer, offset);
		// Provide the interface with a list of the settings in it's masks
		// so it knows the order in which they are/should be returned to,
		// or look for in,
		// the interface
		Object[] settings = DolbyMobileSettings
				.GetSettingsDefinitions();
		for (int i = 0; i < settings.length; i++) {
			valueBuffer[offset++] = ((DolbyMobileSettings.SettingDefn) settings[i]).feature;
			valueBuffer[offset++] = ((DolbyMobileSettings.SettingDefn) settings[i]).parameter;
		}
			// The result is ignored, so a failure here does not stop construction.
			_invokeSetParameter(keyBuffer, valueBuffer);
	}


	/**
	 * Setter for an int parameter.
	 *
	 * @param key
	 *            the Parameter to set
	 * @param value
	 *            the value to set
	 */
	private int _setIntParameter(int key, int value) {

		byte[] keyBuffer = intToByteArray(key);
		byte[] valueBuffer = intToByteArray(value);

		int iRet = _invokeSetParameter(keyBuffer, valueBuffer);
		return iRet;
	}

	/**
	 * Convert an int value to a byte array in native byte order
	 *
	 * @param value
	 *            value to convert.
	 * @return byte array with converted value.
	 */
	private byte[] intToByteArray(int value) {

		// Allocate memory for 4 bytes (4*8 = 32 bit
		// integer) in native (device's) ByteOrder.
		ByteBuffer bb = ByteBuffer.allocate(4);
		// This is native order, unlike the fixed little-endian helpers used for the value
		// payloads.
		bb.order(ByteOrder.nativeOrder());
		// Insert four bytes into the buffer.
		bb.putInt(value);
		// Get the byte array.
		return bb.array();
	}



	/**
	 * Gets current level of engine bypass.
	 *
	 * @return the current value of the Dolby bypass setting, or -1 on error.
	 *
	 */
	public int getBypass() {
		int value = _getIntParameter(DM_PARAM_BYPASS, 0);

		// Valid bypass values are 0..2. Anything outside that range, including an error code, is
		// reported as -1.
		if (value < 0 || value > 2) {
			Log.e(LOG_TAG,
					"getBypass(): Error in getting the dolby mobile bypass value, iRet = "
							+ value);
			value = -1;
		}
		return value;
	}

	/**
	 * Gets current level of the portable mode
	 *
	 * @return the current value of the TDAS portable mode setting
	 *
	 */
	public boolean getDdpPortableMode() {
		int value = _getIntParameter(DM_PARAM_DDP_PORTABLE_MODE, 0);
		if (value < 0) {
			Log.e(LOG_TAG,
					"getDdpPortableMode(): Error in getting the ddp portable mode");
		}
		// An error code is negative, so a failed read gives false.
		if( value > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * Getter for enabled.
	 *
	 * @return true if the effect is currently enabled, false otherwise.
	 *
	 * @throws IllegalStateException
	 */
  public boolean getEnabled() throws IllegalStateException {
		return audioEffect.getEnabled();
	}


	/**
	 * Gets current state of a mobile surround processor
	 *
	 * @return the current value of the TDAS mobile surround processor.
	 *
	 */
	public boolean getMsrEnable() {

		int value = _getIntParameter(DM_PARAM_MOBILE_SURROUND_ENABLE, 0);

		if (value < 0) {
			Log.e(LOG_TAG,
					"getMsrEnable(): Error in getting the mobile surround enable state");
		}
		if( value > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * Gets current level of a mobile surround processor
	 *
	 * @return the current value of the TDAS mobile surround processor, or -1 on error.
	 *
	 */
	public int getMsrMaxProfile() {
		int value = _getIntParameter(DM_PARAM_MOBILE_SURROUND_MAX_PROFILE, 0);

		// Valid profiles are 0..3.
		if (value < 0 || value > 3) {
			Log.e(LOG_TAG,
					"getMsrMaxProfile(): Error in getting the tdas_msr_max_profile value, iRet = "
							+ value);
			value = -1;
		}
		return value;
	}

	/**
	 * Gets current index of input channel configuration
	 *
	 * @return the current value of the TDAS input channel configuration, or -1 on error.
	 *
	 */
	public int getTdasInChans() {

		int value = _getIntParameter(DM_PARAM_IN_CHANS, 0);

		// Valid input channel indexes are 0..29.
		if (value < 0 || value > 29) {
			Log.e(LOG_TAG,
					"getTdasInChans(): Error in getting the tdas_in_chans value, iRet = "
							+ value);
			value = -1;
		}
		return value;
	}


	/**
	 * Gets current level of tdas input matrix setting.
	 *
	 * @return the current value of the TDAS input matrix setting, or -1 on error.
	 *
	 */
	public int getTdasInMatrix() {

		int value = _getIntParameter(DM_PARAM_TDAS_IN_MATRIX, 0);

		// Valid matrix settings are 0..4.
		if (value < 0 || value > 4) {
			Log.e(LOG_TAG,
					"getTdasInMatrix(): Error in getting the tdas_in_matrix value, iRet = "
							+ value);
			value = -1;
		}
		return value;
	}


	/**
	 * Indicates whether the effect has control of the audio engine.
	 *
	 * @return true if the effect has the control of the engine, false otherwise.
	 *
	 * @throws IllegalStateException
	 */
	public boolean hasControl() throws IllegalStateException {
		return audioEffect.hasControl();
	}


	/**
	 * Releases DolbyMobile engine from the effect framework
	 *
	 */
	public void release() {
		audioEffect.release();
	}


	/**
	 * Sets all Dolby settings at once, for a single device
	 *
	 * @param newSettings
	 *            The settings to set
	 */
	public int setAllSettings(DolbyMobileSettings newSettings) {
		Map<AudioDevice, DolbyMobileSettings> map = new HashMap<AudioDevice, DolbyMobileSettings>();
		// The single-settings overload always targets wired headphones.
		map.put(AudioDevice.DEVICE_WIRED_HEADPHONE, newSettings);

		return setAllSettings(map);
	}

	/**
	 * Sets all Dolby settings at once, for multiple devices
	 *
	 * @param newSettings
	 *            The per-device settings to set
	 */
	public int setAllSettings(Map<AudioDevice, DolbyMobileSettings> newSettings) {
		byte[] keyBuffer = intToByteArray(DM_PARAM_ALL_VALUES);

		int offset = 0;
		int numSettings = newSettings.size();
		// Each device takes a 4-byte device id and then 2 bytes per setting, which is 2 * (2 + n)
		// bytes. With 2 devices and n = 10 the total is 2 + 2 * 24 = 50 bytes, the 2 being the
		// 16-bit device count. getValues must return exactly n values, or the writes run past or
		// short of the buffer.
		byte[] valueBuffer = new byte[2 + (numSettings * (2 * (2 + DolbyMobileSettings
				.GetNumSettingsPerDevice())))];

		// num devices
		offset += SetInt16InByteArray(numSettings, valueBuffer, offset);

		// HashMap iteration order is unspecified, so the device blocks may come in any order. Each
		// block carries its own device id, so order does not matter.
		for (AudioDevice device : newSettings.keySet()) {
			DolbyMobileSettings deviceSettings = newSettings.get(device);
			offset += SetInt32InByteArray(device.toInt(), valueBuffer, offset);
			// GetValues returns the settings in the Order, as
			// defined in GetSettingsDefinitions
			int[] settings = deviceSettings.getValues();
			for (int i = 0; i < settings.length; i++) {
				// Only the low 16 bits of each value are written; larger values are truncated.
				offset += SetInt16InByteArray(settings[i], valueBuffer, offset);
			}
		}

			int iRet = _invokeSetParameter(keyBuffer, valueBuffer);

		return iRet;
	}


	 /**
	 * Sets the bypass setting
	 *
	 * @param bypass
	 *            The bypass state
	 */
	public int setBypass(boolean bypass) {
		Log.i(LOG_TAG, "setBypass(boolean bypass = " + bypass + " )");
		return _setIntParameter(DM_PARAM_BYPASS, (bypass ? 1 : 0));
	}



	/**
	 * Sets DDP portable mode; not permitted for the global session
	 *
	 * @param portable
	 *            The portable mode status
	 */
	public int setDdpPortableMode(boolean portable) {
			// Session 0 is the global effect, and portable mode is refused for it without calling
			// the engine.
			if (this._audioSessionId != 0) {
			return _setIntParameter(DM_PARAM_DDP_PORTABLE_MODE,
					(portable ? 1 : 0));
		}
		else {
			Log.e(LOG_TAG, "Global portable mode is not permitted!");
			return -1;
		}
	}


  	/**
	 * Enable or disable control to the effect engine
	 *
	 * @param enabled
	 *            the requested enable state
	 *
	 * @return the result of {@link AudioEffect#setEnabled(boolean)}.
	 *
	 * @throws IllegalStateException
     */
	public int setEnabled(boolean enabled) throws IllegalStateException {
        return audioEffect.setEnabled(enabled);
    	}

	/**
	 * Sets one Dolby setting at a time
	 *
	 * @param feature
	 *            The feature being changed
	 * @param parameter
	 *            The parameter being changed
	 * @param value
	 *            The value being allocated to the setting
	 * @param device
	 *            The device the setting is being requested for
	 */
	public int setSingleSetting(int feature, int parameter, int value,
			AudioDevice device) {
		int tdasIndex = DolbyMobileSettings
				.GetTdasSettingIndex(feature, parameter);
		// -1 marks a feature and parameter pair that has no entry in the settings table.
		if (tdasIndex == -1) {
            Log.e(LOG_TAG,
					"Attempt to set disallowed feature and parameter combination "
							+ feature + " parameter " + parameter);
			return -5; // AudioEffect.ERROR_INVALID_OPERATION
		}

		byte[] keyBuffer = intToByteArray(DM_PARAM_SINGLE_DEVICE_VALUE);
		int offset = 0;
		// Layout is a 4-byte device id, then a 16-bit setting index, then a 16-bit value, making 8
		// bytes in all.
		byte[] valueBuffer = new byte[2 * 4];
		// Add device mask
		offset += SetInt32InByteArray(device.toInt(), valueBuffer, offset);
		offset += SetInt16InByteArray(tdasIndex, valueBuffer, offset);

		offset += SetInt16InByteArray(value, valueBuffer, offset);

			int iRet = _invokeSetParameter(keyBuffer, valueBuffer);
		return iRet;
	}


	/**
	 * Sets Speaker Coefficients
	 *
	 * @param iProfile
	 *            The profile to be selected
	 * @param inputCoeff
	 *            Speaker coefficient data
	 */
	public int setSpeakerCoeffs(int iProfile, byte[] inputCoeff) {
		int iSize = inputCoeff.length;
		byte[] keyBuffer = intToByteArray(DM_PARAM_SPEAKER_COEFFS);

		int offset = 0;
		// Layout is a 4-byte profile, then the 4-byte coefficient length, then the raw coefficient
		// bytes. For 100 coefficient bytes the buffer is 108 bytes.
		byte[] valueBuffer = new byte[2 * 4 + iSize];
		// Add profile
		offset += SetInt32InByteArray(iProfile, valueBuffer, offset);
		// Add iSize
		offset += SetInt32InByteArray(iSize, valueBuffer, offset);
		// Add Coeff data
		System.arraycopy(inputCoeff, 0, valueBuffer, offset, iSize);
		offset += iSize;

			int iRet = _invokeSetParameter(keyBuffer, valueBuffer);
		return iRet;
	}

}
