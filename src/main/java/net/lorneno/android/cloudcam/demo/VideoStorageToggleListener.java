package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

class VideoStorageToggleListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	VideoStorageToggleListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.updateVideoStorageState();
		// true marks the click as handled.
		return true;
	}

}
