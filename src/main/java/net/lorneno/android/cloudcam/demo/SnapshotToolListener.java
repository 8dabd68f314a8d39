package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the snapshot row: opens the preference screen for mode 3.
 */
class SnapshotToolListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	SnapshotToolListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	/**
	 * Synchronized on this listener, so a second click on the same button waits until the first
	 * call returns.
	 */
	public synchronized void onClick(View v) {
		activity.openPreferences(CloudCamPreferenceActivity.MODE_SNAPSHOT);
	}
}
