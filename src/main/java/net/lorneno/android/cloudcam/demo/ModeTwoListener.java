package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Opens the preference screen for mode 2.
 */
class ModeTwoListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	ModeTwoListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		activity.openPreferences(2);
	}
}
