package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the settings screen of mode 15 (video timers).
 */
class OpenSettingsMode15Listener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	OpenSettingsMode15Listener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Resources.getInstance().settingsScreenMode = 15;
		activity.startActivityForResult(new Intent(activity.activity, CloudCamPreferenceActivity.class), 0);
		return true;
	}
}
