package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

class CodecChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	CodecChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object newVal) {
		// The preference delivers a String, which is parsed before it is stored via setFpsPosition.
		Resources.getInstance().setFpsPosition(Resources.parseIntPref((String) newVal));
		return true;
	}
}
