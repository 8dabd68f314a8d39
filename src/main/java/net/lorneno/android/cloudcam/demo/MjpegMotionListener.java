/*
 * Click handler for the MJPEG stream motion box. Once the stream settings pass validation, a
 * checked box sets the MJPEG motion flag and starts sensor listening on the service, and an
 * unchecked box stops the task. Afterwards the shared motion seek bar is enabled while any of the
 * snapshot, MJPEG or video sensor flags remains set.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class MjpegMotionListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	MjpegMotionListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		if(!activity.validateStreamSettings(false)){

			activity.mjpegMotionCheckBox.setChecked(false);
		}
		else if(activity.mjpegMotionCheckBox.isChecked()){
			Resources.getInstance().setMovementSensorStreamMjpeg(true);
			
			if(Resources.getInstance().service != null) { 
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Stream MJPEG motion detection task");
				// Only the third of the four flags is true here; the snapshot and video motion
				// listeners pass the second and fourth instead.
				Resources.getInstance().service.startSensorListening(false,false,true,false);
			}
		}
		else{
			activity.stopMjpegMotion();
		}
		// This runs after every branch, including a failed validation, so the seek bar reflects
		// all three motion tasks, not just this one.
		if(Resources.getInstance().isMovementSensorSnapshotEmail() || Resources.getInstance().isMovementSensorStreamMjpeg() || Resources.getInstance().isMovementSensorVideo())
			activity.motionSeekBar.setEnabled(true);
		else
			activity.motionSeekBar.setEnabled(false);
	}
}
