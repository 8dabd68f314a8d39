package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Chooses which dialog to show depending on whether the server is active.
 */
class InfoDialogClickListener implements View.OnClickListener {
	
	final CloudCamDemo demo;

	InfoDialogClickListener(final CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		Resources res = Resources.getInstance();
		
		// The server state is read at each click: a running server gets the resources dialog,
		// otherwise the welcome dialog.
		if(res.isServerActive()) {
			demo.showResourcesDialog();
		} else {
			demo.showWelcomeDialog();
		}
	}


	

}
