/*
 * Click handler for the snapshot motion box. When the snapshot config check passes, checking sets
 * the snapshot email sensor flag and starts sensor listening on the service, and unchecking stops
 * the task. The motion seek bar is then enabled while any sensor motion flag is set.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class SnapshotMotionListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	SnapshotMotionListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// This box is gated by the snapshot config check rather than stream validation; a failure
		// only unchecks the box.
		if(!Resources.getInstance().checkSnapshotConfig(activity.getApplicationContext(),null)) {
			activity.snapshotMotionCheckBox.setChecked(false);
		}
		else if(activity.snapshotMotionCheckBox.isChecked()){
			Resources.getInstance().setMovementSensorSnapshotEmail(true);
			
			if(Resources.getInstance().service != null) { 
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Snapshot motion detection task");
				// Only the second of the four flags is true, selecting the snapshot variant of
				// sensor listening.
				Resources.getInstance().service.startSensorListening(false,true,false,false);
			}
		}
		else{
			activity.stopSnapshotMotion();
		}
		// This is evaluated after every click, so the bar stays enabled while the MJPEG or video
		// motion task is still on.
		if(Resources.getInstance().isMovementSensorSnapshotEmail() || Resources.getInstance().isMovementSensorStreamMjpeg() || Resources.getInstance().isMovementSensorVideo())
			activity.motionSeekBar.setEnabled(true);
		else
			activity.motionSeekBar.setEnabled(false);
		
	}
}
