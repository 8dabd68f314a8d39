/*
 * Click handler for the audio check box that keeps the stored audio mode in step with the box and
 * starts the audio stream on the shared service, or stops it through the activity.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class AudioTaskListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	AudioTaskListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// A failed audio config check forces the box off and clears audio mode, so this click
		// cannot leave the flag on.
		if(!Resources.getInstance().checkAudioConfig(activity.getApplicationContext())) {
			activity.audioCheckBox.setChecked(false);
            Resources.getInstance().setAudioMode(false);
			return;
		}
		
		if(activity.audioCheckBox.isChecked()){
			Resources.getInstance().setAudioMode(true);
			
			// With no running service only the flag is stored; the progress dialog appears only in
			// camera mode.
			if(Resources.getInstance().service != null) { 
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting Audio task");
				Resources.getInstance().service.startAudioStream();
			}
		}
		else{
			activity.stopAudio();
		}
	}
}
