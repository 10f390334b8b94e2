/*
 * Loads the configured presets and the initial custom presets once, at class load, into shared
 * static arrays grouped by category. Each effect instance then applies one preset at a time.
 * Applying a preset pushes its settings to the effect through setAllSettings, then records it as
 * current and as the last preset of its category. The constructor picks the first preset overall
 * and the first of each category, applies the current one, and then loads speaker coefficients for
 * the two sample rates.
 */
package android.media.audiofx.dolbymobileaudioeffect;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class DolbyMobileSystem extends DolbyMobile {        
    
    // Number of preset categories
    private static final int NUM_CATEGORIES = 4;
    private static DolbyMobilePreset[] _presets = null;
    private static DolbyMobilePreset[][] _categoryPresets = new DolbyMobilePreset[NUM_CATEGORIES][];
    private static DolbyMobilePreset[] _customPresets = null;    
    private DolbyMobilePreset _currentPreset = null;
    /**
     * Kept per instance and indexed by category toInt. An entry stays null when its category has
     * no presets.
     */
    private DolbyMobilePreset[] _lastCategoryPreset = new DolbyMobilePreset[NUM_CATEGORIES];    
    
    static {
        // Save presets in memory
        Vector<DolbyMobilePreset> presets = Configuration.GetPresets();
        // Custom presets are appended after the configured ones, so _presets and each category
        // array list configured presets first. Each preset's category toInt must be 0 to 3, or the
        // bucket lookup throws during class loading.
        Vector<DolbyMobilePreset> customs = Configuration.GetInitialCustomPresets();
        _customPresets = customs.toArray(new DolbyMobilePreset[customs.size()]);
        presets.addAll(customs);
        Vector<Vector<DolbyMobilePreset>> categoryPresets = new Vector<Vector<DolbyMobilePreset>>(NUM_CATEGORIES);                
        for (int categoryIdx = 0; categoryIdx < NUM_CATEGORIES; categoryIdx++) {
            categoryPresets.add(new Vector<DolbyMobilePreset>());                
        }
        for (DolbyMobilePreset preset : presets) {
            categoryPresets.get(preset.getCategory().toInt()).add(preset);            
        }
        for (int categoryIdx = 0; categoryIdx < NUM_CATEGORIES; categoryIdx++) {
            _categoryPresets[categoryIdx] = categoryPresets.get(categoryIdx).toArray(new DolbyMobilePreset[categoryPresets.get(categoryIdx).size()]);                     
        } 
        _presets = presets.toArray(new DolbyMobilePreset[presets.size()]);
        for(int i = 0; i < NUM_CATEGORIES; i++) {
            Log.i("DolbyMobileSystem", DolbyMobilePreset.Category.FromInt(i).toString() + " presets: " + categoryPresets.get(i));
        }
    }

    public DolbyMobileSystem(int priority) throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        
        super(priority);        
        Log.i("DolbyMobileSystem", "DolbyMobileSystem(" + priority + ")");

        if (_presets.length > 0)
            _currentPreset = _presets[0];
        
        // Use the first preset of each category as that category's last used
        // preset
        for (int i = 0; i < NUM_CATEGORIES; i++) {
            if (_categoryPresets[i].length > 0) {
                _lastCategoryPreset[i] = _categoryPresets[i][0]; 
            }
        }
        
        // Apply the current preset.
        if (_currentPreset != null) {
            // _presets[0] is also first in its own category bucket, because grouping keeps list
            // order, so applying it leaves that category's last preset as the loop set it.
            applyPreset(_currentPreset);
        }
        
        // Set the speaker coefficients for 48000 (0) and 44100 (1)
        setSpeakerCoeffs(0, Configuration.GetSpeakerCoefficients48000());
        setSpeakerCoeffs(1, Configuration.GetSpeakerCoefficients44100());
    }
            
    //
    // Preset methods    
    //
    
    public DolbyMobilePreset[] getCustomPresets() {
        // Clones only the array; the preset objects are still shared with the static state.
        return _customPresets.clone();
    }

    public DolbyMobilePreset[] getCustomPresets(DolbyMobilePreset.Category category) {
        // Returns a copy of the same category array as getPresets(category), which holds
        // configured and custom presets of that category alike.
        return _categoryPresets[category.toInt()].clone();
    }

    public DolbyMobilePreset[] getPresets() {
        return _presets.clone();
    }

    public DolbyMobilePreset[] getPresets(DolbyMobilePreset.Category category) {
        return _categoryPresets[category.toInt()].clone();
    }    
     
    public void applyPreset(DolbyMobilePreset preset) {
        // Settings are sent before the fields change, so if setAllSettings throws, the current and
        // last-category presets keep their old values. A null preset throws at the getDisplayName
        // call.
        Log.i("DolbyMobileSystem", "applyPreset: Applying preset \"" + preset.getDisplayName() + "\"");
        // Tell the effect class which preset to use 
        setAllSettings(preset.getAllSettings());                

        _currentPreset = preset;
        _lastCategoryPreset[preset.getCategory().toInt()] = preset;
    }
    
    public DolbyMobilePreset getCurrentPreset() {
        return _currentPreset;
    }
    
    public DolbyMobilePreset getLastPreset(DolbyMobilePreset.Category category) {        
        // Returns null for a category that had no presets and has never had one applied.
        return _lastCategoryPreset[category.toInt()];
    }

    // Does nothing; custom presets are not stored
    public void storeCustomPresets() {
    }  
    
}
