/*
 * Click handler for the MJPEG picture motion box. After stream settings validate, a checked box
 * sets the picture MJPEG flag and starts picture motion on the service, and an unchecked box stops
 * it. Both picture seek bars then follow whether any picture motion task is still flagged.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class MjpegPictureMotionListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	MjpegPictureMotionListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		if(!activity.validateStreamSettings(false)){

			activity.mjpegPictureMotionCheckBox.setChecked(false);
		}
		else if(activity.mjpegPictureMotionCheckBox.isChecked()){
			Resources.getInstance().setMovementPicSensorStreamMjpeg(true);
			
			if(Resources.getInstance().service != null){
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting stream MJPEG picture motion detection task");
				// Picture motion takes three flags; MJPEG sets the third, while the snapshot and
				// video picture listeners set the first and second.
				Resources.getInstance().service.startPictureMotion(false,false,true);
			}
		}
		else{
			activity.stopMjpegPictureMotion();
		}
		// Both the picture motion and pixel threshold bars stay enabled while any picture motion
		// flag is set, checked after every click.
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
