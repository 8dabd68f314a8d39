package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Chooses which dialog to show depending on whether the sleep window is active.
 */
class ToggleClickListener2 implements View.OnClickListener {
	
	final CloudCamDemo demo;

	ToggleClickListener2(final CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Resources res = Resources.getInstance();
		
		if(res.isInSleepWindow()) {
			demo.showResourcesDialog();
		} else {
			demo.showWelcomeDialog();
		}
	}


	

}
