package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class AudioTimersClickListener implements
		Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	AudioTimersClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The index is stored before the restart so the relaunched preference activity can pick it
		// up.
		Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_AUDIO_TIMERS;
		Intent intent = new Intent(activity.activity,
				CloudCamPreferenceActivity.class);
		activity.startActivityForResult(intent, 0);
		return true;
	}
}
