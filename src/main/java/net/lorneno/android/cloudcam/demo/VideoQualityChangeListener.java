package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Stores the video quality.
 */
class VideoQualityChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	VideoQualityChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Resources.getInstance().setVolumeMessage((Integer) newValue);
		return true;
	}
}
