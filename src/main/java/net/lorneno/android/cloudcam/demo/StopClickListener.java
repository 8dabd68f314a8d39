package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler that stops the server only while the server is active and no progress dialog
 * is showing.
 */
class StopClickListener implements View.OnClickListener {

	final CloudCamDemo demo;
	
	StopClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		// While the server is inactive, a click does nothing.
		Resources res = Resources.getInstance();
		// A non-null progress dialog means work is in flight, so the click is ignored.
		if (res.isServerActive() && demo.progressDialog == null) {
			demo.stopServer();
		}
		
	}

}
