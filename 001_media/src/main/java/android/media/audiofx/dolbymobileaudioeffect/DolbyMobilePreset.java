/*
 * Holds one effect preset: a display name, description, category, custom flag and a map from audio
 * device to a settings object whose integer parameters are addressed by a (group, index) pair.
 * Each per-endpoint getter and setter converts the endpoint with toDevice, looks up that device's
 * settings and reads or writes one parameter. Every mutator, copySettingsFrom included, acts only
 * when the preset is custom and otherwise returns without change. Value setters check inclusive
 * bounds from static range arrays or fixed case lists and throw IllegalArgumentException outside
 * them; enable flags are stored as 1 or 0.
 */
package android.media.audiofx.dolbymobileaudioeffect;

import java.util.HashMap;
import java.util.Map;

public class DolbyMobilePreset
{
	/**
	 * Keyed by device, not endpoint; copySettingsFrom replaces the whole map rather than merging
	 * into it.
	 */
	private HashMap<AudioDevice, DolbyMobileSettings> _allSettings;
	private Category _category;
	/**
	 * Gates every setter and copySettingsFrom; it is fixed at construction and has no setter.
	 */
	private boolean _custom;
	private String _description;
	private String _displayName;

	public static enum Category
	{
		/**
		 * Each value equals the constant's position in CATEGORY and NAME, so FromInt(c.toInt())
		 * returns c and toString can index NAME by value.
		 */
		MUSIC(0), MOVIE(1), GAME(2), VOICE(3);

		private static final Category[] CATEGORY = { MUSIC, MOVIE, GAME, VOICE };
		public static final int COUNT = 4;
		private static final String[] NAME = { "Music", "Movie", "Game", "Voice" };

		public static Category FromInt(int i)
		{
			// FromInt(1) returns MOVIE; any value outside 0..3 throws
			// ArrayIndexOutOfBoundsException.
			return CATEGORY[i];
		}

		private int _value;

		Category(int value)
		{
			this._value = value;
		}

		public int toInt()
		{
			return _value;
		}

		@Override
		public String toString()
		{
			// GAME has value 2, so this returns NAME[2], "Game".
			return NAME[_value];
		}
	}

	/**
	 * Endpoint keys become device keys through toDevice; if two endpoints give the same device,
	 * the one iterated later wins. The settings objects are put into the map as given, not copied,
	 * so setters on this preset change the caller's objects.
	 */
	DolbyMobilePreset(String name, String description, Map<DolbyMobileEndpoint, DolbyMobileSettings> allSettings, boolean custom, Category category)
	{
		_displayName = name;
		_description = description;
		_custom = custom;
		_category = category;

		_allSettings = new HashMap<AudioDevice, DolbyMobileSettings>();

		for (DolbyMobileEndpoint ep : allSettings.keySet())
		{
			_allSettings.put(ep.toDevice(), allSettings.get(ep));
		}
	}

	/**
	 * The endpoint argument is not used, so every endpoint gets the same array; setters treat
	 * element 0 as the inclusive minimum and element 1 as the inclusive maximum.
	 */
	public static int[] getGraphicEQBandNLevelRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_GEQ_LEVEL_RANGE;
	}

	public static int[] getHighFrequencyEnhancerDepthRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_HFE_DEPTH_RANGE;
	}

	public static int[] getMobileSurroundBrightnessRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_MSR_BRIGHTNESS_RANGE;
	}

	public static int[] getMobileSurroundRoomSizeRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_MSR_ROOMSIZE_RANGE;
	}

	public static int[] getNaturalBassBoostRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_NB_BOOST_RANGE;
	}

	public static int[] getSoundLevelControllerDepthRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_SLC_DEPTH_RANGE;
	}

	public static int[] getSoundLevelControllerLevelRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_SLC_LEVEL_RANGE;
	}

	public static int[] getSoundSpaceEnhancerWidthRange(DolbyMobileEndpoint endpoint)
	{
		return DolbyMobileSettings.TDAS_SSE_WIDTH_RANGE;
	}

	/**
	 * Each entry is rebuilt with the DolbyMobileSettings copy constructor, so later edits to
	 * either preset do not reach the other. Devices missing from the source preset are dropped,
	 * because the map is replaced, not merged.
	 */
	public void copySettingsFrom(DolbyMobilePreset preset)
	{
		if (isCustom())
		{
			Map<AudioDevice, DolbyMobileSettings> allSettings = preset.getAllSettings();

			_allSettings = new HashMap<AudioDevice, DolbyMobileSettings>();

			for (AudioDevice device : allSettings.keySet())
			{
				_allSettings.put(device, new DolbyMobileSettings(allSettings.get(device)));
			}
		}
	}

	/**
	 * Returns the live map, so callers in the package can change this preset's settings through
	 * it.
	 */
	Map<AudioDevice, DolbyMobileSettings> getAllSettings()
	{
		return _allSettings;
	}

	public Category getCategory()
	{
		return _category;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public int getGraphicEQBandNLevel(DolbyMobileEndpoint endpoint, int band)
	{
		// A device with no map entry leaves settings null, and the next line then throws
		// NullPointerException.
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		// Parameter 1 holds the band count; band levels start at parameter 4
		if ((band <= settings.get(7, 1)) && (band > 0))
		{
			// Bands are numbered from 1: band n reads index 3 + n. If index 1 holds 5, bands 1 to
			// 5 are valid and band 5 reads index 8; band 0 or 6 throws.
			return settings.get(7, 4 - 1 + band);
		}
		else
		{
			throw new IllegalArgumentException("Invalid Band. Check TDAS_GEQ_NBANDS");
		}
	}

	public boolean getGraphicEQEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		// Only an exact 1 means enabled; 0 or any other stored value reads as false.
		if (settings.get(7, 0) == 1)
		{
			return true;
		}
		return false;
	}

	public int getHighFrequencyEnhancerDepth(DolbyMobileEndpoint endpoint)
	{
		return _allSettings.get(endpoint.toDevice()).get(10, 1);
	}

	public boolean getHighFrequencyEnhancerEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		if (settings.get(10, 0) == 1)
		{
			return true;
		}
		return false;
	}

	public int getMobileSurroundBrightness(DolbyMobileEndpoint endpoint)
	{
		// Group 9 holds surround: index 0 the enable flag, 1 room size, 2 brightness.
		return _allSettings.get(endpoint.toDevice()).get(9, 2);
	}

	public boolean getMobileSurroundEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		if (settings.get(9, 0) == 1)
		{
			return true;
		}
		return false;
	}

	public int getMobileSurroundRoomSize(DolbyMobileEndpoint endpoint)
	{
		// Same group as brightness, one index lower.
		return _allSettings.get(endpoint.toDevice()).get(9, 1);
	}

	public boolean getMono2StereoEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		if (settings.get(1, 0) == 1)
		{
			return true;
		}
		return false;
	}

	public int getNaturalBassBoost(DolbyMobileEndpoint endpoint)
	{
		// Group 6: index 0 the enable flag, index 2 the boost.
		return _allSettings.get(endpoint.toDevice()).get(6, 2);
	}

	public boolean getNaturalBassEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		if (settings.get(6, 0) == 1)
		{
			return true;
		}
		return false;
	}

	public int getSoundLevelControllerDepth(DolbyMobileEndpoint endpoint)
	{
		// Group 4: index 0 the enable flag, 1 the level, 2 the depth.
		return _allSettings.get(endpoint.toDevice()).get(4, 2);
	}

	public boolean getSoundLevelControllerEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		if (settings.get(4, 0) == 1)
		{
			return true;
		}
		return false;
	}

	public int getSoundLevelControllerLevel(DolbyMobileEndpoint endpoint)
	{
		return _allSettings.get(endpoint.toDevice()).get(4, 1);
	}

	public boolean getSoundSpaceEnhancerEnable(DolbyMobileEndpoint endpoint)
	{
		DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

		if (settings.get(2, 0) == 1)
		{
			return true;
		}

		return false;
	}

	public int getSoundSpaceEnhancerWidth(DolbyMobileEndpoint endpoint)
	{
		// Group 2: index 0 the enable flag, index 1 the width.
		return _allSettings.get(endpoint.toDevice()).get(2, 1);
	}

	public boolean isCustom()
	{
		return _custom;
	}

	public void setDescription(String description)
	{
		// On a non-custom preset the call is silently ignored, with no exception.
		if (isCustom())
		{
			_description = description;
		}
	}

	public void setDisplayName(String displayName)
	{
		if (isCustom())
		{
			_displayName = displayName;
		}
	}

	/*
	 * Individual Control methods
	 */

	public void setGraphicEQBandNLevel(DolbyMobileEndpoint endpoint, int band, int level)
	{
		if (isCustom())
		{
			// The level is checked before the band, so a call with a bad level and a bad band
			// throws the range message.
			if ((level >= DolbyMobileSettings.TDAS_GEQ_LEVEL_RANGE[0]) && (level <= DolbyMobileSettings.TDAS_GEQ_LEVEL_RANGE[1]))
			{
				DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

				if ((band <= settings.get(7, 1)) && (band > 0))
				{
					// Uses the same 3 + band indexing as getGraphicEQBandNLevel, so band 2 writes
					// index 5.
					settings.set(7, 4 - 1 + band, level);
				}
				else
				{
					throw new IllegalArgumentException("Invalid Band. Check TDAS_GEQ_BANDN");
				}
			}
			else
			{
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_GEQ_BAND");
			}
		}
	}

	public void setGraphicEQEnableEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			// Writes 1 or 0, matching the exact-1 test in getGraphicEQEnable.
			_allSettings.get(endpoint.toDevice()).set(7, 0, enable ? 1 : 0);
		}
	}

	public void setHighFrequencyEnhancerDepth(DolbyMobileEndpoint endpoint, int depth)
	{
		if (isCustom())
		{
			// Both bounds are inclusive, so values equal to either end are stored.
			if ((depth >= DolbyMobileSettings.TDAS_HFE_DEPTH_RANGE[0]) && (depth <= DolbyMobileSettings.TDAS_HFE_DEPTH_RANGE[1]))
			{
				_allSettings.get(endpoint.toDevice()).set(10, 1, depth);
			}
			else
			{
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_HFE_DEPTH_RANGE");
			}
		}
	}

	public void setHighFrequencyEnhancerEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			_allSettings.get(endpoint.toDevice()).set(10, 0, enable ? 1 : 0);
		}
	}

	public void setMobileSurroundBrightness(DolbyMobileEndpoint endpoint, int brightness)
	{
		if (isCustom())
		{
			DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

			// Accepts only 0, 1 or 2 from these case labels; TDAS_MSR_BRIGHTNESS_RANGE is not
			// consulted here.
			switch (brightness)
			{
			case 0:
			case 1:
			case 2:
				settings.set(9, 2, brightness);

				break;
			default:
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_MSR_BRIGHT");
			}
		}
	}

	public void setMobileSurroundEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			_allSettings.get(endpoint.toDevice()).set(9, 0, enable ? 1 : 0);
		}
	}

	public void setMobileSurroundRoomSize(DolbyMobileEndpoint endpoint, int roomSize)
	{
		if (isCustom())
		{
			DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

			// Like brightness, room size accepts only 0, 1 or 2, and writes index 1 of group 9.
			switch (roomSize)
			{
			case 0:
			case 1:
			case 2:
				settings.set(9, 1, roomSize);

				break;
			default:
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_MSR_ROOM");
			}
		}
	}

	public void setMono2StereoEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			_allSettings.get(endpoint.toDevice()).set(1, 0, enable ? 1 : 0);
		}
	}

	public void setNaturalBassBoost(DolbyMobileEndpoint endpoint, int boost)
	{
		if (isCustom())
		{
			// A boost equal to either bound is accepted; anything outside throws before the map
			// lookup runs.
			if ((boost >= DolbyMobileSettings.TDAS_NB_BOOST_RANGE[0]) && (boost <= DolbyMobileSettings.TDAS_NB_BOOST_RANGE[1]))
			{
				_allSettings.get(endpoint.toDevice()).set(6, 2, boost);
			}
			else
			{
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_NB_BOOST_RANGE");
			}
		}
	}

	public void setNaturalBassEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			_allSettings.get(endpoint.toDevice()).set(6, 0, enable ? 1 : 0);
		}
	}

	public void setSoundLevelControllerDepth(DolbyMobileEndpoint endpoint, int depth)
	{
		if (isCustom())
		{
			// The depth is checked before the map lookup, so an out-of-range depth throws even for
			// a device with no entry.
			if ((depth >= DolbyMobileSettings.TDAS_SLC_DEPTH_RANGE[0]) && (depth <= DolbyMobileSettings.TDAS_SLC_DEPTH_RANGE[1]))
			{
				_allSettings.get(endpoint.toDevice()).set(4, 2, depth);
			}
			else
			{
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_SLC_DEPTH_RANGE");
			}
		}
	}

	public void setSoundLevelControllerEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			_allSettings.get(endpoint.toDevice()).set(4, 0, enable ? 1 : 0);
		}
	}

	public void setSoundLevelControllerLevel(DolbyMobileEndpoint endpoint, int level)
	{
		if (isCustom())
		{
			if ((level >= DolbyMobileSettings.TDAS_SLC_LEVEL_RANGE[0]) && (level <= DolbyMobileSettings.TDAS_SLC_LEVEL_RANGE[1]))
			{
				// Level and depth share group 4 but sit at indexes 1 and 2, so neither setter
				// overwrites the other.
				_allSettings.get(endpoint.toDevice()).set(4, 1, level);
			}
			else
			{
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_SLC_LEVEL_RANGE");
			}
		}
	}

	public void setSoundSpaceEnhancerEnable(DolbyMobileEndpoint endpoint, boolean enable)
	{
		if (isCustom())
		{
			_allSettings.get(endpoint.toDevice()).set(2, 0, enable ? 1 : 0);
		}
	}

	public void setSoundSpaceEnhancerWidth(DolbyMobileEndpoint endpoint, int width)
	{
		if (isCustom())
		{
			DolbyMobileSettings settings = _allSettings.get(endpoint.toDevice());

			// Only 0 or 1 is stored; any other width throws before a write, and
			// TDAS_SSE_WIDTH_RANGE is not consulted here.
			switch (width)
			{
			case 0:
			case 1:
				settings.set(2, 1, width);
				break;
			default:
				throw new IllegalArgumentException("Parameter outside of range bounds. Check TDAS_SSE_WIDTH");
			}
		}
	}

	@Override
	public String toString()
	{
		// Returns the current display name, which setDisplayName can change only on custom
		// presets.
		return _displayName;
	}
}
