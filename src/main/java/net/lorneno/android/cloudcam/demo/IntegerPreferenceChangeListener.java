package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the video delay.
 */
class IntegerPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	IntegerPreferenceChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the changed key is saved, as text. For example, an Integer 5 is stored as "5".
		Map<String, String> values = new HashMap<String, String>();
		values.put(preference.getKey(), String.valueOf(newValue));
		Resources.getInstance().savePreferences(values);
		return true;
	}
}
