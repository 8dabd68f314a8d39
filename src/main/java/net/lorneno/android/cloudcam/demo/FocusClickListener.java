/*
 * Starts the autofocus thread held by the Resources singleton whenever the attached view is
 * clicked.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class FocusClickListener implements View.OnClickListener {

	final CloudCamDemo demo;
	
	FocusClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Resources.getInstance().startAutoFocusThread();
	}
	
}
