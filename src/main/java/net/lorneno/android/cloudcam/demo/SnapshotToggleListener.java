package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler for the snapshot checkbox; a failed snapshot config check unchecks the box and
 * clears the stored flag.
 */
class SnapshotToggleListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	SnapshotToggleListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// Runs on every click, including unticking. A failed check unticks the box and clears the
		// flag either way.
		if(!Resources.getInstance().checkSnapshotConfig(activity.getApplicationContext(),null)) {
			activity.snapshotCheckBox.setChecked(false);
            Resources.getInstance().setSnapshotEmail(false);
			return;
		}
		
		if(activity.snapshotCheckBox.isChecked()){
			Resources.getInstance().setSnapshotEmail(true);
			// Without a running service only the flag is stored.
			if(Resources.getInstance().service != null) {
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Snapshot task");
				// The progress dialog shows only in camera mode, but the task is started in both
				// cases.
				Resources.getInstance().service.setSnapshotTask(true);
			}
		}
		else{
			// Unticking always goes through stopSnapshot, even when no service runs.
			activity.stopSnapshot();
		}
	}
}
