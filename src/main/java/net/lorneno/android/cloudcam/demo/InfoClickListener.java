package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.view.View;

/**
 * Info button: opens the list of recorded errors.
 */
class InfoClickListener implements View.OnClickListener {
	final CloudCamDemo demo;

	InfoClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		// DisplayError shows the recorded errors. The intent is built on demo.activity.
		demo.startActivity(new Intent(demo.activity, DisplayError.class));
	}
}
