package net.lorneno.android.cloudcam.demo;

import android.view.View;
import android.widget.Toast;

/**
 * Opens camera settings, but refuses while the camera is in mode 0, the sleep mode.
 */
class CameraToolListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	CameraToolListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		// mode 0 is sleep mode
		if(Resources.getInstance().getCameraMode() == 0)
			Toast.makeText(activity.getApplicationContext(), "Unable to update camera settings while in sleep mode.", Toast.LENGTH_SHORT).show();
		else
			activity.openPreferences(CloudCamPreferenceActivity.MODE_CAMERA_EFFECTS);
	}
}
