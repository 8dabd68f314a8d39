package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the settings screen of mode 15 (video timers).
 */
class OpenVideoTimersSettingsListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	OpenVideoTimersSettingsListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Resources.getInstance().settingsScreenMode = 15;
		activity.startActivityForResult(new Intent(activity.activity, CloudCamPreferenceActivity.class), 0);
		return true;
	}
}
