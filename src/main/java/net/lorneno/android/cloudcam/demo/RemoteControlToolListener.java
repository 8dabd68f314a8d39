package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the remote control row: opens the preference screen for mode 2.
 */
class RemoteControlToolListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	RemoteControlToolListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	/**
	 * Passes MODE_RECEIVE_EMAIL, the same mode the preference screen's remote control link sets.
	 */
	public synchronized void onClick(View v) {
		activity.openPreferences(CloudCamPreferenceActivity.MODE_RECEIVE_EMAIL);
	}
}
