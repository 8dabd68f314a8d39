package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the MJPEG picture motion detection box: opens the preference screen for mode 1.
 */
class MjpegPictureMotionToolListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	MjpegPictureMotionToolListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	/**
	 * Synchronized on this listener only. It opens the MODE_MJPEG screen.
	 */
	public synchronized void onClick(View v) {
		activity.openPreferences(CloudCamPreferenceActivity.MODE_MJPEG);
	}
}
