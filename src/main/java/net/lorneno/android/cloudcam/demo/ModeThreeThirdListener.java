package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Opens the preference screen for mode 3.
 */
class ModeThreeThirdListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	ModeThreeThirdListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		activity.openPreferences(3);
	}
}
