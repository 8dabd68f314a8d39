/*
 * Click handler for the video motion box. When the video config check passes, checking sets the
 * video sensor flag and starts sensor listening on the service, and unchecking stops the task.
 * Afterwards the motion seek bar is enabled while any of the three sensor motion flags is set.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class VideoMotionListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	VideoMotionListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// The gate is the video configuration check with a null second argument; a failure only
		// unchecks the box.
		if(!Resources.getInstance().checkVideoConfig(activity.getApplicationContext(), null)) {
			activity.videoMotionCheckBox.setChecked(false);
		}
		else if(activity.videoMotionCheckBox.isChecked()){
			Resources.getInstance().setMovementSensorVideo(true);
			
			if(Resources.getInstance().service != null) { 
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Video motion detection task");
				// Only the fourth of the four flags is true, selecting the video variant of sensor
				// listening.
				Resources.getInstance().service.startSensorListening(false,false,false,true);
			}
		}
		else{
			activity.stopVideoMotion();
		}
		// Checked after every click, so the bar stays enabled while the snapshot or MJPEG motion
		// task is on.
		if(Resources.getInstance().isMovementSensorSnapshotEmail() || Resources.getInstance().isMovementSensorStreamMjpeg() || Resources.getInstance().isMovementSensorVideo())
			activity.motionSeekBar.setEnabled(true);
		else
			activity.motionSeekBar.setEnabled(false);
	}
}
