package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the settings screen of MODE_EMAIL (video email).
 */
class OpenVideoEmailSettingsListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	OpenVideoEmailSettingsListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The mode is set before the launch so the new screen opens on it. Request code 0 as
		// elsewhere.
		Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_EMAIL;
		activity.startActivityForResult(new Intent(activity.activity, CloudCamPreferenceActivity.class), 0);
		return true;
	}
}
