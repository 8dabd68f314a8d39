package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler for the outbound MJPEG checkbox; failed stream settings uncheck the box and clear
 * the stored flag.
 */
class StreamToggleListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	StreamToggleListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// Bad stream settings reset both the box and the stored flag, whichever way the box was
		// clicked.
		if(!activity.validateStreamSettings(false)) {
			activity.mjpegCheckBox.setChecked(false);
            Resources.getInstance().setVideoStream(false);
			return;
		}
		
		if(activity.mjpegCheckBox.isChecked()){
			Resources.getInstance().setVideoStream(true);
			
			// Without a running service only the flag is stored.
			if(Resources.getInstance().service != null) { 
				// The progress dialog is shown only in camera mode; the stream task starts in
				// either mode.
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Stream MJPEG task");
				Resources.getInstance().service.setStreamTask(true);
			}
		}
		else{
			activity.stopStreamMjpeg();
		}
	}
}
