package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

class SettingsActionClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	SettingsActionClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.updateExternalStorageState();
		return true;
	}

}
