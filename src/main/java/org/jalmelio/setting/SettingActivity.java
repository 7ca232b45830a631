/*
 * A settings screen inflated from livepaper_settings that registers itself as the change listener
 * for the quick_settings, fps and step preferences and accepts every change.
 */
package org.jalmelio.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jalmelio.wallpaper.R;

@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private static final String LIVEPAPER_PREFERENCES = "cai.preferences.livepaper";
	
	private final static String hue = "hue";
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.livepaper_settings);
		final SeekBarPreference seekBarPreference = (SeekBarPreference) findPreference(hue);
		final Preference prefQS = findPreference("quick_settings");
		// findPreference returns null for a key absent from the XML, so each of these keys must
		// exist there.
		prefQS.setOnPreferenceChangeListener(this);
		final Preference prefFps = findPreference("fps");
		prefFps.setOnPreferenceChangeListener(this);
		final Preference prefStep = findPreference("step");
		prefStep.setOnPreferenceChangeListener(this);
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals("quick_settings")) {
			newValue.toString().equals("true");
		}
				
		// Returning true lets the framework store each new value, whatever the key.
		return true;
	}

}
