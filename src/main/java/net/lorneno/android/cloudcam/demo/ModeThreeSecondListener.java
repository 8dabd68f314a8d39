package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Opens the preference screen for mode 3.
 */
class ModeThreeSecondListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	ModeThreeSecondListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		activity.openPreferences(3);
	}
}
