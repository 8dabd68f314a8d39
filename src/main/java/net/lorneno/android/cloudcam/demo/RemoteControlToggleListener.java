package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler for the remote control checkbox; a failed IMAP or email config check unchecks the
 * box and clears the stored flag.
 */
class RemoteControlToggleListener implements View.OnClickListener {
	final CloudCamDemo activity;
	
	RemoteControlToggleListener(CloudCamDemo activity) {
		this.activity = activity;
		
	}
	
	public synchronized void onClick(View v) {
		
		// Commands come in by IMAP and the reply goes out by email, so both settings are needed.
		if(!Resources.getInstance().checkImapConfig(activity.getApplicationContext())
				|| !Resources.getInstance().checkEmailConfig(activity.getApplicationContext())) {
			activity.remoteControlCheckBox.setChecked(false);
            Resources.getInstance().setEmailReceive(false);
			return;
		}
		
		if(activity.remoteControlCheckBox.isChecked()){
			// The flag is stored even without a service, so syncSettings starts the task at the
			// next server start.
			Resources.getInstance().setEmailReceive(true);
			// Without a running service only the flag is stored.
			if(Resources.getInstance().service != null) {
				// The progress dialog only shows in camera mode, not while sleeping.
				if(Resources.getInstance().isCameraMode())
					activity.showProgressDialog("Starting remote control task");
				Resources.getInstance().service.setRemoteControlTask(true);
			}
		}
		else{
			activity.stopRemoteControl();
		}
	}
}
