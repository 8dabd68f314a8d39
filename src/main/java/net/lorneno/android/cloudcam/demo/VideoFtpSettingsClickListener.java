package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class VideoFtpSettingsClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	VideoFtpSettingsClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Trigger startup of the activity
		Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_VIDEO_FTP;
		// The mode is stored first so it is in place when the new screen starts; the screen opened
		// is another instance of this preference activity.
		final Intent intent = new Intent(activity.activity, CloudCamPreferenceActivity.class);
		activity.startActivityForResult(intent, 0);

		return true;
	}

}
