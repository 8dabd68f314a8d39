package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Starts the capture thread on each click; repeated clicks call it again.
 */
class ApplyClickListener implements View.OnClickListener {

	final CloudCamDemo demo;
	
	ApplyClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Resources.getInstance().startAutoFocusThread();
	}
	
}
