package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Forwards any setting change as a "key=value" string; for key "fps" and value 15 this gives
 * "fps=15".
 */
class CameraSettingChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;
	private final CameraSetting setting;
	CameraSettingChangeListener(CloudCamPreferenceActivity activity, CameraSetting setting) {
		this.activity = activity;
		this.setting = setting;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newVal) {
		String command = setting.getKey() + "=" + newVal;
		try {
			// Failures are only logged, and the change is still accepted by returning true.
			Resources.getInstance().processSettings(command, true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
