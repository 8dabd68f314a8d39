/*
 * Click handler for the video recording box that keeps the video record flag in step with the box
 * and starts recording on the shared service, or stops it through the activity.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class VideoTaskListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	VideoTaskListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// A failed video config check resets the box and clears the record flag before returning.
		if(!Resources.getInstance().checkVideoConfig(activity.getApplicationContext(),null)) {
			activity.videoCheckBox.setChecked(false);
            Resources.getInstance().setVideoRecord(false);
			return;
		}
		
		if(activity.videoCheckBox.isChecked()){
			
			// Capture sizes are reconciled before the record flag is set and recording starts.
			Resources.getInstance().reconcileCaptureSizes(activity.activity, null, false);
			Resources.getInstance().setVideoRecord(true);
			
			// With no running service only the flag is stored; the progress dialog appears only in
			// camera mode.
			if(Resources.getInstance().service != null) { 
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Video task");
				Resources.getInstance().service.startVideoRecording(false);
			}
		}
		else{
			activity.stopVideo();
		}
	}
}
