/*
 * Click handler for the battery check box that keeps the battery notify flag in step with the box
 * and starts the battery monitor on the shared service, or stops it through the activity.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class BatteryTaskListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	BatteryTaskListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// Battery notices depend on the email config; on failure the box is reset and the flag
		// cleared before returning.
		if(!Resources.getInstance().checkEmailConfig(activity.getApplicationContext())) {
			activity.batteryCheckBox.setChecked(false);
            Resources.getInstance().setBatteryNotify(false);
			return;
		}
		
		if(activity.batteryCheckBox.isChecked()){
			Resources.getInstance().setBatteryNotify(true);
			// Without a running service only the notify flag is stored.
			if(Resources.getInstance().service != null) {
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Battery receiver task");
				Resources.getInstance().service.startBatteryMonitor();
			}
		}
		else{
			activity.stopBatteryNotify();
		}
	}
}
