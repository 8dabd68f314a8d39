package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Front facing camera box: applies the choice and reloads the camera lists.
 */
class FrontCameraToggleListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	FrontCameraToggleListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The checkbox has already toggled when this listener runs, so isChecked is the new
		// choice.
		activity.setCameraState(((CheckBoxPreference) preference).isChecked());
		return true;
	}
}
