/*
 * Background thread that waits one second, raises its own priority to maximum, then starts
 * CloudCamService with a nameId extra of 1 through the activity.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;

class StartServiceThread extends Thread {
	final CloudCamDemo activity;
	
	StartServiceThread(CloudCamDemo activity) {
		this.activity = activity;
	}
	
	public void run() {
		Resources.sleepMillis(1000L);
		// The pause runs at the initial priority; only the service start runs at maximum priority.
		Thread.currentThread().setPriority(MAX_PRIORITY);
		Intent intent = new Intent(activity.activity, CloudCamService.class);
		intent.putExtra("nameId", 1);
		activity.startService(intent);
	}
}
