package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class ServerSettingsClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	ServerSettingsClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Trigger startup of the activity
		Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_CAMERA_BASIC;
		// The mode is set above, before this launch, because the new preference activity reads it
		// when it starts.
		final Intent intent = new Intent(activity.activity, CloudCamPreferenceActivity.class);
		activity.startActivityForResult(intent, 0);

		// Returning true marks the click as handled.
		return true;
	}

}
