package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Opens the preference screen for mode 1.
 */
class ModeOneSecondListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	ModeOneSecondListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		activity.openPreferences(1);
	}
}
