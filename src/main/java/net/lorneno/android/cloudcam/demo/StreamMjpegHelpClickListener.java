package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the help activity at the "streammjpeg" page; the key must match what the help activity
 * expects.
 */
class StreamMjpegHelpClickListener implements View.OnClickListener {

	
	final CloudCamDemo demo;
	
	StreamMjpegHelpClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Intent i = new Intent(demo.activity, CloudCamHelpActivity.class); // pop up help activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // start from app
		i.putExtra("href", "streammjpeg"); // show specific help page
		demo.startActivity(i);
	}
	
}
