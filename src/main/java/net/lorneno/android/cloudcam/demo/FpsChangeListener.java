package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Frame rate preference: stores the new position. Returning true also lets the preference save the
 * value itself.
 */
class FpsChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	FpsChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newVal) {
		// The preference delivers a String, which is parsed before it is stored via setFpsPosition.
		Resources.getInstance().setFpsPosition(Resources.parseIntPref((String) newVal));
		return true;
	}
}
