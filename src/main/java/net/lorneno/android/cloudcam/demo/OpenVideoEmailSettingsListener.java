package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the settings screen of mode 14 (email).
 */
class OpenVideoEmailSettingsListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	OpenVideoEmailSettingsListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Resources.getInstance().settingsScreenMode = 14;
		activity.startActivityForResult(new Intent(activity.activity, CloudCamPreferenceActivity.class), 0);
		return true;
	}
}
