/*
 * Click handler for the video picture motion box. Once the video config check passes, checking
 * sets the picture video flag and starts picture motion on the service, and unchecking stops it.
 * The picture motion and pixel threshold bars then stay enabled only while any picture motion flag
 * remains set.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class VideoPictureMotionListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	VideoPictureMotionListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// A failed video config check only unchecks the box; the seek bars are still updated
		// below.
		if(!Resources.getInstance().checkVideoConfig(activity.getApplicationContext(), null)) {
			activity.videoPictureMotionCheckBox.setChecked(false);
		}
		else if(activity.videoPictureMotionCheckBox.isChecked()){
			Resources.getInstance().setMovementPicSensorVideo(true);
			
			if(Resources.getInstance().service != null){
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting video picture motion detection task");
				// The second of the three flags is the video one; the snapshot and MJPEG picture
				// listeners set the first and third.
				Resources.getInstance().service.startPictureMotion(false,true,false);
			}
		}
		else{
			activity.stopVideoPictureMotion();
		}
		// Both bars track all three picture motion tasks together, evaluated on every click.
		if(Resources.getInstance().isMovementPicSensorSnapshotEmail() || Resources.getInstance().isMovementPicSensorStreamMjpeg() || Resources.getInstance().isMovementPicSensorVideo()) {
			activity.pictureMotionSeekBar.setEnabled(true);
			activity.pixelThresholdSeekBar.setEnabled(true);
		}
		else{
			activity.pictureMotionSeekBar.setEnabled(false);
			activity.pixelThresholdSeekBar.setEnabled(false);
		}
		
	}
}
