package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the snapshot motion detection box: opens the preference screen for mode 3.
 */
class SnapshotMotionToolListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	SnapshotMotionToolListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	/**
	 * Opens the same screen mode that SnapshotSettingsClickListener opens from the preference
	 * screen.
	 */
	public synchronized void onClick(View v) {
		activity.openPreferences(CloudCamPreferenceActivity.MODE_SNAPSHOT);
	}
}
