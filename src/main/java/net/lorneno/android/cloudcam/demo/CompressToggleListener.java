package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

class CompressToggleListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	CompressToggleListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.updateCompressState();
		return true;
	}

}
