package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Stores the snapshot quality.
 */
class SnapshotQualityChangeListener implements Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	SnapshotQualityChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Resources.getInstance().setVolumeMessage((Integer) newValue);
		return true;
	}
}
