package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the snapshot picture motion detection box: opens the preference screen for mode 3.
 */
class SnapshotPictureMotionToolListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	SnapshotPictureMotionToolListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	/**
	 * Same target as SnapshotMotionToolListener, so both motion boxes open one settings screen.
	 */
	public synchronized void onClick(View v) {
		activity.openPreferences(CloudCamPreferenceActivity.MODE_SNAPSHOT);
	}
}
