package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class MjpegTimersClickListener implements
		Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	MjpegTimersClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference theArg0) {
		// Set before launching so the new preference activity sees index 17.
		Resources.getInstance().settingsScreenMode = 17;
		Intent intent = new Intent(activity.activity,
				CloudCamPreferenceActivity.class);
		activity.startActivityForResult(intent, 0);
		return true;
	}
}
