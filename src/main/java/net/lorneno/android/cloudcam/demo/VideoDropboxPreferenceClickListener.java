package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class VideoDropboxPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	VideoDropboxPreferenceClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Trigger startup of the activity
		Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_VIDEO_DROPBOX;
		// The mode is stored before the activity starts, so it is already set when the Dropbox
		// screen is created.
		final Intent dropbox = new Intent(activity.activity, DropboxPreferenceActivity.class);
		activity.startActivityForResult(dropbox, 0);

		// true marks the click as handled.
		return true;
	}

}
