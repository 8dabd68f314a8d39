/*
 * Click handler for the snapshot picture motion box. Once the snapshot config check passes,
 * checking sets the picture snapshot email flag and starts picture motion on the service, and
 * unchecking stops it. Afterwards the picture motion and pixel threshold bars are enabled only
 * while any picture motion flag is set.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class SnapshotPictureMotionListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	SnapshotPictureMotionListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// The gate is the snapshot configuration check, called with a null second argument; a
		// failure only unchecks the box.
		if(!Resources.getInstance().checkSnapshotConfig(activity.getApplicationContext(),null)) {
			activity.snapshotPictureMotionCheckBox.setChecked(false);
		}
		else if(activity.snapshotPictureMotionCheckBox.isChecked()){
			Resources.getInstance().setMovementPicSensorSnapshotEmail(true);
			
			if(Resources.getInstance().service != null)  {
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Snapshot picture motion detection task");
				// The first of the three flags is the snapshot one; the video and MJPEG picture
				// listeners set the second and third.
				Resources.getInstance().service.startPictureMotion(true,false,false);
			}
		}
		else{
			activity.stopSnapshotPictureMotion();
		}
		// Runs on every click, so both bars track all three picture motion tasks together.
		if(Resources.getInstance().isMovementPicSensorSnapshotEmail() || Resources.getInstance().isMovementPicSensorStreamMjpeg() || Resources.getInstance().isMovementPicSensorVideo()) {
			activity.pictureMotionSeekBar.setEnabled(true);
			activity.pixelThresholdSeekBar.setEnabled(true);
		}
		else {
			activity.pictureMotionSeekBar.setEnabled(false);
			activity.pixelThresholdSeekBar.setEnabled(false);
		}
	}
}
