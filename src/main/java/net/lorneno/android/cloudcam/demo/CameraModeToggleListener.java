package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Basic/advanced camera mode box.
 */
class CameraModeToggleListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	CameraModeToggleListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The front camera is used only in advanced mode, as when the screen opens.
		CheckBoxPreference frontFacing = (CheckBoxPreference) activity.findPreference("frontfacing_camera_preference");
		activity.setCameraState(((CheckBoxPreference) preference).isChecked() && frontFacing.isChecked());
		return true;
	}
}
