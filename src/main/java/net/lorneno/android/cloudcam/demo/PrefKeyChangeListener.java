package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Forwards any setting change as a "key=value" string; for key "fps" and value 15 this gives
 * "fps=15".
 */
class PrefKeyChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;
	private final CameraSetting key;
	PrefKeyChangeListener(CloudCamPreferenceActivity activity, CameraSetting key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object newVal) {
		String setting = key.getKey() + "=" + newVal;
		try {
			// Failures are only logged, and the change is still accepted by returning true.
			Resources.getInstance().processSettings(setting, true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
