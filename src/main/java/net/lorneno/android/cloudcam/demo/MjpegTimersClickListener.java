/*
 * Click listener that reopens CloudCamPreferenceActivity in MODE_MJPEG_TIMERS. It sets the shared
 * settingsScreenMode and then starts the activity for a result with request code 0.
 */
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
	public boolean onPreferenceClick(Preference preference) {
		// Set before launching so the new preference activity sees this mode.
		Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_MJPEG_TIMERS;
		Intent intent = new Intent(activity.activity,
				CloudCamPreferenceActivity.class);
		// Returning true marks the click as handled.
		activity.startActivityForResult(intent, 0);
		return true;
	}
}
