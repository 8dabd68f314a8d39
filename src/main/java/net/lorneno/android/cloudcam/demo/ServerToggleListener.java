package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler for the server check box, which keeps the camera focusing; the focus button is
 * disabled while it is ticked, and only usable while the server runs.
 */
class ServerToggleListener implements View.OnClickListener {
	final CloudCamDemo activity;

	ServerToggleListener(CloudCamDemo activity) {
		this.activity = activity;
	}

	public synchronized void onClick(View v) {
		Resources res = Resources.getInstance();
		// The stored toggle follows the box on every click, whether or not the server runs.
		res.setServerToggled(activity.serverCheckBox.isChecked());
		if(activity.serverCheckBox.isChecked()) {
			activity.focusButton.setEnabled(false);
			// Focusing starts only if the server is already up. Otherwise only the flag is kept.
			if(res.isServerRunning())
				res.startAutoFocusThread();
		} else if(res.isServerRunning()) {
			activity.focusButton.setEnabled(true);
		}
	}
}
