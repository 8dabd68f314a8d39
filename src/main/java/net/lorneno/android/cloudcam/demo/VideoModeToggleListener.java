package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * video_mode box: the legacy lists are usable only while it is unchecked.
 */
class VideoModeToggleListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	VideoModeToggleListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The box has already toggled when this listener runs, so isChecked gives the new state;
		// checked disables the legacy lists.
		activity.setVideoLegacyEnabled(!((CheckBoxPreference) preference).isChecked());
		return true;
	}
}
