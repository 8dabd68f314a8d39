package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Opens the preference screen for mode 1.
 */
class ModeOneThirdListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	ModeOneThirdListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		activity.openPreferences(1);
	}
}
