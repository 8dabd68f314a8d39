package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Opens the preference screen for mode 1.
 */
class ModeOneListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	ModeOneListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		activity.openPreferences(1);
	}
}
